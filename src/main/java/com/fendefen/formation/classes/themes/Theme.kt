/*
 * Holds the colours and image file names used to style the app, built up in layers. The
 * no-argument constructor fills defaults from colour resources and puts the string "null" in every
 * image path. The cursor constructor starts from those defaults and overwrites them from columns 1
 * to 21 of a database row. setTheme overwrites them from a JSON object instead. It keeps only the
 * last URL segment in each path field and queues the full URLs in imageURLs for download. Empty
 * colour strings in the JSON leave the default colour in place.
 */
package com.fendefen.formation.classes.themes

import android.database.Cursor
import android.graphics.Color
import android.util.Log
import androidx.core.content.ContextCompat
import com.fendefen.formation.R
import com.fendefen.formation.helpers.MyApplication
import org.json.JSONException
import org.json.JSONObject

class Theme {

    //region Member Objects

    var imageURLs: ArrayList<String> = ArrayList()

    //endregion

    //region Member Variables

    var dashboardBackgroundColour: Int = 0
    var defaultViewBackgroundColour: Int = 0
    var loginTextColour: Int = 0
    var mainButtonTextColour: Int = 0
    var mainColour: Int = 0
    var toolbarColour: Int = 0
    var subButtonTextColour: Int = 0
    var subColour: Int = 0

    /**
     * After setTheme these hold bare file names rather than URLs; after the cursor constructor
     * they hold whatever the row stored.
     */
    var backdropImagePath: String? = null
    var loginScreenImagePath: String? = null
    var logoLargeImagePath: String? = null
    var logoLoginImagePath: String? = null
    var logoNormalImagePath: String? = null
    var mainButtonBackgroundImagePath: String? = null
    var mainButtonResizeBackgroundImagePath: String? = null
    var subButtonBackgroundImagePath: String? = null

    var companyID: Int = 0
    var appIconImagePath: String? = null
    var appName: String? = null
    var id: Int = 0

    var themeName: String? = null
    var lastUpdated: String? = null

    /**
     * When true, the default constructor picks the sentinel colours, and setTheme skips every
     * image, colour, id and lastUpdated field.
     */
    private var isSentinel = false

    //endregion

    //region Constructors

    constructor() {

        // Colour resources are resolved through the application context, so a Theme can only be
        // built once MyApplication can return one.
        val context = MyApplication.getContext()

        // Set the base colours
        val baseColourID: Int =
                if (isSentinel) R.color.sentinel_blue
                else R.color.formationBlue

        val baseColour: Int = ContextCompat.getColor(context, baseColourID)

        val textColour: Int = ContextCompat.getColor(context, R.color.text_colour_white)

        // Starts the download list empty; only getImagePath appends to it.
        imageURLs.clear()

        // Set the base colours and paths to the defaults

        dashboardBackgroundColour = baseColour
        defaultViewBackgroundColour = baseColour
        loginTextColour = textColour
        mainButtonTextColour = textColour
        mainColour = if (isSentinel) ContextCompat.getColor(context, R.color.sentinel_red) else baseColour
        // The sentinel theme gets its own main and toolbar colours; otherwise both equal the base
        // colour.
        toolbarColour = if (isSentinel) ContextCompat.getColor(context, R.color.sentinel_dark_aqua) else mainColour
        subButtonTextColour = baseColour
        subColour = baseColour

        // These are the literal text "null", not Kotlin null, matching the file name getImagePath
        // declines to queue.
        backdropImagePath = "null"
        loginScreenImagePath = "null"
        logoLargeImagePath = "null"
        logoLoginImagePath = "null"
        logoNormalImagePath = "null"
        mainButtonBackgroundImagePath = "null"
        mainButtonResizeBackgroundImagePath = "null"
        subButtonBackgroundImagePath = "null"

    }

    /**
     * Runs the default constructor first, so toolbarColour and imageURLs keep their defaults
     * because no column sets them. Column 0 is never read, so the query's column order must match
     * these indices exactly.
     */
    constructor(cursor: Cursor) : this() {

        // Set the instance variables for this theme

        companyID = cursor.getInt(1)
        appIconImagePath = cursor.getString(2)
        appName = cursor.getString(3)
        backdropImagePath = cursor.getString(4)
        // Colours are read straight from the row as packed ints, unlike the hex strings setTheme
        // parses.
        dashboardBackgroundColour = cursor.getInt(5)
        defaultViewBackgroundColour = cursor.getInt(6)
        id = cursor.getInt(7)
        loginScreenImagePath = cursor.getString(8)
        loginTextColour = cursor.getInt(9)
        logoLargeImagePath = cursor.getString(10)
        logoLoginImagePath = cursor.getString(11)
        logoNormalImagePath = cursor.getString(12)
        mainButtonBackgroundImagePath = cursor.getString(13)
        mainButtonResizeBackgroundImagePath = cursor.getString(14)
        mainButtonTextColour = cursor.getInt(15)
        mainColour = cursor.getInt(16)
        subButtonBackgroundImagePath = cursor.getString(17)
        subButtonTextColour = cursor.getInt(18)
        subColour = cursor.getInt(19)
        themeName = cursor.getString(20)
        lastUpdated = cursor.getString(21)

    }

    //endregion

    //region Public Functions

    fun setTheme(themeObject: JSONObject) {

        // A missing key or wrong type throws mid-way, so fields already assigned keep their new
        // values and later ones keep their old ones.
        try {

            companyID = themeObject.getInt("CompanyID")
            appName = themeObject.getString("appName")

            // Only companyID, appName and themeName are taken from the JSON when isSentinel is
            // set.
            if (!isSentinel) {

                appIconImagePath = getImagePath(themeObject.getString("appIconImagePath"))
                backdropImagePath = getImagePath(themeObject.getString("backdropImagePath"))
                loginScreenImagePath = getImagePath(themeObject.getString("loginScreenImagePath"))
                logoLargeImagePath = getImagePath(themeObject.getString("logoLargeImagePath"))
                logoLoginImagePath = getImagePath(themeObject.getString("logoLoginImagePath"))
                logoNormalImagePath = getImagePath(themeObject.getString("logoNormalImagePath"))
                mainButtonBackgroundImagePath = getImagePath(themeObject.getString("mainButtonBackgroundImagePath"))
                // The key is read exactly as spelled here, so the JSON must use that name.
                mainButtonResizeBackgroundImagePath = getImagePath(themeObject.getString("mainButtonReiszeBackgroundImagePath"))
                subButtonBackgroundImagePath = getImagePath(themeObject.getString("subButtonBackgroundImagePath"))

                // A non-empty value must be a format Color.parseColor accepts, such as "#RRGGBB".
                // Otherwise it throws IllegalArgumentException, which the JSONException handler
                // does not catch.
                if (themeObject.getString("dashboardBackgroundColour") != "") {
                    dashboardBackgroundColour = parseHex(themeObject.getString("dashboardBackgroundColour"))
                }

                if (themeObject.getString("defaultViewBackgroundColour") != "") {
                    defaultViewBackgroundColour = parseHex(themeObject.getString("defaultViewBackgroundColour"))
                }

                id = themeObject.getInt("id")
                lastUpdated = themeObject.getString("lastUpdated")

                if (themeObject.getString("loginTextColour") != "") {
                    loginTextColour = parseHex(themeObject.getString("loginTextColour"))
                }

                if (themeObject.getString("mainButtonTextColour") != "") {
                    mainButtonTextColour = parseHex(themeObject.getString("mainButtonTextColour"))
                }

                if (themeObject.getString("mainColour") != "") {
                    mainColour = parseHex(themeObject.getString("mainColour"))
                    // The toolbar follows mainColour only when a main colour is supplied.
                    toolbarColour = mainColour // Set the toolbar to main Colour excluding sentinel
                }

                if (themeObject.getString("subButtonTextColour") != "") {
                    subButtonTextColour = parseHex(themeObject.getString("subButtonTextColour"))
                }

                if (themeObject.getString("subColour") != "") {
                    subColour = parseHex(themeObject.getString("subColour"))
                }

            }

            // themeName is read last, so any earlier exception leaves it unchanged.
            themeName = themeObject.getString("themeName")

        } catch (ex: JSONException) {

            // The failure is reported to the user and logged but not rethrown, so the caller gets
            // no failure signal.
            MyApplication.updateUser(MyApplication.getContext().getString(R.string.error_retrieving_theme), 0)

            Log.e("Theme error", "Error creating user theme: $ex")

        }
    }

    //endregion

    //region Private Functions

    // Get the actual file name from the complete service download address
    private fun getImagePath(servicePath: String): String {

        // Get the path components
        val pathItems = Regex("/").split(servicePath)

        // Drop the trailing empty entries left by a trailing "/"
        val cleanPathItems = pathItems.take(pathItems.indexOfLast { it.isNotEmpty() } + 1).toTypedArray()

        // The actual file name is always the last entry
        val fileName = cleanPathItems[cleanPathItems.size - 1]

        // Add the path to the end of the imageURLs ArrayList to be used to download the images in the application
        // if the path is not null
        if (fileName != "null") {

            // The full URL is queued for download while the field keeps only the name. A JSON
            // null, which getString returns as "null", is not queued.
            imageURLs.add(servicePath)

        }

        return fileName
    }

    // Returns the int value of the passed in hex string
    private fun parseHex(hexString: String): Int {
        // Returns a packed ARGB int; "#RRGGBB" input yields full opacity.
        return Color.parseColor(hexString)
    }

    //endregion

}
