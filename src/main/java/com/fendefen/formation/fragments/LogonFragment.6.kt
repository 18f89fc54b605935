package com.fendefen.formation.fragments

import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.AsyncTask
import android.util.Log
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fendefen.formation.R
import com.fendefen.formation.classes.FormSetMetaValue
import com.fendefen.formation.classes.Group
import com.fendefen.formation.classes.MetaType
import com.fendefen.formation.classes.Metadata
import com.fendefen.formation.helpers.DatabaseHelper
import com.fendefen.formation.helpers.MyApplication
import com.fendefen.formation.helpers.NetworkClient
import org.json.JSONObject

/**
 * Each AsyncTask starts the next step from onPostExecute, which runs on the main thread.
 */
class LogonFragment : Fragment(), TextView.OnEditorActionListener {

    private lateinit var dbHelper: DatabaseHelper
    private var settingsDialog: AlertDialog? = null
    private var resultJsonObject: JSONObject? = null
    private val groups = ArrayList<Group>()
    private val groupIds = ArrayList<Int>()

    private inner class ServiceResetPassword(reqHashMap: Map<String, Any>) : AsyncTask<String, String, JSONObject>() {
        var reqHashMap: Map<String, Any> = HashMap()

        init {
            this.reqHashMap = reqHashMap
        }

        override fun onPreExecute() {
            super.onPreExecute()
            // No dialog is made while detached, so progress keeps whatever dialog an earlier
            // instance left there.
            if (activity != null) {
                progress = ProgressDialog(activity, R.style.DarkPopUpTheme)
                progress?.setTitle(getString(R.string.loading_please_wait))
                progress?.setMessage(requireContext().getString(R.string.updating_password))
                // Not cancelable, so the user cannot dismiss it while the request is running.
                progress?.setCancelable(false)
                progress?.show()
            }
        }

        override fun doInBackground(vararg args: String): JSONObject? {
            return NetworkClient().callWebService(reqHashMap, 1)
        }

        override fun onPostExecute(resultObj: JSONObject?) {
            try {
                if (resultObj != null && resultObj.has("result")) {
                    resultJsonObject = resultObj.getJSONObject("result")
                    // optString turns a JSON boolean into "true" as well, so both true and "true"
                    // count as success.
                    if (resultJsonObject?.optString("success") == "true") {
                        if(null != settingsDialog){
                            // The settings dialog is closed only on success, so the user can retry
                            // after a failure.
                            settingsDialog?.dismiss()
                        }
                        MyApplication.updateUser(requireContext().getString(R.string.password_updated), 0)
                        releaseWakeLock()
                    }
                    else{
                        MyApplication.updateUser(requireContext().getString(R.string.error_updating_password), 0)
                        releaseWakeLock()
                    }
                }
                else{
                    MyApplication.updateUser(requireContext().getString(R.string.error_sending_reset), 0)
                    releaseWakeLock()
                }
            }
            catch (e: Exception){
                e.printStackTrace()
                // The wake lock is released before requireContext, which throws when the fragment
                // is detached. This keeps the lock from staying held.
                releaseWakeLock()
                MyApplication.updateUser(requireContext().getString(R.string.error_sending_reset), 0)
            }
        }
    }

    private inner class ServiceGetGroups(reqHashMap: Map<String, Any>) : AsyncTask<String, String, JSONObject>() {
        var reqHashMap: Map<String, Any> = HashMap()

        init {
            this.reqHashMap = reqHashMap
        }

        override fun doInBackground(vararg args: String): JSONObject? {
            return NetworkClient().callWebService(reqHashMap, 2)
        }

        override fun onPreExecute() {
            super.onPreExecute()
            if (activity != null) {
                progress!!.setMessage(requireContext().getString(R.string.receiving_groupings))
            }
        }

        override fun onPostExecute(resultObj: JSONObject?) {
            try {
                if (resultObj != null && resultObj.has("result")) {
                    val groupResult = resultObj.getJSONObject("result")
                    // The key is spelled "comapnyFormGroups" and must match the response exactly,
                    // or optJSONArray returns null and no groups are read.
                    val comapnyFormGroups = groupResult.optJSONArray("comapnyFormGroups")

                    comapnyFormGroups?.let { obj ->
                        for (i in 0 until comapnyFormGroups.length()) {
                            //get the company object
                            val grp = obj[i] as JSONObject

                            // A group is collected only when the database opens, although nothing
                            // here is written to it.
                            if (dbHelper.open()) {
                                val groupMeta = Group()
                                groupMeta.setGroupParentID(grp.optInt("groupParentID"))
                                groupMeta.setName(grp.optString("groupName"))
                                groupMeta.setOnlineGroupID(grp.optInt("fromGrpId"))
                                groups.add(groupMeta)
                                // This stores the parent id, not the online id. Nothing here
                                // clears either list, so repeated runs append to them.
                                groupIds.add(groupMeta.groupParentID)

                                dbHelper.close()
                            }
                        }
                    }
                    // This runs after the loop so both lists are filled first. It also runs when
                    // the response has no group array.
                    getFormStructureIDs()
                } else {
                    //Show an error to the users
                    MyApplication.updateUser(requireContext().getString(R.string.error_retrieving_form_group), 0)
                    releaseWakeLock()

                    val logMsg = "Error logging in: $resultObj"
                    Log.e("Log in error", logMsg)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Same order as the reset task: release the lock first, then build the message
                // that needs an attached context.
                releaseWakeLock()
                MyApplication.updateUser(requireContext().getString(R.string.error_retrieving_form_group), 0)

            }
        }
    }

    /**
     * Removes the user's templates that no longer exist, then adds new ones. Groups are always
     * fetched after this.
     */
    private inner class ServiceItemTemplates(reqHashMap: Map<String, Any>) : AsyncTask<String, String, JSONObject>() {
        var reqHashMap: Map<String, Any> = HashMap()

        init {
            this.reqHashMap = reqHashMap
        }

        override fun doInBackground(vararg args: String): JSONObject? {
            return NetworkClient().callWebService(reqHashMap, 3)
        }

        override fun onPreExecute() {
            super.onPreExecute()
            if (activity != null) {
                progress!!.setMessage(requireContext().getString(R.string.receiving_item_templates))
            }
        }

        override fun onPostExecute(resultObj: JSONObject?) {
            try {
                if (resultObj != null && resultObj.has("result")) {
                    val result = resultObj.getJSONObject("result")
                    val templates = result.optJSONArray("templates")

                    //Flag the user's meta types whose template is no longer returned
                    var matchFound = true
                    dbHelper.open()
                    val customMetaTypes = dbHelper.getMetaTypesByUserId(MyApplication.getCurrentUser().userID)
                    customMetaTypes?.let {
                        for(item in customMetaTypes){
                            // matchFound is reset for each stored type. A type is flagged when no
                            // returned templateId equals its templateID, so an empty array flags
                            // every type.
                            matchFound = false
                            // If the response has no "templates" array while the user has meta
                            // types, this throws and control goes to the catch below.
                            for(x in 0 until templates!!.length()){
                                val template = templates.optJSONObject(x)
                                val templateId = template.optInt("templateId")

                                if(templateId == item.templateID) {
                                    matchFound = true
                                }
                            }
                            if(!matchFound) {
                                Log.d("Not found", String.format("%d", item.metaTypeId))
                                dbHelper.updateMetaTemplateByUserId(item.metaTypeId)
                            }
                        }
                    }
                    dbHelper.close()

                    //Go through the templates
                    templates?.let {
                        for (i in 0 until it.length()) {

                            val obj = it.optJSONObject(i)

                            //Get the details from the web service
                            val templateMetaDataItems = obj.optJSONArray("detail")
                            val templateId = obj.optInt("templateId")
                            val name = obj.optString("name")

                            //Setup a List object to hold the meta data temporarily
                            var metaValues: MutableList<FormSetMetaValue> = ArrayList()

                            if (dbHelper.open()) {

                                // A template is inserted only when this user has no meta type for
                                // its id. A template that is already stored is not rewritten on a
                                // later logon.
                                if (dbHelper.getMetaTypeByTemplateIdAndUserID(templateId, MyApplication.getCurrentUser().userID) == null) {
                                    //create, populate and insert a template
                                    val metaType = MetaType()
                                    metaType.name = name
                                    metaType.templateID = templateId
                                    metaType.userId = MyApplication.getCurrentUser().userID
                                    var insertedType = dbHelper.insertMetaType(metaType)

                                    //Store the template meta data
                                    for (x in 0 until templateMetaDataItems.length()) {

                                        //Get the details of the template meta data
                                        val data = templateMetaDataItems.getJSONObject(x)

                                        //Get the details
                                        val itemId = data.optInt("itemID")
                                        val type = data.optString("type")
                                        val textNameValue = data.optString("textName")
                                        var value = ""
                                        // Type names must match exactly. "DataTable" and
                                        // "DataTableReference" have no leading underscore, and any
                                        // unmatched type becomes 4.
                                        var fieldType = 0

                                        //Identify the field type
                                        when (type) {
                                            "_Text" -> fieldType = 1
                                            "_Numeric" -> fieldType = 2
                                            "_Date" -> fieldType = 3
                                            "_DropDown" -> fieldType = 5
                                            "_Gps" -> fieldType = 6
                                            "DataTable" -> fieldType = 7
                                            "DataTableReference" -> fieldType = 8
                                            else -> fieldType = 4
                                        }

                                        //Values
                                        val list = data.optJSONArray("values")
                                        list?.let {
                                            for (j in 0 until list.length()) {
                                                var optString = ""
                                                // Values are joined with commas and no trailing
                                                // comma: ["a","b","c"] gives "a,b,c". A missing or
                                                // empty array leaves "".
                                                if(j + 1 == list.length()) optString = list.optString(j) else optString = list.optString(j) + ","
                                                value += optString
                                            }
                                        }

                                        //Create and insert a meta data item

                                        var metaData: Metadata? = null
                                        insertedType?.let {
                                            metaData = Metadata(0, insertedType.metaTypeId, textNameValue, fieldType, value, itemId)
                                        }
                                        dbHelper.insertMetaData(metaData)

                                        //check that the template has a value (other than 0)
                                        if (insertedType?.templateID!! > 0) {

                                            //Create the meta value for the item
                                            var metaValue: FormSetMetaValue? = null
                                            metaData?.let {
                                                metaValue = FormSetMetaValue(metaData?.id!!, 0, data.optString("value"))
                                            }

                                            //Don't create and insert a metavalue unless the meta value instance is not null
                                            metaValue?.let {
                                                //Insert the meta value
                                                dbHelper.insertFormSetMetaValue(metaValue)
                                            }
                                        }
                                    }
                                    dbHelper.close()
                                }
                            }


                            if (dbHelper.open()) {

                                //Insert the collected meta values
                                for (value in metaValues) {
                                    dbHelper.insertFormSetMetaValue(value)
                                }

                                dbHelper.close()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                releaseWakeLock()
                MyApplication.updateUser(requireContext().getString(R.string.error_retrieving_meta_template), 0)
            }

            // This call sits outside the try, so the group request starts even when template
            // parsing fails and the error message has been shown.
            getGroups()
        }
    }

    companion object {
        /**
         * Shared by every instance. Only ServiceResetPassword creates it; the group and template
         * tasks only change its message, so a dialog must already exist before they start.
         */
        private var progress: ProgressDialog? = null
    }
}
