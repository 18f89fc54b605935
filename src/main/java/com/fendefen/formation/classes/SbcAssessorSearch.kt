/*
 * Extends the search fields with visit counts, site flags and project text fields. The counts
 * start at zero and the flags at false. Each lateinit string throws if it is read before it is
 * assigned.
 */
package com.fendefen.formation.classes

open class SbcAssessorSearch : SbcSearch() {

  var plannedVisits : Int = 0
  var actualVisits : Int = 0
  var siteStarted : Boolean = false
  /**
   * This is a Boolean flag; the date text itself is kept in siteStartedDate.
   */
  var siteStartDate : Boolean = false
  var planCheckRequired : Boolean = false
  var siteCompleted : Boolean = false
  lateinit var projectIdentifier : String
  lateinit var siteStartedDate  : String
  lateinit var surveyor : String
  lateinit var surveyorType : String
  lateinit var office : String
  lateinit var project : String
  lateinit var projectFee : String
  lateinit var inSentDate : String
  lateinit var lastVisit : String

}
