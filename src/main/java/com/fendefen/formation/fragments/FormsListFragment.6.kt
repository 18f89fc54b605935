package com.fendefen.formation.fragments

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.AsyncTask
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Spinner
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.fendefen.formation.R
import com.fendefen.formation.activities.FormsActivity
import com.fendefen.formation.adapters.FormSetListAdapter
import com.fendefen.formation.adapters.MediaExplorerAdapter
import com.fendefen.formation.classes.FormMedia
import com.fendefen.formation.classes.FormSet
import com.fendefen.formation.classes.MetaType
import com.fendefen.formation.classes.UserForm
import com.fendefen.formation.controls.ui.media.MediaUploadService
import com.fendefen.formation.databinding.FragmentFormsListBinding
import com.fendefen.formation.enums.Media
import com.fendefen.formation.helpers.DatabaseHelper
import com.fendefen.formation.helpers.MyApplication
import com.fendefen.formation.helpers.NetworkClient
import com.fendefen.formation.helpers.toast
import com.fendefen.formation.serviceClasses.MediaDetails
import java.io.File
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FormsListFragment : Fragment(),
    AdapterView.OnItemSelectedListener,
    TextWatcher,
    AdapterView.OnItemClickListener,
    View.OnTouchListener {

    private var lstFormSet: ArrayList<FormSet>? = null
    private var formsetPosition = 0
    private var adapter: FormSetListAdapter? = null
    private var binding: FragmentFormsListBinding? = null
    var dialogOpening: ProgressDialog? = null

    /**
     * Strips characters that are not allowed in file names, e.g. form "7" and field "Site: A/B"
     * give "7-Site AB".
     */
    private fun getImageName(formID: String, fieldName: String): String {
        var imgName = "$formID-$fieldName"
        val arrExemptions = arrayOf("|", "\\", "?", "*", "<", "\"", ":", ">", "+", "[", "]", "/", "'")

        for (s in arrExemptions) {
            if (imgName.contains(s)) imgName = imgName.replace(s, "")
        }
        return imgName
    }

    /**
     * Picks a free name in the per-form folder under the app's external Pictures directory. If
     * "12-Sig.photo" exists, it tries "12-Sig1.photo", "12-Sig2.photo" and so on.
     */
    private fun getMediaFile(mediaFileNamePrefix: String, subFolder: String): File {
        val outputDirectoryPath = File.separator + subFolder
        val MEDIA_DIRECTORY_TYPE = Environment.DIRECTORY_PICTURES
        val outputDirectory: File? = context?.getExternalFilesDir(MEDIA_DIRECTORY_TYPE + outputDirectoryPath)
        var outputFile = File(outputDirectory, "$mediaFileNamePrefix.photo")

        var prefixWithPrecedingNumber = mediaFileNamePrefix
        if (outputFile.exists()) {
            var counter = 0
            var mediaFileNamePrefixWithPrecedingNumber = prefixWithPrecedingNumber
            while (outputFile.exists()) {
                mediaFileNamePrefixWithPrecedingNumber = prefixWithPrecedingNumber + ++counter
                outputFile = File(outputDirectory, "$mediaFileNamePrefixWithPrecedingNumber.photo")
            }
            prefixWithPrecedingNumber = mediaFileNamePrefixWithPrecedingNumber
        }
        // createTempFile adds random characters between prefix and suffix and creates the file at
        // once. The prefix must be at least three characters, or it throws
        // IllegalArgumentException.
        return File.createTempFile(prefixWithPrecedingNumber, ".photo", outputDirectory)
    }

    private fun createImageDownloadRequest(mediaID: String, formStructureID: String, imageName: String) {
        // The target file is created on disk before the request is sent.
        val mediaFile = getMediaFile(imageName, formStructureID)

        val request = HashMap<String, Any>()
        val params = NetworkClient().getServiceParams()
        val gson = Gson()
        val details = MediaDetails()
        details.mediaType = Media.Photo
        // mediaID must be a decimal integer; otherwise parseInt throws NumberFormatException
        // before any request is made.
        details.locationID = Integer.parseInt(mediaID)
        details.userID = MyApplication.getCurrentUser().userID
        details.companyID = MyApplication.getCurrentUser().companyID
        params["Details"] = gson.toJson(details)
        request["params"] = params
        request["method"] = "DownloadMedia"
        request["id"] = "kServiceGetMediaForForm"

        ImageDownloader(request, mediaFile, Integer.parseInt(mediaID)).execute()
    }

    private fun backUpAppMedia() {
        val uploadService = MediaUploadService(requireContext())
        val allMediaFiles = ArrayList<FormMedia>()

        val dbHelper = DatabaseHelper(activity)
        dbHelper.open()

        if (this.lstFormSet == null) {
            Toast.makeText(context, R.string.settings_no_images, Toast.LENGTH_LONG).show()
            return
        }
        for (formSet in this.lstFormSet!!) {
            for (form in formSet.formsList) {
                val noteImages = dbHelper.getAllMediaByFormID(form.id)

                for (noteImage in noteImages) {
                    // The UUID lookup comes first; the location ID is only a fallback. Entries
                    // matching neither are logged and left out of the upload.
                    var media = uploadService.getFormMediaByUUID(noteImage.uuid) ?: uploadService.getFormMediaByLocationID(noteImage.locationID)
                    if (media == null) {
                        println("Media file not found by the locationID: " + noteImage.locationID + " or uuid: " + noteImage.uuid)
                        continue
                    }
                    // Each media item is tagged with its form so the upload can be tied back to
                    // the filled form.
                    media.filledFormID = form.filledFormID
                    media.formStructureID = form.formStructureId
                    allMediaFiles.add(media)
                }
            }
        }
        dbHelper.close()
        uploadService.uploadAllAppMedia(allMediaFiles)
    }

    /**
     * Collects the media of every form in every form set and opens the explorer dialog. If nothing
     * is found, no dialog is shown.
     */
    private fun exploreMedia() {
        val uploadService = MediaUploadService(requireContext())
        val allMediaFiles = ArrayList<FormMedia>()
        var formSet: FormSet

        if (this.lstFormSet == null) {
            Toast.makeText(context, R.string.settings_no_images, Toast.LENGTH_LONG).show()
            return
        }

        val dbHelper = DatabaseHelper(activity)

        dbHelper.open()

        for (i in lstFormSet!!.indices) {
            formSet = lstFormSet!![i]

            for (j in formSet.formsList.indices) {
                val form = formSet.formsList[j]
                val noteImages = dbHelper.getAllMediaByFormID(form.id)

                for (noteImage in noteImages) {
                    var media = uploadService.getFormMediaByUUID(noteImage.uuid)
                    if (media == null) {
                        media = uploadService.getFormMediaByLocationID(noteImage.locationID)
                    }
                    if (media != null) {
                        media.filledFormID = form.filledFormID
                        media.formStructureID = form.formStructureId
                        media.localFormID = form.formSetId
                        media.formID = form.id
                        // The form set name is stored as rowTag so the explorer's spinner can
                        // filter by it.
                        media.rowTag = formSet.name
                        allMediaFiles.add(media)
                    }
                }
            }
        }
        dbHelper.close()

        if (allMediaFiles.size > 0) {
            showMediaExplorerDialog(allMediaFiles)
        }
    }

    private fun showMediaExplorerDialog(appMediaList: ArrayList<FormMedia>) {
        val rootView = View.inflate(activity, R.layout.media_exp_list, null)
        val mediaExpLV = rootView.findViewById<ListView>(R.id.mediaExpLV)
        val formSetsSP = rootView.findViewById<Spinner>(R.id.formSetsSP)
        val searchTIET = rootView.findViewById<TextInputEditText>(R.id.searchTIET)
        val mediaExplorerAdapter = MediaExplorerAdapter(requireActivity(), appMediaList)

        mediaExpLV.adapter = mediaExplorerAdapter

        //START set search watcher
        searchTIET.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mediaExplorerAdapter.filter.filter(s)
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        //END set search watcher

        //START set up spinner for formsets
        val formSets = ArrayList<String>()
        // Entry 0 is the prompt. The rest are the distinct rowTags, in order of first appearance.
        formSets.add(getString(R.string.settings_explore_select_formset))

        for (i in appMediaList.indices) {
            val rowTag = appMediaList[i].rowTag

            if (rowTag != null && !formSets.contains(rowTag)) {
                formSets.add(rowTag)
            }
        }
        formSetsSP.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, formSets)
        formSetsSP.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // the first entry is the "select a form set" prompt and shows everything
                mediaExplorerAdapter.filter.filter(if (position == 0) "" else formSets[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        //END set up spinner for formsets

        val builder = AlertDialog.Builder(activity, R.style.DarkPopUpTheme)
        builder.setView(rootView)
        builder.setTitle(R.string.settings_explore_title)

        // The dialog cannot be dismissed by back or outside taps; only the exit button closes it.
        builder.setCancelable(false).setPositiveButton(R.string.exit_text) { dialog: DialogInterface, which: Int -> dialog.cancel() }
        builder.create()
                .show()
    }

    /**
     * Swaps in a fresh instance in the same container. When detached from an activity, the new
     * instance is returned without being shown.
     */
    fun reload(): FormsListFragment {
        val cofLFragment = FormsListFragment()
        val mActivity = activity ?: return cofLFragment
        val fragmentManager = mActivity.supportFragmentManager ?: return cofLFragment
        val ft = fragmentManager.beginTransaction() ?: return cofLFragment
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        // Popping the current entry before adding the replacement keeps repeated reloads from
        // growing the back stack.
        if (activity != null && activity?.supportFragmentManager != null) {
            activity?.supportFragmentManager?.popBackStack()
        }
        ft.replace(id, cofLFragment)
        ft.addToBackStack(null)
        ft.commit()
        return cofLFragment
    }

    override fun onDestroy() {
        if (MyApplication.isChangingLanguage())
            // The dismiss and the flag reset happen one second later, and only while the language
            // is being changed.
            Handler(Looper.getMainLooper()).postDelayed({ dialog.dismiss();MyApplication.setChangingLanguage(false) }, 1000)
        super.onDestroy()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    private inner class RefreshFormsList : AsyncTask<String, Void, Void>() {
        override fun doInBackground(vararg lstNetworkResponse: String?): Void? {
            populateFormSetList()

            return null
        }

        override fun onPostExecute(dontCare: Void?) {
            dialog.dismiss()

            // Goes on when the list is null or non-empty. A null list leaves firstFormSet null, so
            // nothing is opened.
            if (!(lstFormSet != null && lstFormSet!!.size == 0)) {
                var firstFormSet: FormSet? = null
                // The last entry of the list is the one whose metadata is applied and whose forms
                // are opened.
                if (lstFormSet != null) firstFormSet = lstFormSet!![lstFormSet!!.size - 1]

                if (firstFormSet != null) {
                    MyApplication.setCurrentMetaData(firstFormSet.metaDatas)
                    MyApplication.setCurrentMetaValues(firstFormSet.metaDataValues)
                    formsetPosition = 0
                    startNewActivityForSelectedForm(firstFormSet)
                }
            }
        }
    }

    private inner class SetupFormAsync(
            val formsList: ArrayList<UserForm>,
            val id: Int,
            val onlineID: Int
    ) : AsyncTask<String, Void, Void>() {
        /**
         * The form list and both form set IDs are passed as extras. Request code 2 identifies the
         * result.
         */
        override fun doInBackground(vararg strings: String): Void? {
            val intent = Intent(activity, FormsActivity::class.java)
            intent.putExtra("lstForm", formsList)
            intent.putExtra("formSetId", id)
            intent.putExtra("formSetOnlineId", onlineID)

            startActivityForResult(intent, 2)
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            if (dialogOpening != null) {
                dialogOpening!!.dismiss()
            }
        }
    }

    private inner class ServiceItemTemplates(var reqHashMap: Map<String, Any> = HashMap())
        : AsyncTask<String, String, JSONObject>() {
        override fun doInBackground(vararg strings: String): JSONObject? {
            return NetworkClient().callWebService(reqHashMap, 3)
        }

        /**
         * A response without "result" skips both blocks below, including stopping the refresh
         * indicator, and goes straight to getGroups.
         */
        override fun onPostExecute(jsonObject: JSONObject?) {
            try {
                if (jsonObject != null && jsonObject.has("result")) {
                    // Only the first entry of the errors array is read.
                    if (jsonObject.getJSONObject("result").getJSONArray("errors").length() > 0) {
                        val strErrorText = (jsonObject.getJSONObject("result").getJSONArray("errors")[0] as JSONObject).getString("errorText")
                        val strErrorCode = (jsonObject.getJSONObject("result").getJSONArray("errors")[0] as JSONObject).getString("errorCode")
                        if (strErrorText.isEmpty() && strErrorCode.isEmpty()) {
                            MyApplication.updateUser(requireContext().getString(R.string.error_errorcode, strErrorText, strErrorCode), 1)
                        }
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // This runs in its own try block so a failure reading the errors does not block the
            // templates from being stored.
            try {
                if (jsonObject != null && jsonObject.has("result")) {
                    val templates: JSONArray? = jsonObject.getJSONObject("result").optJSONArray("templates")

                    if (templates != null) {
                        val size = templates.length()

                        for (i in 0 until size) {
                            val template = templates.optJSONObject(i)
                            val details = template.optJSONArray("detail")
                            val templateID = template.optInt("templateId")
                            val templateName = template.optString("name")

                            // Each template is handled in its own try block, so one bad template
                            // does not stop the others from being stored.
                            try {
                                val db = DatabaseHelper(activity)

                                if (db.open()) {
                                    val existingMetatype = db.getMetaTypeByTemplateIdAndUserID(templateID, MyApplication.getCurrentUser().userID)

                                    // A template is inserted only when the current user has no
                                    // meta type for its template ID yet, so repeated refreshes add
                                    // no duplicates.
                                    if (existingMetatype == null) {
                                        val metaType = MetaType()
                                        metaType.name = templateName
                                        metaType.templateID = templateID
                                        metaType.userId = MyApplication.getCurrentUser().userID
                                        db.insertMetaType(metaType)

                                        var values: JSONArray?
                                        var detail: JSONObject?
                                        var strValues = ""
                                        var item: String

                                        // A template without a "detail" array throws here after
                                        // its meta type has already been inserted. The exception
                                        // is caught just below.
                                        val detailsSize: Int = details!!.length()

                                        for (j in 0 until detailsSize) {
                                            detail = details.getJSONObject(j)
                                            values = detail.optJSONArray("values")

                                            if (values != null) {
                                                val valuesSize = values.length()

                                                for (k in 0 until valuesSize) {
                                                    item = values.optString(k)
                                                    strValues += if (k + 1 == values.length()) {
                                                        item
                                                    } else item + ","
                                                }
                                            }
                                        }
                                    }

                                    db.close()
                                }
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }
                        }
                    }

                    binding?.swipeLayout?.setRefreshing(false)
                    adapter?.notifyDataSetChanged()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                binding?.swipeLayout?.setRefreshing(false)
                activity?.toast(requireContext().getString(R.string.error_retrieving_meta_template))
            }

            // getGroups runs whatever the outcome of the template response.
            getGroups()
        }
    }

}
