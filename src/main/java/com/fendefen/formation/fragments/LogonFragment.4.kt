package com.fendefen.formation.fragments

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.transition.Slide
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.fendefen.formation.R
import com.fendefen.formation.activities.MainActivity
import com.fendefen.formation.classes.FormMedia
import com.fendefen.formation.classes.MetaType
import com.fendefen.formation.controls.ui.media.MediaUploadService
import com.fendefen.formation.databinding.FragmentLogonBinding
import com.fendefen.formation.enums.Media
import com.fendefen.formation.helpers.DatabaseHelper
import com.fendefen.formation.helpers.MyApplication
import com.fendefen.formation.helpers.NetworkClient
import com.fendefen.formation.helpers.TokenEncryption
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * Handles logon: requests a token, downloads images and metadata, queues media for upload, then
 * moves on to the forms list.
 */
class LogonFragment : Fragment(), TextView.OnEditorActionListener {

    // region CONSTANTS AND STATIC FIELDS
    companion object {
        /**
         * Kept in the companion, so one dialog reference is shared by every LogonFragment
         * instance.
         */
        private var progress: ProgressDialog? = null
    }

    // endregion

    // region FORM FIELDS
    private var binding: FragmentLogonBinding? = null

    private lateinit var dbHelper: DatabaseHelper

    private var resultJsonObject: JSONObject? = null

    private var token: String? = null

    internal var encrypt: String? = null

    var dialogOpening: ProgressDialog? = null

    private var isStandardImage: Boolean = false
    // endregion


    private fun changeFragment() {
        // When the fragment is detached, no location IDs are queued, but the uploader below is
        // still started.
        if (context != null) {
            val mPrefs = requireContext().getSharedPreferences("app_media", Context.MODE_PRIVATE)
            val locationIDs = mPrefs.getString("locationIDs", "")
            if (locationIDs != null) {
                if (!locationIDs.isEmpty()) {
                    // Only a value containing a comma is split here. A single ID with no comma
                    // adds nothing to mediaLocationsToUpload.
                    if (locationIDs.contains(",")) {
                        // we are dealing with more than one
                        val locationIdsList = locationIDs.split(",")
                        for (id in locationIdsList) {
                            // add the location ID to the uploader
                            try {
                                // Entries that do not parse as Int are skipped, so "4,x,2" adds 4
                                // and 2. An entry with a space, such as " 2", is skipped too.
                                val locationId = id.toInt()
                                MainActivity.mediaLocationsToUpload.add(locationId)
                            } catch (nfe: NumberFormatException) {
                                // the ID was not in the correct format
                            }
                        }
                        // sort the list from smallest to largest
                        MainActivity.mediaLocationsToUpload.sort()
                    }
                }
            }
        }

        // kick off the uploader in case it's not already running
        MyApplication.startBackgroundUploader()

        // convert any local JSON files if there are any
        if (MyApplication.jsonToConvert) {

            // The form count is read between open and close. ConvertLocalJson then runs on its own
            // after the helper is closed.
            dbHelper.open()
            if (dbHelper.localFormatUserForms.size > 0) {
                // we have local format json forms - convert them
                ConvertLocalJson().execute()
            }
            dbHelper.close()
        } else {
            //hide the dialog if it's open
            progress?.cancel()

            //move onto the screen where they choose their forms
            SetupFormListAsync().execute()
        }
    }

    private fun checkPermissions() {
        // Falls back to the application context when the fragment has no activity.
        val context: Context = activity ?: MyApplication.getContext()

        // check if we have any permissions not granted
        var permissionNotGranted = 0
        // Each check ORs in 1 when a permission is missing, so the flag only records whether any
        // permission is missing, not which. For example, missing CAMERA alone still gives 1.
        permissionNotGranted = if (ContextCompat.checkSelfPermission( context,
                      android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                      != PackageManager.PERMISSION_GRANTED) (permissionNotGranted or 1)
                              else (permissionNotGranted or 0)
        permissionNotGranted = if (ContextCompat.checkSelfPermission( context,
                    android.Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) (permissionNotGranted or 1)
                        else (permissionNotGranted or 0)
        permissionNotGranted = if (ContextCompat.checkSelfPermission( context,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) (permissionNotGranted or 1)
                        else (permissionNotGranted or 0)
        permissionNotGranted = if (ContextCompat.checkSelfPermission( context,
                    android.Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) (permissionNotGranted or 1)
                        else (permissionNotGranted or 0)
        permissionNotGranted = if (ContextCompat.checkSelfPermission( context,
                    android.Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) (permissionNotGranted or 1)
                        else (permissionNotGranted or 0)

        // All five permissions are requested together, even if only one is missing.
        if (permissionNotGranted != 0) {

            // ask for any we don't have from the user
            requestPermissions(
                arrayOf(
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.RECORD_AUDIO,
                    android.Manifest.permission.READ_PHONE_STATE
                ), 1010
            )
        }
    }

    private fun addNewMetaType(itemJSONObject: JSONObject): MetaType {

        val newMetaType = MetaType()

        // create a new metaregister object for the meta data
        newMetaType.userId = MyApplication.getCurrentUser().userID
        newMetaType.name = ""

        val metaValues = itemJSONObject.optJSONArray("values")
        // Joins the values with commas and no trailing comma. For example, ["a","b","c"] gives
        // "a,b,c", and a missing array leaves "".
        var tempMetaValues = ""
        if (metaValues != null) {
            for (i in 0 until metaValues.length()) {
                tempMetaValues += if ((i + 1) == metaValues.length())
                    metaValues.optString(i)
                else
                    metaValues.optString(i) + ","
            }
        }

        return newMetaType
    }

    private fun getImageName(uuid: String, forLabel: String): String {
        // Only these characters are removed. Spaces and the UUID's own hyphens stay, so "ab" and
        // "Site: A/B" give "ab-Site AB".
        val illegalCharacters = arrayOf("|", "\\", "?", "*", "<", "\"", ":", ">", "+", "[", "]", "/", "'")
        var imgName = "$uuid-$forLabel"

        for (illegalChar in illegalCharacters) {
            if (imgName.contains(illegalChar)) {
                imgName = imgName.replace(illegalChar, "")
            }
        }

        return imgName
    }

    private fun hideKeyboard(view: View?) {
        if (view == null) {
            return
        }

        // Nothing is hidden when the fragment has no activity.
        val inputManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputManager?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    // region ASYNC METHODS
    //============================================================================================
    private inner class SetupFormListAsync : AsyncTask<String, Void, Void>() {
        override fun doInBackground(vararg voids: String): Void? {

            // sleep for half a second to show the preloader
            Thread.sleep(500L)

            // create the fragment to start
            val formsListFragment = FormsListFragment()
            // Enter and exit use separate Slide instances, both 400 ms from the top. With overlap
            // disabled, one slide finishes before the other starts.
            val slideTransition = Slide(Gravity.TOP)
            slideTransition.duration = 400
            val enterSlideTransition = Slide(Gravity.TOP)
            enterSlideTransition.duration = 400
            formsListFragment.exitTransition = slideTransition
            formsListFragment.enterTransition = enterSlideTransition
            formsListFragment.allowEnterTransitionOverlap = false
            formsListFragment.allowReturnTransitionOverlap = false

            // A fragment commit after state has been saved throws IllegalStateException. That is
            // caught here, and the switch is then skipped.
            try {
                // hide the formation logo progress dialog
                if (dialogOpening != null) {
                    dialogOpening?.dismiss()
                }

                //switch to that fragment
                val fm = fragmentManager
                if (fm != null) {
                    val ft = fm.beginTransaction()
                    ft.replace(R.id.fragmentContainer, formsListFragment)
                    // Adding the transaction to the back stack lets Back return to the logon
                    // screen.
                    ft.addToBackStack(null)
                    ft.commit()
                }
            } catch (ex: IllegalStateException) {
                ex.printStackTrace()
            }

            return null
        }

        override fun onPostExecute(result: Void?) {
            if (dialogOpening != null) {
                dialogOpening?.dismiss()
            }
        }
    }

    private inner class ImageDownloader(var reqHashMap: Map<String, Any?>,
                                        var storageLocation: File,
                                        var locationID: Int)
        : AsyncTask<String, String, JSONObject>() {

        override fun onPreExecute() {
            super.onPreExecute()
            // The progress message is set only for non-standard images, and only while the
            // fragment is attached.
            if (activity != null && !isStandardImage) {
                progress!!.setMessage(requireContext().getString(R.string.download_image_from, locationID.toString()))
            }
        }

        override fun doInBackground(vararg params: String): JSONObject? {
            val networkClient = NetworkClient()
            return networkClient.callWebService(reqHashMap, 3)
        }

        override fun onPostExecute(jsonObject: JSONObject?) {

            var imageToDecode: String? = null

            // The image is taken only when the result reports success as "true". Otherwise
            // imageToDecode stays null.
            if (jsonObject != null && jsonObject.has("result")) {
                val resultJson = jsonObject.getJSONObject("result")
                val imageData = resultJson.getJSONObject("media")

                if (resultJson.optString("success") == "true")
                    imageToDecode = imageData.optString("data")
            }

            // Every branch below ends in the same next step: getFilledFormDataAndMetaData when
            // isStandardImage is set, otherwise getPreDownloadingImageId. A missing, unsuccessful,
            // undecodable or unwritable image never stops the download chain.
            if (imageToDecode != null && !imageToDecode.isEmpty()) {
                try {
                    val imageBytes = Base64.decode(imageToDecode, Base64.DEFAULT)
                    val options = BitmapFactory.Options()
                    options.inTempStorage = ByteArray(16 * 1024)
                    options.inPurgeable = true
                    options.inMutable = true
                    val decodedByteArray = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size, options)
                    // decodeByteArray returns null when the bytes are not a decodable image. That
                    // case still moves on without writing a file.
                    if (decodedByteArray == null) {

                        if (isStandardImage) {
                            getFilledFormDataAndMetaData()
                        } else {
                            getPreDownloadingImageId()
                        }
                    } else {

                        //write the image to the folder
                        val stream = FileOutputStream(storageLocation)
                        // PNG is lossless, so the quality argument of 100 has no effect on the
                        // output.
                        decodedByteArray.compress(Bitmap.CompressFormat.PNG, 100, stream)

                        stream.flush()
                        stream.close()

                        //add the media to the database
                        val mediaUploader = MediaUploadService(context)

                        //create media object
                        val formMedia = FormMedia()
                        // The stored type is the enum ordinal plus one, so Photo is saved 1-based.
                        // Reordering the Media enum changes the value written for new media.
                        formMedia.type = Media.Photo.ordinal + 1
                        formMedia.mediaLocation = storageLocation.absolutePath
                        formMedia.userID = MyApplication.getCurrentUser().userID
                        formMedia.locationID = locationID
                        formMedia.status = 1
                        // Each inserted media row gets a fresh UUID, even when the same location
                        // is downloaded again.
                        formMedia.uuid = UUID.randomUUID().toString()

                        //insert the media to the database
                        mediaUploader.insertMedia(formMedia)

                        //move on downloading the data
                        if (isStandardImage) {
                            getFilledFormDataAndMetaData()
                        } else {
                            getPreDownloadingImageId()
                        }
                    }
                } catch (ex: IOException) {

                    if (isStandardImage) {
                        getFilledFormDataAndMetaData()
                    } else {
                        getPreDownloadingImageId()
                    }
                }

            } else {

                if (isStandardImage) {
                    getFilledFormDataAndMetaData()
                } else {
                    getPreDownloadingImageId()
                }
            }
        }
    }

    private inner class RequestToken constructor(var reqHashMap: Map<String, Any?>) : AsyncTask<String, String, JSONObject>() {

        override fun doInBackground(vararg params: String): JSONObject? {

            // login to formation to retrieve the token
            val networkClient = NetworkClient()
            return networkClient.callWebService(reqHashMap, 1)
        }

        override fun onPostExecute(jsonObject: JSONObject?) {

            try {
                if (jsonObject != null && jsonObject.has("result")) {
                    resultJsonObject = jsonObject.getJSONObject("result")
                    // optString turns a boolean true into "true", so both a JSON boolean and the
                    // string "true" pass this check.
                    if (resultJsonObject?.optString("success")  == "true") {
                        //Get the authentication token from the result
                        token = resultJsonObject?.optString("token")

                        val encryption = TokenEncryption()
                        encryption.encrypt(token)

                        // If binding is null, this yields the literal string "null".
                        val usernameText = (binding?.usernameEditText?.text).toString()
                        // Move onto the next step
                        val hash = encrypt
                        // checkLoginCredentials runs only when encrypt is non-null at this point.
                        if (hash != null) {
                            checkLoginCredentials(hash, usernameText)
                        }
                    } else {
                        //there was an error logging in
                        var loginError = requireContext().getString(R.string.error_logging_in)
                        var errors : JSONArray? = null
                        var errorJson : JSONObject? = null

                        if (resultJsonObject != null) {
                            errors = resultJsonObject?.optJSONArray("errors")
                        }
                        if (errors != null) {
                            // Only the first error is shown. An empty array or a non-object entry
                            // throws here, and the outer catch turns that into the generic logon
                            // error.
                            errorJson = errors.get(0) as JSONObject
                        }
                        if (errorJson != null) {
                            // optString gives an empty string when errorText is absent, so the
                            // message shown can be empty.
                            loginError = errorJson.optString("errorText")
                        }

                        MyApplication.updateUser(loginError, 0)

                        //release the wakelock
                        releaseWakeLock()
                    }
                } else {
                    //there was an error logging in
                    MyApplication.updateUser(requireContext().getString(R.string.error_login), 0)

                    //release the wakelock
                    releaseWakeLock()

                    Log.e("Log in error", "Error logging in: $jsonObject")
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                MyApplication.updateUser(getString(R.string.error_logon_error), 0)

                //release the wakelock
                releaseWakeLock()
            }
        }
    }
    //============================================================================================
    // endregion

    private fun onTempPasswordDialogClick(di: DialogInterface?, i: Int) {
        // do nothing
    }
}
