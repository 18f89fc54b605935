package com.fendefen.formation.fragments

import android.app.AlertDialog
import android.app.ProgressDialog
import android.database.sqlite.SQLiteException
import android.os.Environment
import android.os.PowerManager
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.fendefen.formation.R
import com.fendefen.formation.adapters.FormsWithDiffsListAdapter
import com.fendefen.formation.classes.FormSet
import com.fendefen.formation.classes.FormStructure
import com.fendefen.formation.classes.UserForm
import com.fendefen.formation.controls.ui.media.MediaUploadService
import com.fendefen.formation.enums.Media
import com.fendefen.formation.helpers.DatabaseHelper
import com.fendefen.formation.helpers.MyApplication
import com.fendefen.formation.helpers.NetworkClient
import com.fendefen.formation.helpers.SharedPrefs
import com.fendefen.formation.serviceClasses.FormClass
import com.fendefen.formation.serviceClasses.FormManagerClass
import com.fendefen.formation.serviceClasses.Instance
import com.fendefen.formation.serviceClasses.MediaDetails
import com.fendefen.formation.serviceClasses.MetaDataAllocationsRequest
import org.json.JSONObject
import java.io.File

class LogonFragment : Fragment(), TextView.OnEditorActionListener {

    private lateinit var dbHelper: DatabaseHelper
    private var filledFormCount = 0
    private var filledForms = ArrayList<UserForm>()
    private var onlineFormSets = ArrayList<FormSet>()
    private var formStructures = ArrayList<FormStructure>()
    private var instanceCount = 0

    private var downloadableImagesList = ArrayList<String>()
    private var wakeLock: PowerManager.WakeLock? = null
    private var isStandardImage = false
    private var structuresNotLoaded = true
    private val gson = Gson()


    private fun showAttentionDialog(formsWithDiffs: ArrayList<UserForm>) {
        val view = View.inflate(activity, R.layout.form_diff_list, null)
        val lv = view.findViewById<View>(R.id.formsListView) as ListView
        val listAdapter = FormsWithDiffsListAdapter(requireActivity(), formsWithDiffs)

        val maintainAllLocalButton = view.findViewById<View>(R.id.maintainAllLocal)
        val downloadAllUpdateButton = view.findViewById<View>(R.id.downloadAllUpdate)

        lv.adapter = listAdapter

        maintainAllLocalButton.setOnClickListener {
            for (form in listAdapter.forms) {
                form.checkedID = R.id.maintainLocal
            }
            // Setting the adapter again redraws the rows so they show the new choices.
            lv.adapter = listAdapter
        }

        downloadAllUpdateButton.setOnClickListener {
            for (form in listAdapter.forms) {
                form.checkedID = R.id.downloadUpdate
            }
            lv.adapter = listAdapter
        }

        val alert = AlertDialog.Builder(activity, R.style.DarkPopUpTheme)
        alert.setTitle(R.string.attention_dialog_title)
        alert.setView(view)
        // Not cancelable, so the dialog can only close through Continue, which resumes the
        // download chain.
        alert.setCancelable(false)

        // Forms marked for download get status 2 and are queued as filled forms. All other forms
        // keep their local copy, saved through updateUserForm.
        alert.setPositiveButton(R.string.continue_text) { _, _ ->
            for (form in formsWithDiffs) {
                if (form.checkedID == R.id.downloadUpdate) {
                    form.status = 2
                    filledForms.add(form)
                    ++filledFormCount
                } else {
                    dbHelper.open()
                    dbHelper.updateUserForm(form)
                    dbHelper.close()
                }
            }
            getFilledFormDataAndMetaData()
        }


        val dialog = alert.create()
        dialog.show()
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }


    /**
     * Each call handles one pending step, in this priority: queued images, then online instances,
     * then filled forms. Once both counters are zero it releases the wake lock and moves on to
     * predefined images or the next screen.
     */
    private fun getFilledFormDataAndMetaData() {
        // Only downloadFormImages sets this back to true, so every other path treats the next
        // download as non-standard.
        isStandardImage = false
        if (downloadableImagesList.size > 0) {
            downloadFormImages()
        } else if (filledFormCount == 0 && instanceCount == 0) {
            releaseWakeLock()
            if (onlineFormSets.size > 0) {
                dbHelper.open()
                // Structures are read from the database only when none are loaded yet.
                if (structuresNotLoaded && formStructures.size == 0) {
                    formStructures =
                        dbHelper.getFormStructuresByUserId(MyApplication.getCurrentUser().userID)
                }
                if (formStructures.size > 0) {
                    // Without an activity no dialog is shown, but the image step still runs.
                    if (activity != null) {
                        progress = ProgressDialog(activity, R.style.DarkPopUpTheme)
                        progress?.setTitle(getString(R.string.loading_please_wait))
                        progress?.setMessage(getString(R.string.loading_please_wait))
                        progress?.setCancelable(false)
                        progress?.show()
                    }
                    getPreDownloadingImageId()
                } else {
                    changeFragment()
                }
                dbHelper.close()
            } else {
                changeFragment()
            }
        } else if (instanceCount > 0) {
            // instanceCount counts down from onlineFormSets.size, so i is the 1-based position of
            // the next set. For example, with 5 sets and instanceCount 5, i is 1 and set 0 is
            // fetched; with instanceCount 1, i is 5 and the last set is fetched.
            val i = onlineFormSets.size - instanceCount + 1
            if (i > 0) {
                // progress must already exist here; a null dialog throws.
                progress!!.setMessage(
                    this.requireContext().getString(
                        R.string.srv_receiving_online_instances,
                        i, onlineFormSets.size
                    )
                )
                val fs = onlineFormSets[i - 1]
                getMetaData(fs)
            }
        } else if (filledFormCount > 0) {
            // Same countdown as for instances. With 3 queued forms and filledFormCount 2, i is 2
            // and filledForms[1] is fetched.
            val i = filledForms.size - filledFormCount + 1
            if (i > 0) {
                progress!!.setMessage(
                    this.requireContext().getString(
                        R.string.srv_receiving_online_instances,
                        i, filledForms.size
                    )
                )
                val f = filledForms[i - 1]
                getFilledFormData(f)
            }
        }


    }


    private fun downloadFormImages() {
        // Entries have the form "formID|formStructureID|imageOnlineID". Fewer than three parts
        // throw. The entry is removed before the request, so it is requested at most once.
        val list = downloadableImagesList[0].split("|").toTypedArray()
        downloadableImagesList.removeAt(0)
        val formID = list[0]
        val formStructureID = list[1]
        val imageOnlineID = list[2]
        isStandardImage = true
        setImageDownloadRequest(formID, formStructureID, imageOnlineID)
    }

    private fun getMediaFile(imageID: String, formStructureID: String): File? {
        val dirName = Environment.DIRECTORY_PICTURES + File.separator + formStructureID
        val mediaDirectory = context?.getExternalFilesDir(dirName)
        var newFileName = imageID
        val mediaFile = File(mediaDirectory, "$newFileName.photo")
        // Tries imageID, imageID1, imageID2 and so on until a name is free, then uses it as the
        // temp-file prefix.
        var i = 0
        if (mediaFile.exists()) {
            newFileName = imageID
            var newMediaFile = File(mediaDirectory, "$newFileName.photo")
            while (newMediaFile.exists()) {
                ++i
                newFileName = "$imageID$i"
                newMediaFile = File(mediaDirectory, "$newFileName.photo")
            }
        }
        // createTempFile adds its own random characters and throws if the prefix is shorter than
        // three characters. If the directory is null, it uses the system temp directory.
        return File.createTempFile(newFileName, ".photo", mediaDirectory)
    }


    private fun setImageDownloadRequest(
        formID: String,
        formStructureID: String,
        imageOnlineID: String
    ) {
        var mediaFile = getMediaFile(imageOnlineID, formStructureID)
        val downloadImageRequest: MutableMap<String, Any?> = HashMap()
        var service: MutableMap<String, Any?> = NetworkClient().serviceParams


        val gson = Gson()
        val details = MediaDetails()
        details.mediaType = Media.Photo
        // A non-numeric formID throws NumberFormatException here.
        details.locationID = formID.toInt()
        details.userID = MyApplication.getCurrentUser().userID
        details.companyID = MyApplication.getCurrentUser().companyID
        service["Details"] = gson.toJson(details)
        downloadImageRequest["params"] = service
        downloadImageRequest["method"] = "DownloadMedia"
        downloadImageRequest["id"] = "kServiceGetMediaForForm"


        ImageDownloader(downloadImageRequest, mediaFile!!, formID.toInt()).execute()

    }

    /**
     * Takes one structure off the list per call and recurses until the list is empty, then leaves
     * the screen.
     */
    private fun getPreDownloadingImageId() {
        if (formStructures.size > 0) {
            val formStructure = formStructures[0]
            formStructures.removeAt(0)
            val structureJSONString = formStructure.structureJSON
            if (structureJSONString.isNotEmpty()) {
                val structureJSON = JSONObject(structureJSONString)
                val structureOnlineID = structureJSON.get("form_id").toString()


                var hasImageToDownload = false
                val formRowsJo: JSONObject

                formRowsJo = JSONObject(structureJSON.get("form_fields").toString())

                for (key in formRowsJo.keys()) {
                    val rowJo =
                        JSONObject(formRowsJo.get(key).toString())
                    val rowType = rowJo.get("type").toString()
                    if (rowJo.has("default_value")) {
                        val defaultValue = rowJo.get("default_value").toString()

                        // A JSON null default value stringifies to "null", so such rows are
                        // skipped.
                        if (rowType == "editableImage" && defaultValue != "null") {
                            try {
                                val id = defaultValue.toInt()
                                hasImageToDownload = true
                                setPreDownloadingImageRequest(id.toString(), structureOnlineID)
                            } catch (e: Exception) {
                                getPreDownloadingImageId()
                            }
                        }
                    }
                }

                // If no request was started for this structure, go straight to the next one.
                if (!hasImageToDownload)
                    getPreDownloadingImageId()
            } else {
                getPreDownloadingImageId()
            }
        } else {
            changeFragment()
        }
    }

    private fun setPreDownloadingImageRequest(
        predefineImageID: String,
        formStructure: String
    ) {

        val dirName =
            MyApplication.getMediaStorageDirectory().toString() + File.separator + formStructure
        val mediaDirectory = File(dirName)
        if (!mediaDirectory.exists()) {
            mediaDirectory.mkdirs()
        }
        val mediaFile = File(mediaDirectory, "$predefineImageID.photo")
        // An image that is already stored locally is not downloaded again; the method moves on to
        // the next structure.
        if (mediaFile.exists()) {
            getPreDownloadingImageId()
        } else {
            val downloadImageRequest: MutableMap<String, Any?> = HashMap()
            var service: MutableMap<String, Any?> = NetworkClient().serviceParams


            val gson = Gson()
            val details = MediaDetails()
            details.mediaType = Media.Predefine
            details.locationID = predefineImageID.toInt()
            details.userID = MyApplication.getCurrentUser().userID
            details.companyID = MyApplication.getCurrentUser().companyID
            service["Details"] = gson.toJson(details)
            downloadImageRequest["params"] = service
            downloadImageRequest["method"] = "DownloadMedia"
            downloadImageRequest["id"] = "kServiceGetMediaForForm"


            ImageDownloader(
                downloadImageRequest,
                mediaFile,
                predefineImageID.toInt()
            ).execute()
        }

    }


    /**
     * Deletes the local form sets whose online IDs are keys of the given map
     */
    private fun deleteFormSets(formSetHashMap: HashMap<Int, FormSet>) {
        // deleteFormSet needs the database open, so this method opens and closes it around the
        // whole loop.
        dbHelper.open()
        val formSets = dbHelper.getFormSetsForUser(MyApplication.getCurrentUser().userID)
        for (onlineID in formSetHashMap.keys) {
            for (localFormSet in formSets) {
                if (localFormSet.onlineID != onlineID) continue

                deleteFormSet(localFormSet)
                // Only the first local set with a matching online ID is deleted.
                break
            }
        }
        dbHelper.close()
    }

    /**
     * Media files and their stored UUIDs are removed before the rows, because the media list is
     * read from the form rows.
     */
    private fun deleteFormSet(formSet: FormSet) {

        val mediaUploadService = MediaUploadService(this.requireContext())
        val preferences = SharedPrefs("app_media")

        for (form in formSet.formsList) {
            val mediaList = dbHelper.getAllMediaByFormID(form.id)

            for (media in mediaList) {
                // Looks the media up by UUID first and falls back to its location ID.
                var mediaFile = mediaUploadService.getFormMediaByUUID(media.uuid)
                if (mediaFile == null) {
                    mediaFile = mediaUploadService.getFormMediaByLocationID(media.locationID)
                }
                if (mediaFile != null) {
                    val mediaLocation = mediaFile.mediaLocation
                    if (mediaLocation != null) {
                        val photoFile = File(mediaLocation)
                        if (photoFile.exists()) {
                            photoFile.delete()
                        }
                    }
                    // The UUID is removed even when the file itself was already gone.
                    preferences.removeUUID(mediaFile.uuid)
                }
            }
        }

        // If one delete throws, the later deletes are skipped; the exception is only logged.
        try {
            dbHelper.deleteRecord("formset", "id", formSet.id)
            dbHelper.deleteRecord("formsetMetavalues", "formsetID", formSet.id)
            dbHelper.deleteRecord("form", "formsetID", formSet.id)
        } catch (e: SQLiteException) {
            e.printStackTrace()
        }

    }

    /**
     * Requests metadata for one form set's online instance.
     */
    private fun getMetaData(formSet: FormSet) {
        val request: MutableMap<String, Any?> = HashMap()
        request["method"] = "ViewMetaData"
        val service: MutableMap<String, Any?> = NetworkClient().serviceParams
        val formManagerClass = FormManagerClass()
        val instance = Instance()
        instance.instanceID = formSet.onlineID
        instance.userID = MyApplication.getCurrentUser().userID
        formManagerClass.instanceDetails = instance
        formManagerClass.companyId = MyApplication.getCurrentUser().companyID
        service["Forms"] = gson.toJson(formManagerClass)
        request["params"] = service
        request["id"] = "kServiceLogon"
        ServiceGetMetaData(request, formSet).execute()
    }

    private fun getMetaDataAllocations() {
        val request: MutableMap<String, Any?> = HashMap()
        request["method"] = "MetaDataAllocationsRecall"
        val service: MutableMap<String, Any?> = NetworkClient().serviceParams
        val allocationsRequest = MetaDataAllocationsRequest()
        allocationsRequest.userId = MyApplication.getCurrentUser().userID
        service["callRequest"] = gson.toJson(allocationsRequest)
        request["params"] = service
        request["id"] = "kServiceGetMetaDataAllocations"
        ServiceGetMetaDataAllocations(request).execute()
    }

    /**
     * Requests the data of a single filled form within its online form set.
     */
    private fun getFilledFormData(form: UserForm) {
        val request: MutableMap<String, Any?> = HashMap()
        request["method"] = "ViewFormDataForms"
        val service: MutableMap<String, Any?> = NetworkClient().serviceParams
        val formManagerClass = FormManagerClass()
        formManagerClass.companyId = MyApplication.getCurrentUser().companyID

        val instance = Instance()
        instance.instanceID = form.onlineFormSetID

        formManagerClass.instanceDetails = instance

        val formClass = FormClass()
        formClass.filledFormName = form.name
        formClass.filledFormID = form.filledFormID
        formClass.formID = form.formStructureId
        val formDetails = ArrayList<FormClass>()
        formDetails.add(formClass)

        formManagerClass.formDetails = formDetails
        service["Forms"] = gson.toJson(formManagerClass)
        request["params"] = service
        request["id"] = "kServiceLogon"
        ServiceGetFilledFormData(request, form).execute()
    }

    private fun releaseWakeLock() {
        // A failed dismiss is logged and does not stop the wake lock release.
        try {
            if (progress != null) {
                progress?.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A null wakeLock throws here, so it must be assigned before this runs.
        if (wakeLock?.isHeld!!) {
            wakeLock!!.release()
        }
    }

    companion object {
        /**
         * Shared by every LogonFragment instance, not held per fragment.
         */
        private var progress: ProgressDialog? = null
    }

}
