/*
 * Bundles coordinates, a search distance that defaults to 10, and a security value.
 */
package com.fendefen.formation.classes

data class SearchDistance(
        var latitude: Double,
        var longitude: Double,
        var distance: Int = 10,
        var security: DMSSecurity.Security
)
