package com.fendefen.formation.classes

/**
 * A project found by a location search, or the search location itself (latitude, longitude and
 * the radius in distance).
 */
class SbcSearchRadius : SbcResults() {

    var latitude : Double = 0.0
    var longitude : Double = 0.0
    var distance : Double = 0.0
    var projectId : Int = 0
    var projectStatusId : Int = 0
    var plannedVisits : Int = 0
    var actualVisits : Int = 0
    var siteStarted : Boolean = false
    var siteStartDate : Boolean = false
    var planCheckRequired : Boolean = false
    var siteCompleted : Boolean = false
    var project : String = ""
    var projectIdentifier : String = ""
    var surveyor : String = ""
    var surveyorType : String = ""
    var office : String = ""
    var projectFee : String = ""
    var inSentDate : String = ""
    var siteStartedDate : String = ""
    var lastVisit : String = ""
    var postcode : String = ""
}
