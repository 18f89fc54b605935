/*
 * Small Kotlin extension helpers for view inflation, toasts, colour lookup, soft keyboard control,
 * progress bar tinting, input checks and trimming time strings; each works on its own and none
 * keeps state.
 */
package com.fendefen.formation.helpers

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.fendefen.formation.classes.themes.AppTheme
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Passes the receiver as parent with attachToRoot false, so the view gets the parent's layout
 * params but is not added to it.
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, false)
}

fun Context.toast(message: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, message, duration).show()
}

fun Context?.getColor( id: Int ): Int? {
    return this?.let { ContextCompat.getColor(it, id) }
}

fun View.showKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    requestFocus()
    imm.showSoftInput( this, 0)
}

/**
 * Returns what hideSoftInputFromWindow reports, or false when getting the service or hiding throws
 * a RuntimeException.
 */
fun View.hideKeyboard(): Boolean {
    return try {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    } catch (ignored: RuntimeException) { false }
}

fun ProgressBar.themeColour( colour: Int = AppTheme.getInstance().currentTheme?.mainColour!! ) {
    indeterminateDrawable.setColorFilter(colour, android.graphics.PorterDuff.Mode.SRC_IN)
}

fun String.isEmail(): Boolean {
    val pattern = Regex("^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)$")
    return pattern.matches(this)
}

fun String.isNumeric(): Boolean {
    val pattern = Regex("^[0-9]+$")
    return pattern.matches(this)
}

fun Boolean.convertValueToBoolean(value: String): Boolean {
    return if (value.lowercase() == "yes") {
        true
    } else {
        return if (value.lowercase() == "no") {
            false
        } else {
            false
        }
    }
}

fun String.stripSecondsFromStringTime( locale: Locale = Locale.UK): String {
    var dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", locale)
    // parse reads only the leading year-to-minute part and ignores the rest, so formatting it
    // again drops any seconds.
    val temp = dateFormat.format(dateFormat.parse(this))
    Log.d("Ext", temp)
    return temp
}
