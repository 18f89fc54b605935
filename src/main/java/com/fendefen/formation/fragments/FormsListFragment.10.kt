package com.fendefen.formation.fragments

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.text.TextWatcher
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import com.fendefen.formation.R
import com.fendefen.formation.classes.FormMedia
import com.fendefen.formation.classes.FormSet
import com.fendefen.formation.classes.FormStructure
import com.fendefen.formation.classes.UserForm
import com.fendefen.formation.controls.ui.media.MediaUploadService
import com.fendefen.formation.databinding.FragmentFormsListBinding
import com.fendefen.formation.enums.Media
import com.fendefen.formation.helpers.DatabaseHelper
import com.fendefen.formation.helpers.MyApplication
import com.fendefen.formation.helpers.NetworkClient
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID
import org.json.JSONObject

class FormsListFragment : Fragment(), AdapterView.OnItemSelectedListener, TextWatcher,
    AdapterView.OnItemClickListener, View.OnTouchListener {

    private var binding: FragmentFormsListBinding? = null
    private var filledFormCount = 0
    private var instanceCount = 0
    private var downloadableImagesList: ArrayList<String> = ArrayList()
    private var formStructures: ArrayList<FormStructure> = ArrayList()
    private var onlineFormSets = ArrayList<FormSet>()

    /**
     * Fetches filled-form data for one UserForm, copies each returned entry onto it, queues its
     * image location IDs for download and saves it locally.
     */
    private inner class ServiceGetFilledFormData internal constructor(
        reqHashMap: Map<String, Any>,
        var userForm: UserForm
    ) : AsyncTask<String, String, JSONObject?>() {
        var reqHashMap: Map<String, Any> = HashMap()
        override fun doInBackground(vararg urls: String): JSONObject? {
            return NetworkClient().callWebService(reqHashMap, 3)
        }

        override fun onPostExecute(result: JSONObject?) {
            // Decremented once per response, success or failure, to pair with the request that was
            // started.
            filledFormCount--
            try {
                if (result != null && result.has("result")) {
                    val results = result.getJSONObject("result")
                    val filledForm = results.getJSONObject("filledForm")
                    val forms = filledForm.optJSONArray("formData")
                    if (forms != null) {
                        for (i in 0 until forms.length()) {
                            val object1 = forms.getJSONObject(i)
                            var filledFormData = object1.optString("formFilledData")
                            // An empty string would make the JSONObject constructor throw, so it
                            // is parsed as an empty object instead.
                            if (filledFormData == "") {
                                filledFormData = "{}"
                            }
                            userForm.formJson = JSONObject(filledFormData)
                            userForm.name = object1.optString("filledFormName")
                            userForm.isOnlineFormat = true
                            userForm.lastDownloadedCS = object1.optString("checkSum")
                            val formFields: Iterator<*> = userForm.formJson.keys()
                            while (formFields.hasNext()) {
                                val field: String = formFields.next().toString()
                                val value: String = userForm.formJson[field].toString()
                                // Only fields carrying the media marker (and not video) hold image location IDs
                                if (!value.contains("<M|e|D|1|A>") || value.contains("video;base64")) {
                                    continue
                                }
                                // Strips the marker, both escaped and unescaped PNG data prefixes,
                                // brackets and quotes, leaving bare IDs: <M|e|D|1|A>["12","34"]
                                // becomes 12,34.
                                val locations = value.replace("<M|e|D|1|A>", "")
                                    .replace("image\\/png;base64,", "")
                                    .replace("[", "")
                                    .replace("]", "")
                                    .replace("\"", "")
                                    .replace("image/png;base64,", "")
                                var formSetTag = ""
                                for (fs: FormSet in onlineFormSets) {
                                    if (fs.onlineID == userForm.onlineFormSetID) {
                                        // Slashes in the set name become spaces, so "A/B" with id
                                        // 5 gives the tag "A B 5".
                                        formSetTag = fs.name.toString()
                                            .replace("/", " ") + " " + fs.id
                                        break
                                    }
                                }
                                var formLabel = ""
                                for (fs: FormStructure in formStructures) {
                                    if (fs.formJSONId.equals(userForm.formStructureId)) {
                                        val fsJson = JSONObject(fs.structureJSON.toString())
                                        val formFields1 =
                                            JSONObject(fsJson.get("form_fields").toString())
                                        // getString throws if the field is absent from the
                                        // structure. The catch below then abandons the rest of
                                        // this response.
                                        val fieldObj = JSONObject(formFields1.getString(field))
                                        formLabel = fieldObj.get("label").toString()
                                        break
                                    }
                                }
                                // Queue entries as "locationID|formStructureId|mediaTag"
                                if (formLabel.isNotEmpty()) {
                                    if (locations.contains(",")) {
                                        val locs = locations
                                            .replace(" ", "")
                                            .split(",")
                                        // j runs from 0 to locs.size inclusive and j == 0 is
                                        // skipped, so j counts 1..size and indexes locs[j - 1].
                                        // For "12,34" this queues 12 as "...1.photo" and 34 as
                                        // "...2.photo".
                                        for (j in 0..locs.size) {
                                            if (j > 0) {
                                                var mediaTag = formSetTag + " " +
                                                        getImageName(field, formLabel) + j + ".photo"
                                                val locationID = locs[j - 1]
                                                // The ID is queued only when isLocationIdAdded
                                                // reports it is not already present.
                                                if (!isLocationIdAdded(locationID)) downloadableImagesList.add(
                                                    locationID + "|" +
                                                            userForm.formStructureId + "|" + mediaTag
                                                )
                                            }
                                        }
                                    } else {
                                        val mediaTag = formSetTag + " " +
                                                getImageName(field, formLabel) + ".photo"
                                        if (!isLocationIdAdded(locations)) downloadableImagesList.add(
                                            locations + "|" +
                                                    userForm.formStructureId + "|" + mediaTag
                                        )
                                    }
                                }
                            }
                            // The database is opened and closed once for each form entry in the
                            // response.
                            val db = DatabaseHelper(activity)
                            db.open()
                            // An id of 0 marks a form not yet stored locally, so it is inserted.
                            // Otherwise the existing row is updated.
                            if (userForm.id == 0) {
                                db.insertUserForm(userForm)
                            } else {
                                db.updateUserForm(userForm)
                            }
                            db.close()
                        }
                    }
                } else {
                    MyApplication.updateUser(
                        requireContext().getString(R.string.error_retrieving_filled_forms),
                        0
                    )
                    Log.e("Filled Form error", "Error retrieving filled form: $result")
                }
                // The spinner is stopped on every path, including the catch below.
                binding?.swipeLayout?.isRefreshing = false
            } catch (ex: Exception) {
                ex.printStackTrace()
                MyApplication.updateUser(
                    requireContext().getString(R.string.error_retrieving_filled_forms),
                    0
                )
                binding?.swipeLayout?.isRefreshing = false
            }
            // Runs after the try/catch, so a failed or empty response still counts down. The list
            // and filters are rebuilt only once both outstanding counters reach zero.
            if (filledFormCount == 0 && instanceCount == 0) {
                binding?.swipeLayout?.isRefreshing = false
                populateFormSetList()
                populateFilterOptions()
            }
        }

        init {
            this.reqHashMap = reqHashMap
        }
    }

    /**
     * Downloads one media item by location ID, writes it as a PNG to storageLocation and records
     * it as a photo FormMedia.
     */
    private inner class ImageDownloader internal constructor(
        reqHashMap: Map<String, Any>,
        var storageLocation: File,
        var locationID: Int
    ) :
        AsyncTask<String?, String?, JSONObject?>() {
        var reqHashMap: Map<String, Any> = HashMap()
        override fun doInBackground(vararg arg0: String?): JSONObject? {
            return NetworkClient().callWebService(reqHashMap, 3)
        }

        override fun onPostExecute(result: JSONObject?) {
            if (result != null && result.has("result")) {
                val results = result.getJSONObject("result")
                val mediaData = results.getJSONObject("media")
                var mediaString: String? = ""
                val recordSet = results.optString("success")
                // Media data is read only when the response reports success as the string "true".
                if (recordSet == "true") {
                    mediaString = mediaData.optString("data")
                }
                // With no data the file is not written and the next queued item is tried.
                if (mediaString == null || mediaString.length == 0) {
                    checkMediaToDownload()
                    return
                }
                try {
                    val decodedString: ByteArray = Base64.decode(mediaString, Base64.DEFAULT)
                    val options = BitmapFactory.Options()
                    options.inTempStorage = ByteArray(16 * 1024)
                    options.inPurgeable = true
                    options.inMutable = true
                    val bm: Bitmap = BitmapFactory.decodeByteArray(
                        decodedString, 0,
                        decodedString.size, options
                    )
                    val out = FileOutputStream(storageLocation)
                    // PNG is lossless, so the quality value of 100 does not change the output.
                    bm.compress(Bitmap.CompressFormat.PNG, 100, out)
                    out.flush()
                    out.close()
                    val mediaUploadService =
                        MediaUploadService(context)
                    val newMedia = FormMedia()
                    // The stored type is the enum ordinal plus one.
                    newMedia.type = Media.Photo.ordinal + 1
                    newMedia.mediaLocation = storageLocation.absolutePath
                    newMedia.userID = MyApplication.getCurrentUser().getUserID()
                    newMedia.locationID = locationID
                    newMedia.status = 1
                    newMedia.uuid = UUID.randomUUID().toString()
                    mediaUploadService.insertMedia(newMedia)
                } catch (ex: IOException) {
                    ex.printStackTrace()
                }
                // checkMediaToDownload is called on every path so the download queue keeps
                // advancing after a failure.
                checkMediaToDownload()
            } else {
                checkMediaToDownload()
            }
        }

        init {
            this.reqHashMap = reqHashMap
        }
    }
    companion object
}
