/*
 * A serializable form set: a name, dates, its forms, and two lists of metadata definitions and
 * values. The two display properties turn those lists into text, and entries in metaDatas and
 * metaDataValues are matched by position.
 */
package com.fendefen.formation.classes

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale

class FormSet : Serializable {

    var id = 0
    var name: String? = null
        get() {
            // The getter always returns the stored name. The date parse result is discarded, and
            // so is any failure, including the exception that a null name raises at the !!.
            try {
                val simpleDateFormat = SimpleDateFormat("dd/mm/yyyy", Locale.getDefault())
                simpleDateFormat.parse(field!!)
            } catch (e: java.lang.Exception) {
                e.message?.contains("Unparseable date: ")
            }

            return field
        }

    var metatype: MetaType? = null
    var dateCreated: String? = null
    var formSetCreation: String? = null

    // Information relating to this formset's meta data
    var metaDatas: ArrayList<Metadata> = ArrayList()

    // References to all forms within this formset
    var formsList: ArrayList<UserForm> = ArrayList()

    // Values for this form set's meta data
    var metaDataValues: ArrayList<FormSetMetaValue> = ArrayList()

    val displayInfoList: ArrayList<String>
        get() {

            val stringList = ArrayList<String>()
            // Pairs entries by index, so metaDataValues must be at least as long as metaDatas or
            // this throws IndexOutOfBoundsException.
            for (i in metaDatas.indices) {
                stringList.add(metaDatas[i].description + ": " + metaDataValues[i].value)
            }
            return stringList
        }

    val displayInfo: String
        get() {
            var isEmpty = true
            var displayInfoString = ""

            // Skips empty values and joins the rest with ", ". For example, "A", "", "B" gives "A,
            // B". When the last value is empty, "A", "B", "" first builds "A, B, ", and the final
            // trims cut it to "A, B".
            for (i in metaDataValues.indices) {
                if (metaDataValues[i] != null) {
                    if (i + 1 == metaDataValues.size) {
                        if (metaDataValues[i].value != "") {
                            isEmpty = false
                            displayInfoString += metaDataValues[i].value
                        }
                    } else {
                        if (metaDataValues[i].value != "") {
                            isEmpty = false
                            displayInfoString += metaDataValues[i].value + ", "
                        }
                    }
                }
            }
            // The placeholder is also returned when metaDataValues is empty.
            return if (isEmpty) {
                "No Meta Data Available"
            } else {
                displayInfoString.trimEnd(' ').trimEnd(',')
            }
        }

    var onlineID = 0
    var skipped = false
    var isHidden = false
    var expiryDate: String? = null
    var userId = 0



}
