/*
 * Serializable, but the fields inherited from SbcResults are not serialized, because that class is
 * not Serializable.
 */
package com.fendefen.formation.classes

import java.io.Serializable

open class SbcSearch : SbcResults(), Serializable {

     lateinit var postcode : String
     var projectId :Int = 0
     var projectStatusId : Int = 0
     lateinit var sbzRefNo : String
     lateinit var search : String
}
