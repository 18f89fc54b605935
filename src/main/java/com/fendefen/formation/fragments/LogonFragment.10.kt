package com.fendefen.formation.fragments

import android.app.ProgressDialog
import android.os.AsyncTask
import android.os.PowerManager
import android.util.Log
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fendefen.formation.R
import com.fendefen.formation.classes.FormStructure
import com.fendefen.formation.classes.UserForm
import com.fendefen.formation.helpers.DatabaseHelper
import com.fendefen.formation.helpers.FormatConverter
import com.fendefen.formation.helpers.MyApplication
import com.fendefen.formation.helpers.NetworkClient
import com.fendefen.formation.serviceClasses.MetaDataAllocation
import org.json.JSONObject

/**
 * Drives the post-logon load. Metadata allocations are fetched first, then filled forms, then an
 * optional local JSON conversion, each step started from the previous task's onPostExecute.
 */
class LogonFragment : Fragment(), TextView.OnEditorActionListener {
    private var wakeLock: PowerManager.WakeLock? = null

    private var structuresNotLoaded = true
    private lateinit var dbHelper: DatabaseHelper
    private var formStructures = ArrayList<FormStructure>()
    /**
     * Number of metadata requests still running. No later step runs until this drops below 1.
     */
    private var instanceCount = 0
    /**
     * Number of filled-form requests still to come. Each finished request decrements it, and the
     * chain stops fetching at 0.
     */
    private var filledFormCount = 0
    /**
     * Only acts once every metadata request has returned. Before that, it just releases the wake
     * lock.
     */
    private fun success(loadActivity: Boolean) {
        if (instanceCount < 1) {
            if (loadActivity) {
                releaseWakeLock()
                changeFragment()
            } else {
                val fm = MyApplication.getInstance().frontActivity.supportFragmentManager
                fm.beginTransaction().add(getFragment(R.id.textInputLayout)!!, null).commit()
            }
        } else {
            releaseWakeLock()
        }
    }

    /**
     * Called after every task finishes, on success or failure. Filled forms are fetched first,
     * then the conversion if MyApplication.jsonToConvert is set, otherwise the fragment changes.
     */
    private fun getFilledFormDataAndMetaData() {
        if (instanceCount < 1) {
            if (filledFormCount > 0) {
                getUserThemeAndFilledFormData()
            } else if (MyApplication.jsonToConvert) {
                ConvertLocalJson().execute()
            } else {
                success(true)
            }
        }
    }

    private inner class ServiceGetMetaDataAllocations(var reqHashMap: Map<String, Any>) :
        AsyncTask<String, String, JSONObject?>() {
        override fun doInBackground(vararg strings: String): JSONObject? {
            val netClient = NetworkClient()
            return netClient.callWebService(reqHashMap, 3)
        }

        override fun onPostExecute(jsonObject: JSONObject?) {
            // Decremented before parsing, so the counter still drops when the response is null or
            // parsing throws.
            instanceCount--
            try {
                if (jsonObject != null && jsonObject.has("result")) {
                    val allocations = jsonObject.getJSONObject("result").getJSONArray("metaDataAllocations")

                    dbHelper.open()
                    // The user's stored allocations are deleted first, so the table ends up
                    // holding exactly the server's list rather than old rows plus new.
                    dbHelper.deleteRecord("metaDataAllocations", "userId",
                            MyApplication.getCurrentUser().userID)
                    for (i in 0 until allocations.length()) {
                        val metaDataAllocation = MetaDataAllocation(allocations.getJSONObject(i))
                        dbHelper.insertMetaDataAllocation(metaDataAllocation)
                    }
                    dbHelper.close()
                    success(true)
                } else {
                    MyApplication.updateUser(requireContext().getString(R.string.error_retrieving_instance_meta), 0)
                    // A missing result still counts as success, so logon continues without
                    // metadata.
                    success(true)
                    Log.e("Meta Data error", "Error retrieving user Meta Data: $jsonObject")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                MyApplication.updateUser(requireContext().getString(R.string.error_retrieving_instance_meta), 0)
                if (wakeLock!!.isHeld) {
                    wakeLock!!.release()
                }
            }
            getFilledFormDataAndMetaData()
        }
    }

    private inner class ServiceGetFilledFormData(var reqHashMap: Map<String, Any>, var userForm: UserForm) :
        AsyncTask<String, String, JSONObject?>() {
        override fun onPreExecute() {
            super.onPreExecute()
            // The flag is cleared before loading, so form structures are read from the database at
            // most once per fragment.
            if (structuresNotLoaded) {
                structuresNotLoaded = false
                dbHelper.open()
                formStructures = dbHelper.getFormStructuresByUserId(MyApplication.getCurrentUser().userID)
                dbHelper.close()
            }
            if (activity != null) {
                if (!progress?.isShowing!!) {
                    if (!progress?.isShowing!!) {
                        progress = ProgressDialog(activity, R.style.DarkPopUpTheme)
                        progress?.setTitle(getString(R.string.loading_please_wait))
                        progress?.setMessage(requireContext().getString(R.string.receiving_filled_form))
                        progress?.setCancelable(false)
                        progress?.show()
                    } else {
                        progress!!.setMessage(requireContext().getString(R.string.receiving_filled_form))
                    }
                }
            }
        }

        override fun doInBackground(vararg strings: String): JSONObject? {
            val netClient = NetworkClient()
            return netClient.callWebService(reqHashMap, 3)
        }

        override fun onPostExecute(jsonObject: JSONObject?) {
            // Decremented before parsing, so a failed request still moves the chain towards 0.
            filledFormCount--
            try {
                if (jsonObject != null && jsonObject.has("result")) {
                    val filledForm = jsonObject.getJSONObject("result").getJSONObject("filledForm")
                    val formData = filledForm.optJSONArray("formData")
                    if (formData != null) {
                        for (i in 0 until formData.length()) {
                            val filledFormData = formData.getJSONObject(i)
                            var formData = filledFormData.optString("formFilledData")
                            // JSONObject cannot parse an empty string, so an empty formFilledData
                            // is stored as an empty object instead.
                            if (formData == "")formData = "{}"
                            userForm.setFormJson(JSONObject(formData))
                            userForm.name = filledFormData.optString("filledFormName")
                            userForm.setOnlineFormat(true)
                            userForm.lastDownloadedCS = filledFormData.optString("checkSum")
                            // If the database fails to open, this entry is not saved and the loop
                            // moves on.
                            if (dbHelper.open()) {
                                // An id of 0 means the form has no stored row yet, so it is
                                // inserted. Any other id updates the existing row.
                                if (userForm.id == 0) {
                                    dbHelper.insertUserForm(userForm)
                                } else {
                                    dbHelper.updateUserForm(userForm)
                                }
                                dbHelper.close()
                            }
                        }
                    }
                } else {
                    MyApplication.updateUser(requireContext().getString(R.string.error_retrieving_filled_forms), 0)
                    releaseWakeLock()
                    Log.e("Theme error", "Error retrieving user theme: $jsonObject")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                MyApplication.updateUser(requireContext().getString(R.string.error_retrieving_filled_forms), 0)
                releaseWakeLock()
            }
            getFilledFormDataAndMetaData()
        }
    }

    private inner class ConvertLocalJson : AsyncTask<String?, Void?, Void?>() {
        override fun onPreExecute() {
            super.onPreExecute()
            if (activity != null) {
                progress = ProgressDialog(activity, R.style.DarkPopUpTheme)
                progress?.setTitle(getString(R.string.loading_please_wait))
                progress?.setMessage(requireContext().getString(R.string.updating_local_form_data))
                progress?.setCancelable(false)
                progress?.show()
            }
        }

        override fun doInBackground(vararg voids: String?): Void? {
            val jsonConverter = FormatConverter(activity)
            jsonConverter.convertToOnlineFormat()
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            progress?.dismiss()
            // Cleared so a later pass through getFilledFormDataAndMetaData does not run the
            // conversion again.
            MyApplication.jsonToConvert = false
            changeFragment()
        }
    }

    companion object {
        /**
         * Held in the companion object, so all LogonFragment instances share one dialog.
         */
        private var progress: ProgressDialog? = null
    }
}
