package com.fendefen.formation.classes

/**
 * Media record attached to a form. Every field starts at zero, null or empty and is assigned after
 * construction.
 */
class FormMedia {
    var id = 0
        set
    var locationID = 0
        set
    var uuid: String? = null
        set
    var type = 0
        set

    var filledFormID = 0 // NOTE! Identifies which filled form this media file belongs to
        set

    var pendingFormID = 0  // NOTE! Primary Key (ID) for the filled_form entry
        set

    var formID = 0
        set

    var isSubmitted = false
        set

    var fileExtension: String?  = null
        set

    var userID = 0
        set

    var mediaLocation: String? = null
        set

    var status = 0
        set

    var rowTag: String? = null
        set

    var formStructureID: Int? = null
        set

    var formRowLabel: String = ""
        set

    var localFormID = 0
        set
}
