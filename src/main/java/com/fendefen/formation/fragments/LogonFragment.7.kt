package com.fendefen.formation.fragments

import android.app.ProgressDialog
import android.os.AsyncTask
import android.util.Log
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fendefen.formation.R
import com.fendefen.formation.classes.FormStructure
import com.fendefen.formation.classes.Group
import com.fendefen.formation.helpers.DatabaseHelper
import com.fendefen.formation.helpers.MyApplication
import com.fendefen.formation.helpers.NetworkClient
import org.json.JSONObject

class LogonFragment: Fragment(), TextView.OnEditorActionListener {


    /**
     * The dialog lives in the companion object, so all instances of this fragment share it. Both
     * tasks dereference it with !!, so it must be assigned before either task runs.
     */
    companion object {
        private var progress: ProgressDialog? = null
    }

    private lateinit var dbHelper: DatabaseHelper
    /**
     * Counts form-structure fetches still outstanding. It rises once per received form and drops
     * once per cached form that needs no fetch or per structure response. Permissions are
     * requested only when it returns to zero.
     */
    private var formsCount = 0
    private var userID = 0
    /**
     * Holds the group ID of every received form link. A group is persisted if it appears here or
     * in groupIds.
     */
    private val groupFormIds = ArrayList<Int?>()
    private val groups = ArrayList<Group>()
    private val groupIds = ArrayList<Int?>()

    /**
     * Fetches the user's form list, rebuilds the user's form and group links, and starts a
     * structure fetch for each form that is new or whose checksum changed.
     */
    private inner class ServiceGetFormStructureIDs(reqHashMap: Map<String, Any>): AsyncTask<String, String, JSONObject?>() {
        var reqHashMap: Map<String, Any> = HashMap()

        init {
            this.reqHashMap = reqHashMap
        }

        override fun onPreExecute() {
            super.onPreExecute()
            if (activity != null ) {
                progress!!.setMessage(requireContext().getString(R.string.receiving_structure_ids))
            }
        }
        override fun doInBackground(vararg args: String): JSONObject? {
            val client = NetworkClient()
            return client.callWebService(reqHashMap, 2)
        }

        override fun onPostExecute(jsonObject: JSONObject?) {
            try {
                if (jsonObject != null && jsonObject.has("result")) {
                    val request = jsonObject.getJSONArray("result")
                    var objFormStructure: FormStructure?
                    var formStructId: Int
                    var checkSum: String
                    val formsStructMap: MutableMap<Int?, FormStructure> = HashMap()
                    var formStructList: ArrayList<FormStructure> = ArrayList()
                    val formsToKeepList: ArrayList<FormStructure> = ArrayList()
                    var obj: JSONObject
                    var groupID: Int
                    var formID: Int
                    // If the database fails to open, the map stays empty, so every received form
                    // is fetched again and the old formLink rows are kept.
                    if (dbHelper.open()){
                        formStructList = dbHelper.getFormStructuresByUserId(MyApplication.getCurrentUser().userID)
                        if (formStructList.isNotEmpty()){
                            for (formStruct in formStructList) {
                                // Keyed by formJSONId so that the server's formID can be looked up
                                // directly below.
                                formsStructMap[formStruct.formJSONId] = formStruct
                            }
                        }
                        dbHelper.deleteRecord("formLink", "userId", MyApplication.getCurrentUser().userID) //Always clean up before
                        dbHelper.close()
                    }
                    for (i in 0 until request.length()) {
                        obj = request[i] as JSONObject
                        formsCount += 1
                        if (dbHelper.open()) {
                            groupID = obj.optInt("fromGrpId")
                            formID = obj.optInt("formID")
                            val userID = MyApplication.getCurrentUser().userID
                            checkSum = obj.optString("cHECKSUM")
                            groupFormIds.add(groupID)
                            dbHelper.insertFormLink(groupID, formID, userID)
                            dbHelper.close()
                                if (formsStructMap[formID] != null){
                                    // Forms found locally are recorded in formsToKeepList. The
                                    // cleanup pass below skips them.
                                    generateFormsToKeepList(formsToKeepList, formStructList, formID)
                                    objFormStructure = formsStructMap[formID]
                                    // A stored structure with the same checksum and non-empty JSON
                                    // is reused. This undoes the increment above because no fetch
                                    // is started for it.
                                    if (objFormStructure?.checksum == checkSum && !objFormStructure?.structureJSON.isNullOrEmpty()){
                                        formsCount -= 1
                                    }
                                    else {
                                        getFormStructures(formID, checkSum)
                                    }
                                }
                                else{
                                    getFormStructures(formID, checkSum)
                                }
                            }
                        }
                    dbHelper.open()
                    var formStructure: FormStructure
                    for (f in formStructList) {
                        formStructure = f
                        // A stored structure is removed only when it is not in the keep list and a
                        // link row for this user still references its form.
                        if (!formsToKeepList.contains(formStructure)) {
                            if (dbHelper.getFormLinkByFormID(formStructure.formJSONId, MyApplication.getCurrentUser().userID) != null){
                            dbHelper.deleteRecord("formsStructure", "id", formStructure.id)
                            }
                        }
                    }
                    dbHelper.deleteRecord("groupLink", "userId", MyApplication.getCurrentUser().userID)
                    dbHelper.close()
                    var group: Group
                    for (g in groups){
                        group = g
                        // Groups referenced neither directly nor by a received form are skipped.
                        if (!groupIds.contains(group.onlineGroupID) && !groupFormIds.contains(group.onlineGroupID)) {
                            continue
                        }
                        if (dbHelper.open()) {
                            val tempGroup1 = dbHelper.getFormGroupByOnlineGroupID(group.onlineGroupID)
                            val tempGroup2 = dbHelper.getGroupLinkByOnlineGroupID(group.onlineGroupID, group.groupParentID, MyApplication.getCurrentUser().userID)
                            // Groups are upserted by online group ID. A group link is only added,
                            // never updated.
                            if (tempGroup1 == null) { dbHelper.insertFormGroup(group) }
                            else { dbHelper.updateFormGroup(group) }
                            if (tempGroup2 == null) { dbHelper.insertGroupLink(group) }
                            dbHelper.close()
                        }
                    }
                    // When no forms were received there are no form-structure fetches
                    // in flight, so proceed directly to the form-permissions request.
                    if (request.length() == 0) {
                        getFormsWithPermissions()
                    } else if (formsCount == 0) {
                        getFormsWithPermissions()
                    }
                } else {
                    MyApplication.updateUser(requireContext().getString(R.string.error_retrieving_form_group), 0)
                    releaseWakeLock()
                    Log.e("Log in error", "Error logging in: $jsonObject")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                MyApplication.updateUser(requireContext().getString(R.string.error_retrieving_user_forms), 0)
                releaseWakeLock()
            }
        }

    }

    /**
     * Fetches form structures for one form. The checksum from the ID list is stored with them, so
     * the next logon can skip an unchanged form.
     */
    private inner class ServiceGetStructures(reqHashMap: Map<String, Any>, checksum: String): AsyncTask<String, String, JSONObject?>() {
        var reqHashMap: Map<String, Any> = HashMap()
        var checkSum: String

        init {
            this.reqHashMap = reqHashMap
            checkSum = checksum
        }

        override fun doInBackground(vararg args: String): JSONObject? {
            val client = NetworkClient()
            return client.callWebService(reqHashMap, 2)
        }

        override fun onPreExecute() {
            super.onPreExecute()
            if (activity != null ) {
                progress!!.setMessage(requireContext().getString(R.string.receiving_form_structures))
            }
        }

        override fun onPostExecute(jsonObject: JSONObject?) {
            try {
                if (jsonObject != null && jsonObject.has("result")) {
                    val request = jsonObject.getJSONArray("result")
                    // One response counts as one finished fetch, however many entries its result
                    // array holds. A null response or one without "result" does not decrement.
                    formsCount -= 1
                    if (request.length() > 0) {
                        var o: JSONObject
                        var formObj: JSONObject
                        var parentGroupID: Int = 0
                        var formStructTag = ""
                        for (i in 0 until request.length()) {
                            o = request.getJSONObject(i)
                            formObj = o.getJSONObject("forms")
                            if (o.optString("success") == "true") {
                                val formId = formObj.optInt("formID")
                                val formData = formObj.optString("formData")
                                val formName = formObj.optString("formName")
                                val metaDataLink = formObj.optInt("metaDataLink")
                                val forDispatchOnly = formObj.optBoolean("dispatchOnly")
                                    // Empty formData leaves the tag empty and the parent group as
                                    // 0, instead of parsing an empty string as JSON.
                                    if (formData != "") {
                                        val formStructObj = JSONObject(formData)
                                        formStructTag = formStructObj.optString("tag")
                                        parentGroupID = formStructObj.optInt("form_parent_id")
                                    } else {
                                        formStructTag = ""
                                        parentGroupID = 0
                                    }
                                // dispatchOnly is stored as 1 or 0.
                                val formStructure = FormStructure(0, formId, MyApplication.getCurrentUser().userID, formData, formName,0, checkSum, parentGroupID, formStructTag, metaDataLink, if (forDispatchOnly) 1 else 0)
                                if (dbHelper.open()){
                                    // Upserted by form ID and user, so a refetched structure
                                    // replaces the stored one.
                                    if (dbHelper.getFormStructureByUserId(formId, MyApplication.getCurrentUser().userID) == null) { dbHelper.insertFormsStructure(formStructure) }
                                    else { dbHelper.updateFormStructure(formStructure) }
                                    dbHelper.close()
                                }
                            }
                            else{
                                // An unsuccessful entry releases the wake lock, but the loop
                                // continues with the remaining entries and the counter check still
                                // runs.
                                releaseWakeLock()
                                MyApplication.updateUser("Unsuccessful response from Form Service",0)
                            }
                        }
                    }
                    if (formsCount == 0) { getFormsWithPermissions() }
                } else {
                    MyApplication.updateUser(requireContext().getString(R.string.error_retrieving_form_struct), 0)
                    releaseWakeLock()
                    Log.e("Log in error", "Error retrieving form structures: $jsonObject")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                releaseWakeLock()
                MyApplication.updateUser(requireContext().getString(R.string.error_retrieving_form_struct), 0)
            }


        }

    }

}
