package com.fendefen.formation.helpers

import android.graphics.Color
import androidx.palette.graphics.Palette

object PaletteHelper {

    /**
     * The dominant swatch's body text colour is white or black, with the least alpha that still
     * reads against that colour. A palette without swatches gives black.
     */
    fun getTextColorFromPalette(palette: Palette): Int {
        val swatch = palette.dominantSwatch ?: return Color.BLACK
        return swatch.bodyTextColor
    }
}
