/*
 * Groups a user id, an SbcCaseLoadTask and a DMSSecurity.Security value into one value object.
 */
package com.fendefen.formation.classes

data class CaseLoadTask(
    var userId: Int,
    var task: SbcCaseLoadTask,
    var security : DMSSecurity.Security
)
