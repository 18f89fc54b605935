/*
 * Holds one serializable metadata record. The form set id and active flag start at zero and false,
 * and are set after construction because the constructor does not take them.
 */
package com.fendefen.formation.classes

import java.io.Serializable

class Metadata(

        var id: Int,
        var metaTypeId: Int,
        var description: String?,
        var type: Int,
        var mDataSelectOptions: String?,
        var itemId: Int) : Serializable
{
    var formSetId: Int = 0
    var isActive: Boolean = false

    fun setmDataSelectOptions(value: String) {
        mDataSelectOptions = value
    }
}
