/*
 * Holds one case load task with success and message inherited from SbcResults, and stamps its own
 * creation date when it is constructed.
 */
package com.fendefen.formation.classes

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class SbcCaseLoadTask : SbcResults() {

     /**
      * Has no initializer, which Kotlin allows because the init block below always assigns it
      * before the object can be used.
      */
     var createdDate : String
     var active : Boolean = false
     lateinit var comletedDate : String
     lateinit var comment : String
     lateinit var completedBy : String
     var complete : Boolean = false
     lateinit var completedComment : String
     lateinit var dueDate : String
     var instanceId : Int = 0
     lateinit var modifiedBy : String
     lateinit var modifiedDate : String
     var projectId : Int = 0
     var taskId : Int = 0
     var typeId : Int = 0
     var userId : Int = 0
     var createdBy : String = "Formation Android"

    init {
        // Calendar.getInstance takes the current moment in the device's default time zone, so the
        // stamped day follows that zone.
        var currentDate = Calendar.getInstance()
        // The pattern yields a ten-character zero-padded year-month-day string.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.UK)
        createdDate = dateFormat.format(currentDate.getTime())
    }
}
