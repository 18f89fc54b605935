/*
 * Groups missing item names under one position, starting at zero with an empty list.
 */
package com.fendefen.formation.classes

class MissingItems {

    var position: Int = 0
    var items: ArrayList<String> = ArrayList()

}
