/*
 * Fetches form structures from the form web service on a background thread and stores them for the
 * current user. doInBackground sends reqHashMap to NetworkClient, and onPostExecute, on the main
 * thread, walks the returned "result" array, builds a FormStructure for each successful row tagged
 * with the given checksum, and inserts or updates it in the local database. When a row's form ID
 * equals structureId, its form data is turned into a grid subform tree for the given form, row and
 * activity, and processing stops there. Errors are reported to the user through
 * MyApplication.updateUser.
 */
package com.fendefen.formation.helpers

import android.content.Context
import android.os.AsyncTask
import android.util.Log
import com.fendefen.formation.R
import com.fendefen.formation.activities.FormsActivity
import com.fendefen.formation.classes.FormStructure
import com.fendefen.formation.controls.data.misc.Form
import com.fendefen.formation.controls.data.misc.GenerateFormTree
import org.json.JSONObject

/**
 * Obtains form structures from the service and stores them for the current user
 */
class ServiceGetStructures( var reqHashMap : Map<String, Any> = HashMap(), checksum: String, var generateFormTree: GenerateFormTree, var newForm: Form, var rowId: Int, var rowNumber: Int, var structureId: Int, var formsActivity: FormsActivity) : AsyncTask<String, String, JSONObject>() {

    private var formsCount: Int = 0
    private var formStructures = ArrayList<FormStructure>()
    var checkSum: String = checksum

    @Deprecated("Deprecated in Java")
    override fun doInBackground( vararg args: String ) : JSONObject? = NetworkClient().callWebService(reqHashMap, NetworkClient.FORM_SERVICE)

    @Deprecated("Deprecated in Java")
    override fun onPostExecute( result: JSONObject? ) {
        try {
            if (result != null && result.has("result")) {
                val jsonObject = result.getJSONArray("result")

                if (jsonObject.length() > 0) {

                    for (i in 0 until jsonObject.length()) {
                        val row = jsonObject.getJSONObject(i)
                        // getJSONObject throws when a row has no "forms" object; the outer catch
                        // then abandons all remaining rows and shows the generic retrieval error.
                        val forms = row.getJSONObject("forms")

                        val success = row.optString("success")
                        // optString turns a boolean true into "true", so both string and boolean
                        // success values pass; anything else reports an unsuccessful response and
                        // moves on to the next row.
                        if(success == "true") {
                            val formId = forms.optInt("formID")
                            val formData = forms.optString("formData")
                            val formName = forms.optString("formName")
                            val metaData = forms.optInt("metaDataLink")
                            val dispatchOnly = forms.optBoolean("dispatchOnly")

                            var tag = ""
                            var parent = 0

                            // Empty formData leaves tag empty and parent 0 instead of being
                            // parsed.
                            if (formData != "") {

                                val obj = JSONObject(formData)
                                tag = obj.optString("tag")
                                parent = obj.optInt("form_parent_id")
                            }
                            //Field to determine if form is for Dispatch access only

                            val formStructure = FormStructure(0, formId, MyApplication.getCurrentUser().userID, formData, formName, 0, checkSum, parent, tag, metaData, if (dispatchOnly) 1 else 0)
                            try {
                                val context = MyApplication.getContext()
                                val dbHelper = DatabaseHelper(context as Context)
                                dbHelper.open()
                                val getForm = dbHelper.getFormStructureByUserId(formId, MyApplication.getCurrentUser().userID)
                                // Upsert keyed on form ID and current user: no stored row means
                                // insert, otherwise update.
                                if (getForm == null) {
                                    dbHelper.insertFormsStructure(formStructure)
                                } else {
                                    dbHelper.updateFormStructure(formStructure)
                                }
                                dbHelper.close()

                                // The return skips every later row, so forms listed after the
                                // requested structure are not stored in this pass; an empty
                                // formData here makes JSONObject throw and lands in the catch
                                // below.
                                if (formId == structureId) {
                                    val obj = JSONObject(formData)
                                    generateFormTree.generateGridSubformTree(newForm, rowId, rowNumber, obj, formsActivity)
                                    return
                                }
                            } catch (e: Exception) {
                                // A failure on one row is reported with the exception text and the
                                // loop carries on with the next row.
                                e.printStackTrace()
                                MyApplication.updateUser(e.toString(), 0)
                            }

                        }else {
                            MyApplication.updateUser("Unsuccessful response from Form Service", 0)
                        }

                    }

                }
            }
            else {
                // Also reached when the response is null or lacks a "result" key; an empty array
                // ends quietly with no message.
                MyApplication.updateUser(MyApplication.getContext().getString(R.string.error_retrieving_form_struct), 0)
                Log.e("Log in error", "Error retrieving form structures: $result")
            }
        } catch ( e : Exception) {
            e.printStackTrace()
            MyApplication.updateUser(MyApplication.getContext().getString(R.string.error_retrieving_form_struct), 0)
        }
    }

}
