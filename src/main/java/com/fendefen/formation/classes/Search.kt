/*
 * Data class carrying a search string together with a DMSSecurity.Security value.
 */
package com.fendefen.formation.classes

data class Search(
        var searchString: String,
        var security: DMSSecurity.Security)
