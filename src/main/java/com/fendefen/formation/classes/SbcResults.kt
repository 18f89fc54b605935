/*
 * Base result whose success flag defaults to false, while message throws if read unset.
 */
package com.fendefen.formation.classes

open class SbcResults {

     lateinit var message : String
     var success : Boolean = false
}
