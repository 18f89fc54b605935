package com.fendefen.formation.fragments

import android.app.ProgressDialog
import android.content.Context
import android.database.sqlite.SQLiteException
import android.os.AsyncTask
import android.util.Log
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fendefen.formation.R
import com.fendefen.formation.classes.User
import com.fendefen.formation.helpers.DatabaseHelper
import com.fendefen.formation.helpers.LoginEncryption
import com.fendefen.formation.helpers.MyApplication
import com.fendefen.formation.helpers.NetworkClient
import com.fendefen.formation.helpers.NetworkUtil
import java.util.Locale
import org.json.JSONObject

@Suppress("UNREACHABLE_CODE", "unused")
class LogonFragment : Fragment(), TextView.OnEditorActionListener {

    private var companyID: Int = 0
    private var userID: Int = 0
    private lateinit var dbHelper: DatabaseHelper
    private var encrypt: String? = null
    private var resultJsonObject: JSONObject? = null

    private var prefUserName = ""

    companion object {
        private var progress: ProgressDialog? = null
    }

    private inner class ServiceLogon internal constructor(var reqHashMap: Map<String, Any>) : AsyncTask<String, String, JSONObject>() {

        override fun onPreExecute() {
            super.onPreExecute()

            //Code executed before in background process
            if (activity != null) {
                // The dialog lives in the companion object so the user-details task can reuse it;
                // it is not created when the fragment is detached.
                progress = ProgressDialog(activity, R.style.DarkPopUpTheme)
                progress?.setTitle(getString(R.string.loading_please_wait))
                progress?.setMessage(this@LogonFragment.requireContext().getString(R.string.logging_in))
                progress?.setCancelable(false)
                progress?.show()
            }
        }

        override fun doInBackground(vararg args: String): JSONObject? {
            val networkClient = NetworkClient()
            return networkClient.callWebService(reqHashMap, 1)
        }

        override fun onPostExecute(jsonResponse: JSONObject?) {

            //Code executed after in background process is complete
            try {
                if (jsonResponse != null && jsonResponse.has("result")) {
                    resultJsonObject = jsonResponse.getJSONObject("result")

                    val canCreateFormset: Boolean?
                    val canSkipMetaData: Boolean?

                    if (resultJsonObject?.optString("success") == "true") {
                        // optInt returns 0 when the key is missing, so an absent userID or
                        // companyID becomes 0 rather than failing.
                        userID = resultJsonObject?.optInt("userID")!!
                        companyID = resultJsonObject?.optInt("companyID")!!

                        val sessionID = resultJsonObject?.optString("sessionID")
                        MyApplication.setSessionID(sessionID)

                        val jsonObjectPermission = resultJsonObject?.optJSONObject("permission")

                        // When the permission object is missing, both flags stay null and the
                        // user-details call below is skipped.
                        canCreateFormset = jsonObjectPermission?.optBoolean("canCreateFormset", true)
                        canSkipMetaData = jsonObjectPermission?.optBoolean("canSkipMetaData", false)

                        context?.let {
                            val sharedPref = it.getSharedPreferences("dms", Context.MODE_PRIVATE)
                            with(sharedPref.edit()) {
                                // optString gives "" for a missing key, so null is written, which
                                // removes the key, only when the permission object is absent.
                                putString("enc", jsonObjectPermission?.optString("encDms"))
                                putString("trans", jsonObjectPermission?.optString("trnsDms"))
                                if (jsonObjectPermission != null) {
                                    // dmsUser is left at its earlier stored value when no
                                    // permission object came back.
                                    putBoolean("dmsUser", jsonObjectPermission.optBoolean("dmsUser"))
                                }
                                apply()
                            }
                        }
                        // An empty User is set until the user-details task replaces it with the
                        // full record.
                        MyApplication.setCurrentUser(User())

                        if (canCreateFormset != null && canSkipMetaData != null) {
                            getUserDetails(userID, companyID, canCreateFormset, canSkipMetaData)
                        }
                    } else {
                        val arrayErrors = resultJsonObject?.optJSONArray("errors")
                        // A missing or empty errors array throws here, and the outer catch shows
                        // the generic logon error instead of the server text.
                        val jsonObjectError = arrayErrors!!.get(0) as JSONObject
                        val errorString = jsonObjectError.optString("errorText")

                        MyApplication.updateUser(errorString, 0)

                        releaseWakeLock()

                        return
                    }
                } else {
                    // No usable response is treated as offline: the stored credentials for
                    // prefUserName are checked locally when an encrypted value is stored.
                    MyApplication.updateUser(requireContext().getString(R.string.error_logging_in_offline), 0)
                    val encrypt = getEncrypt()
                    if (encrypt != null) {
                        checkLoginCredentialsOffline(prefUserName, encrypt)
                    }
                    releaseWakeLock()
                    Log.e("Log in error", "Error logging in: $jsonResponse")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // The connectivity check only adds a log line; the message shown is the same
                // either way.
                val internet = NetworkUtil.networkConnectionFound(activity)
                if (!internet) {
                    val internetFound: String = "No Internet Connection Found."
                    Log.d("Internet", "onPostExecute: $internetFound")
                }

                MyApplication.updateUser(getString(R.string.error_logon_error), 0)

                releaseWakeLock()
            }

        }
    }

    private inner class ServiceUserDetails internal constructor(var reqHashMap: Map<String, Any>, var canCreateFormsets: Boolean, var canSkipMetaData: Boolean) : AsyncTask<String, String, JSONObject>() {

        override fun onPreExecute() {
            super.onPreExecute()

            //Code executed before in background process
            if (activity != null) {
                // Relies on the dialog that ServiceLogon created and showed; progress is shared
                // through the companion object, so this throws if no dialog exists.
                progress!!.setMessage(this@LogonFragment.requireContext().getString(R.string.getting_user_details))
            }
        }

        override fun doInBackground(vararg args: String): JSONObject? {
            val networkClient = NetworkClient()
            return networkClient.callWebService(reqHashMap, 1)
        }

        override fun onPostExecute(jsonResponse: JSONObject?) {

            //Code executed after in background process is complete
            try {
                if (jsonResponse != null && jsonResponse.has("result")) {
                    resultJsonObject = jsonResponse.getJSONObject("result")

                    val success = resultJsonObject?.optString("success")

                    val jsonDepartments = resultJsonObject?.optJSONArray("departments")

                    var userDetailsJsonObject: JSONObject

                    val jsonUserDetails = resultJsonObject?.optJSONObject("users")?.optJSONObject("accessDetails")
                    val jsonUserDetails2 = resultJsonObject?.optJSONObject("users")?.optJSONObject("userDetail")

                    // The user record is built only when success is exactly the string "false";
                    // any other value, including a missing key, goes to the error branch.
                    if (success == "false") {
                        val user = User()
                        user.companyID = companyID
                        user.userID = userID
                        user.accountType = jsonUserDetails?.optString("accountType")
                        // The !! throws when users or accessDetails is absent; the outer catch
                        // then reports the user-details error.
                        user.isAdminAccount = jsonUserDetails?.optBoolean("adminAccount")!!
                        user.isMobile = jsonUserDetails.optBoolean("mobile")
                        user.isStudioManager = jsonUserDetails.optBoolean("studioManager")
                        // Lowercased with Locale.ENGLISH so the name, and the lookup by name
                        // below, do not change with the device locale.
                        val userName = jsonUserDetails.optString("userName").lowercase(Locale.ENGLISH)
                        user.userName = userName
                        // optInt gives 0 when parentUserID is missing; null only arises when the
                        // users object itself is absent.
                        val parentUserID = resultJsonObject?.optJSONObject("users")?.optInt("parentUserID")
                        if (parentUserID != null) {
                            user.parentUserID = parentUserID
                        }
                        user.email = jsonUserDetails2?.optString("email")
                        user.firstName = jsonUserDetails2?.optString("firstName")
                        user.lastName = jsonUserDetails2?.optString("lastName")
                        user.location = jsonUserDetails2?.optString("location")
                        user.mobileNo = jsonUserDetails2?.optString("mobile")
                        user.postcode = jsonUserDetails2?.optString("postcodeCov")
                        user.title = jsonUserDetails2?.optString("title")

                        if (jsonDepartments != null) {
                            for (count in 0 until jsonDepartments.length()) {
                                userDetailsJsonObject = jsonDepartments.getJSONObject(count)
                                // A department entry without departmentID adds group 0.
                                user.userGroupIDs.add(userDetailsJsonObject.optInt("departmentID", 0))
                            }
                        }

                        dbHelper.open()

                        try {
                            // Settings kept on the device for this user name are copied across, so
                            // logging in again does not reset them to the server-side defaults.
                            val userOld = dbHelper.getUserByName(user.userName)
                            if (userOld != null) {
                                user.submitOnWiFiOnly = userOld.submitOnWiFiOnly
                                user.expiryDays = userOld.expiryDays
                                user.autosaveDelay = userOld.autosaveDelay
                                user.dashIcons = userOld.dashIcons
                                user.dno = userOld.dno
                            }
                        } catch (e: SQLiteException) {
                            e.printStackTrace()
                            MyApplication.updateUser(resources.getString(R.string.error_pin_save), 0)
                            releaseWakeLock()
                        }

                        dbHelper.close()

                        user.encryptedPassword = getEncrypt()

                        user.setCanCreateFormset(canCreateFormsets)
                        user.setCanSkipMetaData(canSkipMetaData)
                        MyApplication.setCurrentUser(user)

                        val dno = user.dno
                        MyApplication.setDno(dno)

                        // The user is stored only the first time this user ID is seen on the
                        // device.
                        if (!isUserInDB(MyApplication.getCurrentUser().userID)) {
                            saveUserToDb()
                        }

                        val loginEncryption = LoginEncryption()
                        val userNameEncrypted = loginEncryption.encrypt(MyApplication.getCurrentUser().userName)
                        val userIDEncrypted = loginEncryption.encrypt(MyApplication.getCurrentUser().userID.toString())
                        val companyIDEncrypted = loginEncryption.encrypt(MyApplication.getCurrentUser().companyID.toString())

                        // Mode 0 is Context.MODE_PRIVATE. These are the encrypted identity values
                        // stored for later sessions.
                        activity?.getSharedPreferences("PrefsFile", 0)?.edit()
                                ?.putString("username", userNameEncrypted)
                                ?.putString("companyID", companyIDEncrypted)
                                ?.putString("userID", userIDEncrypted)?.apply()

                        getMetaDataAllocations()
                    } else {
                        val errorMessage = resultJsonObject?.optString("errorMessage")
                        if (errorMessage != null) {
                            MyApplication.updateUser(errorMessage, 0)
                        }
                        releaseWakeLock()
                    }
                } else {
                    MyApplication.updateUser(requireContext().getString(R.string.error_user_details), 0)
                    releaseWakeLock()
                    Log.e("Log in error", "Error logging in: $jsonResponse")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                MyApplication.updateUser(requireContext().getString(R.string.error_user_details), 0)
                releaseWakeLock()
            }

        }
    }

    private inner class ServiceForgotPassword internal constructor(var reqHashMap: Map<String, Any>) : AsyncTask<String, String, JSONObject>() {

        override fun onPreExecute() {
            super.onPreExecute()

            //Code executed before in background process
            if (activity != null) {
                progress = ProgressDialog(activity, R.style.DarkPopUpTheme)
                progress?.setTitle(getString(R.string.loading_please_wait))
                progress?.setMessage(this@LogonFragment.requireContext().getString(R.string.sending_email))
                progress?.setCancelable(false)
                progress?.show()
            }
        }

        override fun doInBackground(vararg args: String): JSONObject? {
            val networkClient = NetworkClient()
            return networkClient.callWebService(reqHashMap, 1)
        }

        override fun onPostExecute(jsonResponse: JSONObject?) {

            //Code executed after in background process is complete
            try {
                if (jsonResponse != null && jsonResponse.has("result")) {
                    // Any response that carries a result object is reported as a sent password;
                    // its contents are not inspected.
                    resultJsonObject = jsonResponse.getJSONObject("result")

                    MyApplication.updateUser(requireContext().getString(R.string.temporary_password_sent), 0)
                    // This task only shows a dialog, so it dismisses that dialog directly instead
                    // of calling releaseWakeLock.
                    progress?.dismiss()
                } else {
                    MyApplication.updateUser(requireContext().getString(R.string.error_sending_forgot), 0)
                    progress?.dismiss()
                    Log.e("Log in error", "Error logging in: $jsonResponse")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                MyApplication.updateUser(getString(R.string.error_logon_error), 0)
                progress?.dismiss()
            }

        }
    }
}
