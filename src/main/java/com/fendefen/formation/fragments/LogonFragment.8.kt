package com.fendefen.formation.fragments

import android.app.ProgressDialog
import android.os.AsyncTask
import android.util.Log
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fendefen.formation.R
import com.fendefen.formation.classes.FormSet
import com.fendefen.formation.classes.UserForm
import com.fendefen.formation.helpers.DatabaseHelper
import com.fendefen.formation.helpers.MyApplication
import com.fendefen.formation.helpers.NetworkClient
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import org.json.JSONObject

/**
 * AsyncTask and ProgressDialog are deprecated in Android, and this suppresses those warnings for
 * the class.
 */
@Suppress("DEPRECATION")
class LogonFragment : Fragment(), TextView.OnEditorActionListener {
    private lateinit var dbHelper: DatabaseHelper
    private var instanceCount: Int = 0
    private var filledFormCount: Int = 0
    private var filledForms = ArrayList<UserForm>()
    private var onlineFormSets = ArrayList<FormSet>()

    companion object {
        // A single dialog is shared by every instance of this fragment. It must be set before any
        // task starts, or the !! in onPreExecute throws.
        private var progress: ProgressDialog? = null
    }

    // Fetches the forms the current user has been granted access to and stores their form sets locally.
    private inner class ServiceGetFormPermissions(var reqHashMap: Map<String, Any>) : AsyncTask<String, String, JSONObject>() {
        init {
            val serviceReq = HashMap<String?, Any>()
        }

        override fun doInBackground(vararg args: String): JSONObject? {
            return NetworkClient().callWebService(reqHashMap, 3)
        }

        override fun onPreExecute() {
            super.onPreExecute()
            // requireContext() throws when the fragment is detached, so the message is only
            // updated while attached.
            if (activity != null) {
                progress!!.setMessage(requireContext().getString(R.string.receiving_form_permissions))
            }
        }

        override fun onPostExecute(jsonObject: JSONObject?) {
            try {
                if (jsonObject!=null && jsonObject.has("result")){
                    val formsFromPermission = jsonObject.getJSONObject("result").optJSONArray("formData")
                    val formSetsWithPermissions = HashMap<Int, FormSet>()
                    var formSet: FormSet?
                    onlineFormSets = ArrayList()
                    filledForms = ArrayList()
                    val dbHelper = DatabaseHelper(activity)
                    dbHelper.open()
                    formSetsWithPermissions.putAll(dbHelper.getFormSetsFromPermissionForUser(MyApplication.getCurrentUser().userID))
                    dbHelper.close()
                    if (formsFromPermission != null) {
                        for (i in 0 until formsFromPermission.length()){
                            val formFromPermission = formsFromPermission.getJSONObject(i)
                            // This uses the fragment's dbHelper, not the local one above. It is
                            // opened and closed once per item, and an item is skipped when open()
                            // returns false.
                            if (this@LogonFragment.dbHelper.open()){
                                val onlineFormSetID = formFromPermission.optInt("instanceID")
                                formSet = this@LogonFragment.dbHelper.getFormSetsByOnlineID(onlineFormSetID, MyApplication.getCurrentUser().userID)
                                // Every ID returned by the server is removed from this map.
                                // Whatever is left afterwards is a local permission form set the
                                // server no longer lists, and it is deleted below.
                                if (formSetsWithPermissions[onlineFormSetID] != null) formSetsWithPermissions.remove(onlineFormSetID)
                                if (formSet == null){
                                    val sdf = SimpleDateFormat("dd/MM/yyyy'T'HH:mm:ss", Locale.ENGLISH)
                                    val expiryDate = GregorianCalendar()
                                    // 999999 days is roughly 2738 years ahead, so these form sets
                                    // effectively never expire.
                                    expiryDate.add(Calendar.DATE, 999999)
                                    val newFormSet = FormSet().apply {
                                        this.onlineID = onlineFormSetID
                                        this.expiryDate = sdf.format(expiryDate.time)
                                        this.dateCreated = sdf.format(Date())
                                        this.userId = MyApplication.getCurrentUser().userID
                                        this.formSetCreation = "fromPermission"
                                        if (formFromPermission.has("instanceName")) this.name = formFromPermission.optString("instanceName")
                                    }
                                    formSet = this@LogonFragment.dbHelper.insertFormSet(newFormSet)
                                    newFormSet.userId = formFromPermission.optInt("userID")
                                    onlineFormSets.add(formSet!!)
                                }
                                val userForm = this@LogonFragment.dbHelper.getUserFormByOnlineIDAndUserID(
                                    formFromPermission.optInt("filledFormID"),
                                    MyApplication.getCurrentUser().userID
                                )
                                if (userForm == null){
                                    val newForm = UserForm().apply {
                                        userId = MyApplication.getCurrentUser().userID
                                        formSetId = formSet!!.id
                                        formStructureId = formFromPermission.optInt("formStrucId")
                                        name = formFromPermission.optString("filledFormName")
                                        filledFormID = formFromPermission.optInt("filledFormID")
                                        this.onlineFormSetID = onlineFormSetID
                                        status = 4
                                    }
                                    filledForms.add(newForm)
                                } else{
                                    // An existing form is queued again only when the server
                                    // checksum differs from the one it was last downloaded with.
                                    if (userForm.lastDownloadedCS != formFromPermission.optString("checkSum")) filledForms.add(userForm)
                                }
                                this@LogonFragment.dbHelper.close()
                            }

                        }
                    }
                    if (!formSetsWithPermissions.isEmpty()) {
                        deleteFormSets(formSetsWithPermissions)
                    }
                } else{
                    MyApplication.updateUser(requireContext().getString(R.string.error_retrieving_user_forms), 0)
                    releaseWakeLock()
                    Log.e("Forms error","Error retrieving forms: $jsonObject")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                MyApplication.updateUser(requireContext().getString(R.string.error_retrieving_user_forms), 0)
                releaseWakeLock()
            }
            // This runs after success, error and exception alike, so the instance fetch always
            // follows the permissions fetch.
            getInstanceLstByUserID()
        }
    }

    // Fetches the user's instances with their filled forms and syncs them with the local database.
    private inner class ServiceGetInstanceLstByUserID(var reqHashMap: Map<String, Any>) : AsyncTask<String, String, JSONObject>() {
        init {
            val serviceReq = HashMap<String?, Any>()
        }

        override fun doInBackground(vararg args: String): JSONObject? {
            return NetworkClient().callWebService(reqHashMap, 3)
        }

        override fun onPreExecute() {
            super.onPreExecute()
            if (activity!=null) progress!!.setMessage(requireContext().getString(R.string.receiving_instances))
        }

        override fun onPostExecute(jsonObject: JSONObject?) {
            val formsWithDiffs = ArrayList<UserForm>()
            try {
                if (jsonObject!=null && jsonObject.has("result")){
                    val jsonArray = jsonObject.getJSONArray("result")
                    instanceCount = 0
                    dbHelper.open()
                    val instancesInDatabase = dbHelper.getOnlineFormSetsForUser(MyApplication.getCurrentUser().userID)
                    dbHelper.close()
                    for (i in 0 until jsonArray.length()){
                        val jsonObject1 = jsonArray.getJSONObject(i)
                        // JSON keys are case-sensitive, so "instnace" here and "aCTIVE" below must
                        // match the response spelling exactly.
                        val jsonObject2 = jsonObject1.getJSONObject("instnace")
                        val instanceID = jsonObject2.getInt("instanceID")
                        // Removal happens before the active and owner checks. Instances that are
                        // inactive or owned by another user are therefore never deleted by the
                        // leftover sweep at the end.
                        if (instancesInDatabase[instanceID] != null) instancesInDatabase.remove(instanceID)
                        // Only active instances owned by the current user are synced. Inactive
                        // instances lose their local form set in the else branch.
                        if (jsonObject2.optBoolean("active")){
                            if (jsonObject2.optInt("userID") == MyApplication.getCurrentUser().userID) {
                                dbHelper.open()
                                var formSet = dbHelper.getFormSetsByOnlineID(instanceID, MyApplication.getCurrentUser().userID)
                                // A form set without metadata is recreated from the server data
                                if (formSet != null) if (dbHelper.getMetaValuesByFormSetId(formSet.id).size < 1){
                                    // The form set is looked up again and deleted. formSet is then
                                    // cleared so the branch below rebuilds it from the server
                                    // data.
                                    dbHelper.getFormSetsByOnlineID(
                                        instanceID,
                                        MyApplication.getCurrentUser().userID
                                    )?.let {
                                        deleteFormSet(it)
                                        formSet = null
                                    }
                                }
                                if (formSet==null){
                                    val sdf = SimpleDateFormat("dd/MM/yyyy'T'HH:mm:ss", Locale.ENGLISH)
                                    val sdf1 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)
                                    val expiryDate = GregorianCalendar()
                                    expiryDate.add(Calendar.DATE, 999999)
                                    val dateTime = jsonObject2.optString("createdOn")
                                    // Drop the fractional seconds and trailing empty parts
                                    var dateTimeSplit : List<String> = dateTime.split("\\.".toRegex())
                                    var dateTimeResult: Array<String> = emptyArray()
                                    if (dateTimeSplit.isNotEmpty()) {
                                        val iterator = dateTimeSplit.listIterator(dateTimeSplit.size)
                                        while (iterator.hasPrevious()) {
                                            val prev = iterator.previous()
                                            if (prev.isNotEmpty()) {
                                                // After previous(), nextIndex() is the index of the
                                                // element just returned, so this keeps every part up
                                                // to the last non-empty one. Splitting "a.b." gives
                                                // ["a", "b", ""] and keeps ["a", "b"]. An empty
                                                // createdOn splits to [""], leaves the array empty,
                                                // and the [0] read below throws into the catch
                                                // block.
                                                dateTimeResult = dateTimeSplit.subList(0, iterator.nextIndex() + 1).toTypedArray()
                                                break
                                            }
                                        }
                                    }
                                    val dateString = dateTimeResult[0]
                                    formSet = FormSet().apply {
                                        this.onlineID = instanceID
                                        this.expiryDate = sdf.format(expiryDate.time)
                                        // Parses the server's "yyyy-MM-dd'T'HH:mm:ss" text and
                                        // stores it in the same "dd/MM/yyyy'T'HH:mm:ss" form used
                                        // for expiryDate and for form sets created from
                                        // permissions.
                                        this.dateCreated = sdf.format(sdf1.parse(dateString))
                                        this.userId = MyApplication.getCurrentUser().userID
                                        this.formSetCreation = "online"
                                        this.name = jsonObject2.optString("name")
                                    }
                                    formSet = dbHelper.insertFormSet(formSet)
                                    onlineFormSets.add(formSet)
                                }
                                val formList = jsonObject2.optJSONArray("filledList")
                                if (formList != null) {
                                    for (x in 0 until formList.length()) {
                                        val formFromOnline = formList.getJSONObject(x)
                                        val onlineFormID = formFromOnline.optInt("filledFormID")
                                        // Unlike the permissions pass, this lookup uses the online
                                        // form ID alone, without the user ID.
                                        val userForm = dbHelper.getUserFormByOnlineID(
                                            formFromOnline.getInt("filledFormID")
                                        )
                                        val checksum = formFromOnline.optString("checkSum")
                                        var dateReceivedSplit : List<String> = formFromOnline.optString("dateCreated").replace("T", " ").split("\\.".toRegex())
                                        var dateReceivedResult: Array<String> = emptyArray()
                                        if (dateReceivedSplit.isNotEmpty()) {
                                            val iterator = dateReceivedSplit.listIterator(dateReceivedSplit.size)
                                            while (iterator.hasPrevious()) {
                                                val prev = iterator.previous()
                                                if (prev.isNotEmpty()) {
                                                    dateReceivedResult = dateReceivedSplit.subList(0, iterator.nextIndex() + 1).toTypedArray()
                                                    break
                                                }
                                            }
                                        }
                                        // Only the text before the first dot is used. Because "T"
                                        // was replaced first, this is stored as "yyyy-MM-dd
                                        // HH:mm:ss" text and is not reformatted like dateCreated.
                                        val dateReceived =  dateReceivedResult[0]
                                        // An inactive filled form is removed locally whether or
                                        // not it already exists.
                                        if (!formFromOnline.optBoolean("aCTIVE")){
                                            dbHelper.deleteRecord("form","filledFormID", onlineFormID)
                                        }
                                        else if (userForm == null){
                                            val newForm = UserForm().apply {
                                                userId = MyApplication.getCurrentUser().userID
                                                formSetId = formSet!!.id
                                                formStructureId = formFromOnline.optInt("formID")
                                                filledFormID = onlineFormID
                                                onlineFormSetID = instanceID
                                                lastDownloadedCS = checksum
                                                lastDownloadedDate = dateReceived
                                                onlineFormat = true
                                                status = 4
                                                submit = false
                                            }
                                            filledForms.add(newForm)
                                        }
                                        else if (userForm.lastDownloadedCS != checksum && userForm.currentCS != checksum){
                                            userForm.apply {
                                                onlineFormSetID = instanceID
                                                lastDownloadedCS = checksum
                                                currentCS =  checksum
                                                lastDownloadedDate = dateReceived
                                            }
                                            formsWithDiffs.add(userForm)
                                        }
                                    }
                                }
                                dbHelper.close()
                            }
                        }
                        else {
                            dbHelper.open()
                            val formSet = dbHelper.getFormSetsByOnlineID(instanceID, MyApplication.getCurrentUser().userID)
                            if (formSet!=null) deleteFormSet(formSet)
                            dbHelper.close()
                        }
                    }
                    if (instancesInDatabase.size > 0) {
                        deleteFormSets(instancesInDatabase)
                    }
                } else{
                    MyApplication.updateUser(requireContext().getString(R.string.error_retrieving_user_instances), 0)
                    releaseWakeLock()
                    Log.e("Instance List","An error occurred while retrieving User Instances: $jsonObject")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                MyApplication.updateUser(requireContext().getString(R.string.error_retrieving_user_instances), 0)
                releaseWakeLock()
            }
            instanceCount = onlineFormSets.size
            filledFormCount = filledForms.size
            // Any changed form stops the chain here and shows the dialog. Otherwise the download
            // of form data and metadata starts straight away.
            if (formsWithDiffs.size > 0){
                showAttentionDialog(formsWithDiffs)
            } else{
                instanceCount = onlineFormSets.size
                filledFormCount = filledForms.size
                getFilledFormDataAndMetaData()
            }
        }
    }

    /**
     * Runs the metadata request for one form set on a background thread, and keeps that form set
     * with the task.
     */
    private inner class ServiceGetMetaData(private var reqHashMap: Map<String, Any>, var formSet: FormSet) : AsyncTask<String, String, JSONObject>() {
        init {
            val serviceReq = HashMap<String?, Any>()
        }

        override fun doInBackground(vararg args: String): JSONObject? {
            return NetworkClient().callWebService(reqHashMap, 3)
        }
    }

}
