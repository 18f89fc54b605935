package com.fendefen.formation.classes

/**
 * The list position of the sub-form row that was tapped on the form with this formID.
 */
class SubFormsPositions(val formID: Int, val position: Int)
