package com.fendefen.formation.enums;

/**
 * Sent as the request id of the project search calls, and used to tell their replies apart.
 */
public enum ProjectSearchCallerIds {
    GetProjectCoordinates,
    SearchForProject,
    SearchForProjectByUser,
    SearchForProjectDistance,
    CaseLoadTaskFormation
}
