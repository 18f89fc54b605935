package com.fendefen.formation.fragments

import android.content.Context
import android.os.AsyncTask
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import com.fendefen.formation.R
import com.fendefen.formation.classes.FormSet
import com.fendefen.formation.classes.UserForm
import com.fendefen.formation.databinding.FragmentFormsListBinding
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
 * Syncs the user's form sets and filled forms from two web service calls. The permissions task
 * always hands over to the instance list task, which then either shows the attention dialog or
 * fetches filled form data and metadata.
 */
class FormsListFragment : Fragment(), AdapterView.OnItemSelectedListener, TextWatcher,
    AdapterView.OnItemClickListener, View.OnTouchListener {
    private var binding: FragmentFormsListBinding? = null
    private var instanceCount = 0
    private var filledForms: ArrayList<UserForm> = ArrayList()
    private var onlineFormSets: ArrayList<FormSet> = ArrayList()
    /**
     * Starts with the permission-based form sets. Its results seed filledForms and onlineFormSets,
     * and the instance list task appends to both.
     */
    private inner class ServiceGetFormPermissions(var reqHashMap: Map<String, Any>) :
        AsyncTask<String?, String?, JSONObject?>() {
        override fun doInBackground(vararg args: String?): JSONObject? {
            val client = NetworkClient()
            return client.callWebService(reqHashMap, 3)
        }

        override fun onPostExecute(jsonObject: JSONObject?) {
            try {
                if (jsonObject != null && jsonObject.has("result")) {
                    val jsonResult = jsonObject.getJSONObject("result")
                    val formDataJson = jsonResult.optJSONArray("formData")
                    // Holds every stored permission form set for this user. Each instanceID in the
                    // response removes its entry, and whatever is left is deleted at the end. An
                    // empty or missing formData array therefore deletes all of them.
                    val deleteFormSetList = HashMap<Int, FormSet>()
                    // Both lists are replaced rather than cleared, so earlier entries from a
                    // previous refresh never carry over.
                    onlineFormSets = ArrayList()
                    filledForms = ArrayList()
                    var dbHelper = DatabaseHelper(activity as Context?)
                    dbHelper.open()
                    deleteFormSetList.putAll(
                        dbHelper.getFormSetsFromPermissionForUser(
                            MyApplication.currentUser!!.userID
                        )
                    )
                    dbHelper.close()
                    if (formDataJson != null) {
                        val formDataLength = formDataJson.length()
                        for (i in 0 until formDataLength) {
                            val instanceJson = formDataJson.getJSONObject(i)
                            // Each entry opens and closes its own DatabaseHelper.
                            dbHelper = DatabaseHelper(activity as Context?)
                            dbHelper.open()
                            val instanceId = instanceJson.optInt("instanceID")
                            var formSet = dbHelper.getFormSetsByOnlineID(
                                instanceId,
                                MyApplication.currentUser!!.userID
                            )
                            if (deleteFormSetList[instanceId] != null) {
                                deleteFormSetList.remove(instanceId)
                            }
                            if (formSet == null) {
                                val formatter = SimpleDateFormat("dd/MM/yyyy'T'HH:mm:ss", Locale.ENGLISH)
                                val calendar = GregorianCalendar()
                                // Adding 999999 days (about 2,737 years) gives an expiry date far
                                // enough ahead that the form set is treated as not expiring.
                                calendar.add(Calendar.DATE, 999999)
                                val tempFormSet = FormSet()
                                tempFormSet.onlineID = instanceId
                                tempFormSet.expiryDate = formatter.format(calendar.time)
                                tempFormSet.dateCreated = formatter.format(Date())
                                tempFormSet.userId = MyApplication.currentUser!!.userID
                                tempFormSet.formSetCreation = "fromPermission"
                                if (instanceJson.has("instanceName")) {
                                    tempFormSet.name = instanceJson.optString("instanceName")
                                }
                                formSet = dbHelper.insertFormSet(tempFormSet)
                                // This is set after insertFormSet returns, on the returned object,
                                // which is the one added to onlineFormSets.
                                formSet!!.userId = instanceJson.optInt("userID")
                                onlineFormSets.add(formSet)
                            }
                            var userForm = dbHelper.getUserFormByOnlineIDAndUserID(
                                instanceJson.optInt("filledFormID"),
                                MyApplication.currentUser!!.userID
                            )
                            // New forms are only queued with status 4 here, not inserted. A stored
                            // form is queued again only when its last downloaded checksum differs
                            // from the response's checkSum.
                            if (userForm == null) {
                                val userForm = UserForm()
                                userForm.userId = MyApplication.currentUser!!.userID
                                // formSet is non-null here because it was either found or inserted
                                // above.
                                userForm.formSetId = formSet!!.id
                                userForm.formStructureId = instanceJson.optInt("formStrucId")
                                userForm.name = instanceJson.optString("filledFormName")
                                userForm.filledFormID = instanceJson.optInt("filledFormID")
                                userForm.onlineFormSetID = instanceId
                                userForm.status = 4
                                filledForms.add(userForm)
                            } else if (userForm.lastDownloadedCS != instanceJson.optString(
                                    "checkSum"
                                )
                            ) {
                                filledForms.add(userForm)
                            }
                            dbHelper.close()
                        }
                    }
                    if (!deleteFormSetList.isEmpty()) {
                        deleteFormSets(deleteFormSetList)
                    }
                } else {
                    // A null response, or one without "result", leaves local data untouched apart
                    // from the user message.
                    MyApplication.updateUser(
                        requireContext().getString(R.string.error_retrieving_user_instances),
                        0
                    )
                    Log.e("Theme error", "Error retrieving user theme: $jsonObject")
                }
                // binding is null once the view is gone, so the refresh indicator is only reset
                // while a view exists.
                if (binding != null && binding!!.swipeLayout != null) binding!!.swipeLayout!!.isRefreshing =
                    false
            } catch (e: Exception) {
                e.printStackTrace()
                MyApplication.updateUser(
                    requireContext().getString(R.string.error_retrieving_user_instances),
                    0
                )
                if (binding != null && binding!!.swipeLayout != null) binding!!.swipeLayout!!.isRefreshing =
                    false
            }
            // This runs after success, failure and exceptions alike, so the instance list request
            // always follows.
            getInstanceLstByUserID()
        }
    }

    private inner class ServiceGetInstanceLstByUserID(var reqHashMap: Map<String, Any>) :
        AsyncTask<String?, String?, JSONObject?>() {
        override fun doInBackground(vararg args: String?): JSONObject? {
            val client = NetworkClient()
            return client.callWebService(reqHashMap, 3)
        }

        override fun onPostExecute(jsonObject: JSONObject?) {
            // Collects stored forms whose server checksum matches neither the last downloaded nor
            // the current local checksum. A non-empty list routes to the attention dialog instead
            // of the data download.
            val filledFormList = ArrayList<UserForm>()
            try {
                if (jsonObject != null && jsonObject.has("result")) {
                    val responseFormSetArray = jsonObject.getJSONArray("result")
                    var dbHelper: DatabaseHelper
                    val deleteFormSetList = HashMap<Int, FormSet>()
                    instanceCount = 0
                    // If this local read fails, deleteFormSetList stays empty and no bulk delete
                    // happens, but the response is still processed.
                    try {
                        dbHelper = DatabaseHelper(activity as Context?)
                        dbHelper.open()
                        deleteFormSetList.putAll(
                            dbHelper.getOnlineFormSetsForUser(
                                MyApplication.currentUser!!.userID
                            )
                        )
                        dbHelper.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    val responseFormSetArrayLength = responseFormSetArray.length()
                    for (i in 0 until responseFormSetArrayLength) {
                        val formSetJson = responseFormSetArray.getJSONObject(i)
                        // The key is read exactly as spelled. If it is missing, getJSONObject
                        // throws and the outer catch abandons the remaining entries.
                        val instance = formSetJson.getJSONObject("instnace")
                        val instanceId = instance.getInt("instanceID")
                        // Removal happens before the active check. Inactive instances are
                        // therefore deleted one by one below, not by the bulk delete.
                        if (deleteFormSetList[instanceId] != null) {
                            deleteFormSetList.remove(instanceId)
                        }
                        // optBoolean yields false when "active" is absent, so such instances are
                        // handled as inactive.
                        if (instance.optBoolean("active")) {
                            // Active instances owned by another user are skipped but stay out of
                            // the bulk delete.
                            if (instance.optInt("userID") == MyApplication.currentUser!!.userID) {
                                var formSet: FormSet?
                                dbHelper = DatabaseHelper(activity as Context?)
                                dbHelper.open()
                                formSet = dbHelper.getFormSetsByOnlineID(
                                    instanceId,
                                    MyApplication.currentUser!!.userID
                                )
                                // A stored form set without meta values is deleted and created again below
                                if (formSet != null && dbHelper.getMetaValuesByFormSetId(formSet.id).size < 1) {
                                    val formSetToDelete = dbHelper.getFormSetsByOnlineID(
                                        instanceId,
                                        MyApplication.currentUser!!.userID
                                    )
                                    if (formSetToDelete != null) {
                                        deleteFormSet(formSetToDelete)
                                        formSet = null
                                    }
                                }
                                if (formSet == null) {
                                    val formatter = SimpleDateFormat("dd/MM/yyyy'T'HH:mm:ss", Locale.ENGLISH)
                                    val calendar = GregorianCalendar()
                                    calendar.add(Calendar.DATE, 999999)
                                    val dateToParse = instance.optString("createdOn")
                                    // Keeps only the text before the first '.', dropping
                                    // fractional seconds. For example, "…T10:15:30.123" becomes
                                    // "…T10:15:30", which the pattern below parses.
                                    val dateFromAPI = dateToParse.split("\\.".toRegex())
                                        .dropLastWhile { it.isEmpty() }
                                        .toTypedArray()[0]
                                    val dateFormat = SimpleDateFormat(
                                        "yyyy-MM-dd'T'HH:mm:ss",
                                        Locale.ENGLISH
                                    )
                                    val tempFormSet = FormSet()
                                    tempFormSet.onlineID = instanceId
                                    tempFormSet.expiryDate = formatter.format(calendar.time)
                                    // Converts the API timestamp into the same
                                    // dd/MM/yyyy'T'HH:mm:ss format used for expiryDate.
                                    tempFormSet.dateCreated = formatter.format(
                                        dateFormat.parse(dateFromAPI)!!
                                    )
                                    tempFormSet.userId = MyApplication.currentUser!!.userID
                                    tempFormSet.formSetCreation = "online"
                                    tempFormSet.name = instance.optString("name")
                                    formSet = dbHelper.insertFormSet(tempFormSet)
                                    onlineFormSets.add(formSet)
                                }
                                val filledFormArray = instance.optJSONArray("filledList")
                                if (filledFormArray != null) {
                                    val filledFormListLength = filledFormArray.length()
                                    for (j in 0 until filledFormListLength) {
                                        val filledFormJson = filledFormArray.getJSONObject(j)
                                        val checkSum = filledFormJson.optString("checkSum")
                                        val filledFormID = filledFormJson.getInt("filledFormID")
                                        val dateCreated = filledFormJson.optString("dateCreated")
                                        // Turns "…T10:15:30.123" into "… 10:15:30" for
                                        // lastDownloadedDate.
                                        val parts = dateCreated.replace("T", " ")
                                            .split("\\.".toRegex())
                                            .dropLastWhile { it.isEmpty() }
                                        val date = parts[0]
                                        var filledForm = dbHelper.getUserFormByOnlineID(
                                            filledFormID
                                        )
                                        // The key is read as spelled. A missing flag reads as
                                        // false, so the row in "form" is deleted by filledFormID
                                        // whether or not it exists locally.
                                        if (!filledFormJson.optBoolean("aCTIVE")) {
                                            dbHelper.deleteRecord("form", "filledFormID", filledFormID)
                                        } else if (filledForm == null) {
                                            filledForm = UserForm()
                                            filledForm.userId = MyApplication.currentUser!!.userID
                                            filledForm.formSetId = formSet!!.id
                                            filledForm.formStructureId = filledFormJson.optInt("formID")
                                            filledForm.filledFormID = filledFormID
                                            filledForm.onlineFormSetID = instanceId
                                            filledForm.lastDownloadedCS = checkSum
                                            filledForm.lastDownloadedDate = date
                                            filledForm.status = 4
                                            filledForm.submit = false
                                            filledForms.add(filledForm)
                                        } else if (filledForm.lastDownloadedCS != checkSum && filledForm.currentCS != checkSum) {
                                            filledForm.onlineFormSetID = instanceId
                                            filledForm.lastDownloadedCS = checkSum
                                            filledForm.currentCS = checkSum
                                            filledForm.lastDownloadedDate = date
                                            filledFormList.add(filledForm)
                                        }
                                    }
                                }
                                dbHelper.close()
                            }
                        } else {
                            // For an inactive instance, the stored form set found under the
                            // current user's ID is deleted.
                            val formSet: FormSet?
                            dbHelper = DatabaseHelper(activity as Context?)
                            dbHelper.open()
                            formSet = dbHelper.getFormSetsByOnlineID(
                                instanceId,
                                MyApplication.currentUser!!.userID
                            )
                            if (formSet != null) {
                                deleteFormSet(formSet)
                            }
                            dbHelper.close()
                        }
                    }
                    // Online form sets still in the map were absent from the response and are
                    // removed.
                    if (deleteFormSetList.size > 0) {
                        deleteFormSets(deleteFormSetList)
                    }
                } else {
                    MyApplication.updateUser(
                        requireContext().getString(R.string.error_retrieving_user_instances),
                        0
                    )
                    Log.e("Theme error", "Error retrieving user theme: $jsonObject")
                }
                if (binding != null && binding!!.swipeLayout != null) binding!!.swipeLayout!!.isRefreshing = false
            } catch (e: Exception) {
                e.printStackTrace()
                MyApplication.updateUser(
                    requireContext().getString(R.string.error_retrieving_user_instances),
                    0
                )
                if (binding != null && binding!!.swipeLayout != null) binding!!.swipeLayout!!.isRefreshing = false
            }
            // This also runs after the catch, with whatever filledFormList held when the exception
            // occurred.
            if (filledFormList.size > 0) {
                showAttentionDialog(filledFormList)
            } else {
                getFilledFormDataAndMetaData()
            }
        }
    }

    private inner class ServiceGetMetaData(var reqHashMap: Map<String, Any>, var formSet: FormSet) :
        AsyncTask<String?, String?, JSONObject?>() {
        override fun doInBackground(vararg args: String?): JSONObject? {
            val client = NetworkClient()
            return client.callWebService(reqHashMap, 3)
        }


    }

}
