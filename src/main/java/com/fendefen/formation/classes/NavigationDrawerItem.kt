/*
 * Holds one drawer entry for a form. Its text and image views start null and are attached
 * afterwards.
 */
package com.fendefen.formation.classes

import android.widget.ImageView
import android.widget.TextView

class NavigationDrawerItem(val formId: Int, val formName: String, var status: Int) {
    var drawerTextView: TextView? = null
    var drawerImageView: ImageView? = null

}
