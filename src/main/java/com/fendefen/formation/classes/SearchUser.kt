/*
 * Pairs an integer user ID with a security value.
 */
package com.fendefen.formation.classes

data class SearchUser(
    var userId: Int,
    var security: DMSSecurity.Security
)
