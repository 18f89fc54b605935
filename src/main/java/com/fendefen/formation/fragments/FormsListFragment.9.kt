package com.fendefen.formation.fragments

import android.os.AsyncTask
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import com.fendefen.formation.R
import com.fendefen.formation.classes.FormSet
import com.fendefen.formation.classes.FormSetMetaValue
import com.fendefen.formation.classes.MetaType
import com.fendefen.formation.classes.Metadata
import com.fendefen.formation.databinding.FragmentFormsListBinding
import com.fendefen.formation.helpers.DatabaseHelper
import com.fendefen.formation.helpers.MyApplication
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class FormsListFragment : Fragment(), AdapterView.OnItemSelectedListener, TextWatcher, AdapterView.OnItemClickListener, View.OnTouchListener {

    private var binding: FragmentFormsListBinding? = null
    private var filledFormCount = 0
    /**
     * Number of ServiceGetMetaData requests still outstanding. Each one decrements it in
     * onPostExecute.
     */
    private var instanceCount = 0

    // Stores the metadata returned for a form set, then refreshes the list and its filters
    // once all pending requests have finished.
    private inner class ServiceGetMetaData : AsyncTask<String?, String?, JSONObject?>() {
        /**
         * Must be set before the task runs. Every stored value is keyed by this form set's id, and
         * a null here throws into the catch below.
         */
        private var formSet: FormSet? = null

        override fun onPostExecute(result: JSONObject?) {
            // Decremented before any parsing, so a failed or malformed response still counts as
            // finished and cannot stall the final refresh below.
            instanceCount -= 1

            try {
                if (result != null && result.has("result")) {
                    val jsonResult = result.getJSONObject("result")
                    val jsonForm = jsonResult.getJSONObject("filledForms")
                    val metaDataType = jsonForm.optString("metaDataType")
                    var jsitemsArray = JSONArray()
                    var jsitemObject = JSONObject()
                    // The payload key is the type name in lower case. "Person" is read from the
                    // object "person", while "Item" is read from the array "item".
                    if (metaDataType != "Item") {
                        jsitemObject = jsonForm.getJSONObject(metaDataType.lowercase(Locale.ENGLISH))
                    } else {
                        jsitemsArray = jsonForm.getJSONArray(metaDataType.lowercase(Locale.ENGLISH))
                    }

                    val instanceMetaValues = ArrayList<FormSetMetaValue>()
                    val dbh = DatabaseHelper(context)
                    // Each description looked up below must exist for its type id. A missing row
                    // makes the !! throw, and the response is reported as an error with nothing
                    // saved. Absent JSON fields are stored as empty strings because optString is
                    // used.
                    if (dbh.open()) {
                        if (metaDataType == "Person") {
                            val firstName = dbh.getMetaDataByTypeAndDesc(3, "First Name")
                            val lastName = dbh.getMetaDataByTypeAndDesc(3, "Last Name")
                            val empNo = dbh.getMetaDataByTypeAndDesc(3, "Employee Number")
                            val email = dbh.getMetaDataByTypeAndDesc(3, "Email")
                            val telephone = dbh.getMetaDataByTypeAndDesc(3, "Telephone")
                            instanceMetaValues.add(FormSetMetaValue(firstName!!.id, formSet!!.id, jsitemObject.optString("firstName")))
                            instanceMetaValues.add(FormSetMetaValue(lastName!!.id, formSet!!.id, jsitemObject.optString("lastName")))
                            instanceMetaValues.add(FormSetMetaValue(empNo!!.id, formSet!!.id, jsitemObject.optString("employeeNo")))
                            instanceMetaValues.add(FormSetMetaValue(email!!.id, formSet!!.id, jsitemObject.optString("email")))
                            instanceMetaValues.add(FormSetMetaValue(telephone!!.id, formSet!!.id, jsitemObject.optString("telephone")))
                        }
                        if (metaDataType == "Building") {
                            val buildingName = dbh.getMetaDataByTypeAndDesc(2, "Name")
                            val buildingAddLine1 = dbh.getMetaDataByTypeAndDesc(2, "Address Line 1")
                            val buildingAddLine2 = dbh.getMetaDataByTypeAndDesc(2, "Address Line 2")
                            val buildingAddLine3 = dbh.getMetaDataByTypeAndDesc(2, "Address Line 3")
                            val buildingCity = dbh.getMetaDataByTypeAndDesc(2, "City")
                            val buildingPostcode = dbh.getMetaDataByTypeAndDesc(2, "Postcode")
                            val buildingEmail = dbh.getMetaDataByTypeAndDesc(2, "Email")
                            val buildingTelephone = dbh.getMetaDataByTypeAndDesc(2, "Telephone")
                            instanceMetaValues.add(FormSetMetaValue(buildingName!!.id, formSet!!.id, jsitemObject.optString("name")))
                            instanceMetaValues.add(FormSetMetaValue(buildingAddLine1!!.id, formSet!!.id, jsitemObject.optString("addressLine1")))
                            instanceMetaValues.add(FormSetMetaValue(buildingAddLine2!!.id, formSet!!.id, jsitemObject.optString("addressLine2")))
                            instanceMetaValues.add(FormSetMetaValue(buildingAddLine3!!.id, formSet!!.id, jsitemObject.optString("addressLine3")))
                            instanceMetaValues.add(FormSetMetaValue(buildingCity!!.id, formSet!!.id, jsitemObject.optString("city")))
                            instanceMetaValues.add(FormSetMetaValue(buildingPostcode!!.id, formSet!!.id, jsitemObject.optString("postcode")))
                            instanceMetaValues.add(FormSetMetaValue(buildingEmail!!.id, formSet!!.id, jsitemObject.optString("email")))
                            instanceMetaValues.add(FormSetMetaValue(buildingTelephone!!.id, formSet!!.id, jsitemObject.optString("telephone")))
                        }
                        if (metaDataType == "Company") {
                            val companyName = dbh.getMetaDataByTypeAndDesc(1, "Name")
                            val companyAddLine1 = dbh.getMetaDataByTypeAndDesc(1, "Address Line 1")
                            val companyAddLine2 = dbh.getMetaDataByTypeAndDesc(1, "Address Line 2")
                            val companyAddLine3 = dbh.getMetaDataByTypeAndDesc(1, "Address Line 3")
                            val companyCity = dbh.getMetaDataByTypeAndDesc(1, "City")
                            val companyPostcode = dbh.getMetaDataByTypeAndDesc(1, "Postcode")
                            val companyEmail = dbh.getMetaDataByTypeAndDesc(1, "Email")
                            val companyTelephone = dbh.getMetaDataByTypeAndDesc(1, "Telephone")
                            val companyRegNo = dbh.getMetaDataByTypeAndDesc(1, "Registration No.")
                            instanceMetaValues.add(FormSetMetaValue(companyName!!.id, formSet!!.id, jsitemObject.optString("name")))
                            instanceMetaValues.add(FormSetMetaValue(companyAddLine1!!.id, formSet!!.id, jsitemObject.optString("addressLine1")))
                            instanceMetaValues.add(FormSetMetaValue(companyAddLine2!!.id, formSet!!.id, jsitemObject.optString("addressLine2")))
                            instanceMetaValues.add(FormSetMetaValue(companyAddLine3!!.id, formSet!!.id, jsitemObject.optString("addressLine3")))
                            instanceMetaValues.add(FormSetMetaValue(companyCity!!.id, formSet!!.id, jsitemObject.optString("city")))
                            instanceMetaValues.add(FormSetMetaValue(companyPostcode!!.id, formSet!!.id, jsitemObject.optString("postcode")))
                            instanceMetaValues.add(FormSetMetaValue(companyEmail!!.id, formSet!!.id, jsitemObject.optString("email")))
                            instanceMetaValues.add(FormSetMetaValue(companyTelephone!!.id, formSet!!.id, jsitemObject.optString("telephone")))
                            instanceMetaValues.add(FormSetMetaValue(companyRegNo!!.id, formSet!!.id, jsitemObject.optString("regNo")))
                        }
                        dbh.close()
                    }
                    if (metaDataType == "Item") {
                        // Each Item response creates a new, unnamed MetaType. Every item in the
                        // array becomes a new Metadata row under it.
                        var metaCategory = MetaType()
                        metaCategory.userId = MyApplication.getCurrentUser().userID
                        metaCategory.name = ""
                        if (dbh.open()) {
                            metaCategory = dbh.insertMetaType(metaCategory)
                            for (i in 0 until jsitemsArray.length()) {
                                val jitemObject = jsitemsArray.getJSONObject(i)
                                val itemType = jitemObject.optInt("itemID")
                                var itemFormat = ""
                                // Type names map to numeric format codes. Any unrecognised type,
                                // including a missing one, falls back to "4".
                                itemFormat = if (jitemObject.optString("type") == "_Text") {
                                    "1"
                                } else if (jitemObject.optString("type") == "_Numeric") {
                                    "2"
                                } else if (jitemObject.optString("type") == "_Date") {
                                    "3"
                                } else if (jitemObject.optString("type") == "_DropDown") {
                                    "5"
                                } else {
                                    "4"
                                }
                                // The option values are joined with commas and no trailing comma.
                                // For example, ["A","B","C"] becomes "A,B,C", and an empty or
                                // absent array gives "".
                                var itemValues = ""
                                val jstringArray = jitemObject.optJSONArray("values")
                                if (jstringArray != null) {
                                    for (x in 0 until jstringArray.length()) {
                                        itemValues += if ((x + 1) == jstringArray.length()) {
                                            jstringArray.optString(x)
                                        } else {
                                            jstringArray.optString(x) + ","
                                        }
                                    }
                                }
                                var metaData = Metadata(
                                    0,
                                    metaCategory.metaTypeId,
                                    jitemObject.optString("description"),
                                    itemFormat.toInt(),
                                    itemValues,
                                    itemType
                                )
                                metaData = dbh.insertMetaData(metaData)
                                var instanceMetaValue: FormSetMetaValue? = null
                                // Date values keep only the part before the first space
                                if (itemFormat.toInt() == 3 && jitemObject.optString("value")?.contains(" ") == true) {
                                    val splitValue = jitemObject.optString("value").split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                    instanceMetaValue = FormSetMetaValue(metaData.id, formSet!!.id, splitValue[0])
                                } else {
                                    instanceMetaValue = FormSetMetaValue(metaData.id, formSet!!.id, jitemObject.optString("value"))
                                }
                                instanceMetaValues.add(instanceMetaValue)
                            }
                            dbh.close()
                        }
                    }
                    // The values are inserted in a separate pass after all lookups have succeeded,
                    // so a thrown lookup leaves no partial set behind. If the database fails to
                    // open here, the collected values are not saved.
                    if (dbh.open()) {
                        for (fsmv in instanceMetaValues) {
                            dbh.insertFormSetMetaValue(fsmv)
                        }
                        dbh.close()
                    }
                } else {
                    MyApplication.updateUser(requireContext().getString(R.string.error_retrieving_instance_meta), 0)
                    Log.e("Meta Data error", "ServiceGetMetaData:- Error retrieving user Meta Data: $result")
                }
                // Stops the spinner after each response, success or failure. The list itself is
                // only rebuilt once nothing is pending.
                binding?.swipeLayout?.isRefreshing = false
            } catch (e: Exception) {
                e.printStackTrace()
                MyApplication.updateUser(requireContext().getString(R.string.error_retrieving_instance_meta), 0)
                binding?.swipeLayout?.isRefreshing = false
            }
            // Only the last outstanding request repopulates the list and filters. Both counters
            // must reach zero, so every request that was counted must complete.
            if (filledFormCount == 0 && instanceCount == 0) {
                binding?.swipeLayout?.isRefreshing = false
                populateFormSetList()
                populateFilterOptions()
            }
        }
    }
}
