/*
 * Data class pairing a project id with a DMSSecurity.Security value; equality compares both.
 */
package com.fendefen.formation.classes

data class ProjectCoords(
        var projectId: Int,
        var security: DMSSecurity.Security)
