package com.fendefen.formation.fragments

import android.app.AlertDialog
import android.app.ProgressDialog
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.fendefen.formation.R
import com.fendefen.formation.adapters.FormsWithDiffsListAdapter
import com.fendefen.formation.classes.FormSet
import com.fendefen.formation.classes.FormStructure
import com.fendefen.formation.classes.Forms
import com.fendefen.formation.classes.UserForm
import com.fendefen.formation.databinding.FragmentFormsListBinding
import com.fendefen.formation.enums.Media
import com.fendefen.formation.helpers.DatabaseHelper
import com.fendefen.formation.helpers.MyApplication
import com.fendefen.formation.helpers.NetworkClient
import com.fendefen.formation.serviceClasses.FormClass
import com.fendefen.formation.serviceClasses.FormManagerClass
import com.fendefen.formation.serviceClasses.Instance
import com.fendefen.formation.serviceClasses.ItemTemplateClass
import com.fendefen.formation.serviceClasses.MediaDetails
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONObject

class FormsListFragment : Fragment(),
    AdapterView.OnItemSelectedListener,
    TextWatcher,
    AdapterView.OnItemClickListener,
    View.OnTouchListener {
    private var binding: FragmentFormsListBinding? = null
    /**
     * Checked with isInitialized before use, because it may never have been assigned.
     */
    lateinit var dialog: ProgressDialog
    private var filteredListFormSet: ArrayList<FormSet>? = null
    private var lstFormSet: ArrayList<FormSet>? = null
    private var isFilledFormsUpdated: Boolean = false
    private var instanceCount: Int = 0
    private var filledFormCount: Int = 0
    private var downloadableImagesList: ArrayList<String> = ArrayList()
    private val preDownloadedImageIDs: ArrayList<String> = ArrayList()
    private var filledForms: ArrayList<UserForm> = ArrayList()
    private var onlineFormSets: ArrayList<FormSet> = ArrayList()
    private val gson = Gson()

    private fun getItemTemplates() {
        val wholeDataMap = HashMap<String, Any>()
        wholeDataMap["method"] = "MetadataTemplateRecall"
        val params = NetworkClient().serviceParams
        val itc = ItemTemplateClass()
        itc.companyID = MyApplication.getCurrentUser().getCompanyID()
        itc.setActive(true)
        params["template"] = gson.toJson(itc)
        wholeDataMap["params"] = params
        wholeDataMap["id"] = "kServiceLogon"

        val fs = ServiceItemTemplates(wholeDataMap)
        fs.execute()
    }

    private fun getGroups() {
        val wholeDataMap = HashMap<String, Any>()
        wholeDataMap["method"] = "ListGroupsAndAssignedForms"
        val params = NetworkClient().serviceParams
        val forms = Forms()
        forms.setActive(true)
        forms.setComapnyID(MyApplication.getCurrentUser().getCompanyID())
        forms.setUserID(MyApplication.getCurrentUser().getUserID())
        params["FormsClass"] = gson.toJson(forms)
        wholeDataMap["params"] = params
        wholeDataMap["id"] = "kServiceLogon"

        val fs = ServiceGetGroups(wholeDataMap)
        fs.execute()
    }

    private fun getFormStructureIDs() {
        val wholeDataMap = HashMap<String, Any>()
        wholeDataMap["method"] = "ListUserAssignedForms"
        val params = NetworkClient().serviceParams
        val forms = Forms()
        forms.setActive(true)
        forms.setComapnyID(MyApplication.getCurrentUser().getCompanyID())
        forms.setUserID(MyApplication.getCurrentUser().getUserID())
        params["FormsClass"] = gson.toJson(forms)
        wholeDataMap["params"] = params
        wholeDataMap["id"] = "kServiceLogon"

        val fs = ServiceGetFormStructureIDs(wholeDataMap)
        fs.execute()
    }

    /**
     * Collects into newFormsList every structure whose parent is `parent` plus all of their
     * descendants, and also the structure whose own JSON id equals `parent`. Returns
     * formStructures itself, not the collected list.
     */
    private fun generateFormsToKeepList(newFormsList: ArrayList<FormStructure>,
            formStructures: ArrayList<FormStructure>,
            parent: Int): ArrayList<FormStructure> {
        var remaining = formStructures.size
        val result = formStructures
        var currentFS: FormStructure
        var currentParent: Int
        // Walks from the last element to the first, so newFormsList receives matches in reverse
        // list order. Each match recurses one nesting level deeper.
        while (remaining > 0) {
            currentFS = result[remaining - 1]
            currentParent = currentFS.getParentID()
            if (currentParent == parent) {
                newFormsList.add(currentFS)
                generateFormsToKeepList(newFormsList, formStructures, currentFS.getFormJSONId())
            } else if (currentFS.getFormJSONId() == parent) {
                newFormsList.add(currentFS)
            }
            remaining--
        }

        return result
    }

    private fun getFormStructures(formId: Int, checkSum: String) {
        val wholeDataMap = HashMap<String, Any>()
        wholeDataMap["method"] = "FrmStrucDataSelectMobile"
        val params = NetworkClient().serviceParams
        val forms = Forms()
        forms.setActive(true)
        forms.setComapnyID(MyApplication.getCurrentUser().getCompanyID())
        forms.setUserID(MyApplication.getCurrentUser().getUserID())
        forms.setFormID(formId)
        forms.setParentFormID(0)
        forms.setMethod("ViewData")
        params["Forms"] = gson.toJson(forms)
        wholeDataMap["params"] = params
        wholeDataMap["id"] = "kServiceLogon"
        // checkSum is handed to the task together with the request for this form.
        val fs = ServiceGetStructures(wholeDataMap, checkSum)
        fs.execute()
    }

    private fun getFormsWithPermissions() {
        val wholeDataMap = HashMap<String, Any>()
        wholeDataMap["method"] = "UserMultipleFormsPermission"
        val params = NetworkClient().serviceParams
        val instance = Instance()
        instance.setCompanyID(MyApplication.getCurrentUser().getCompanyID())
        instance.setUserID(MyApplication.getCurrentUser().getUserID())
        val fmc = FormManagerClass()
        fmc.setUserID(MyApplication.getCurrentUser().getUserID())
        fmc.setCompanyId(MyApplication.getCurrentUser().getCompanyID())
        fmc.setInstanceDetails(instance)
        params["Forms"] = gson.toJson(fmc)
        wholeDataMap["params"] = params
        wholeDataMap["id"] = "kServiceLogon"

        val fs = ServiceGetFormPermissions(wholeDataMap)
        fs.execute()
    }

    private fun getInstanceLstByUserID() {
        val wholeDataMap = HashMap<String, Any>()
        wholeDataMap["method"] = "ListInstanceByUserID"
        val params = NetworkClient().serviceParams
        val forms = Forms()
        val instance = Instance()
        instance.setCompanyID(MyApplication.getCurrentUser().getCompanyID())
        instance.setUserID(MyApplication.getCurrentUser().getUserID())
        forms.setUserID(MyApplication.getCurrentUser().getUserID())
        params["Details"] = gson.toJson(instance)
        params["Forms"] = gson.toJson(forms)
        wholeDataMap["params"] = params
        wholeDataMap["id"] = "kServiceLogon"
        val fs = ServiceGetInstanceLstByUserID(wholeDataMap)
        fs.execute()
    }

    private fun showAttentionDialog(formsWithDiffs: ArrayList<UserForm>) {
        val editLayout = View.inflate(activity, R.layout.form_diff_list, null)
        val lstForms = editLayout.findViewById<ListView>(R.id.formsListView)
        val adapter = FormsWithDiffsListAdapter(requireActivity(), formsWithDiffs)
        val maintainAll = editLayout.findViewById<View>(R.id.maintainAllLocal)
        val downloadAll = editLayout.findViewById<View>(R.id.downloadAllUpdate)
        lstForms.adapter = adapter
        maintainAll.setOnClickListener {
            for (form in adapter.forms) {
                form.setCheckedID(R.id.maintainLocal)
            }
            // Reassigning the adapter redraws the rows so they show the changed checked state.
            lstForms.adapter = adapter
        }
        downloadAll.setOnClickListener {
            for (form in adapter.forms) {
                form.setCheckedID(R.id.downloadUpdate)
            }
            lstForms.adapter = adapter
        }
        val builder = AlertDialog.Builder(activity, R.style.DarkPopUpTheme)
        builder.setTitle(R.string.attention_dialog_title)
        builder.setView(editLayout)
        // Not cancelable, so the user must press continue, which is the only path that resumes the
        // fetch.
        builder.setCancelable(false)
        builder.setPositiveButton(R.string.continue_text) { dialog, which ->
            var form: UserForm
            val forms = adapter.forms
            val i = forms.iterator()
            while (i.hasNext()) {
                form = i.next()
                // Forms marked for download get status 2 and join filledForms to be refetched.
                // Every other form keeps its local copy, which is written back to the database.
                if (form.getCheckedID() == R.id.downloadUpdate) {
                    form.setStatus(2)
                    filledForms!!.add(form)
                } else {
                    var helper = DatabaseHelper(activity)
                    helper.open()
                    helper.updateUserForm(form)
                    helper.close()
                }
            }
            getFilledFormDataAndMetaData()
        }
        val dialog = builder.create()
        dialog.show()
        val dialogWindow = dialog.window
        // Sizes the window after show(), once the dialog window exists.
        dialogWindow?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun getFilledFormDataAndMetaData() {
        // Counts are taken before any request is issued, from the current contents of
        // onlineFormSets and filledForms.
        instanceCount = onlineFormSets.size
        filledFormCount = filledForms.size
        // With nothing to fetch, the refresh spinner is stopped and the list is rebuilt at once
        // instead of waiting on any request.
        if (filledFormCount == 0 && instanceCount == 0) {
            binding?.swipeLayout?.isRefreshing = false
            populateFormSetList()
            populateFilterOptions()
        } else {
            if (instanceCount > 0) {
                for (formSet in onlineFormSets) {
                    getMetaData(formSet)
                }
            }
            if (filledFormCount > 0) {
                isFilledFormsUpdated = true
                val forms = filledForms
                for (form in forms) {
                    getFilledFormData(form)
                }
            }
        }
        // Media downloads only start while the progress dialog is showing. The predefined-image
        // scan is skipped once filled-form updates have been requested, because
        // isFilledFormsUpdated is never cleared here.
        if (this::dialog.isInitialized && dialog.isShowing) {
            if (!isFilledFormsUpdated) {
                getPreDownloadedImageIDs()
            }
            checkMediaToDownload()
        }
    }

    private fun checkMediaToDownload() {
        // Form images are drained before predefined images. The progress dialog is dismissed only
        // when both queues are empty.
        if (downloadableImagesList.size > 0) {
            downloadFormImages()
        } else if (preDownloadedImageIDs.size > 0) {
            downloadPreDownloadingImage()
        } else {
            dialog.dismiss()
        }
    }

    private fun getPreDownloadedImageIDs() {
        val helper = DatabaseHelper(activity)
        if (helper.open()) {
            val structures = helper.getFormStructuresByUserId(MyApplication.getCurrentUser().getUserID())
            //Loop Through structures
            var structureObject: JSONObject
            for (structure in structures) {
                val structureJSON = structure.getStructureJSON()
                if (structureJSON != null && structureJSON.length != 0) {
                    structureObject = JSONObject(structureJSON)
                    val fieldsObject = structureObject.optJSONObject("form_fields") ?: JSONObject()
                    val formID = structureObject.optString("form_id", "-")
                    val it = fieldsObject.keys()
                    while (it.hasNext()) {
                        val key = it.next()
                        val field = fieldsObject.getJSONObject(key.toString())
                        val defaultValue = field.optString("default_value", "null")
                        val type = field.optString("type", "")
                        // optString returns the text "null" when the default is JSON null, so that
                        // text and empty strings are both skipped. Only editableImage fields carry
                        // an image id here.
                        if (defaultValue != "null" && defaultValue.length > 0 && type == "editableImage") {
                            if (formID != "-") {
                                try {
                                    // Parsing normalises the id, so "007" with form 5 is queued as
                                    // "7|5", and non-numeric defaults are dropped. The contains
                                    // check keeps one queue entry per image and form pair.
                                    val item = Integer.parseInt(defaultValue).toString() + "|" + formID
                                    if (!preDownloadedImageIDs!!.contains(item)) {
                                        preDownloadedImageIDs!!.add(item)
                                    }
                                } catch (nfe: NumberFormatException) {
                                    // Non-numeric default values are skipped
                                }
                            }
                        }
                    }
                }
            }
            helper.close()
        }
    }

    private fun downloadPreDownloadingImage() {
        // Queue entries have the form "imageId|formId", so "12|345" splits into "12" and "345".
        // The caller only gets here when the queue is non-empty.
        val params = preDownloadedImageIDs!!.get(0).split("|").toTypedArray()
        // The head is removed before the request starts, so each entry is attempted once.
        preDownloadedImageIDs!!.removeAt(0)
        createPreDownloadingImageRequest(params[0], params[1])
    }

    private fun createPreDownloadingImageRequest(defaultValue: String, formStructureID: String) {
        // Predefined images are cached as <media dir>/<formStructureID>/<imageId>.photo.
        var file = File(MyApplication.getMediaStorageDirectory().toString() + File.separator + formStructureID)
        if (!file.exists()) {
            file.mkdirs()
        }
        file = File(file, defaultValue + ".photo")
        // An image already on disk needs no request, so the chain moves straight to the next
        // queued item.
        if (file.exists()) {
            checkMediaToDownload()
        } else {
            val wholeDataMap = HashMap<String, Any>()
            val params = NetworkClient().serviceParams
            val gson = Gson()
            val downloadMediaDetails = MediaDetails()
            downloadMediaDetails.setMediaType(Media.Predefine)
            downloadMediaDetails.setLocationID(Integer.parseInt(defaultValue))
            downloadMediaDetails.setUserID(MyApplication.getCurrentUser().getUserID())
            downloadMediaDetails.setCompanyID(MyApplication.getCurrentUser().getCompanyID())
            params["Details"] = gson.toJson(downloadMediaDetails)
            wholeDataMap["params"] = params
            wholeDataMap["method"] = "DownloadMedia"
            wholeDataMap["id"] = "kServiceGetMediaForForm"
            val fs = ImageDownloader(wholeDataMap, file, Integer.parseInt(defaultValue))
            fs.execute()
        }
    }

    private fun deleteFormSets(deletableFormSets: HashMap<Int, FormSet>) {
        val deletableObjects = ArrayList<FormSet>()
        for (onlineID in deletableFormSets.keys) {
            val compObject = deletableFormSets[onlineID]
            for (formSet in lstFormSet!!) {
                // && binds tighter than ||. A set matches either by online id, or by having both
                // the same creation date and the same name. Only the first match per key is
                // deleted.
                if (formSet.getOnlineID() == onlineID || formSet.getDateCreated() == compObject?.getDateCreated() && formSet.getName() == compObject?.getName()) {
                    deleteFormSet(formSet)
                    deletableObjects.add(formSet)
                    break
                }
            }
        }
        // Removal happens after the scan so lstFormSet is not modified while it is being iterated.
        for (formSet in deletableObjects) {
            if (filteredListFormSet != null) {
                filteredListFormSet!!.remove(formSet)
            }
            if (lstFormSet != null) {
                lstFormSet!!.remove(formSet)
            }
            onlineFormSets!!.remove(formSet)
        }
    }

    private fun getMetaData(formSet: FormSet) {
        val wholeDataMap = HashMap<String, Any>()
        wholeDataMap["method"] = "ViewMetaData"
        val params = NetworkClient().serviceParams
        val fmc = FormManagerClass()
        val instance = Instance()
        instance.setInstanceID(formSet.getOnlineID())
        fmc.setInstanceDetails(instance)
        // The user id comes from the form set, not from the current user.
        fmc.setUserID(formSet.getUserId())
        fmc.setCompanyId(MyApplication.getCurrentUser().getCompanyID())
        params["Forms"] = gson.toJson(fmc)
        wholeDataMap["params"] = params
        wholeDataMap["id"] = "kServiceLogon"

        val fs = ServiceGetMetaData(wholeDataMap, formSet)
        fs.execute()
    }

    private fun getFilledFormData(userForm: UserForm) {
        val wholeDataMap = HashMap<String, Any>()
        wholeDataMap["method"] = "ViewFormDataForms"
        val params = NetworkClient().serviceParams
        val fmc = FormManagerClass()
        fmc.setCompanyId(MyApplication.getCurrentUser().getCompanyID())
        val instance = Instance()
        instance.setInstanceID(userForm.getOnlineFormSetID())
        fmc.setInstanceDetails(instance)
        val fc = FormClass()
        fc.setFilledFormName(userForm.getName())
        fc.setFilledFormID(userForm.getFilledFormID())
        fc.setFormID(userForm.getFormStructureId())
        val forms = ArrayList<FormClass>()
        forms.add(fc)
        fmc.setFormDetails(forms)
        params["Forms"] = gson.toJson(fmc)
        wholeDataMap["params"] = params
        wholeDataMap["id"] = "kServiceLogon"

        val fs = ServiceGetFilledFormData(wholeDataMap, userForm)
        fs.execute()
    }

    private fun isLocationIdAdded(locationID: String): Boolean {
        // Entries begin with the location id, so this is a prefix test on the queued string.
        return downloadableImagesList!!.any { it.startsWith(locationID) }
    }

    private fun downloadFormImages() {
        // Form-image entries carry three "|"-separated parts. The head is removed before its
        // request is made.
        val params = downloadableImagesList!!.get(0).split("|").toTypedArray()
        downloadableImagesList!!.removeAt(0)
        createImageDownloadRequest(params[0], params[1], params[2])
    }
}
