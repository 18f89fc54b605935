/*
 * Fetches one form definition from the form web service on a background thread and saves it for
 * the current user, inserting it or updating it by form id. doInBackground calls NetworkClient and
 * reads the first entry of "result". It parses the nested formData for a tag and parent id, then
 * builds a FormStructure that carries the checksum passed to the constructor. It writes that
 * record through DatabaseHelper and returns true only after the write; onPostExecute ignores the
 * result.
 */
package com.fendefen.formation.helpers

import android.os.AsyncTask

import com.fendefen.formation.classes.FormStructure

import org.json.JSONObject

open class ServiceUpdateStructure(var reqHashMap: Map<String, Any>, var checkSum: String) : AsyncTask<String, Void, Boolean>() {

    @Deprecated("Deprecated in Java")
    override fun doInBackground(vararg args: String?): Boolean {
        val networkClient = NetworkClient()
        val jsonObject = networkClient.callWebService(reqHashMap, NetworkClient.FORM_SERVICE)

        // Any JSON error caught here, including malformed formData at the JSONObject call, turns
        // into false rather than crashing the task.
        return try {
            if (jsonObject == null || !jsonObject.has("result")) {
                return false
            }
            val jsonArray = jsonObject.getJSONArray("result")
            if (jsonArray.length() > 0 && jsonArray.length() > 0) {
                val formStructure = jsonArray.getJSONObject(0)
                val forms = formStructure.getJSONObject("forms")
                val success = formStructure.optString("success")
                // Only the exact string "true" counts; a missing "success" gives an empty string
                // and ends with false.
                if (success == "true") {
                    val formId = forms.optInt("formID")
                    val formData = forms.optString("formData")
                    val formName = forms.optString("formName")
                    val metaDataLink = forms.optInt("metaDataLink")
                    // The flag is stored as 1 or 0, and a missing key reads as false, so it
                    // becomes 0.
                    val dispatchOnly = if (forms.optBoolean("dispatchOnly")) 1 else 0
                    var tag = ""
                    var parentId = 0
                    // With empty formData, tag stays "" and parentId stays 0, since there is
                    // nothing to parse.
                    if (formData != "") {
                        val jsonObjectData = JSONObject(formData)
                        tag = jsonObjectData.optString("tag")
                        parentId = jsonObjectData.optInt("form_parent_id")
                    }
                    val formStructures = FormStructure(
                        id = 0,
                        formJSONId = formId,
                        userId = MyApplication.currentUser.userID,
                        structureJSON = formData,
                        label = formName,
                        groupLinkId = 0,
                        checksum = checkSum,
                        parentID = parentId,
                        rowTag = tag,
                        metaDataLink = metaDataLink,
                        dispatchOnly = dispatchOnly
                    )
                    try {
                        val databaseHelper = DatabaseHelper(MyApplication.getContext())
                        databaseHelper.open()
                        // Looking up by form id and user id decides insert versus update, so each
                        // user keeps at most one row per form through this path.
                        val formStructureDb = databaseHelper.getFormStructureByUserId(formId, MyApplication.currentUser.userID)
                        if (formStructureDb == null) {
                            databaseHelper.insertFormsStructure(formStructures)
                        } else {
                            databaseHelper.updateFormStructure(formStructures)
                        }
                        databaseHelper.close()
                        return true
                    } catch (e: Exception) {
                        return false
                    }
                }
                return false
            }
            false
        } catch (e: Exception) {
            false
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onPostExecute(result: Boolean) {
    }

    @Deprecated("Deprecated in Java")
    override fun onPreExecute() {
        super.onPreExecute()
    }
}
