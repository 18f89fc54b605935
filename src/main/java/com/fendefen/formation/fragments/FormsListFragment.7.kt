package com.fendefen.formation.fragments

import android.os.AsyncTask
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import com.fendefen.formation.R
import com.fendefen.formation.classes.FormStructure
import com.fendefen.formation.classes.Group
import com.fendefen.formation.databinding.FragmentFormsListBinding
import com.fendefen.formation.helpers.DatabaseHelper
import com.fendefen.formation.helpers.MyApplication
import com.fendefen.formation.helpers.NetworkClient
import org.json.JSONArray
import org.json.JSONObject

class FormsListFragment : Fragment(), AdapterView.OnItemSelectedListener, TextWatcher,
    AdapterView.OnItemClickListener, View.OnTouchListener {

    private var binding: FragmentFormsListBinding? = null
    private val groupFormIds = ArrayList<Int>()
    private val groupIds = ArrayList<Int>()
    private val groups = ArrayList<Group>()
    /**
     * Counts structure fetches still pending in this sync. It goes up once per listed form, down
     * again when a form's checksum matches, and down once per ServiceGetStructures response;
     * getFormsWithPermissions runs when it reaches zero.
     */
    private var formsCount = 0
    private var formStructures: ArrayList<FormStructure> = ArrayList()

    //Services
    private inner class ServiceGetFormStructureIDs(var reqHashMap: Map<String, Any>) : AsyncTask<String, String, JSONObject>() {
        override fun doInBackground(vararg args: String?): JSONObject? {
            // Runs off the main thread. A null result is reported to the user in onPostExecute.
            return NetworkClient().callWebService(reqHashMap, 2)
        }

        override fun onPostExecute(result: JSONObject?) {
            try {
                if (result == null || !result.has("result")) {
                    MyApplication.updateUser(requireContext().getString(R.string.error_retrieving_user_forms), 0)
                    Log.e("Log in error", "Error logging in: $result")
                } else {
                    val jsonArray = result.getJSONArray("result")
                    val formToKeepMap: HashMap<Int, FormStructure> =
                        HashMap<Int, FormStructure>()
                    var formsToKeep: ArrayList<FormStructure> = ArrayList()
                    val idToKeep = ArrayList<FormStructure>()

                    if (jsonArray.length() <= 0) {
                        getFormsWithPermissions()
                    } else {
                        // Store forms before deleting to remove later
                        val formHelper: DatabaseHelper =
                            DatabaseHelper(activity)
                        formHelper.open()
                        try {
                            // Stored structures are read before the user's formLink rows are
                            // deleted, so their checksums can still be compared with the server
                            // list below.
                            formsToKeep = formHelper.getFormStructuresByUserId(
                                MyApplication.getCurrentUser().userID
                            )
                            for (form in formsToKeep) {
                                // Keyed by formJSONId. If two stored structures share an id, the
                                // later one wins.
                                formToKeepMap[form.formJSONId] = form
                            }
                            // The user's form links are rebuilt from the server list in the loop
                            // below, so old links are removed first.
                            formHelper.deleteRecord(
                                "formLink",
                                "userId",
                                MyApplication.getCurrentUser().userID
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        formHelper.close()

                        for (i2 in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.getJSONObject(i2)

                            formsCount++

                            try {
                                val helperFormLink = DatabaseHelper(activity)
                                helperFormLink.open()

                                // optInt gives 0 for a missing key, so an entry without fromGrpId
                                // or formID is linked under id 0.
                                val fromGrpId = jsonObject.optInt("fromGrpId")
                                val formJSONId = jsonObject.optInt("formID")
                                val userId = MyApplication.getCurrentUser().userID
                                val checkSum = jsonObject.optString("cHECKSUM")

                                //Generate List Of Existing Groups
                                if (!groupFormIds.contains(fromGrpId)) {
                                    groupFormIds.add(fromGrpId)
                                }
                                //Generate List Of Existing Groups

                                helperFormLink.insertFormLink(fromGrpId, formJSONId, userId)

                                val dbFormStructure =
                                    formToKeepMap[formJSONId]
                                if (dbFormStructure != null) {
                                    generateFormsToKeepList(
                                        idToKeep,
                                        formsToKeep,
                                        formJSONId
                                    )
                                    // A stored structure whose checksum differs from the listed
                                    // one is fetched again. When they match, no fetch starts, so
                                    // the count taken for this form is given back here.
                                    if (formToKeepMap[formJSONId]?.checksum != checkSum) getFormStructures(
                                        formJSONId,
                                        checkSum
                                    )
                                    else formsCount--
                                } else getFormStructures(
                                    formJSONId,
                                    checkSum
                                )
                                helperFormLink.close()
                            } catch (e: Exception) {
                                val errorMsg = e.message ?: requireContext().getString(R.string.error_retrieving_user_forms)
                                MyApplication.updateUser(errorMsg, 0)
                                e.printStackTrace()
                            }

                        }

                        try {
                            val formHelperDeletion =
                                DatabaseHelper(activity)
                            formHelperDeletion.open()
                            // Stored structures not matched in this sync are candidates for
                            // removal. One is deleted only when a link for its formJSONId and this
                            // user is still found after the rebuild.
                            for (form in formsToKeep) {
                                if (!idToKeep.contains(form)) {
                                    if (formHelperDeletion.getFormLinkByFormID(
                                            form.formJSONId,
                                            MyApplication.getCurrentUser().userID
                                        ) != null
                                    ) formHelperDeletion.deleteRecord(
                                        "formsStructure",
                                        "id",
                                        form.id
                                    )
                                }
                            }
                            // Group links are rebuilt for the listed groups below, so the user's
                            // old ones are cleared first.
                            formHelperDeletion.deleteRecord(
                                "groupLink",
                                "userId",
                                MyApplication.getCurrentUser().userID
                            )
                            formHelperDeletion.close()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        var helperFormGroup: DatabaseHelper
                        for (group in groups) {
                            // groupIds holds parent ids and groupFormIds holds the groups that
                            // forms belong to. A group is stored only when another group names it
                            // as parent or a listed form sits in it. This relies on
                            // ServiceGetGroups having filled both lists before this response.
                            if (groupIds.contains(group.onlineGroupID) || groupFormIds.contains(
                                    group.onlineGroupID
                                )
                            ) {
                                try {
                                    helperFormGroup = DatabaseHelper(activity)
                                    helperFormGroup.open()
                                    val tempGroup =
                                        helperFormGroup.getFormGroupByOnlineGroupID(group.onlineGroupID)

                                    val tempGroupLink =
                                        helperFormGroup.getGroupLinkByOnlineGroupID(
                                            group.onlineGroupID,
                                            group.groupParentID,
                                            MyApplication.getCurrentUser().userID)
                                    // Insert-or-update keyed by online group id, so repeated syncs
                                    // do not duplicate groups.
                                    if (tempGroup == null) helperFormGroup.insertFormGroup(group)
                                    else helperFormGroup.updateFormGroup(group)

                                    // Only inserted when absent. Rows deleted above are recreated
                                    // here on every sync.
                                    if (tempGroupLink == null) helperFormGroup.insertGroupLink(group)

                                    helperFormGroup.close()
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }

                    // With a non-empty list, formsCount at zero means no structure fetch is
                    // outstanding, so no ServiceGetStructures response will reach
                    // getFormsWithPermissions and it must be called here.
                    if (jsonArray.length() == 0) getFormsWithPermissions() else if (formsCount == 0) getFormsWithPermissions()
                }
                // The safe calls skip this when no binding is set. The refresh spinner is stopped
                // on every path, including errors.
                binding?.swipeLayout?.isRefreshing = false
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                MyApplication.updateUser(requireContext().getString(R.string.error_retrieving_user_forms), 0)
                binding?.swipeLayout?.isRefreshing = false
            }
        }

        init {
            HashMap<String, Any>()
        }
    }

    private inner class ServiceGetStructures(
        var reqHashMap: Map<String, Any>,
        checksum: String
    ) : AsyncTask<String?, String?, JSONObject>() {
        var checkSum = ""
        init {
            this.checkSum = checksum
        }

        override fun doInBackground(vararg args: String?): JSONObject? {
            return NetworkClient().callWebService(reqHashMap, 2)
        }

        protected override fun onPostExecute(result: JSONObject?) {
            try {
                if (result == null || !result.has("result")) {
                    MyApplication.updateUser(requireContext().getString(R.string.error_retrieving_form_struct), 0)
                    Log.e("Log in error", "Error retrieving form structures: $result")
                } else {
                    val jsonArray: JSONArray = result.getJSONArray("result")
                    // Replaced on every response, so it holds only the structures from the most
                    // recent fetch.
                    formStructures = ArrayList<FormStructure>()

                    // Each response decrements the counter once, however many entries it holds, so
                    // each getFormStructures call is matched by exactly one decrement here.
                    formsCount--

                    if (jsonArray.length() > 0) {
                        for (i in 0 until jsonArray.length()) {
                            val jsonObjectResult = jsonArray.getJSONObject(i)
                            val jsonObject: JSONObject = jsonObjectResult.getJSONObject("forms")
                            // Entries without success "true" are not stored, but the response was
                            // already counted at the decrement above.
                            if (jsonObjectResult.optString("success") == "true") {
                                val formID: Int = jsonObject.optInt("formID")
                                var parentTag: JSONObject
                                var parentTagValue = ""
                                var formParentId = 0
                                val formData: String = jsonObject.optString("formData")
                                val formName: String = jsonObject.optString("formName")
                                val metaDataLink: Int = jsonObject.optInt("metaDataLink")
                                val dispatchOnly: Boolean = jsonObject.optBoolean("dispatchOnly")
                                // An empty formData leaves the tag empty and the parent id at 0.
                                // Non-empty formData that is not valid JSON throws and aborts the
                                // rest of this response.
                                if (formData != "") {
                                    parentTag = JSONObject(formData)
                                    parentTagValue = parentTag.optString("tag")
                                    formParentId = parentTag.optInt("form_parent_id")
                                }
                                val userId: Int = MyApplication.getCurrentUser().userID
                                // The checksum from the ID listing is stored, so the next sync
                                // compares against it.
                                val checksum = checkSum
                                val formStructure = FormStructure(
                                    0, formID, userId, formData,
                                    formName, 0, checksum, formParentId,
                                    parentTagValue, metaDataLink, if (dispatchOnly) 1 else 0
                                )

                                formStructures.add(formStructure)

                                try {
                                    val helper = DatabaseHelper(activity)
                                    helper.open()

                                    val tempFormStructure = helper.getFormStructureByUserId(
                                        formID,
                                        MyApplication.getCurrentUser().userID
                                    )

                                    // Insert-or-update keyed by formID and the current user.
                                    if (tempFormStructure == null) helper.insertFormsStructure(
                                        formStructure
                                    )
                                    else helper.updateFormStructure(formStructure)

                                    helper.close()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    MyApplication.updateUser(e.toString(), 0)
                                    binding?.swipeLayout?.isRefreshing = false
                                }
                            } else {
                                binding?.swipeLayout?.isRefreshing = false
                                MyApplication.updateUser(
                                    "Unsuccessful response from Form Service", 0
                                )
                            }
                        }
                    }

                    if (formsCount == 0) {
                        getFormsWithPermissions()
                    }
                }
                binding?.swipeLayout?.isRefreshing = false
            } catch (e: Exception) {
                e.printStackTrace()
                binding?.swipeLayout?.isRefreshing = false
                MyApplication.updateUser(requireContext().getString(R.string.error_retrieving_form_struct), 0)
            }
        }

        init {
            HashMap<String, Any>()
        }
    }

    private inner class ServiceGetGroups(var reqHashMap: Map<String, Any>) : AsyncTask<String, String, JSONObject>() {
        override fun doInBackground(vararg args: String?): JSONObject? {
            return NetworkClient().callWebService(reqHashMap, 2)
        }

        override fun onPostExecute(result: JSONObject?) {
            try {
                if (result == null || !result.has("result")) {
                    MyApplication.updateUser(requireContext().getString(R.string.error_retrieving_form_group), 0)
                    Log.e("Log in error", "Error logging in: $result")
                } else {
                    val jsonArray = result.getJSONObject("result")
                        .optJSONArray("comapnyFormGroups")
                    if (jsonArray != null) {
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray[i] as JSONObject
                            try {
                                val helper = DatabaseHelper(activity)
                                // An entry whose database fails to open is skipped without being
                                // added to the group lists.
                                if (helper.open()) {
                                    val group = Group()
                                    group.groupParentID = jsonObject.optInt("groupParentID")
                                    group.name = jsonObject.optString("groupName")
                                    group.onlineGroupID = jsonObject.optInt("fromGrpId")

                                    //Generate List Of Existing Groups
                                    if (!groups.contains(group)) {
                                        groups.add(group)
                                    }

                                    if (!groupIds.contains(group.groupParentID)) {
                                        groupIds.add(group.groupParentID)
                                    }
                                    //Generate List Of Existing Groups

                                    helper.close()
                                }
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                    // Form IDs are requested only after the groups are collected, because that
                    // response decides which groups are kept.
                    getFormStructureIDs()
                }

                binding?.swipeLayout?.isRefreshing = false
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                binding?.swipeLayout?.isRefreshing = false
                MyApplication.updateUser(requireContext().getString(R.string.error_retrieving_form_group), 0)
            }
        }

        init {
            HashMap<String, Any>()
        }
    }
}
