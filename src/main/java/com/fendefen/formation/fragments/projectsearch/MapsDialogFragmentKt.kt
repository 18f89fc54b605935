/*
 * Imagery tile URL template and the zoom range for which tiles are requested.
 */
@file:JvmName("MapsDialogFragmentKt")

package com.fendefen.formation.fragments.projectsearch

const val TILE_URL = "https://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/{z}/{x}/{y}.jpg"
const val MIN_ZOOM = 1
const val MAX_ZOOM = 20
