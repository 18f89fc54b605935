package com.fendefen.formation.fragments

import android.os.AsyncTask
import android.os.PowerManager
import android.util.Log
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fendefen.formation.R
import com.fendefen.formation.classes.FormSet
import com.fendefen.formation.classes.FormSetMetaValue
import com.fendefen.formation.classes.Metadata
import com.fendefen.formation.helpers.DatabaseHelper
import com.fendefen.formation.helpers.MyApplication
import com.fendefen.formation.helpers.NetworkClient
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class LogonFragment : Fragment(), TextView.OnEditorActionListener {

    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * Each finished ServiceGetMetaData decrements this.
     */
    private var instanceCount = 0
    private lateinit var dbHelper: DatabaseHelper

    // Fetches the metadata for a form set and stores the resulting values in the local database.
    private inner class ServiceGetMetaData : AsyncTask<String?, String?, JSONObject?>() {

        /**
         * Both fields must be set before execute(). Reading an unset lateinit property throws.
         */
        lateinit var reqHashMap: Map<String, Any>
        lateinit var formSet: FormSet

        override fun doInBackground(vararg args: String?): JSONObject? {
            val network = NetworkClient()
            return network.callWebService(reqHashMap, 3)
        }

        override fun onPostExecute(json: JSONObject?) {
            // The count drops before any parsing, so every finished task is counted even when the
            // response is null or parsing throws.
            instanceCount--
            try {
                if (json != null && json.has("result")) {
                    val result = json.getJSONObject("result")
                    val filledForms = result.getJSONObject("filledForms")
                    val metaDataType = filledForms.optString("metaDataType")

                    // Only one of these is filled. "Item" reads an array, and any other type reads
                    // an object keyed by the lowercased type, e.g. "Building" -> "building". The
                    // other one stays empty and unused.
                    var array = JSONArray()
                    var jObj = JSONObject()
                    if (metaDataType != "Item") {
                        jObj =
                            filledForms.getJSONObject(metaDataType.lowercase(Locale.ENGLISH))
                    } else {
                        array = filledForms.getJSONArray(metaDataType.lowercase(Locale.ENGLISH))
                    }

                    val dbValues = ArrayList<FormSetMetaValue>()

                    dbHelper.open()

                    // Metadata type 3: person
                    if (metaDataType == "Person") {

                        // Descriptions must match the stored metadata rows exactly, because only
                        // the returned id is used.
                        val firstName =
                            dbHelper.getMetaDataByTypeAndDesc(3, "First Name")
                        val lastName =
                            dbHelper.getMetaDataByTypeAndDesc(3, "Last Name")
                        val employeeNo = dbHelper.getMetaDataByTypeAndDesc(
                            3, "Employee Number"
                        )
                        val email = dbHelper.getMetaDataByTypeAndDesc(3, "Email")
                        val telephone =
                            dbHelper.getMetaDataByTypeAndDesc(3, "Telephone")

                        // optString returns "" for a missing key, so an absent field stores an
                        // empty value instead of failing.
                        val firstNameValue = FormSetMetaValue(
                            firstName.id, formSet.id, jObj.optString("firstName")
                        )
                        val lastNameValue = FormSetMetaValue(
                            lastName.id, formSet.id, jObj.optString("lastName")
                        )
                        val employeeNoValue = FormSetMetaValue(
                            employeeNo.id, formSet.id, jObj.optString("employeeNo")
                        )
                        val emailValue = FormSetMetaValue(
                            email.id, formSet.id, jObj.optString("email")
                        )
                        val telephoneValue = FormSetMetaValue(
                            telephone.id, formSet.id, jObj.optString("telephone")
                        )

                        dbValues.add(firstNameValue)
                        dbValues.add(lastNameValue)
                        dbValues.add(employeeNoValue)
                        dbValues.add(emailValue)
                        dbValues.add(telephoneValue)
                    }
                    // Metadata type 2: building
                    if (metaDataType == "Building") {

                        val name =
                            dbHelper.getMetaDataByTypeAndDesc(2, "Name")
                        val addressLine1 = dbHelper.getMetaDataByTypeAndDesc(
                            2, "Address Line 1"
                        )
                        val addressLine2 = dbHelper.getMetaDataByTypeAndDesc(
                            2, "Address Line 2"
                        )
                        val addressLine3 = dbHelper.getMetaDataByTypeAndDesc(
                            2, "Address Line 3"
                        )
                        val city = dbHelper.getMetaDataByTypeAndDesc(2, "City")
                        val postcode =
                            dbHelper.getMetaDataByTypeAndDesc(2, "Postcode")
                        val email = dbHelper.getMetaDataByTypeAndDesc(2, "Email")
                        val telephone =
                            dbHelper.getMetaDataByTypeAndDesc(2, "Telephone")

                        val nameValue = FormSetMetaValue(
                            name.id, formSet.id, jObj.optString("name")
                        )
                        val addressLine1Value = FormSetMetaValue(
                            addressLine1.id, formSet.id, jObj.optString("addressLine1")
                        )
                        val addressLine2Value = FormSetMetaValue(
                            addressLine2.id, formSet.id, jObj.optString("addressLine2")
                        )
                        val addressLine3Value = FormSetMetaValue(
                            addressLine3.id, formSet.id, jObj.optString("addressLine3")
                        )
                        val cityValue = FormSetMetaValue(
                            city.id, formSet.id, jObj.optString("city")
                        )
                        val postcodeValue = FormSetMetaValue(
                            postcode.id, formSet.id, jObj.optString("postcode")
                        )
                        val emailValue = FormSetMetaValue(
                            email.id, formSet.id, jObj.optString("email")
                        )
                        val telephoneValue = FormSetMetaValue(
                            telephone.id, formSet.id, jObj.optString("telephone")
                        )

                        dbValues.add(nameValue)
                        dbValues.add(addressLine1Value)
                        dbValues.add(addressLine2Value)
                        dbValues.add(addressLine3Value)
                        dbValues.add(cityValue)
                        dbValues.add(postcodeValue)
                        dbValues.add(emailValue)
                        dbValues.add(telephoneValue)
                    }
                    // Metadata type 1: company
                    if (metaDataType == "Company") {

                        val name =
                            dbHelper.getMetaDataByTypeAndDesc(1, "Name")
                        val addressLine1 = dbHelper.getMetaDataByTypeAndDesc(
                            1, "Address Line 1"
                        )
                        val addressLine2 = dbHelper.getMetaDataByTypeAndDesc(
                            1, "Address Line 2"
                        )
                        val addressLine3 = dbHelper.getMetaDataByTypeAndDesc(
                            1, "Address Line 3"
                        )
                        val city =
                            dbHelper.getMetaDataByTypeAndDesc(1, "City")
                        val postcode =
                            dbHelper.getMetaDataByTypeAndDesc(1, "Postcode")
                        val email =
                            dbHelper.getMetaDataByTypeAndDesc(1, "Email")
                        val telephone =
                            dbHelper.getMetaDataByTypeAndDesc(1, "Telephone")
                        val registrationNo = dbHelper.getMetaDataByTypeAndDesc(
                            1, "Registration No."
                        )

                        val nameValue = FormSetMetaValue(
                            name.id, formSet.id, jObj.optString("name")
                        )
                        val addressLine1Value = FormSetMetaValue(
                            addressLine1.id, formSet.id, jObj.optString("addressLine1")
                        )
                        val addressLine2Value = FormSetMetaValue(
                            addressLine2.id, formSet.id, jObj.optString("addressLine2")
                        )
                        val addressLine3Value = FormSetMetaValue(
                            addressLine3.id, formSet.id, jObj.optString("addressLine3")
                        )
                        val cityValue = FormSetMetaValue(
                            city.id, formSet.id, jObj.optString("city")
                        )
                        val postcodeValue = FormSetMetaValue(
                            postcode.id, formSet.id, jObj.optString("postcode")
                        )
                        val emailValue = FormSetMetaValue(
                            email.id, formSet.id, jObj.optString("email")
                        )
                        val telephoneValue = FormSetMetaValue(
                            telephone.id, formSet.id, jObj.optString("telephone")
                        )
                        // The JSON key "regNo" differs from the stored description "Registration
                        // No.".
                        val registrationNoValue = FormSetMetaValue(
                            registrationNo.id, formSet.id, jObj.optString("regNo")
                        )

                        dbValues.add(nameValue)
                        dbValues.add(addressLine1Value)
                        dbValues.add(addressLine2Value)
                        dbValues.add(addressLine3Value)
                        dbValues.add(cityValue)
                        dbValues.add(postcodeValue)
                        dbValues.add(emailValue)
                        dbValues.add(telephoneValue)
                        dbValues.add(registrationNoValue)
                    }

                    dbHelper.close()

                    // Item types need no lookups in the first database session, so they open their
                    // own session here.
                    if (metaDataType == "Item") {

                        dbHelper.open()

                        for (i in 0 until array.length()) {

                            val itemObj = array.getJSONObject(i)
                            val type: Int
                            var values = ""
                            val descriptionId = itemObj.optInt("itemID")
                            // Only these exact strings are recognised. "DataTable" and
                            // "DataTableReference" have no leading underscore. Any other or
                            // missing type falls back to 4.
                            if (itemObj.optString("type") == "_Text")
                                type = 1
                            else if (itemObj.optString("type") == "_Numeric")
                                type = 2
                            else if (itemObj.optString("type") == "_Date")
                                type = 3
                            else if (itemObj.optString("type") == "_DropDown")
                                type = 5
                            else if (itemObj.optString("type") == "_Gps")
                                type = 6
                            else if (itemObj.optString("type") == "DataTable")
                                type = 7
                            else if (itemObj.optString("type") == "DataTableReference")
                                type = 8
                            else
                                type = 4

                            // Join the item's values into a comma-separated string
                            val valuesArray = itemObj.optJSONArray("values")
                            if (valuesArray != null) {
                                for (x in 0 until valuesArray.length()) {
                                    // The comma goes after every element except the last, e.g.
                                    // ["A","B","C"] -> "A,B,C". A value that itself contains a
                                    // comma cannot be told apart once joined.
                                    values =
                                        if (x + 1 == valuesArray.length()) values + valuesArray.optString(
                                            x
                                        ) else values + valuesArray.optString(
                                            x
                                        ) + ","
                                }
                            }

                            // Each item inserts a new metadata row, and the returned row's id
                            // links the value to it.
                            val metaData = Metadata(0, 0, itemObj.optString("description"), type, values, descriptionId)
                            val metaDataValue: FormSetMetaValue
                            // If the insert returns null, !! throws, and the whole response is
                            // abandoned through the catch.
                            val metaDataInsert = dbHelper.insertMetaData(metaData)!!

                            val itemValue = itemObj.optString("value");
                            if (type == 5) {
                                // Drop-down values are stored unchanged, the same as the default
                                // branch.
                                metaDataValue = FormSetMetaValue(metaDataInsert.id, formSet.id, itemValue)
                            } else if (type == 3 && itemValue.contains(" ")) {
                                // Keep only the date part of a date-time value
                                val value = itemValue.split(" ".toRegex())
                                    .dropLastWhile { it.isEmpty() }
                                    .toTypedArray()
                                // Everything after the first space is dropped, e.g. "D T" -> "D".
                                // A value without a space is stored as is by the branch below.
                                metaDataValue = FormSetMetaValue(metaDataInsert.id, formSet.id, value[0])
                            } else {
                                metaDataValue = FormSetMetaValue(metaDataInsert.id, formSet.id, itemValue)
                            }

                            dbValues.add(metaDataValue)
                        }

                        dbHelper.close()
                    }

                    // Values are written only after every field has been read, so an exception
                    // above leaves no values for this form set. Item metadata rows inserted
                    // earlier in the loop stay in the database.
                    dbHelper.open()
                    for (x in dbValues) {
                        dbHelper.insertFormSetMetaValue(x)
                    }
                    dbHelper.close()
                } else {
                    // This branch covers a null response or one without "result". The catch below
                    // covers malformed content.
                    MyApplication.updateUser(
                        requireContext().getString(R.string.error_retrieving_instance_meta), 0
                    )
                    releaseWakeLock()
                    Log.e(
                        "Meta Data error", "Error retrieving user Meta Data: $json"
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                MyApplication.updateUser(
                    requireContext().getString(R.string.error_retrieving_instance_meta), 0
                )
                // Releasing a wake lock that is not held throws, so it is checked first.
                if (wakeLock!!.isHeld) {
                    wakeLock!!.release()
                }
            }
            // This runs on every path, including both error paths, so the next step starts whether
            // or not the metadata was stored.
            getFilledFormDataAndMetaData()
        }
    }
}
