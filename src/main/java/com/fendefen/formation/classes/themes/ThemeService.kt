/*
 * Fetches the current theme from the theme web service, stores it locally and publishes it as the
 * app's current theme. getThemes builds a "GetTheme" request and runs ServiceGetTheme, whose
 * network call happens off the main thread. Its onPostExecute parses the theme and looks up the
 * stored copy by companyID. It inserts a missing theme or updates an older one, and only then
 * starts one DownloadImageSetToMem task per image URL. Each task saves its bitmap as a private PNG
 * file named after the last part of the URL.
 */
package com.fendefen.formation.classes.themes

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.util.Log
import com.google.gson.Gson
import com.fendefen.formation.helpers.DatabaseHelper
import com.fendefen.formation.helpers.MyApplication
import com.fendefen.formation.helpers.NetworkClient
import com.fendefen.formation.interfaces.OnServiceComplete
import com.fendefen.formation.serviceClasses.ThemeSecurity
import org.json.JSONObject
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

class ThemeService(val context: Context) {
    private var serviceCompleteListener: OnServiceComplete? = null
    private var dbHelper : DatabaseHelper? = DatabaseHelper(context)

    /**
     * The secondary constructor also stores the completion listener and replaces the
     * DatabaseHelper created by the field initializer with a new one.
     */
    @Suppress("unused")
    constructor(context: Context, serviceCompleteListener: OnServiceComplete):this(context) {
        dbHelper  = DatabaseHelper(context)
        this.serviceCompleteListener = serviceCompleteListener
    }

    fun getThemes() {
        val reqHashMap = HashMap<String, Any>()
        reqHashMap["method"] = "GetTheme"
        val networkClient = NetworkClient()
        val params = networkClient.serviceParams
        val gson = Gson()
        // The security entry is the JSON string form of a new ThemeSecurity, added to the params
        // map that NetworkClient.serviceParams returns.
        params["security"] = gson.toJson(ThemeSecurity())
        reqHashMap["params"] = params
        reqHashMap["id"] = 4

        // The request is sent in doInBackground, and the reply is handled in onPostExecute on the
        // main thread.
        ServiceGetTheme(reqHashMap).execute()
    }

    private inner class ServiceGetTheme (internal var reqHashMap: Map<String, Any>): AsyncTask<String, String, JSONObject?>() {
        override fun doInBackground(vararg args: String): JSONObject? {
            val networkClient = NetworkClient()
            return networkClient.callWebService(reqHashMap, NetworkClient.THEME_SERVICE)
        }

        override fun onPostExecute(jsonObject: JSONObject?) {

            try {
                // A null reply or one without "result" is dropped without logging; only a success
                // value equal to the string "true" is accepted.
                if (jsonObject != null && jsonObject.has("result")) {
                    val result : JSONObject = jsonObject.getJSONObject("result")
                    if (result.getString("success") == "true") {
                        // returnObject arrives as a JSON string inside result, so it is parsed a
                        // second time to build the Theme.
                        val returnObject : JSONObject = JSONObject(result.getString("returnObject"))
                        val theme : Theme = Theme()
                        theme.setTheme(returnObject)
                        try {
                            // If open returns false, the database and the images are skipped, but
                            // the theme still becomes current below; the finally block closes the
                            // helper once it has been opened.
                            if (dbHelper!!.open()) {
                              try {
                                val currTheme = dbHelper?.getTheme(theme.companyID)
                                // When no theme is stored for this companyID, it is inserted and
                                // its images are fetched.
                                if (currTheme == null) {
                                    dbHelper?.insertTheme(theme)
                                    getThemeImages(theme)
                                } else {
                                    val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
                                    // Both lastUpdated strings are parsed with the same pattern,
                                    // and the update runs only when the stored time is strictly
                                    // earlier. An equal or later stored time, or a missing one,
                                    // leaves the database and the image files unchanged.
                                    val savedDate : Date? = currTheme.lastUpdated?.let { format.parse(it) }
                                    val givenDate : Date? = theme.lastUpdated?.let { format.parse(it) }

                                    if (savedDate != null && savedDate.before(givenDate)) {
                                        dbHelper?.updateTheme(theme)
                                        getThemeImages(theme)
                                    }
                                }
                              } finally {
                                dbHelper?.close()
                              }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // The theme becomes current whenever the server reports success, whether
                        // or not it was stored.
                        AppTheme.getInstance().currentTheme = theme
                    } else {
                        Log.e("Theme error", "Error retrieving user theme: $jsonObject")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    private fun getThemeImages(theme: Theme) {
        // Each URL gets its own task, so downloads run and fail independently of one another.
        for (url in theme.imageURLs) {
            DownloadImageSetToMem(url).execute()
        }
    }

    private inner class DownloadImageSetToMem(var path: String?) : AsyncTask<String, Void, Bitmap?>() {
        override fun doInBackground(vararg params: String): Bitmap? {
            var bmImg: Bitmap? = null
            try {
                // Any failure here returns null. onPostExecute then leaves any existing file
                // untouched.
                val urlConnection = URL(path).openConnection()

                val httpInputStream = urlConnection.getInputStream()

                // use closes the HTTP stream after decoding; decodeStream returns null for data it
                // cannot decode.
                bmImg = httpInputStream.use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return bmImg
        }

        override fun onPostExecute(result: Bitmap?) {
            try {
                // The last non-empty segment of the URL is used as the file name
                val parts = path?.split(Regex("/"), 0)?.dropLastWhile { it.isEmpty() }?.toTypedArray()
                val fileName = if (parts != null) parts[parts.size - 1] else null
                // A null bitmap returns here, before any file is opened.
                val bitmap = result ?: return
                // MODE_PRIVATE replaces an existing file of the same name, so a newer download
                // overwrites the older image.
                val fOut = MyApplication.getContext().openFileOutput(fileName, Context.MODE_PRIVATE)
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap?.compress(Bitmap.CompressFormat.PNG, 100, fOut)
                fOut.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
}
