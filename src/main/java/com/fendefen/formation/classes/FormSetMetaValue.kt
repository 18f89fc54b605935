/*
 * The serializable value of one metadata field for one form set, linked to both by metaDataId and
 * formSetId.
 */
package com.fendefen.formation.classes

import java.io.Serializable

class FormSetMetaValue() : Serializable{

    constructor(id: Int, metaDataId: Int, formSetId: Int, value : String) : this() {
        this.id = id
        this.metaDataId = metaDataId
        this.formSetId = formSetId
        this.value = value
    }

    /**
     * Works like the four-argument constructor, with id fixed at 0.
     */
    constructor(metaDataId: Int, formSetId: Int, value : String) : this() {
        this.id = 0
        this.metaDataId = metaDataId
        this.formSetId = formSetId
        this.value = value
    }

    var id = 0
        set
    var value: String? = null
        set
    var metaDataId = 0
        set
    var formSetId = 0
        set
}
