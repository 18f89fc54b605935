package com.fendefen.formation.fragments

import android.Manifest
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.telephony.TelephonyManager
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.palette.graphics.Palette

import com.google.gson.Gson
import com.fendefen.formation.R
import com.fendefen.formation.activities.MainActivity
import com.fendefen.formation.classes.AccessDetails
import com.fendefen.formation.classes.FormSet
import com.fendefen.formation.classes.FormStructure
import com.fendefen.formation.classes.Group
import com.fendefen.formation.classes.User
import com.fendefen.formation.classes.UserForm
import com.fendefen.formation.classes.themes.AppTheme
import com.fendefen.formation.classes.themes.Theme
import com.fendefen.formation.databinding.FragmentLogonBinding
import com.fendefen.formation.helpers.DatabaseHelper
import com.fendefen.formation.helpers.EncryptionClass
import com.fendefen.formation.helpers.LoginEncryption
import com.fendefen.formation.helpers.MyApplication
import com.fendefen.formation.helpers.NetworkClient
import com.fendefen.formation.helpers.NetworkUtil
import com.fendefen.formation.helpers.PaletteHelper
import com.fendefen.formation.serviceClasses.UserFunction

import java.io.FileInputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Locale

import org.json.JSONObject

class LogonFragment : Fragment(), TextView.OnEditorActionListener {

    private lateinit var dbHelper: DatabaseHelper
    private var formStructures: ArrayList<FormStructure> = ArrayList()
    private val groupIds: ArrayList<Int> = ArrayList()
    private val groups: ArrayList<Group> = ArrayList()
    private val groupFormIds: ArrayList<Int> = ArrayList()
    private var filledForms: ArrayList<UserForm> = ArrayList()
    private var resultJsonObject: JSONObject? = null
    private var onlineFormSets: ArrayList<FormSet> = ArrayList()
    private var filledFormCount: Int = 0
    private var formsCount: Int = 0
    private var instanceCount: Int = 0
    private var structuresNotLoaded: Boolean = true
    internal var encrypt: String? = null
    private var username: EditText? = null
    private var userID: Int = 0
    private var companyID: Int = 0
    private var token: String? = null
    private var downloadableImagesList = ArrayList<String>()
    private var wakeLock: PowerManager.WakeLock? = null
    var dialogOpening: ProgressDialog? = null
    private var settingsDialog: AlertDialog? = null
    private var binding: FragmentLogonBinding? = null
    private var prefUserName: String? = ""
    private var isStandardImage = false
    private val gson = Gson()
    private val appTheme = AppTheme.getInstance()

    override fun onEditorAction(textView: TextView?, actionID: Int, event: KeyEvent?): Boolean {
        // Only the Done action logs in. Returning false lets other actions fall through to default
        // handling.
        if (actionID == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard(textView)
            login()
            return true
        }
        return false
    }

    companion object {
        /**
         * Shared by every instance of this fragment, not per instance.
         */
        private var progress: ProgressDialog? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no activity, wakeLock stays null and login() skips acquiring it.
        val powerManager: PowerManager? = activity?.getSystemService(Context.POWER_SERVICE) as PowerManager?
        wakeLock = powerManager?.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My wakelock")
        dbHelper = DatabaseHelper(context)
        val bundle = this.arguments
        // Without arguments, companyID stays 0 and AppTheme keeps whatever theme it already held.
        if (bundle != null) {
            prefUserName = bundle.get("username") as String?
            companyID = bundle.getInt("companyID")
            dbHelper.open()
            val theme = dbHelper.getTheme(companyID)
            // A company with no stored theme gets a default Theme, so later reads never see a null
            // currentTheme from here.
            AppTheme.getInstance().currentTheme = theme ?: Theme()
            dbHelper.close()
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        checkPermissions()
        // With no container, nothing is inflated and onCreateView returns null.
        if (container != null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_logon, container, false)

            val logonTheme = appTheme.currentTheme
            if (logonTheme != null)
                activity?.window?.navigationBarColor = logonTheme.mainColour

            binding?.apply {
                usernameEditText.setText(prefUserName)
                passwordEditText.setOnEditorActionListener(this@LogonFragment)
                passwordEditText.setImeActionLabel("Login", EditorInfo.IME_ACTION_DONE)
                textViewPass.setOnClickListener(forgotOnClickListener())
                loginButton.setOnClickListener(loginOnClickListener())
                // Unknown app names give an empty suffix. For example, "Formation OTE" shows
                // "Version <n> (Build <m>) OTE".
                val flavour = when (getString(R.string.app_name)) {
                    "Formation OTE" -> "OTE"
                    "Formation" -> "Formation"
                    "Formation NPG" -> "NPG"
                    "Formation NPG OTE" -> "NPG OTE"
                    "Formation OTE (Debug)" -> "OTE"
                    "Formation Live (RCDebug)" -> "Live"
                    "C365 OnSite" -> "OnSite"
                    "C365 OnSite-OTE" -> "OnSite OTE"
                    "Sentinel InstaCheck" -> "Sentinel"
                    else -> ""
                }
                val string = "Version " + MyApplication.VersionNumber(context) + " (Build " + MyApplication.buildNumber(requireContext()) + ") $flavour"
                softwareTextView.text = string
                // Only the literal text "null" selects the bundled backdrop. A Kotlin null path
                // fails this test and goes to getBitmap.
                if (appTheme.currentTheme?.backdropImagePath != "null") {
                    val bitmap = getBitmap(appTheme.currentTheme?.backdropImagePath)
                    root.background = BitmapDrawable(resources, bitmap)
                    bitmap?.let {
                        // Palette cannot read a recycled bitmap, so the text colour is left
                        // unchanged in that case.
                        if(!it.isRecycled) {
                            val palette = Palette.from(it).generate()
                            softwareTextView.setTextColor(PaletteHelper.getTextColorFromPalette(palette))
                        }
                    }
                } else {
                    root.background = ContextCompat.getDrawable(requireContext(), R.drawable.formation_backdrop)
                }
                // Same rule as the backdrop: only the text "null" falls back to the bundled logo.
                if (appTheme.currentTheme?.loginScreenImagePath != "null") {
                    logo.setImageBitmap(getBitmap(appTheme.currentTheme?.loginScreenImagePath))
                } else {
                    logo.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.formation_logo))
                }
            }

            (activity as MainActivity).supportActionBar?.hide()
        }

        return binding?.root
    }

    private fun getBitmap(path: String?): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            // The path is resolved inside the app's private files directory. Any failure is logged
            // and gives a null bitmap.
            val f = requireActivity().getFileStreamPath(path)
            bitmap = BitmapFactory.decodeStream(FileInputStream(f))
        } catch (e: Exception) {
            Log.e("", e.message.toString())
        }
        return bitmap
    }




    /**
     * Serialises saves made through this fragment instance, so open, insert and close do not
     * interleave.
     */
    @Synchronized
    private fun saveUserToDb() {
        val userToSave = MyApplication.currentUser
        val user = User().apply {
            userID = userToSave.userID
            userName = userToSave.userName
            firstName = userToSave.firstName
            lastName = userToSave.lastName
            // The offline check hashes the LoginEncryption output with this same SHA-256 step, so
            // both sides must keep using it or stored users can no longer log in offline.
            encryptedPassword = EncryptionClass.encryptSHA256String(userToSave.encryptedPassword)
            companyID = userToSave.companyID
            dashIcons = true
            isCanCreateFormset = userToSave.isCanCreateFormset
            isCanSkipMetaData = userToSave.isCanSkipMetaData
        }

        if (dbHelper.open()) {
            dbHelper.insertUser(user)
            for (group in user.userGroupIDs) {
                dbHelper.insertUserGroups(user.userID, group)
            }
        }
        dbHelper.close()
    }

    private fun isUserInDB(userID: Int): Boolean {
        // A database that fails to open counts as "not in DB". It is closed either way.
        val inDb = if (dbHelper.open())
            dbHelper.userInDb(userID)
        else
            false
        dbHelper.close()
        return inDb
    }

    private fun loginOnClickListener(): View.OnClickListener {
        return View.OnClickListener { v ->
            hideKeyboard(v)
            binding?.loginButton?.isEnabled = false

            // Blocks repeat taps for 5 seconds. The button comes back after that even if the login
            // is still running.
            binding?.loginButton?.postDelayed({ binding?.loginButton?.isEnabled = true }, 5000)
            login()
        }
    }

    private fun forgotOnClickListener(): View.OnClickListener {
        return View.OnClickListener {
            tempPasswordDialog()
        }
    }

    private fun login() {
        val userName = binding?.usernameEditText?.text.toString()
        val password = binding?.passwordEditText?.text.toString()
        try {
            val impl = LoginEncryption()
            // If encryption throws, encrypt keeps whatever value it held before this call.
            encrypt = impl.encrypt(password)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("encryption error", e.message.toString())
        }
        // Both fields must be non-empty. Otherwise the user gets a message and the button is
        // re-enabled at once.
        if (userName.isNotEmpty() && password.isNotEmpty()) {

            if (NetworkUtil.networkConnectionFound(activity)) {
                // Clears the previous session's user before the server response fills it.
                MyApplication.currentUser = User()
                // 1 * 60 * 10000 ms is 600,000 ms. The timeout releases the lock itself, and only
                // the online path takes it.
                wakeLock?.acquire(1 * 60 * 10000L)   // 10 minutes

                encrypt?.let {
                    checkLoginCredentials(it, userName)
                }
            } else {
                encrypt?.let {
                    checkLoginCredentialsOffline(userName, it)
                }
            }
        } else {
            MyApplication.updateUser(getString(R.string.error_no_username_password), 0)
            binding?.loginButton?.isEnabled = true
        }
    }

    private fun checkLoginCredentialsOffline(username: String, encrypt: String) {
        try {
            dbHelper.open()
            // Lowercasing with Locale.ENGLISH keeps the lookup independent of the device locale;
            // Turkish, for example, maps "I" differently.
            val user = dbHelper.getUserByName(username.toLowerCase(Locale.ENGLISH))

            user?.let {
                val encryptedPassword = EncryptionClass.encryptSHA256String(encrypt)
                // A wrong password shows no message here. The button is re-enabled only by the 5
                // second timer.
                if (it.encryptedPassword == encryptedPassword) {
                    MyApplication.currentUser = it
                    success(false)
                }
            } ?: run {
                MyApplication.updateUser(requireContext().getString(R.string.error_login_online_once), 0)
                binding?.loginButton?.isEnabled = true
            }
            dbHelper.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun checkLoginCredentials(hash: String, username: String) {

        val params = HashMap<String, Any>()
        params["method"] = "UserFunction"
        val parameters = NetworkClient().serviceParams

        val accessDetails = AccessDetails().apply {
            userName = username
            password = hash
        }
        val userFunction = UserFunction().apply {
            this.accessDetails = accessDetails
            method = UserFunction.Procedure.Login
            softwareType = "Android"
            softwareVersion = String.format(Locale.getDefault(), "%s - %d",
                "5.1.2.4",
                5010204)

        }

        parameters["User"] = gson.toJson(userFunction)
        params["params"] = parameters
        // getUserDetails sends the same id.
        params["id"] = "kServiceLogon"

        ServiceLogon(params).execute()
    }

    private fun getUniqueIMEIId(context: Context): String {
        val errorId = "Unknown"
        try {
            val telephonyManager: TelephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            // deviceId and Build.SERIAL are deprecated. The suppression covers only these reads.
            @Suppress("DEPRECATION")
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED) {
                val imei: String? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    telephonyManager.imei
                else
                    telephonyManager.deviceId
                // Falls back to Build.SERIAL when the IMEI is null or empty. It returns
                // "not_found" without the permission and "Unknown" on any exception, for example a
                // SecurityException.
                return if (imei.isNullOrEmpty()) Build.SERIAL else imei
            }
            return "not_found"
        } catch (e: Exception) {
            val errors = StringWriter()
            e.printStackTrace(PrintWriter(errors))
            return errorId
        }
    }

    private fun getUserDetails(userId: Int, companyId: Int,
                               canCreateFormsets: Boolean, canSkipMetaData: Boolean) {
        val params = HashMap<String, Any>()
        params["method"] = "UserDetail"
        val parameters = NetworkClient().serviceParams

        val userName = binding?.usernameEditText?.text.toString()
        // The password sent is the LoginEncryption output kept from login(), not the plain text.
        val password = encrypt
        val accessDetails = AccessDetails().apply {
            this.userName = userName
            this.password = password
        }
        val userFunction = UserFunction().apply {
            this.accessDetails = accessDetails
            companyID = companyId
            this.userID = userId
            softwareType = "Android"
            softwareVersion = MyApplication.VersionNumber(requireActivity())
        }
        parameters["User"] = gson.toJson(userFunction)
        params["params"] = parameters
        params["id"] = "kServiceLogon"

        ServiceUserDetails(params, canCreateFormsets, canSkipMetaData).execute()
    }
}
