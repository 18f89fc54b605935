/*
 * A serializable record of a form structure: its JSON text, label, checksum, parent and group
 * links, row tag and flags. The two field constructors differ only in that the longer one also
 * sets metaDataLink and dispatchOnly. Both start count at 1.
 */
package com.fendefen.formation.classes

import java.io.Serializable

class FormStructure : Serializable {
    var id = 0
        set
    var formJSONId = 0
        set
    var count = 0
        set
    var label: String? = null
        set
    var structureJSON: String? = null
        set
    var userId = 0
        set
    var groupLinkId = 0
        set
    var checksum: String? = null
        set
    var parentID = 0
        set
    var rowTag: String? = null
        set

    /**
     * Stays 0 when the nine-argument constructor or the copy constructor is used.
     */
    var metaDataLink = 0
        set

    var dispatchOnly = 0 // 0 = no, 1 = yes
        set



    constructor(
        id: Int,
        formJSONId: Int,
        userId: Int,
        structureJSON: String,
        label: String,
        groupLinkId: Int,
        checksum: String,
        parentID: Int,
        rowTag: String
    ) {
        this.id = id
        this.formJSONId = formJSONId
        // Starts count at 1 here, not at the field default of 0.
        count = 1
        this.userId = userId
        this.label = label
        this.structureJSON = structureJSON
        this.groupLinkId = groupLinkId
        this.checksum = checksum
        this.parentID = parentID
        this.rowTag = rowTag
    }

    constructor(
        id: Int,
        formJSONId: Int,
        userId: Int,
        structureJSON: String,
        label: String,
        groupLinkId: Int,
        checksum: String,
        parentID: Int,
        rowTag: String,
        metaDataLink : Int,
        dispatchOnly : Int
    ) {
        this.id = id
        this.formJSONId = formJSONId
        count = 1
        this.userId = userId
        this.label = label
        this.structureJSON = structureJSON
        this.groupLinkId = groupLinkId
        this.checksum = checksum
        this.parentID = parentID
        this.rowTag = rowTag
        this.metaDataLink  = metaDataLink
        this.dispatchOnly = dispatchOnly
    }


    /**
     * Copies only id, formJSONId, userId, label, structureJSON, groupLinkId and count. In the
     * copy, checksum, parentID, rowTag, metaDataLink and dispatchOnly keep their defaults of null
     * or 0.
     */
    constructor(copy: FormStructure) {
        this.id = copy.id
        this.formJSONId = copy.formJSONId
        this.userId = copy.userId
        this.label = copy.label
        this.structureJSON = copy.structureJSON
        this.groupLinkId = copy.groupLinkId
        this.count = copy.count
    }
}
