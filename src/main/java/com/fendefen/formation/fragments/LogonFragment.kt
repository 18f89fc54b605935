package com.fendefen.formation.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteException
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.PowerManager
import android.telephony.TelephonyManager
import android.transition.Slide
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ListView
import android.widget.TableRow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.palette.graphics.Palette

import com.google.gson.Gson
import com.fendefen.formation.R
import com.fendefen.formation.activities.MainActivity
import com.fendefen.formation.adapters.FormsWithDiffsListAdapter
import com.fendefen.formation.classes.AccessDetails
import com.fendefen.formation.classes.CurrencyExchange
import com.fendefen.formation.classes.CurrencyExchangeService
import com.fendefen.formation.classes.ExchangeItem
import com.fendefen.formation.classes.FormMedia
import com.fendefen.formation.classes.FormSet
import com.fendefen.formation.classes.FormSetMetaValue
import com.fendefen.formation.classes.FormStructure
import com.fendefen.formation.classes.Forms
import com.fendefen.formation.classes.Group
import com.fendefen.formation.classes.MetaType
import com.fendefen.formation.classes.Metadata
import com.fendefen.formation.classes.User
import com.fendefen.formation.classes.UserForm
import com.fendefen.formation.classes.datatables.DatatableService
import com.fendefen.formation.classes.themes.AppTheme
import com.fendefen.formation.classes.themes.Theme
import com.fendefen.formation.classes.themes.ThemeService
import com.fendefen.formation.controls.ui.media.MediaUploadService
import com.fendefen.formation.databinding.FragmentLogonBinding
import com.fendefen.formation.enums.Media
import com.fendefen.formation.helpers.DatabaseHelper
import com.fendefen.formation.helpers.DimensionsHelper
import com.fendefen.formation.helpers.EncryptionClass
import com.fendefen.formation.helpers.FormatConverter
import com.fendefen.formation.helpers.LoginEncryption
import com.fendefen.formation.helpers.MyApplication
import com.fendefen.formation.helpers.NetworkClient
import com.fendefen.formation.helpers.NetworkUtil
import com.fendefen.formation.helpers.PaletteHelper
import com.fendefen.formation.helpers.SharedPrefs
import com.fendefen.formation.helpers.TokenEncryption
import com.fendefen.formation.serviceClasses.FormClass
import com.fendefen.formation.serviceClasses.FormManagerClass
import com.fendefen.formation.serviceClasses.Instance
import com.fendefen.formation.serviceClasses.ItemTemplateClass
import com.fendefen.formation.serviceClasses.MediaDetails
import com.fendefen.formation.serviceClasses.MetaDataAllocation
import com.fendefen.formation.serviceClasses.MetaDataAllocationsRequest
import com.fendefen.formation.serviceClasses.UserFunction

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.UUID

import org.json.JSONArray
import org.json.JSONObject

/**
 * Handles logon: requests a token, downloads images and metadata, queues media for upload, then
 * moves on to the forms list.
 *
 * Drives the post-logon load. Metadata allocations are fetched first, then the templates, groups,
 * structures, permissions and instances, then filled forms, then an optional local JSON
 * conversion, each step started from the previous task's onPostExecute, which runs on the main
 * thread.
 *
 * AsyncTask and ProgressDialog are deprecated in Android, and this suppresses those warnings for
 * the class.
 */
@Suppress("UNREACHABLE_CODE", "unused", "DEPRECATION")
class LogonFragment : Fragment(), TextView.OnEditorActionListener {

    /**
     * Opened and closed around each group of queries rather than held open; deleteFormSet uses it
     * without opening it, so its callers must open it first.
     */
    private lateinit var dbHelper: DatabaseHelper
    /**
     * Stored structures whose default images are still to be checked; getPreDownloadingImageId
     * removes them from the front one per pass until the list is empty.
     */
    private var formStructures: ArrayList<FormStructure> = ArrayList()
    /**
     * Parent group IDs taken from every group in the groups response; a group is linked locally
     * when its own online ID appears here or in groupFormIds.
     */
    private val groupIds: ArrayList<Int> = ArrayList()
    /**
     * Groups parsed from the groups response, kept until ServiceGetFormStructureIDs inserts or
     * updates them and their links.
     */
    private val groups: ArrayList<Group> = ArrayList()
    /**
     * Group ID of every assigned form in the structure-ID response, one entry per form, so the
     * same ID can repeat.
     */
    private val groupFormIds: ArrayList<Int> = ArrayList()
    /**
     * Forms whose data must be downloaded, read by position from the end of filledFormCount; with
     * 3 forms, a count of 3 reads index 0, 2 reads index 1 and 1 reads index 2.
     */
    private var filledForms: ArrayList<UserForm> = ArrayList()
    /**
     * Result object of whichever task parsed a response last; the tasks overwrite it in turn.
     */
    private var resultJsonObject: JSONObject? = null
    /**
     * Form sets created locally in this logon that still need their metadata; a non-empty list
     * also makes the chain fetch default images at the end.
     */
    private var onlineFormSets: ArrayList<FormSet> = ArrayList()
    /**
     * Filled-form downloads not yet returned; each ServiceGetFilledFormData decrements it before
     * parsing, so a failed response still advances the chain.
     */
    private var filledFormCount: Int = 0
    /**
     * Structure downloads not yet returned; raised once per form in the structure-ID response,
     * lowered for unchanged forms and by each ServiceGetStructures, and the permissions step
     * starts when it reaches 0.
     */
    private var formsCount: Int = 0
    /**
     * Number of metadata requests still to come. Each finished ServiceGetMetaData decrements this.
     * No later step runs until this drops below 1.
     */
    private var instanceCount: Int = 0
    /** Default-image requests of the current structure still to come back. */
    private var preDownloadsLeft: Int = 0
    /**
     * True until the first filled-form download reads the stored structures, so that read happens
     * once per logon.
     */
    private var structuresNotLoaded: Boolean = true
    /**
     * The LoginEncryption output for the typed password; it is sent as the password online and
     * hashed with SHA-256 for the offline check, and it keeps its earlier value if encryption
     * throws.
     */
    internal var encrypt: String? = null
    /**
     * Username field of the forgot-password dialog, set each time that dialog is built and read by
     * the request row's touch listener.
     */
    private var username: EditText? = null
    /**
     * User ID from the logon response, passed on to the user-details request.
     */
    private var userID: Int = 0
    /**
     * First set from the fragment arguments to choose the theme, then replaced by the company ID
     * in the logon response.
     */
    private var companyID: Int = 0
    /**
     * Authentication token taken from a RequestToken response.
     */
    private var token: String? = null
    /**
     * Queued form images, each entry holding form ID, structure ID and image ID joined by the |
     * character; downloadFormImages takes them from the front.
     */
    private var downloadableImagesList = ArrayList<String>()
    /**
     * Null when the fragment had no activity in onCreate; acquired in login and released by
     * releaseWakeLock or by the error paths of the metadata tasks.
     */
    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * Dismissed, if set, both inside and after SetupFormListAsync so no opening dialog stays over
     * the forms list.
     */
    var dialogOpening: ProgressDialog? = null
    /**
     * Forgot-password dialog, kept so a successful reset can dismiss it.
     */
    private var settingsDialog: AlertDialog? = null
    /**
     * Null until onCreateView inflates the layout with a non-null container; every use goes
     * through a safe call.
     */
    private var binding: FragmentLogonBinding? = null
    /**
     * Username passed in the arguments; it prefills the field and is the name used by the offline
     * fallback in ServiceLogon.
     */
    private var prefUserName: String? = ""
    /**
     * Tells a finishing ImageDownloader which step to call next: true for a queued form image,
     * false for a default image of a structure; getFilledFormDataAndMetaData resets it to false on
     * every pass.
     */
    private var isStandardImage = false
    private val gson = Gson()
    /**
     * Shared theme holder; onCreate stores the company theme in it before onCreateView reads it.
     */
    private val appTheme = AppTheme.getInstance()

    /**
     * Only the keyboard's Done action logs in; returning true consumes it, and any other action
     * returns false so the default handling still runs.
     */
    override fun onEditorAction(textView: TextView?, actionID: Int, event: KeyEvent?): Boolean {
        if (actionID == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard(textView)
            login()
            return true
        }
        return false
    }

    companion object {
        /**
         * Shared by every instance of this fragment, not per instance. Tasks that only change its
         * message dereference it with !!, so it must be set before they start.
         */
        private var progress: ProgressDialog? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an activity the power manager is null and wakeLock stays null.
        val powerManager: PowerManager? = activity?.getSystemService(Context.POWER_SERVICE) as PowerManager?
        wakeLock = powerManager?.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My wakelock")
        dbHelper = DatabaseHelper(context)
        val bundle = this.arguments
        // Without arguments the theme already held by AppTheme is kept and the username field
        // starts empty.
        if (bundle != null) {
            // A missing username key gives null, which leaves the field empty when it is set.
            prefUserName = bundle.get("username") as String?
            companyID = bundle.getInt("companyID")
            dbHelper.open()
            val theme = dbHelper.getTheme(companyID)
            // A company with no stored theme falls back to a default Theme, so later reads of
            // currentTheme find an object.
            AppTheme.getInstance().currentTheme = theme ?: Theme()
            dbHelper.close()
        }
    }


    /**
     * Asks for any missing permissions before inflating, then applies the theme, listeners,
     * version text and images to the layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        checkPermissions()
        // With a null container nothing is inflated, binding stays null and the fragment returns
        // no view.
        if (container != null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_logon, container, false)

            val logonTheme = appTheme.currentTheme
            if (logonTheme != null)
                // The navigation bar takes the theme's main colour only when a theme is set.
                activity?.window?.navigationBarColor = logonTheme.mainColour

            binding?.apply {
                usernameEditText.setText(prefUserName)
                // The password field's Done action goes to onEditorAction, so pressing it behaves
                // like the login button.
                passwordEditText.setOnEditorActionListener(this@LogonFragment)
                passwordEditText.setImeActionLabel("Login", EditorInfo.IME_ACTION_DONE)
                textViewPass.setOnClickListener(forgotOnClickListener())
                loginButton.setOnClickListener(loginOnClickListener())
                // Maps the app name resource to the short flavour label shown after the build
                // number; an app name that is not listed adds an empty label.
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
                // Gives text of the form Version, version name, Build and build number in
                // brackets, then the flavour label.
                val string = "Version " + MyApplication.VersionNumber(context) + " (Build " + MyApplication.buildNumber(requireContext()) + ") $flavour"
                softwareTextView.text = string
                // The literal text null selects the built-in backdrop; any other value, including
                // a real null from a missing theme, is tried as a file name, and an unreadable
                // file gives a null bitmap.
                if (appTheme.currentTheme?.backdropImagePath != "null") {
                    val bitmap = getBitmap(appTheme.currentTheme?.backdropImagePath)
                    root.background = BitmapDrawable(resources, bitmap)
                    bitmap?.let {
                        // Palette is only generated from a bitmap that is still usable, and it
                        // sets the version text colour so it stays readable on the backdrop.
                        if(!it.isRecycled) {
                            val palette = Palette.from(it).generate()
                            softwareTextView.setTextColor(PaletteHelper.getTextColorFromPalette(palette))
                        }
                    }
                } else {
                    root.background = ContextCompat.getDrawable(requireContext(), R.drawable.formation_backdrop)
                }
                // Same rule as the backdrop: the text null selects the built-in logo, anything
                // else is read through getBitmap.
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

    /**
     * Resolves the name inside the app's private files directory and decodes it; any failure, such
     * as a missing file or a null path, is logged and null is returned.
     */
    private fun getBitmap(path: String?): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val f = requireActivity().getFileStreamPath(path)
            bitmap = BitmapFactory.decodeStream(FileInputStream(f))
        } catch (e: Exception) {
            Log.e("", e.message.toString())
        }
        return bitmap
    }




    /**
     * Synchronized on the fragment instance, so two saves cannot interleave their user and group
     * inserts.
     */
    @Synchronized
    private fun saveUserToDb() {
        // Copies only the fields needed offline from the current user built from the user-details
        // response.
        val userToSave = MyApplication.getCurrentUser()
        val user = User().apply {
            userID = userToSave.userID
            userName = userToSave.userName
            firstName = userToSave.firstName
            lastName = userToSave.lastName
            // The stored password is the SHA-256 hash of the encrypted password, the same value
            // checkLoginCredentialsOffline computes from a typed password.
            encryptedPassword = EncryptionClass.encryptSHA256String(userToSave.encryptedPassword)
            companyID = userToSave.companyID
            // Dashboard icons are switched on for every newly saved user.
            dashIcons = true
            isCanCreateFormset = userToSave.isCanCreateFormset
            isCanSkipMetaData = userToSave.isCanSkipMetaData
        }

        // If the database fails to open nothing is written, but close still runs below.
        if (dbHelper.open()) {
            dbHelper.insertUser(user)
            // One link row per group ID of the user, so offline sessions know the user's groups.
            for (group in userToSave.userGroupIDs) {
                dbHelper.insertUserGroups(user.userID, group)
            }
        }
        dbHelper.close()
    }

    /**
     * Returns false when the database cannot be opened, which makes the caller save the user
     * again.
     */
    private fun isUserInDB(userID: Int): Boolean {
        val inDb = if (dbHelper.open())
            dbHelper.userInDb(userID)
        else
            false
        dbHelper.close()
        return inDb
    }

    /**
     * Builds the login button listener used in onCreateView.
     */
    private fun loginOnClickListener(): View.OnClickListener {
        return View.OnClickListener { v ->
            hideKeyboard(v)
            // Disabling the button stops further taps from starting a second logon chain while one
            // is running.
            binding?.loginButton?.isEnabled = false

            // The button comes back after 5000 ms even if the logon is still running or failed
            // silently.
            binding?.loginButton?.postDelayed({ binding?.loginButton?.isEnabled = true }, 5000)
            login()
        }
    }

    private fun forgotOnClickListener(): View.OnClickListener {
        // Opens the forgot-password dialog from the forgot-password text.
        return View.OnClickListener {
            tempPasswordDialog()
        }
    }

    /**
     * Reads both fields, encrypts the password, then picks the online or offline check by network
     * state.
     */
    private fun login() {
        val userName = binding?.usernameEditText?.text.toString()
        val password = binding?.passwordEditText?.text.toString()
        try {
            // Encryption runs before the empty check, so an empty password is still encrypted.
            val impl = LoginEncryption()
            encrypt = impl.encrypt(password)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("encryption error", e.message.toString())
        }
        // Both fields must be non-empty; otherwise the user sees an error and the button is
        // enabled again.
        if (userName.isNotEmpty() && password.isNotEmpty()) {

            if (NetworkUtil.networkConnectionFound(activity)) {
                // A blank current user replaces any previous one before the online check fills it
                // in.
                MyApplication.setCurrentUser(User())
                // 1 × 60 × 10000 = 600,000 ms, after which the lock releases itself even if no
                // step releases it.
                wakeLock?.acquire(1 * 60 * 10000L)   // 10 minutes

                // The online check runs only when encryption produced a value.
                encrypt?.let {
                    checkLoginCredentials(it, userName)
                }
            } else {
                encrypt?.let {
                    // Offline, the stored user record decides the login with no network call.
                    checkLoginCredentialsOffline(userName, it)
                }
            }
        } else {
            MyApplication.updateUser(getString(R.string.error_no_username_password), 0)
            binding?.loginButton?.isEnabled = true
        }
    }

    /**
     * Logs in without a network connection by comparing the hash of the encrypted password with
     * the one stored at an earlier online login.
     */
    private fun checkLoginCredentialsOffline(username: String, encrypt: String) {
        try {
            dbHelper.open()
            // Usernames are stored in lower case by the user-details step, so the lookup
            // lowercases with an English locale to match.
            val user = dbHelper.getUserByName(username.lowercase(Locale.ENGLISH))

            user?.let {
                // Hashing the encrypted password reproduces the value saveUserToDb stored, so
                // equal strings mean the same password.
                val encryptedPassword = EncryptionClass.encryptSHA256String(encrypt)
                if (it.encryptedPassword == encryptedPassword) {
                    MyApplication.setCurrentUser(it)
                    // Offline success skips all network steps and goes straight to the forms list
                    // using cached currency rates.
                    success(false)
                }
            } ?: run {
                // Reached only when no user with that name is stored, meaning this device has no
                // earlier online login for it.
                MyApplication.updateUser(requireContext().getString(R.string.error_login_online_once), 0)
                binding?.loginButton?.isEnabled = true
            }
            dbHelper.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the logon request: method name, service parameters holding the serialized
     * UserFunction, and the request id.
     */
    private fun checkLoginCredentials(hash: String, username: String) {

        val params = HashMap<String, Any>()
        params["method"] = "UserFunction"
        // NetworkClient supplies the base service parameters; the serialized user is added to them
        // under the key User.
        val parameters = NetworkClient().serviceParams

        val accessDetails = AccessDetails().apply {
            userName = username
            // The password sent is the LoginEncryption output, not the typed text.
            password = hash
        }
        val userFunction = UserFunction().apply {
            this.accessDetails = accessDetails
            method = UserFunction.Procedure.Login
            softwareType = "Android"
            // The version text joins a name and a number with a spaced dash through the default
            // locale.
            softwareVersion = String.format(Locale.getDefault(), "%s - %d",
                "5.1.2.4",
                5010204)

        }

        parameters["User"] = gson.toJson(userFunction)
        params["params"] = parameters
        params["id"] = "kServiceLogon"

        // Starts the online chain; ServiceLogon shows the shared progress dialog and continues to
        // the user-details request.
        ServiceLogon(params).execute()
    }

    /**
     * Returns a device identifier: the IMEI, or deviceId before API 26, with the build serial when
     * that is empty, not_found without the phone-state permission, and Unknown when any call
     * throws.
     */
    private fun getUniqueIMEIId(context: Context): String {
        val errorId = "Unknown"
        try {
            // Newer Android versions raise a SecurityException for ordinary apps reading these
            // IDs, which the catch turns into Unknown.
            val telephonyManager: TelephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            @Suppress("DEPRECATION")
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED) {
                val imei: String? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    telephonyManager.imei
                else
                    telephonyManager.deviceId
                // An empty or null IMEI falls back to the build serial.
                return if (imei.isNullOrEmpty()) Build.SERIAL else imei
            }
            // Reached when the phone-state permission is not granted.
            return "not_found"
        } catch (e: Exception) {
            // The stack trace is printed into a string writer and then dropped; only the fixed
            // error text is returned.
            val errors = StringWriter()
            e.printStackTrace(PrintWriter(errors))
            return errorId
        }
    }

    /**
     * Requests the user's details with the typed username and the encrypted password, passing the
     * two permission flags on to the task that builds the user.
     */
    private fun getUserDetails(userId: Int, companyId: Int,
                               canCreateFormsets: Boolean, canSkipMetaData: Boolean) {
        val params = HashMap<String, Any>()
        params["method"] = "UserDetail"
        val parameters = NetworkClient().serviceParams

        val userName = binding?.usernameEditText?.text.toString()
        // Uses the encrypt field set by login, the same value the logon request sent.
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
            // Here the version comes from the app itself, unlike the fixed text in the logon
            // request.
            softwareVersion = MyApplication.VersionNumber(requireActivity())
        }
        parameters["User"] = gson.toJson(userFunction)
        params["params"] = parameters
        // Reuses the logon request id, as the other user-service requests do.
        params["id"] = "kServiceLogon"

        ServiceUserDetails(params, canCreateFormsets, canSkipMetaData).execute()
    }

    @SuppressLint("InflateParams")
    private fun tempPasswordDialog() {
        val view = View.inflate(activity, R.layout.forgot_password_dialog, null)

        username = view.findViewById(R.id.usernameEditText)
        // The dialog's username starts with whatever the main screen's username field holds.
        username?.setText(binding?.usernameEditText?.text.toString())
        val tempPass = view.findViewById<EditText>(R.id.passwordEditText)
        val newPass = view.findViewById<EditText>(R.id.newPasswordEditText)
        val confirmPass = view.findViewById<EditText>(R.id.newPassword1EditText)

        val requestRow = view.findViewById(R.id.requestRow) as TableRow
        // The request row reacts to touch rather than click, so it can highlight while pressed.
        requestRow.setOnTouchListener(recoverFormsetsListener())
        // The dialog needs an activity context; with the fragment detached the cast fails.
        val builder = AlertDialog.Builder(activity as Context, R.style.DarkPopUpTheme)
        builder.setTitle(requireContext().getString(R.string.new_password))

        builder.setView(view)
        // Placeholder listener; the real handler is set after show so validation failures do not
        // close the dialog.
        builder.setPositiveButton(requireContext().getString(R.string.change_password)) { _: DialogInterface, _: Int -> run {}}
        builder.setNegativeButton(requireContext().getString(R.string.cancel)) { dialog, _: Int -> dialog.dismiss() }

        settingsDialog = builder.create()
        settingsDialog?.show()

        // AlertDialog buttons exist only after show, and replacing the listener here means the
        // dialog stays open until a reset succeeds or the user cancels.
        settingsDialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener {
            if (NetworkUtil.networkConnectionFound(activity as Context)) {
                // A reset needs matching, non-empty new passwords, a username and a temporary
                // password, and the new password must pass checkPasswordRules.
                if (confirmPass.text.toString() == newPass.text.toString() && confirmPass.text.toString() != "" && username?.text.toString() != "" && tempPass.text.toString() != "") {
                    if (checkPasswordRules(confirmPass.text.toString(), view)) resetPassword(tempPass.text.toString(), confirmPass.text.toString(), username?.text.toString())
                } else {
                    hideKeyboard(view)
                    // Only the first failing check marks a field, in this order: username,
                    // mismatch, empty confirmation, empty temporary password.
                    if (username?.text.toString() == "") {
                        username!!.error = requireContext().getString(R.string.enter_to_continue)
                    }
                    else if (confirmPass.text.toString() != newPass.text.toString()) {
                        confirmPass.error = requireContext().getString(R.string.check_passwords_match)
                    }
                    else if (confirmPass.text.toString() == "") {
                        confirmPass.error = requireContext().getString(R.string.enter_to_continue)
                    }
                    else if (tempPass.text.toString() == "") {
                        confirmPass.error = requireContext().getString(R.string.check_passwords_match)
                    }
                }
            } else {
                MyApplication.updateUser(requireContext().getString(R.string.no_internet), 0)
            }
        }

        // Tablets get an 800 pixel wide dialog; phones fill the screen.
        if (DimensionsHelper.isTablet(requireActivity() as Context)) {
            settingsDialog?.window?.setLayout(800, ViewGroup.LayoutParams.WRAP_CONTENT)
        } else {
            settingsDialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * Check an inputted password to ensure it follows the correct format. At least 8 characters in length with at least 1 uppercase,
     * 1 lowercase, 1 numeric and 1 non-alphanumeric character.
     * @param password A string value that needs to be checked to follow the password policy.
     * @param view The view whose keyboard is hidden when the password is rejected.
     * @return A boolean value on whether the password follows the correct policy format.
     */
    private fun checkPasswordRules(password: String, view: View): Boolean {
        // Gathers every broken rule before reporting, so the user sees all problems at once; for
        // example abcdefg1 fails the uppercase and non-alphanumeric rules and gives two lines.
        var validPassword = true
        val validationErrors = ArrayList<String>()
        // Rules checker
        if (password.length < 8) {
            val errorString = requireContext().getString(R.string.password_min_eight)
            validationErrors.add(errorString)
        }

        // A count below 1 means no match anywhere in the password.
        if (Regex("[A-Z]").findAll(password).count() < 1) {
            val errorString = requireContext().getString(R.string.password_one_uppercase)
            validationErrors.add(errorString)
        }

        if (Regex("[a-z]").findAll(password).count() < 1) {
            val errorString = requireContext().getString(R.string.password_one_lowercase)
            validationErrors.add(errorString)
        }

        if (Regex("[0-9]").findAll(password).count() < 1) {
            val errorString = requireContext().getString(R.string.password_one_numeric)
            validationErrors.add(errorString)
        }

        // Any character outside ASCII letters and digits counts, including spaces and accented
        // letters.
        if (Regex("[^a-zA-Z0-9]").findAll(password).count() < 1) {
            val errorString = requireContext().getString(R.string.password_one_alphanumeric)
            validationErrors.add(errorString)
        }
        // Password rules have not been met display an error message
        if (validationErrors.size > 0) {
            validPassword = false
            hideKeyboard(view)
            // Messages are joined with newlines and shown at level 1, unlike the level 0 used for
            // the other messages here.
            MyApplication.updateUser(validationErrors.joinToString("\n"), 1)
        }
        return validPassword
    }

    /**
     * Touch listener for the request row; sends a forgot password request for the entered username.
     */
    private fun recoverFormsetsListener(): View.OnTouchListener {
        // Highlights the row while pressed and sends the forgot-password request on release; other
        // touch actions only return true.
        return View.OnTouchListener { v: View, event: MotionEvent ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> v.setBackgroundColor(resources.getColor(R.color.light_grey_background))
                MotionEvent.ACTION_UP -> {
                    v.setBackgroundColor(Color.TRANSPARENT)
                    // username is set in tempPasswordDialog before this listener is attached, so
                    // it is present here; an empty field shows an error instead.
                    if (username?.text?.length!! > 0) {
                        if (NetworkUtil.networkConnectionFound(activity as Context)) forgotPassword(username?.text.toString())
                        else MyApplication.updateUser(requireContext().getString(R.string.no_internet), 0)
                    }
                    else {
                        MyApplication.updateUser(requireContext().getString(R.string.enter_valid_username), 0)
                        releaseWakeLock()
                    }
                }
            }
            // Returning true consumes every touch, so the row never also gets a click.
            true
        }
    }

    /**
     * Sends an forgot password request to the server.
     * @param username The username to send the forgot password request to.
     */
    private fun forgotPassword(username: String) {
        // Builds a forgot-password request that carries only the username, with the email
        // procedure chosen on the UserFunction.
        val jsKey = "method"
        val jsKey1 = "params"
        val jsKey2 = "id"

        val jsData = HashMap<String, Any>()

        jsData[jsKey] = "ForgotPassword"
        val param2 = NetworkClient().serviceParams

        val accessDetails = AccessDetails()
        accessDetails.userName = username

        val userFunction = UserFunction()
        userFunction.accessDetails = accessDetails
        userFunction.method = UserFunction.Procedure.ForgotPassword_Email

        param2["User"] = gson.toJson(userFunction)
        jsData[jsKey1] = param2
        jsData[jsKey2] = "kServiceLogon"

        // The task shows its own progress dialog and reports any result as a sent temporary
        // password.
        val serviceForgotPassword = ServiceForgotPassword(jsData)
        serviceForgotPassword.execute()
    }

    /**
     * Sends a reset password request to the server.
     * @param tempPassword The temporary password.
     * @param newPassword The new password.
     * @param userName The user's username
     */
    private fun resetPassword(tempPassword: String, newPassword: String, userName: String) {
        // Builds a reset request holding the username, the encrypted new password and the
        // encrypted temporary password.
        val jsKey = "method"
        val jsKey1 = "params"
        val jsKey2 = "id"

        val jsData = HashMap<String, Any>()

        // Both values start empty and stay empty if their encryption throws.
        var encryptedPassword = ""
        var encryptedTempPassword = ""

        try {
            val ase = LoginEncryption()
            encryptedPassword = ase.encrypt(newPassword)
            // The inner try lets a failure on the temporary password leave the already encrypted
            // new password in place.
            try {
                encryptedTempPassword = ase.encrypt(tempPassword)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        jsData[jsKey] = "ResetPassword"
        val param2 = NetworkClient().serviceParams

        val accessDetails = AccessDetails()
        accessDetails.userName = userName
        // The new password travels in the access details, the same field a logon uses.
        accessDetails.password = encryptedPassword

        val userFunction = UserFunction()
        userFunction.accessDetails = accessDetails
        // The temporary password goes in forgotPasswordStr, separate from the new one.
        userFunction.forgotPasswordStr = encryptedTempPassword
        userFunction.method = UserFunction.Procedure.ForgotPassword_Reset

        param2["User"] = gson.toJson(userFunction)
        jsData[jsKey1] = param2
        jsData[jsKey2] = "kServiceLogon"

        val serviceResetPassword = ServiceResetPassword(jsData)
        serviceResetPassword.execute()
    }

    /**
     * Defines what should be executed after a successful login.
     * Only acts once every metadata request has returned. Before that, it just releases the wake
     * lock. Online, the item templates start the download chain, which ends in
     * getFilledFormDataAndMetaData and changes to the forms list once the instances are in.

     * @param online A boolean indicating whether the phone is currently online or offline.
     * **true** if online.
     * **false** if offline.
     */
    private fun success(online: Boolean) {
        // Allocations decrement instanceCount from 0 to -1, so this check passes after that step;
        // a value of 1 or more means metadata requests are still running and only the wake lock is
        // released.
        if (instanceCount < 1) {
            // Currency and datatable services take the nullable context, the theme service needs a
            // non-null one.
            val currencyExchangeService = CurrencyExchangeService(context)
            val themeService = ThemeService(requireContext())

            val datatableService = DatatableService(context)
            // Online, currency rates, datatable IDs, item templates and themes are requested
            // together; only the templates continue the forms chain.
            if (online) {
                currencyExchangeService.getCurrencyDataOnline()
                datatableService.getDatatableIDsByUserID()
                getItemTemplates()
                themeService.getThemes()
            } else {
                // Offline, the currency rates stored locally become the active exchange data
                // before leaving the screen.
                val exchangeData: ArrayList<ExchangeItem> = currencyExchangeService.currencyDataOffline
                CurrencyExchange.setExchangeRatesData(exchangeData)
                changeFragment()
            }
        } else {
            releaseWakeLock()
        }
    }

    /**
     * Requests the company's active metadata templates; ServiceItemTemplates stores them and then
     * asks for groups.
     */
    private fun getItemTemplates() {
        val jsKey = "method"
        val jsKey1 = "params"
        val jsKey2 = "id"

        val jsData = HashMap<String, Any>()

        jsData[jsKey] = "MetadataTemplateRecall"
        val param2 = NetworkClient().serviceParams

        val itemTemplateClass = ItemTemplateClass()
        itemTemplateClass.companyID = MyApplication.getCurrentUser().companyID
        itemTemplateClass.isActive = true

        // The request item goes under the key template.
        param2["template"] = gson.toJson(itemTemplateClass)
        jsData[jsKey1] = param2
        jsData[jsKey2] = "kServiceLogon"

        val templates = ServiceItemTemplates(jsData)
        templates.execute()
    }

    /**
     * Gets a list of groups and the saved forms.
     */
    private fun getGroups() {
        // Requests the company's form groups for the current user; ServiceGetGroups collects them
        // and then asks for structure IDs.
        val jsKey = "method"
        val jsKey1 = "params"
        val jsKey2 = "id"

        val jsData = HashMap<String, Any>()

        jsData[jsKey] = "ListGroupsAndAssignedForms"
        val param2 = NetworkClient().serviceParams

        val forms = Forms()
        forms.isActive = true
        forms.companyID = MyApplication.getCurrentUser().companyID
        forms.userID = MyApplication.getCurrentUser().userID
        // Serialized under FormsClass, as the structure-ID request is.
        param2["FormsClass"] = gson.toJson(forms)
        jsData[jsKey1] = param2
        jsData[jsKey2] = "kServiceLogon"

        val serviceGetGroups = ServiceGetGroups(jsData)
        serviceGetGroups.execute()
    }

    /** Get a list of form structure IDs.
     */
    private fun getFormStructureIDs() {
        // Requests the IDs and checksums of the forms assigned to the user;
        // ServiceGetFormStructureIDs decides which structures to fetch.
        val jsKey = "method"
        val jsKey1 = "params"
        val jsKey2 = "id"

        val jsData = HashMap<String, Any>()

        jsData[jsKey] = "ListUserAssignedForms"
        val param2 = NetworkClient().serviceParams

        val forms = Forms()
        forms.isActive = true
        forms.companyID = MyApplication.getCurrentUser().companyID
        forms.userID = MyApplication.getCurrentUser().userID
        param2["FormsClass"] = gson.toJson(forms)
        jsData[jsKey1] = param2
        jsData[jsKey2] = "kServiceLogon"

        val serviceGetFormStructureIDs = ServiceGetFormStructureIDs(jsData)
        serviceGetFormStructureIDs.execute()
    }

    /** Adds the form with the given ID and, recursively, all of its child forms to the list of forms to keep.
     * @param formsToKeep The list to keep forms.
     * @param formsList The list of forms.
     * @param formID The id of the form.
     * @return The list of forms.
     */
    private fun generateFormsToKeepList(formsToKeep: ArrayList<FormStructure>, formsList: ArrayList<FormStructure>, formID: Int): java.util.ArrayList<FormStructure> {
        // Walks the list from last to first and adds each form whose parentID is formID, recursing
        // on its formJSONId, plus the form whose own ID matches; for example with form 5 and its
        // child 9, a call for 5 adds 9 and then 5.
        var formsToKeepList = formsToKeep
        var tempFormsList = formsList
        var formsSize = tempFormsList.size
        // formsSize counts down from the size fixed at the start, so every index is read once per
        // call.
        while (formsSize > 0) {
            val formStructure = tempFormsList[formsSize - 1]
            if (formStructure.parentID == formID) {
                formsToKeepList.add(formStructure)
                val formJSONID = formStructure.formJSONId
                // The recursive call gets the same keep list, so grandchildren are added there
                // too.
                tempFormsList = generateFormsToKeepList(formsToKeepList, tempFormsList, formJSONID)
            } else if (formStructure.formJSONId == formID) formsToKeepList.add(formStructure)
            formsSize--
        }
        return tempFormsList
    }

    /**
     * Gets a list of the structures of forms.
     * @param formId The ID of the form to download.
     */
    private fun getFormStructures(formId: Int, checksum: String) {
        // Requests one form's structure data; the checksum from the ID list travels with the task
        // and is stored with the structure.
        val jsKey = "method"
        val jsKey1 = "params"
        val jsKey2 = "id"

        val jsData = HashMap<String, Any>()

        jsData[jsKey] = "FrmStrucDataSelectMobile"
        val param2 = NetworkClient().serviceParams

        val formInfo = Forms()
        formInfo.isActive = true
        formInfo.companyID = MyApplication.getCurrentUser().companyID
        formInfo.userID = MyApplication.getCurrentUser().userID
        formInfo.formID = formId
        // Parent form 0 and the ViewData method ask for the form itself.
        formInfo.parentFormID = 0
        formInfo.method = "ViewData"
        param2["Forms"] = gson.toJson(formInfo)
        jsData[jsKey1] = param2
        jsData[jsKey2] = "kServiceLogon"

        val serviceGetStructures = ServiceGetStructures(jsData, checksum)
        serviceGetStructures.execute()
    }

    /** Gets the forms with permissions.
     */
    private fun getFormsWithPermissions() {
        // Requests the forms the user can reach through permissions, with the company and user set
        // on both the manager object and its instance details.
        val jsKey = "method"
        val jsKey1 = "params"
        val jsKey2 = "id"

        val jsData = HashMap<String, Any>()

        jsData[jsKey] = "UserMultipleFormsPermission"
        val param2 = NetworkClient().serviceParams

        val instance = Instance()
        instance.companyID = MyApplication.getCurrentUser().companyID
        instance.userID = MyApplication.getCurrentUser().userID

        val formManagerClass = FormManagerClass()
        formManagerClass.userID = MyApplication.getCurrentUser().userID
        formManagerClass.companyId = MyApplication.getCurrentUser().companyID
        formManagerClass.instanceDetails = instance

        param2["Forms"] = gson.toJson(formManagerClass)
        jsData[jsKey1] = param2
        jsData[jsKey2] = "kServiceLogon"

        val serviceGetFormPermissions = ServiceGetFormPermissions(jsData)
        serviceGetFormPermissions.execute()
    }

    /** Gets the instance list by user ID
     */
    private fun getInstanceLstByUserID() {
        // Requests the user's instances with their filled forms; the same user ID goes in both
        // Details and Forms.
        val jsKey = "method"
        val jsKey1 = "params"
        val jsKey2 = "id"

        val jsData = HashMap<String, Any>()

        jsData[jsKey] = "ListInstanceByUserID"
        val param2 = NetworkClient().serviceParams

        val forms = Forms()

        val details = Instance()
        details.companyID = MyApplication.getCurrentUser().companyID
        details.userID = MyApplication.getCurrentUser().userID
        forms.userID = MyApplication.getCurrentUser().userID
        param2["Details"] = gson.toJson(details)
        param2["Forms"] = gson.toJson(forms)
        jsData[jsKey1] = param2
        jsData[jsKey2] = "kServiceLogon"

        val serviceGetInstances = ServiceGetInstanceLstByUserID(jsData)
        serviceGetInstances.execute()
    }

    /**
     * Lists forms whose server copy differs from the local one and lets the user choose per form
     * to keep the local copy or download the update.
     */
    private fun showAttentionDialog(formsWithDiffs: ArrayList<UserForm>) {
        val view = View.inflate(activity, R.layout.form_diff_list, null)
        val lv = view.findViewById<View>(R.id.formsListView) as ListView
        val listAdapter = FormsWithDiffsListAdapter(requireActivity(), formsWithDiffs)

        val maintainAllLocalButton = view.findViewById<View>(R.id.maintainAllLocal)
        val downloadAllUpdateButton = view.findViewById<View>(R.id.downloadAllUpdate)

        lv.adapter = listAdapter

        maintainAllLocalButton.setOnClickListener {
            // The bulk buttons set the choice on every form the adapter holds.
            for (form in listAdapter.forms) {
                form.checkedID = R.id.maintainLocal
            }
            // Setting the adapter again redraws the list so every row shows the new choice.
            lv.adapter = listAdapter
        }

        downloadAllUpdateButton.setOnClickListener {
            for (form in listAdapter.forms) {
                form.checkedID = R.id.downloadUpdate
            }
            lv.adapter = listAdapter
        }

        val alert = AlertDialog.Builder(activity, R.style.DarkPopUpTheme)
        alert.setTitle(R.string.attention_dialog_title)
        alert.setView(view)
        // Not cancelable, so the chain only continues through the Continue button.
        alert.setCancelable(false)

        alert.setPositiveButton(R.string.continue_text) { _, _ ->
            for (form in formsWithDiffs) {
                // A form marked for download gets status 2 and is appended to filledForms; the
                // count was set before the dialog, so incrementing it keeps the index arithmetic
                // right.
                if (form.checkedID == R.id.downloadUpdate) {
                    form.status = 2
                    filledForms.add(form)
                    ++filledFormCount
                } else {
                    // A form kept locally still has its checksum fields updated in memory by the
                    // instance step, so saving it stops the same server version being offered
                    // again.
                    dbHelper.open()
                    dbHelper.updateUserForm(form)
                    dbHelper.close()
                }
            }
            // Continues the chain once every form has been handled.
            getFilledFormDataAndMetaData()
        }


        val dialog = alert.create()
        dialog.show()
        // Full width, height fitted to the list.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }


    /**
     * Called after every task of the download chain finishes, on success or failure. Each call
     * handles one pending step, in this priority: queued images, then online instances, then
     * filled forms. Once both counters are zero it releases the wake lock and moves on to
     * predefined images, the conversion if MyApplication.jsonToConvert is set, or the next screen.
     */
    private fun getFilledFormDataAndMetaData() {
        // A queued form image sets the flag to true again in downloadFormImages, so the flag
        // always describes the request that is running.
        isStandardImage = false
        // Queued form images come first; each finished download calls back here until the queue is
        // empty.
        if (downloadableImagesList.size > 0) {
            downloadFormImages()
        } else if (filledFormCount == 0 && instanceCount < 1) {
            // Releasing here also dismisses the progress dialog, which is why a new one is created
            // below for the image step.
            releaseWakeLock()
            if (onlineFormSets.size > 0) {
                dbHelper.open()
                // Loads the stored structures when no filled-form download has loaded them yet.
                if (structuresNotLoaded && formStructures.size == 0) {
                    formStructures =
                        dbHelper.getFormStructuresByUserId(MyApplication.getCurrentUser().userID)
                }
                // With structures to check, their default images are fetched before the screen
                // changes; without any, the forms list opens now.
                if (formStructures.size > 0) {
                    if (activity != null) {
                        progress = ProgressDialog(activity, R.style.DarkPopUpTheme)
                        progress?.setTitle(getString(R.string.loading_please_wait))
                        progress?.setMessage(getString(R.string.loading_please_wait))
                        progress?.setCancelable(false)
                        progress?.show()
                    }
                    // Starts the first pass with preDownloadsLeft at 0, so it takes the first
                    // structure at once.
                    getPreDownloadingImageId()
                } else {
                    changeFragment()
                }
                dbHelper.close()
            } else if (MyApplication.jsonToConvert) {
                ConvertLocalJson().execute()
            } else {
                changeFragment()
            }
        } else if (instanceCount > 0) {
            // With 3 new form sets and instanceCount 3, i is 1 and index 0 is fetched; after that
            // response lowers the count to 2, i is 2 and index 1 follows.
            val i = onlineFormSets.size - instanceCount + 1
            // i is 0 or less only if the count exceeds the list size, and then nothing is started.
            if (i > 0) {
                // The shared dialog must exist here; ServiceLogon creates it before the chain
                // reaches this point.
                progress!!.setMessage(
                    this.requireContext().getString(
                        R.string.srv_receiving_online_instances,
                        i, onlineFormSets.size
                    )
                )
                val fs = onlineFormSets[i - 1]
                getMetaData(fs)
            }
        } else if (filledFormCount > 0) {
            // Same arithmetic for filled forms: with 4 forms and a count of 1, i is 4 and the last
            // form is fetched.
            val i = filledForms.size - filledFormCount + 1
            if (i > 0) {
                progress!!.setMessage(
                    this.requireContext().getString(
                        R.string.srv_receiving_online_instances,
                        i, filledForms.size
                    )
                )
                val f = filledForms[i - 1]
                getFilledFormData(f)
            }
        }


    }


    /**
     * Takes the first queued entry and splits it at |, for example 12|34|56 gives form 12,
     * structure 34 and image 56.
     */
    private fun downloadFormImages() {
        val list = downloadableImagesList[0].split("|").toTypedArray()
        downloadableImagesList.removeAt(0)
        val formID = list[0]
        val formStructureID = list[1]
        val imageOnlineID = list[2]
        // Set after removal so the finishing download calls back to getFilledFormDataAndMetaData.
        isStandardImage = true
        setImageDownloadRequest(formID, formStructureID, imageOnlineID)
    }

    /**
     * Picks a file under the app's external pictures directory in a folder named after the
     * structure, starting from the image ID and adding 1, 2 and so on while that name exists.
     */
    private fun getMediaFile(imageID: String, formStructureID: String): File? {
        val dirName = Environment.DIRECTORY_PICTURES + File.separator + formStructureID
        val mediaDirectory = context?.getExternalFilesDir(dirName)
        var newFileName = imageID
        val mediaFile = File(mediaDirectory, "$newFileName.photo")
        var i = 0
        if (mediaFile.exists()) {
            newFileName = imageID
            var newMediaFile = File(mediaDirectory, "$newFileName.photo")
            while (newMediaFile.exists()) {
                ++i
                newFileName = "$imageID$i"
                newMediaFile = File(mediaDirectory, "$newFileName.photo")
            }
        }
        // createTempFile adds generated characters between the name and the .photo suffix, so the
        // returned file is always new.
        return File.createTempFile(newFileName, ".photo", mediaDirectory)
    }


    /**
     * Builds a photo download request for the form ID and starts ImageDownloader with the file
     * chosen by getMediaFile; the image ID only names the file.
     */
    private fun setImageDownloadRequest(
        formID: String,
        formStructureID: String,
        imageOnlineID: String
    ) {
        var mediaFile = getMediaFile(imageOnlineID, formStructureID)
        val downloadImageRequest: MutableMap<String, Any?> = HashMap()
        var service: MutableMap<String, Any?> = NetworkClient().serviceParams


        val gson = Gson()
        val details = MediaDetails()
        details.mediaType = Media.Photo
        // The form ID is both the request's location and the location stored with the saved media.
        details.locationID = formID.toInt()
        details.userID = MyApplication.getCurrentUser().userID
        details.companyID = MyApplication.getCurrentUser().companyID
        service["Details"] = gson.toJson(details)
        downloadImageRequest["params"] = service
        downloadImageRequest["method"] = "DownloadMedia"
        downloadImageRequest["id"] = "kServiceGetMediaForForm"


        ImageDownloader(downloadImageRequest, mediaFile!!, formID.toInt()).execute()

    }

    /**
     * Takes one structure off the list per call and recurses until the list is empty, then leaves
     * the screen. Each default-image request of a structure calls back here; only the last one
     * moves on.
     */
    private fun getPreDownloadingImageId() {
        // Each finished default-image request calls here; with 3 images the count goes 3 to 2 and
        // returns, 2 to 1 and returns, and 1 to 0 carries on to the next structure.
        if (preDownloadsLeft > 0 && --preDownloadsLeft > 0) return
        // An empty list means every structure has been checked, so the screen changes.
        if (formStructures.size > 0) {
            val formStructure = formStructures[0]
            formStructures.removeAt(0)
            val structureJSONString = formStructure.structureJSON
            if (!structureJSONString.isNullOrEmpty()) {
                val structureJSON = JSONObject(structureJSONString)
                // The structure's online form_id names the folder its default images go in.
                val structureOnlineID = structureJSON.get("form_id").toString()


                val imageIds = ArrayList<String>()
                val formRowsJo: JSONObject

                // form_fields is an object keyed by field, each value holding the field's type and
                // an optional default_value.
                formRowsJo = JSONObject(structureJSON.get("form_fields").toString())

                for (key in formRowsJo.keys()) {
                    val rowJo =
                        JSONObject(formRowsJo.get(key).toString())
                    val rowType = rowJo.get("type").toString()
                    if (rowJo.has("default_value")) {
                        val defaultValue = rowJo.get("default_value").toString()

                        // Only editable-image fields with a real default count; the text null
                        // means no default.
                        if (rowType == "editableImage" && defaultValue != "null") {
                            try {
                                val id = defaultValue.toInt()
                                imageIds.add(id.toString())
                            } catch (e: Exception) {
                                // Non-numeric default values are skipped
                            }
                        }
                    }
                }
                // The count is set before the first request, as a stored image calls back at once.
                preDownloadsLeft = imageIds.size
                // Each request calls back through getPreDownloadingImageId, so the last one to
                // finish moves on.
                for (id in imageIds) setPreDownloadingImageRequest(id, structureOnlineID)

                if (imageIds.isEmpty())
                    // A structure with no default images goes straight to the next structure.
                    getPreDownloadingImageId()
            } else {
                // A structure without JSON is skipped the same way.
                getPreDownloadingImageId()
            }
        } else {
            changeFragment()
        }
    }

    /**
     * Fetches one predefined image into the media storage directory under the structure's online
     * ID, named after the image ID with a .photo suffix.
     */
    private fun setPreDownloadingImageRequest(
        predefineImageID: String,
        formStructure: String
    ) {

        val dirName =
            MyApplication.getMediaStorageDirectory().toString() + File.separator + formStructure
        val mediaDirectory = File(dirName)
        // Creates the structure's folder on first use, so the file can be written later.
        if (!mediaDirectory.exists()) {
            mediaDirectory.mkdirs()
        }
        val mediaFile = File(mediaDirectory, "$predefineImageID.photo")
        // An image that is already stored locally is not downloaded again; it calls back at once,
        // as a finished request does.
        if (mediaFile.exists()) {
            getPreDownloadingImageId()
        } else {
            val downloadImageRequest: MutableMap<String, Any?> = HashMap()
            var service: MutableMap<String, Any?> = NetworkClient().serviceParams


            val gson = Gson()
            val details = MediaDetails()
            // Predefine marks a default image, unlike the Photo type used for form images.
            details.mediaType = Media.Predefine
            // The image ID doubles as the location ID stored with the saved media.
            details.locationID = predefineImageID.toInt()
            details.userID = MyApplication.getCurrentUser().userID
            details.companyID = MyApplication.getCurrentUser().companyID
            service["Details"] = gson.toJson(details)
            downloadImageRequest["params"] = service
            downloadImageRequest["method"] = "DownloadMedia"
            downloadImageRequest["id"] = "kServiceGetMediaForForm"


            ImageDownloader(
                downloadImageRequest,
                mediaFile,
                predefineImageID.toInt()
            ).execute()
        }

    }


    /**
     * Deletes the local form sets whose online IDs are keys of the given map
     */
    private fun deleteFormSets(formSetHashMap: HashMap<Int, FormSet>) {
        // For each online ID, deletes the first local form set of the current user with that
        // online ID; IDs with no local set are ignored.
        dbHelper.open()
        val formSets = dbHelper.getFormSetsForUser(MyApplication.getCurrentUser().userID)
        for (onlineID in formSetHashMap.keys) {
            for (localFormSet in formSets) {
                // Sets with another online ID are passed over until the matching one is found.
                if (localFormSet.onlineID != onlineID) continue

                deleteFormSet(localFormSet)
                break
            }
        }
        dbHelper.close()
    }

    /**
     * Removes a form set's media files and upload entries, then its database rows; the caller must
     * already have dbHelper open.
     */
    private fun deleteFormSet(formSet: FormSet) {

        val mediaUploadService = MediaUploadService(this.requireContext())
        val preferences = SharedPrefs("app_media")

        for (form in formSet.formsList) {
            val mediaList = dbHelper.getAllMediaByFormID(form.id)

            for (media in mediaList) {
                // Media is found by UUID first and by location ID when the UUID finds nothing.
                var mediaFile = mediaUploadService.getFormMediaByUUID(media.uuid)
                if (mediaFile == null) {
                    mediaFile = mediaUploadService.getFormMediaByLocationID(media.locationID)
                }
                if (mediaFile != null) {
                    val mediaLocation = mediaFile.mediaLocation
                    if (mediaLocation != null) {
                        val photoFile = File(mediaLocation)
                        if (photoFile.exists()) {
                            photoFile.delete()
                        }
                    }
                    // The UUID is removed from the app_media preferences even when the file was
                    // already gone.
                    preferences.removeUUID(mediaFile.uuid)
                }
            }
        }

        try {
            // The form set, its meta values and its forms are deleted by the set's local ID; a
            // SQLite error stops the remaining deletes, but the media files above are already
            // removed.
            dbHelper.deleteRecord("formset", "id", formSet.id)
            dbHelper.deleteRecord("formsetMetavalues", "formsetID", formSet.id)
            dbHelper.deleteRecord("form", "formsetID", formSet.id)
        } catch (e: SQLiteException) {
            e.printStackTrace()
        }

    }

    /**
     * Requests the metadata of one form set by its online ID; the form set travels with the task
     * so the values are stored against its local ID.
     */
    private fun getMetaData(formSet: FormSet) {
        val request: MutableMap<String, Any> = HashMap()
        request["method"] = "ViewMetaData"
        val service: MutableMap<String, Any?> = NetworkClient().serviceParams
        val formManagerClass = FormManagerClass()
        val instance = Instance()
        instance.instanceID = formSet.onlineID
        instance.userID = MyApplication.getCurrentUser().userID
        formManagerClass.instanceDetails = instance
        formManagerClass.companyId = MyApplication.getCurrentUser().companyID
        service["Forms"] = gson.toJson(formManagerClass)
        request["params"] = service
        request["id"] = "kServiceLogon"
        ServiceGetMetaData(request, formSet).execute()
    }

    /**
     * Requests the user's metadata allocations; this is the step after user details and it leads
     * to success(true).
     */
    private fun getMetaDataAllocations() {
        val request: MutableMap<String, Any> = HashMap()
        request["method"] = "MetaDataAllocationsRecall"
        val service: MutableMap<String, Any?> = NetworkClient().serviceParams
        val allocationsRequest = MetaDataAllocationsRequest()
        allocationsRequest.userId = MyApplication.getCurrentUser().userID
        service["callRequest"] = gson.toJson(allocationsRequest)
        request["params"] = service
        request["id"] = "kServiceGetMetaDataAllocations"
        ServiceGetMetaDataAllocations(request).execute()
    }

    /**
     * Requests one filled form's data by its form set's online ID, filled-form ID, name and
     * structure ID; the UserForm travels with the task so the reply updates that record.
     */
    private fun getFilledFormData(form: UserForm) {
        val request: MutableMap<String, Any> = HashMap()
        request["method"] = "ViewFormDataForms"
        val service: MutableMap<String, Any?> = NetworkClient().serviceParams
        val formManagerClass = FormManagerClass()
        formManagerClass.companyId = MyApplication.getCurrentUser().companyID

        val instance = Instance()
        instance.instanceID = form.onlineFormSetID

        formManagerClass.instanceDetails = instance

        val formClass = FormClass()
        formClass.filledFormName = form.name
        formClass.filledFormID = form.filledFormID
        formClass.formID = form.formStructureId
        val formDetails = ArrayList<FormClass>()
        formDetails.add(formClass)

        formManagerClass.formDetails = formDetails
        service["Forms"] = gson.toJson(formManagerClass)
        request["params"] = service
        request["id"] = "kServiceLogon"
        ServiceGetFilledFormData(request, form).execute()
    }

    /**
     * Dismisses the shared progress dialog, ignoring failures such as a window that is already
     * gone, then releases the wake lock if it is held.
     */
    private fun releaseWakeLock() {
        try {
            if (progress != null) {
                progress?.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (wakeLock?.isHeld!!) {
            wakeLock!!.release()
        }
    }

    /**
     * Queues stored media locations for upload, starts the uploader, then converts local JSON
     * forms if flagged or opens the forms list.
     */
    private fun changeFragment() {
        if (context != null) {
            val mPrefs = requireContext().getSharedPreferences("app_media", Context.MODE_PRIVATE)
            // Location IDs are kept in the app_media preferences as one comma-separated string; a
            // missing value reads as empty.
            val locationIDs = mPrefs.getString("locationIDs", "")
            if (locationIDs != null) {
                if (!locationIDs.isEmpty()) {
                    if (locationIDs.contains(",")) {
                        // we are dealing with more than one
                        val locationIdsList = locationIDs.split(",")
                        for (id in locationIdsList) {
                            // add the location ID to the uploader
                            try {
                                val locationId = id.toInt()
                                MainActivity.mediaLocationsToUpload.add(locationId)
                            } catch (nfe: NumberFormatException) {
                                // the ID was not in the correct format
                            }
                        }
                        // sort the list from smallest to largest
                        MainActivity.mediaLocationsToUpload.sort()
                    }
                }
            }
        }

        // kick off the uploader in case it's not already running
        MyApplication.startBackgroundUploader()

        // convert any local JSON files if there are any
        if (MyApplication.jsonToConvert) {

            dbHelper.open()
            // The conversion runs only while local-format forms remain; otherwise the flag is
            // cleared so the next call goes straight to the forms list.
            if (dbHelper.localFormatUserForms.size > 0) {
                // we have local format json forms - convert them
                ConvertLocalJson().execute()
            } else {
                // none left to convert: clear the flag and move on to the form list
                MyApplication.jsonToConvert = false
                // cancel on a null or closed dialog does nothing, so this is harmless when no
                // dialog is showing.
                progress?.cancel()
                SetupFormListAsync().execute()
            }
            dbHelper.close()
        } else {
            //hide the dialog if it's open
            progress?.cancel()

            //move onto the screen where they choose their forms
            SetupFormListAsync().execute()
        }
    }

    /**
     * Checks five permissions and, if any is missing, asks for all five at once with request code
     * 1010.
     */
    private fun checkPermissions() {
        val context: Context = activity ?: MyApplication.getContext()

        // check if we have any permissions not granted
        var permissionNotGranted = 0
        // Each check ORs 1 into the flag when the permission is missing and 0 otherwise, so the
        // flag is non-zero when at least one is missing.
        permissionNotGranted = if (ContextCompat.checkSelfPermission( context,
                      android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                      != PackageManager.PERMISSION_GRANTED) (permissionNotGranted or 1)
                              else (permissionNotGranted or 0)
        permissionNotGranted = if (ContextCompat.checkSelfPermission( context,
                    android.Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) (permissionNotGranted or 1)
                        else (permissionNotGranted or 0)
        permissionNotGranted = if (ContextCompat.checkSelfPermission( context,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) (permissionNotGranted or 1)
                        else (permissionNotGranted or 0)
        permissionNotGranted = if (ContextCompat.checkSelfPermission( context,
                    android.Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) (permissionNotGranted or 1)
                        else (permissionNotGranted or 0)
        permissionNotGranted = if (ContextCompat.checkSelfPermission( context,
                    android.Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) (permissionNotGranted or 1)
                        else (permissionNotGranted or 0)

        // The request lists all five even if only one was missing; granted ones are not asked
        // again by the system.
        if (permissionNotGranted != 0) {

            // ask for any we don't have from the user
            requestPermissions(
                arrayOf(
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.RECORD_AUDIO,
                    android.Manifest.permission.READ_PHONE_STATE
                ), 1010
            )
        }
    }

    /**
     * Returns a MetaType with the current user's ID and an empty name.
     */
    private fun addNewMetaType(itemJSONObject: JSONObject): MetaType {

        val newMetaType = MetaType()

        // create a new metaregister object for the meta data
        newMetaType.userId = MyApplication.getCurrentUser().userID
        newMetaType.name = ""

        val metaValues = itemJSONObject.optJSONArray("values")
        var tempMetaValues = ""
        if (metaValues != null) {
            for (i in 0 until metaValues.length()) {
                tempMetaValues += if ((i + 1) == metaValues.length())
                    metaValues.optString(i)
                else
                    metaValues.optString(i) + ","
            }
        }

        return newMetaType
    }

    /**
     * Joins the UUID and label with a hyphen and removes characters not allowed in file names; for
     * example x1 and Site: A/B give x1-Site AB.
     */
    private fun getImageName(uuid: String, forLabel: String): String {
        val illegalCharacters = arrayOf("|", "\\", "?", "*", "<", "\"", ":", ">", "+", "[", "]", "/", "'")
        var imgName = "$uuid-$forLabel"

        for (illegalChar in illegalCharacters) {
            if (imgName.contains(illegalChar)) {
                imgName = imgName.replace(illegalChar, "")
            }
        }

        return imgName
    }

    /**
     * A null view has no window token, so the call is skipped.
     */
    private fun hideKeyboard(view: View?) {
        if (view == null) {
            return
        }

        // Hiding uses the view's window token, so any view on the same window works.
        val inputManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputManager?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    // region ASYNC METHODS
    //============================================================================================
    private inner class SetupFormListAsync : AsyncTask<String, Void, Void>() {
        /**
         * Waits 500 ms so the loading dialog stays visible, then replaces this fragment with the
         * forms list.
         */
        override fun doInBackground(vararg voids: String): Void? {

            // sleep for half a second to show the preloader
            Thread.sleep(500L)

            // create the fragment to start
            val formsListFragment = FormsListFragment()
            // Both transitions slide from the top over 400 ms.
            val slideTransition = Slide(Gravity.TOP)
            slideTransition.duration = 400
            val enterSlideTransition = Slide(Gravity.TOP)
            enterSlideTransition.duration = 400
            formsListFragment.exitTransition = slideTransition
            formsListFragment.enterTransition = enterSlideTransition
            // Overlap is turned off so the new list starts only after the old screen has slid out.
            formsListFragment.allowEnterTransitionOverlap = false
            formsListFragment.allowReturnTransitionOverlap = false

            try {
                // hide the formation logo progress dialog
                if (dialogOpening != null) {
                    dialogOpening?.dismiss()
                }

                //switch to that fragment
                val fm = fragmentManager
                if (fm != null) {
                    // Nothing happens when the fragment is no longer attached to a manager.
                    val ft = fm.beginTransaction()
                    ft.replace(R.id.fragmentContainer, formsListFragment)
                    // Adding to the back stack lets Back return to the logon screen.
                    ft.addToBackStack(null)
                    ft.commit()
                }
            } catch (ex: IllegalStateException) {
                // A commit after the activity saved its state throws IllegalStateException, which
                // is printed and the switch is skipped.
                ex.printStackTrace()
            }

            return null
        }

        /**
         * Dismisses the opening dialog again on the main thread once the background work is done.
         */
        override fun onPostExecute(result: Void?) {
            if (dialogOpening != null) {
                dialogOpening?.dismiss()
            }
        }
    }

    /**
     * Downloads one image, writes it to storageLocation as PNG, registers it as media for upload,
     * then hands control back to the step chosen by isStandardImage.
     */
    private inner class ImageDownloader(var reqHashMap: Map<String, Any?>,
                                        var storageLocation: File,
                                        var locationID: Int)
        : AsyncTask<String, String, JSONObject>() {

        override fun onPreExecute() {
            super.onPreExecute()
            // Only default-image downloads show their location ID in the dialog; form images keep
            // the current message.
            if (activity != null && !isStandardImage) {
                progress!!.setMessage(requireContext().getString(R.string.download_image_from, locationID.toString()))
            }
        }

        override fun doInBackground(vararg params: String): JSONObject? {
            val networkClient = NetworkClient()
            // The media download goes to the form manager service.
            return networkClient.callWebService(reqHashMap, NetworkClient.FORM_MANAGER_SERVICE)
        }

        override fun onPostExecute(jsonObject: JSONObject?) {

            var imageToDecode: String? = null

            // A missing result or a success value other than true leaves nothing to decode, which
            // takes the final else branch.
            if (jsonObject != null && jsonObject.has("result")) {
                val resultJson = jsonObject.getJSONObject("result")
                val imageData = resultJson.getJSONObject("media")

                if (resultJson.optString("success") == "true")
                    imageToDecode = imageData.optString("data")
            }

            if (imageToDecode != null && !imageToDecode.isEmpty()) {
                try {
                    // The data arrives as Base64 text and is decoded to raw image bytes.
                    val imageBytes = Base64.decode(imageToDecode, Base64.DEFAULT)
                    val options = BitmapFactory.Options()
                    // 16 × 1024 gives a 16,384-byte scratch buffer for decoding; inPurgeable has
                    // no effect from Android 5.0 on, and inMutable returns a bitmap that can be
                    // changed.
                    options.inTempStorage = ByteArray(16 * 1024)
                    options.inPurgeable = true
                    options.inMutable = true
                    val decodedByteArray = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size, options)
                    // Bytes that are not an image decode to null; the chain still moves on without
                    // saving anything.
                    if (decodedByteArray == null) {

                        if (isStandardImage) {
                            getFilledFormDataAndMetaData()
                        } else {
                            getPreDownloadingImageId()
                        }
                    } else {

                        //write the image to the folder
                        val stream = FileOutputStream(storageLocation)
                        // PNG is lossless, so the quality value 100 is ignored; the file keeps its
                        // .photo name.
                        decodedByteArray.compress(Bitmap.CompressFormat.PNG, 100, stream)

                        stream.flush()
                        stream.close()

                        //add the media to the database
                        val mediaUploader = MediaUploadService(context)

                        //create media object
                        val formMedia = FormMedia()
                        // The type is stored as the enum's position plus one.
                        formMedia.type = Media.Photo.ordinal + 1
                        formMedia.mediaLocation = storageLocation.absolutePath
                        formMedia.userID = MyApplication.getCurrentUser().userID
                        formMedia.locationID = locationID
                        // Status 1 and a fresh random UUID register the image as new media for the
                        // uploader.
                        formMedia.status = 1
                        formMedia.uuid = UUID.randomUUID().toString()

                        //insert the media to the database
                        mediaUploader.insertMedia(formMedia)

                        //move on downloading the data
                        if (isStandardImage) {
                            getFilledFormDataAndMetaData()
                        } else {
                            getPreDownloadingImageId()
                        }
                    }
                } catch (ex: IOException) {

                    if (isStandardImage) {
                        getFilledFormDataAndMetaData()
                    } else {
                        getPreDownloadingImageId()
                    }
                }

            } else {

                if (isStandardImage) {
                    getFilledFormDataAndMetaData()
                } else {
                    getPreDownloadingImageId()
                }
            }
        }
    }

    /**
     * Asks the user service for a token, encrypts it through TokenEncryption, then runs the logon
     * with the encrypted password.
     */
    private inner class RequestToken constructor(var reqHashMap: Map<String, Any?>) : AsyncTask<String, String, JSONObject>() {

        override fun doInBackground(vararg params: String): JSONObject? {

            // login to formation to retrieve the token
            val networkClient = NetworkClient()
            return networkClient.callWebService(reqHashMap, NetworkClient.USER_SERVICE)
        }

        override fun onPostExecute(jsonObject: JSONObject?) {

            try {
                if (jsonObject != null && jsonObject.has("result")) {
                    resultJsonObject = jsonObject.getJSONObject("result")
                    // Success is read as the text true.
                    if (resultJsonObject?.optString("success")  == "true") {
                        //Get the authentication token from the result
                        token = resultJsonObject?.optString("token")

                        val encryption = TokenEncryption()
                        // The return value of encrypt is not kept here.
                        encryption.encrypt(token)

                        val usernameText = (binding?.usernameEditText?.text).toString()
                        // Move onto the next step
                        val hash = encrypt
                        // The logon runs only when a password was encrypted earlier.
                        if (hash != null) {
                            checkLoginCredentials(hash, usernameText)
                        }
                    } else {
                        //there was an error logging in
                        var loginError = requireContext().getString(R.string.error_logging_in)
                        var errors : JSONArray? = null
                        var errorJson : JSONObject? = null

                        if (resultJsonObject != null) {
                            errors = resultJsonObject?.optJSONArray("errors")
                        }
                        if (errors != null) {
                            // Only the first error's text is shown; an empty errors array would
                            // throw and land in the catch.
                            errorJson = errors.get(0) as JSONObject
                        }
                        if (errorJson != null) {
                            loginError = errorJson.optString("errorText")
                        }

                        MyApplication.updateUser(loginError, 0)

                        //release the wakelock
                        releaseWakeLock()
                    }
                } else {
                    //there was an error logging in
                    MyApplication.updateUser(requireContext().getString(R.string.error_login), 0)

                    //release the wakelock
                    releaseWakeLock()

                    // Logs the whole response, or null, for diagnosis.
                    Log.e("Log in error", "Error logging in: $jsonObject")
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                MyApplication.updateUser(getString(R.string.error_logon_error), 0)

                //release the wakelock
                releaseWakeLock()
            }
        }
    }
    //============================================================================================
    // endregion

    private fun onTempPasswordDialogClick(di: DialogInterface?, i: Int) {
        // do nothing
    }

    /**
     * Sends the logon request; on success it saves session and permission details and asks for
     * user details, otherwise it shows the server error or falls back to the offline check.
     */
    private inner class ServiceLogon internal constructor(var reqHashMap: Map<String, Any>) : AsyncTask<String, String, JSONObject>() {

        override fun onPreExecute() {
            super.onPreExecute()

            //Code executed before in background process
            if (activity != null) {
                // Creates the shared progress dialog that the later chain tasks relabel with their
                // own messages.
                progress = ProgressDialog(activity, R.style.DarkPopUpTheme)
                progress?.setTitle(getString(R.string.loading_please_wait))
                progress?.setMessage(this@LogonFragment.requireContext().getString(R.string.logging_in))
                progress?.setCancelable(false)
                progress?.show()
            }
        }

        override fun doInBackground(vararg args: String): JSONObject? {
            val networkClient = NetworkClient()
            // Runs on a background thread; a failed call gives null, which the no-result branch
            // handles.
            return networkClient.callWebService(reqHashMap, NetworkClient.USER_SERVICE)
        }

        override fun onPostExecute(jsonResponse: JSONObject?) {

            //Code executed after in background process is complete
            try {
                if (jsonResponse != null && jsonResponse.has("result")) {
                    resultJsonObject = jsonResponse.getJSONObject("result")

                    val canCreateFormset: Boolean
                    val canSkipMetaData: Boolean

                    // Success is the text true; any other value is treated as a failed logon with
                    // an errors array.
                    if (resultJsonObject?.optString("success") == "true") {
                        // optInt returns 0 when the field is missing, so the double-bang cannot
                        // throw once the result is present.
                        userID = resultJsonObject?.optInt("userID")!!
                        companyID = resultJsonObject?.optInt("companyID")!!

                        val sessionID = resultJsonObject?.optString("sessionID")
                        // The session ID is stored application-wide for later service calls.
                        MyApplication.setSessionID(sessionID)

                        val jsonObjectPermission = resultJsonObject?.optJSONObject("permission")

                        // When the permission object is missing, both flags take the same
                        // defaults as when one flag is absent.
                        canCreateFormset = jsonObjectPermission?.optBoolean("canCreateFormset", true) ?: true
                        // A missing permission object gives true for creating form sets and false
                        // for skipping metadata.
                        canSkipMetaData = jsonObjectPermission?.optBoolean("canSkipMetaData", false) ?: false

                        context?.let {
                            // Writes the dms values to their own preferences file; with no
                            // permission object both strings are stored as null and dmsUser keeps
                            // its old value.
                            val sharedPref = it.getSharedPreferences("dms", Context.MODE_PRIVATE)
                            with(sharedPref.edit()) {
                                putString("enc", jsonObjectPermission?.optString("encDms"))
                                putString("trans", jsonObjectPermission?.optString("trnsDms"))
                                if (jsonObjectPermission != null) {
                                    putBoolean("dmsUser", jsonObjectPermission.optBoolean("dmsUser"))
                                }
                                apply()
                            }
                        }
                        // A blank user replaces the current one until the details step builds the
                        // full record.
                        MyApplication.setCurrentUser(User())

                        getUserDetails(userID, companyID, canCreateFormset, canSkipMetaData)
                    } else {
                        val arrayErrors = resultJsonObject?.optJSONArray("errors")
                        // A failed result must carry an errors array; a missing one throws and
                        // ends in the catch with the generic logon error.
                        val jsonObjectError = arrayErrors!!.get(0) as JSONObject
                        val errorString = jsonObjectError.optString("errorText")

                        MyApplication.updateUser(errorString, 0)

                        releaseWakeLock()

                        // Returning inside the try skips nothing else, since onPostExecute has no
                        // code after it.
                        return
                    }
                } else {
                    // No response at all is treated as a network failure, so the offline check
                    // runs with the name from the arguments.
                    MyApplication.updateUser(requireContext().getString(R.string.error_logging_in_offline), 0)
                    val encrypt = this@LogonFragment.encrypt
                    if (encrypt != null) {
                        // The offline check uses prefUserName, not the typed username, so it
                        // matches only when the two agree.
                        checkLoginCredentialsOffline(prefUserName ?: "", encrypt)
                    }
                    releaseWakeLock()
                    Log.e("Log in error", "Error logging in: $jsonResponse")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // The network state is only logged; the user sees the generic logon error either
                // way.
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

    /**
     * Builds the full User from the details response, saves it and its encrypted identity, then
     * starts the metadata allocations request.
     */
    private inner class ServiceUserDetails internal constructor(var reqHashMap: Map<String, Any>, var canCreateFormsets: Boolean, var canSkipMetaData: Boolean) : AsyncTask<String, String, JSONObject>() {

        override fun onPreExecute() {
            super.onPreExecute()

            //Code executed before in background process
            if (activity != null) {
                // progress was created by ServiceLogon, so the message is only changed here.
                progress!!.setMessage(this@LogonFragment.requireContext().getString(R.string.getting_user_details))
            }
        }

        override fun doInBackground(vararg args: String): JSONObject? {
            val networkClient = NetworkClient()
            return networkClient.callWebService(reqHashMap, NetworkClient.USER_SERVICE)
        }

        override fun onPostExecute(jsonResponse: JSONObject?) {

            //Code executed after in background process is complete
            try {
                if (jsonResponse != null && jsonResponse.has("result")) {
                    resultJsonObject = jsonResponse.getJSONObject("result")

                    val success = resultJsonObject?.optString("success")

                    val jsonDepartments = resultJsonObject?.optJSONArray("departments")

                    var userDetailsJsonObject: JSONObject

                    // accessDetails and userDetail sit under users and supply the account flags
                    // and the personal fields.
                    val jsonUserDetails = resultJsonObject?.optJSONObject("users")?.optJSONObject("accessDetails")
                    val jsonUserDetails2 = resultJsonObject?.optJSONObject("users")?.optJSONObject("userDetail")

                    // The user record is built only when success reads false; any other value goes
                    // to the errorMessage branch.
                    if (success == "false") {
                        val user = User()
                        user.companyID = companyID
                        user.userID = userID
                        user.accountType = jsonUserDetails?.optString("accountType")
                        // A missing accessDetails object makes the double-bang throw, which ends
                        // in the catch with the user-details error.
                        user.isAdminAccount = jsonUserDetails?.optBoolean("adminAccount")!!
                        user.isMobile = jsonUserDetails.optBoolean("mobile")
                        user.isStudioManager = jsonUserDetails.optBoolean("studioManager")
                        // The username is stored in lower case, which is what the offline lookup
                        // expects.
                        val userName = jsonUserDetails.optString("userName").lowercase(Locale.ENGLISH)
                        user.userName = userName
                        // optInt gives 0 for a missing parentUserID, so the null check only guards
                        // a missing users object.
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

                        // Each department adds its ID to the user's groups, 0 when a department
                        // has no ID.
                        if (jsonDepartments != null) {
                            for (count in 0 until jsonDepartments.length()) {
                                userDetailsJsonObject = jsonDepartments.getJSONObject(count)
                                user.userGroupIDs.add(userDetailsJsonObject.optInt("departmentID", 0))
                            }
                        }

                        dbHelper.open()

                        try {
                            // Settings kept only on the device are copied from the stored user
                            // with the same name, so the server data does not reset them.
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

                        // The encrypted password is kept on the user so saveUserToDb can hash it
                        // for offline logins.
                        user.encryptedPassword = encrypt

                        // Both permission flags come from the logon response, passed through the
                        // task.
                        user.setCanCreateFormset(canCreateFormsets)
                        user.setCanSkipMetaData(canSkipMetaData)
                        MyApplication.setCurrentUser(user)

                        val dno = user.dno
                        // The dno value comes from the stored user when one exists.
                        MyApplication.setDno(dno)

                        // Only a user with no stored row is saved, so an existing row keeps its
                        // earlier password hash and groups.
                        if (!isUserInDB(MyApplication.getCurrentUser().userID)) {
                            saveUserToDb()
                        }

                        // Username, user ID and company ID are each encrypted separately before
                        // going into PrefsFile.
                        val loginEncryption = LoginEncryption()
                        val userNameEncrypted = loginEncryption.encrypt(MyApplication.getCurrentUser().userName)
                        val userIDEncrypted = loginEncryption.encrypt(MyApplication.getCurrentUser().userID.toString())
                        val companyIDEncrypted = loginEncryption.encrypt(MyApplication.getCurrentUser().companyID.toString())

                        // These are the encrypted identity values stored for later sessions.
                        activity?.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE)?.edit()
                                ?.putString("username", userNameEncrypted)
                                ?.putString("companyID", companyIDEncrypted)
                                ?.putString("userID", userIDEncrypted)?.apply()

                        // Moves on to the metadata allocations, which decide when success(true)
                        // runs.
                        getMetaDataAllocations()
                    } else {
                        // On a failed details call only errorMessage is shown; a missing message
                        // shows nothing but still releases the wake lock.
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

    /**
     * Sends the forgot-password request; any response carrying a result is reported to the user as
     * a sent temporary password.
     */
    private inner class ServiceForgotPassword internal constructor(var reqHashMap: Map<String, Any>) : AsyncTask<String, String, JSONObject>() {

        override fun onPreExecute() {
            super.onPreExecute()

            //Code executed before in background process
            if (activity != null) {
                // Replaces the shared dialog with one for this request.
                progress = ProgressDialog(activity, R.style.DarkPopUpTheme)
                progress?.setTitle(getString(R.string.loading_please_wait))
                progress?.setMessage(this@LogonFragment.requireContext().getString(R.string.sending_email))
                progress?.setCancelable(false)
                progress?.show()
            }
        }

        override fun doInBackground(vararg args: String): JSONObject? {
            val networkClient = NetworkClient()
            return networkClient.callWebService(reqHashMap, NetworkClient.USER_SERVICE)
        }

        override fun onPostExecute(jsonResponse: JSONObject?) {

            //Code executed after in background process is complete
            try {
                if (jsonResponse != null && jsonResponse.has("result")) {
                    resultJsonObject = jsonResponse.getJSONObject("result")

                    // Only the presence of result is checked here, not its success value.
                    MyApplication.updateUser(requireContext().getString(R.string.temporary_password_sent), 0)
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

    /**
     * Sends the password reset; on success it closes the forgot-password dialog and confirms,
     * otherwise it shows an error.
     */
    private inner class ServiceResetPassword(reqHashMap: Map<String, Any>) : AsyncTask<String, String, JSONObject>() {
        var reqHashMap: Map<String, Any> = HashMap()

        init {
            this.reqHashMap = reqHashMap
        }

        override fun onPreExecute() {
            super.onPreExecute()
            if (activity != null) {
                progress = ProgressDialog(activity, R.style.DarkPopUpTheme)
                progress?.setTitle(getString(R.string.loading_please_wait))
                progress?.setMessage(requireContext().getString(R.string.updating_password))
                progress?.setCancelable(false)
                progress?.show()
            }
        }

        override fun doInBackground(vararg args: String): JSONObject? {
            return NetworkClient().callWebService(reqHashMap, NetworkClient.USER_SERVICE)
        }

        override fun onPostExecute(resultObj: JSONObject?) {
            try {
                if (resultObj != null && resultObj.has("result")) {
                    resultJsonObject = resultObj.getJSONObject("result")
                    // Only the text true counts as success; the dialog then closes so the user
                    // returns to the logon screen.
                    if (resultJsonObject?.optString("success") == "true") {
                        if(null != settingsDialog){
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
                releaseWakeLock()
                MyApplication.updateUser(requireContext().getString(R.string.error_sending_reset), 0)
            }
        }
    }

    /**
     * Parses the company form groups into the groups and groupIds lists, then requests the
     * assigned structure IDs.
     */
    private inner class ServiceGetGroups(reqHashMap: Map<String, Any>) : AsyncTask<String, String, JSONObject>() {
        var reqHashMap: Map<String, Any> = HashMap()

        init {
            this.reqHashMap = reqHashMap
        }

        override fun doInBackground(vararg args: String): JSONObject? {
            return NetworkClient().callWebService(reqHashMap, NetworkClient.FORM_SERVICE)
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
                    // The key is read exactly as the service spells it.
                    val comapnyFormGroups = groupResult.optJSONArray("comapnyFormGroups")

                    comapnyFormGroups?.let { obj ->
                        for (i in 0 until comapnyFormGroups.length()) {
                            //get the company object
                            val grp = obj[i] as JSONObject

                            // The database is opened per group only as a gate; a group is skipped
                            // when opening fails, and nothing is written here.
                            if (dbHelper.open()) {
                                val groupMeta = Group()
                                groupMeta.setGroupParentID(grp.optInt("groupParentID"))
                                groupMeta.setName(grp.optString("groupName"))
                                groupMeta.setOnlineGroupID(grp.optInt("fromGrpId"))
                                groups.add(groupMeta)
                                // The group's parent ID is recorded so parents of returned groups
                                // are linked later.
                                groupIds.add(groupMeta.groupParentID)

                                dbHelper.close()
                            }
                        }
                    }
                    // Runs even when the response has no groups array.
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
                releaseWakeLock()
                MyApplication.updateUser(requireContext().getString(R.string.error_retrieving_form_group), 0)

            }
        }
    }

    /**
     * Flags stored meta types whose template is no longer returned, stores each new template with
     * its items and default values, then moves on to the groups.
     */
    private inner class ServiceItemTemplates(reqHashMap: Map<String, Any>) : AsyncTask<String, String, JSONObject>() {
        var reqHashMap: Map<String, Any> = HashMap()

        init {
            this.reqHashMap = reqHashMap
        }

        override fun doInBackground(vararg args: String): JSONObject? {
            return NetworkClient().callWebService(reqHashMap, NetworkClient.FORM_MANAGER_SERVICE)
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
                    // The check runs against every meta type stored for the current user.
                    dbHelper.open()
                    val customMetaTypes = dbHelper.getMetaTypesByUserId(MyApplication.getCurrentUser().userID)
                    customMetaTypes?.let {
                        for(item in customMetaTypes){
                            // matchFound starts false for each stored type and becomes true only
                            // when some returned template has the same template ID.
                            matchFound = false
                            // A missing templates array makes the double-bang throw when a stored
                            // type exists, which ends in the catch; getGroups still runs
                            // afterwards.
                            for(x in 0 until templates!!.length()){
                                val template = templates.optJSONObject(x)
                                val templateId = template.optInt("templateId")

                                if(templateId == item.templateID) {
                                    matchFound = true
                                }
                            }
                            if(!matchFound) {
                                Log.d("Not found", String.format("%d", item.metaTypeId))
                                // A stored type whose template was not found is updated by its
                                // meta type ID.
                                dbHelper.updateMetaTemplateByUserId(item.metaTypeId)
                            }
                        }
                    }
                    dbHelper.close()

                    //Go through the templates
                    templates?.let {
                        // Each template is stored only when the user has no meta type for its
                        // template ID yet.
                        for (i in 0 until it.length()) {

                            val obj = it.optJSONObject(i)

                            //Get the details from the web service
                            val templateMetaDataItems = obj.optJSONArray("detail")
                            val templateId = obj.optInt("templateId")
                            val name = obj.optString("name")

                            //Setup a List object to hold the meta data temporarily
                            var metaValues: MutableList<FormSetMetaValue> = ArrayList()

                            if (dbHelper.open()) {

                                if (dbHelper.getMetaTypeByTemplateIdAndUserID(templateId, MyApplication.getCurrentUser().userID) == null) {
                                    //create, populate and insert a template
                                    val metaType = MetaType()
                                    metaType.name = name
                                    metaType.templateID = templateId
                                    metaType.userId = MyApplication.getCurrentUser().userID
                                    // The inserted type supplies the ID that each metadata item
                                    // links to.
                                    var insertedType = dbHelper.insertMetaType(metaType)

                                    //Store the template meta data
                                    for (x in 0 until templateMetaDataItems.length()) {

                                        //Get the details of the template meta data
                                        val data = templateMetaDataItems.getJSONObject(x)

                                        //Get the details
                                        val itemId = data.optInt("itemID")
                                        // Field types map as text 1, numeric 2, date 3, drop-down
                                        // 5, GPS 6, data table 7 and data-table reference 8; any
                                        // other type becomes 4.
                                        val type = data.optString("type")
                                        val textNameValue = data.optString("textName")
                                        var value = ""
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
                                        // Values are joined with commas and no trailing comma; for
                                        // example a, b and c give a,b,c.
                                        list?.let {
                                            for (j in 0 until list.length()) {
                                                var optString = ""
                                                if(j + 1 == list.length()) optString = list.optString(j) else optString = list.optString(j) + ","
                                                value += optString
                                            }
                                        }

                                        //Create and insert a meta data item

                                        var metaData: Metadata? = null
                                        insertedType?.let {
                                            // The metadata row links to the inserted type and
                                            // keeps the item ID from the template.
                                            metaData = Metadata(0, insertedType.metaTypeId, textNameValue, fieldType, value, itemId)
                                        }
                                        dbHelper.insertMetaData(metaData)

                                        //check that the template has a value (other than 0)
                                        if (insertedType?.templateID!! > 0) {

                                            //Create the meta value for the item
                                            var metaValue: FormSetMetaValue? = null
                                            // A template ID above 0 gives each item a default meta
                                            // value under form set 0, holding the template's value
                                            // text.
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
                dbHelper.close()
                releaseWakeLock()
                MyApplication.updateUser(requireContext().getString(R.string.error_retrieving_meta_template), 0)
            }

            // Runs after success, failure or an exception, so the chain always continues to the
            // groups.
            getGroups()
        }
    }

    /**
     * Syncs form links, stored structures and group links with the assigned-forms response and
     * requests structures that are new or changed, counting them in formsCount.
     */
    private inner class ServiceGetFormStructureIDs(reqHashMap: Map<String, Any>): AsyncTask<String, String, JSONObject?>() {
        var reqHashMap: Map<String, Any> = HashMap()

        init {
            this.reqHashMap = reqHashMap
        }

        override fun onPreExecute() {
            super.onPreExecute()
            if (activity != null ) {
                progress!!.setMessage(requireContext().getString(R.string.receiving_structure_ids))
            }
        }
        override fun doInBackground(vararg args: String): JSONObject? {
            val client = NetworkClient()
            return client.callWebService(reqHashMap, NetworkClient.FORM_SERVICE)
        }

        override fun onPostExecute(jsonObject: JSONObject?) {
            try {
                if (jsonObject != null && jsonObject.has("result")) {
                    val request = jsonObject.getJSONArray("result")
                    var objFormStructure: FormStructure?
                    var formStructId: Int
                    var checkSum: String
                    val formsStructMap: MutableMap<Int?, FormStructure> = HashMap()
                    var formStructList: ArrayList<FormStructure> = ArrayList()
                    val formsToKeepList: ArrayList<FormStructure> = ArrayList()
                    var obj: JSONObject
                    var groupID: Int
                    var formID: Int
                    // Stored structures are indexed by form ID so each returned form can be
                    // checked quickly.
                    if (dbHelper.open()){
                        formStructList = dbHelper.getFormStructuresByUserId(MyApplication.getCurrentUser().userID)
                        if (formStructList.isNotEmpty()){
                            for (formStruct in formStructList) {
                                formsStructMap[formStruct.formJSONId] = formStruct
                            }
                        }
                        // Form links are rebuilt from the response, so forms no longer assigned
                        // lose their link.
                        dbHelper.deleteRecord("formLink", "userId", MyApplication.getCurrentUser().userID) //Always clean up before
                        dbHelper.close()
                    }
                    // Requests started in this loop finish on the main thread only after this
                    // method returns, so formsCount is complete before any response lowers it.
                    for (i in 0 until request.length()) {
                        obj = request[i] as JSONObject
                        // Every form counts as pending until it is shown to be unchanged.
                        formsCount += 1
                        if (dbHelper.open()) {
                            groupID = obj.optInt("fromGrpId")
                            formID = obj.optInt("formID")
                            val userID = MyApplication.getCurrentUser().userID
                            // The checksum key is read exactly as the service spells it.
                            checkSum = obj.optString("cHECKSUM")
                            groupFormIds.add(groupID)
                            // A link row is written for every returned form, whether or not its
                            // structure is fetched.
                            dbHelper.insertFormLink(groupID, formID, userID)
                            dbHelper.close()
                                if (formsStructMap[formID] != null){
                                    // A stored form and its descendants go into the keep list so
                                    // they are not deleted below.
                                    generateFormsToKeepList(formsToKeepList, formStructList, formID)
                                    objFormStructure = formsStructMap[formID]
                                    // A form with the same checksum and non-empty structure JSON
                                    // needs no download, so its count is returned; for example 4
                                    // forms with 3 unchanged leave formsCount at 1.
                                    if (objFormStructure?.checksum == checkSum && !objFormStructure?.structureJSON.isNullOrEmpty()){
                                        formsCount -= 1
                                    }
                                    else {
                                        getFormStructures(formID, checkSum)
                                    }
                                }
                                else{
                                    getFormStructures(formID, checkSum)
                                }
                            }
                        }
                    // Structures are pruned after the loop, once the keep list and the new links
                    // are known.
                    dbHelper.open()
                    var formStructure: FormStructure
                    for (f in formStructList) {
                        formStructure = f
                        // A stored structure is removed only when it is not in the keep list and no
                        // link row for this user references its form any more.
                        if (!formsToKeepList.contains(formStructure)) {
                            if (dbHelper.getFormLinkByFormID(formStructure.formJSONId, MyApplication.getCurrentUser().userID) == null){
                            dbHelper.deleteRecord("formsStructure", "id", formStructure.id)
                            }
                        }
                    }
                    // Group links are cleared and rebuilt from the groups collected in the
                    // previous step.
                    dbHelper.deleteRecord("groupLink", "userId", MyApplication.getCurrentUser().userID)
                    dbHelper.close()
                    var group: Group
                    for (g in groups){
                        group = g
                        // Groups that are neither a parent nor the group of an assigned form are
                        // not stored.
                        if (!groupIds.contains(group.onlineGroupID) && !groupFormIds.contains(group.onlineGroupID)) {
                            continue
                        }
                        if (dbHelper.open()) {
                            val tempGroup1 = dbHelper.getFormGroupByOnlineGroupID(group.onlineGroupID)
                            val tempGroup2 = dbHelper.getGroupLinkByOnlineGroupID(group.onlineGroupID, group.groupParentID, MyApplication.getCurrentUser().userID)
                            // The group row is inserted or updated by online ID; its link is
                            // inserted only when none exists for this user and parent.
                            if (tempGroup1 == null) { dbHelper.insertFormGroup(group) }
                            else { dbHelper.updateFormGroup(group) }
                            if (tempGroup2 == null) { dbHelper.insertGroupLink(group) }
                            dbHelper.close()
                        }
                    }
                    // When no forms were received there are no form-structure fetches
                    // in flight, so proceed directly to the form-permissions request.
                    if (request.length() == 0) {
                        getFormsWithPermissions()
                    } else if (formsCount == 0) {
                        // Reached when every form was unchanged, so no structure request is
                        // running and the next step starts now; with fetches in flight, the last
                        // ServiceGetStructures starts it instead.
                        getFormsWithPermissions()
                    }
                } else {
                    MyApplication.updateUser(requireContext().getString(R.string.error_retrieving_form_group), 0)
                    releaseWakeLock()
                    Log.e("Log in error", "Error logging in: $jsonObject")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                MyApplication.updateUser(requireContext().getString(R.string.error_retrieving_user_forms), 0)
                releaseWakeLock()
            }
        }

    }

    /**
     * Stores the structures of one requested form and lowers formsCount; the response that brings
     * it to 0 starts the permissions step.
     */
    private inner class ServiceGetStructures(reqHashMap: Map<String, Any>, checksum: String): AsyncTask<String, String, JSONObject?>() {
        var reqHashMap: Map<String, Any> = HashMap()
        var checkSum: String

        init {
            this.reqHashMap = reqHashMap
            checkSum = checksum
        }

        override fun doInBackground(vararg args: String): JSONObject? {
            val client = NetworkClient()
            return client.callWebService(reqHashMap, NetworkClient.FORM_SERVICE)
        }

        override fun onPreExecute() {
            super.onPreExecute()
            if (activity != null ) {
                progress!!.setMessage(requireContext().getString(R.string.receiving_form_structures))
            }
        }

        override fun onPostExecute(jsonObject: JSONObject?) {
            try {
                if (jsonObject != null && jsonObject.has("result")) {
                    val request = jsonObject.getJSONArray("result")
                    // The count drops once per response, not once per item in it.
                    formsCount -= 1
                    if (request.length() > 0) {
                        var o: JSONObject
                        var formObj: JSONObject
                        var parentGroupID: Int = 0
                        var formStructTag = ""
                        for (i in 0 until request.length()) {
                            o = request.getJSONObject(i)
                            formObj = o.getJSONObject("forms")
                            if (o.optString("success") == "true") {
                                val formId = formObj.optInt("formID")
                                val formData = formObj.optString("formData")
                                val formName = formObj.optString("formName")
                                val metaDataLink = formObj.optInt("metaDataLink")
                                val forDispatchOnly = formObj.optBoolean("dispatchOnly")
                                    // Tag and parent ID come from the structure JSON inside
                                    // formData; empty form data gives an empty tag and parent 0.
                                    if (formData != "") {
                                        val formStructObj = JSONObject(formData)
                                        formStructTag = formStructObj.optString("tag")
                                        parentGroupID = formStructObj.optInt("form_parent_id")
                                    } else {
                                        formStructTag = ""
                                        parentGroupID = 0
                                    }
                                // The stored checksum is the one from the ID list, so the next
                                // logon can compare it with the server's.
                                val formStructure = FormStructure(0, formId, MyApplication.getCurrentUser().userID, formData, formName,0, checkSum, parentGroupID, formStructTag, metaDataLink, if (forDispatchOnly) 1 else 0)
                                if (dbHelper.open()){
                                    // Inserts the structure for this user or updates the existing
                                    // row.
                                    if (dbHelper.getFormStructureByUserId(formId, MyApplication.getCurrentUser().userID) == null) { dbHelper.insertFormsStructure(formStructure) }
                                    else { dbHelper.updateFormStructure(formStructure) }
                                    dbHelper.close()
                                }
                            }
                            else{
                                // An unsuccessful item releases the wake lock and reports, but the
                                // rest of the list is still stored.
                                releaseWakeLock()
                                MyApplication.updateUser("Unsuccessful response from Form Service",0)
                            }
                        }
                    }
                    // A failed or missing response skips this check and the chain stops here.
                    if (formsCount == 0) { getFormsWithPermissions() }
                } else {
                    MyApplication.updateUser(requireContext().getString(R.string.error_retrieving_form_struct), 0)
                    releaseWakeLock()
                    Log.e("Log in error", "Error retrieving form structures: $jsonObject")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                releaseWakeLock()
                MyApplication.updateUser(requireContext().getString(R.string.error_retrieving_form_struct), 0)
            }


        }

    }

    // Fetches the forms the current user has been granted access to and stores their form sets locally.
    private inner class ServiceGetFormPermissions(var reqHashMap: Map<String, Any>) : AsyncTask<String, String, JSONObject>() {
        init {
            val serviceReq = HashMap<String?, Any>()
        }

        override fun doInBackground(vararg args: String): JSONObject? {
            return NetworkClient().callWebService(reqHashMap, NetworkClient.FORM_MANAGER_SERVICE)
        }

        override fun onPreExecute() {
            super.onPreExecute()
            if (activity != null) {
                progress!!.setMessage(requireContext().getString(R.string.receiving_form_permissions))
            }
        }

        /**
         * Creates local form sets and forms for permission-granted instances, queues new and
         * changed forms for download, deletes sets that lost permission, then requests the
         * instance list.
         */
        override fun onPostExecute(jsonObject: JSONObject?) {
            try {
                if (jsonObject!=null && jsonObject.has("result")){
                    val formsFromPermission = jsonObject.getJSONObject("result").optJSONArray("formData")
                    val formSetsWithPermissions = HashMap<Int, FormSet>()
                    var formSet: FormSet?
                    onlineFormSets = ArrayList()
                    filledForms = ArrayList()
                    val dbHelper = DatabaseHelper(activity)
                    dbHelper.open()
                    // The map starts with every permission set stored for the user; returned
                    // instances are removed, and whatever remains has lost permission.
                    formSetsWithPermissions.putAll(dbHelper.getFormSetsFromPermissionForUser(MyApplication.getCurrentUser().userID))
                    dbHelper.close()
                    if (formsFromPermission != null) {
                        for (i in 0 until formsFromPermission.length()){
                            val formFromPermission = formsFromPermission.getJSONObject(i)
                            if (this@LogonFragment.dbHelper.open()){
                                val onlineFormSetID = formFromPermission.optInt("instanceID")
                                formSet = this@LogonFragment.dbHelper.getFormSetsByOnlineID(onlineFormSetID, MyApplication.getCurrentUser().userID)
                                // Removing the instance keeps its local set from being deleted
                                // below.
                                if (formSetsWithPermissions[onlineFormSetID] != null) formSetsWithPermissions.remove(onlineFormSetID)
                                if (formSet == null){
                                    val sdf = SimpleDateFormat("dd/MM/yyyy'T'HH:mm:ss", Locale.ENGLISH)
                                    val expiryDate = GregorianCalendar()
                                    // 999,999 days is about 2,738 years, so these sets in practice
                                    // do not expire.
                                    expiryDate.add(Calendar.DATE, 999999)
                                    val newFormSet = FormSet().apply {
                                        this.onlineID = onlineFormSetID
                                        this.expiryDate = sdf.format(expiryDate.time)
                                        this.dateCreated = sdf.format(Date())
                                        this.userId = MyApplication.getCurrentUser().userID
                                        this.formSetCreation = "fromPermission"
                                        if (formFromPermission.has("instanceName")) this.name = formFromPermission.optString("instanceName")
                                    }
                                    // The set is inserted with the current user's ID before the
                                    // userId below is changed on the object.
                                    formSet = this@LogonFragment.dbHelper.insertFormSet(newFormSet)
                                    newFormSet.userId = formFromPermission.optInt("userID")
                                    // New sets are queued for their metadata download.
                                    onlineFormSets.add(formSet!!)
                                }
                                val userForm = this@LogonFragment.dbHelper.getUserFormByOnlineIDAndUserID(
                                    formFromPermission.optInt("filledFormID"),
                                    MyApplication.getCurrentUser().userID
                                )
                                if (userForm == null){
                                    val newForm = UserForm().apply {
                                        userId = MyApplication.getCurrentUser().userID
                                        formSetId = formSet!!.id
                                        formStructureId = formFromPermission.optInt("formStrucId")
                                        name = formFromPermission.optString("filledFormName")
                                        filledFormID = formFromPermission.optInt("filledFormID")
                                        this.onlineFormSetID = onlineFormSetID
                                        // A new form gets status 4 and joins the download queue.
                                        status = 4
                                    }
                                    filledForms.add(newForm)
                                } else{
                                    // An existing form is queued again only when the server
                                    // checksum differs from the last one downloaded.
                                    if (userForm.lastDownloadedCS != formFromPermission.optString("checkSum")) filledForms.add(userForm)
                                }
                                this@LogonFragment.dbHelper.close()
                            }

                        }
                    }
                    // Deletes the local sets whose permission instance was not returned.
                    if (!formSetsWithPermissions.isEmpty()) {
                        deleteFormSets(formSetsWithPermissions)
                    }
                } else{
                    MyApplication.updateUser(requireContext().getString(R.string.error_retrieving_user_forms), 0)
                    releaseWakeLock()
                    Log.e("Forms error","Error retrieving forms: $jsonObject")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                MyApplication.updateUser(requireContext().getString(R.string.error_retrieving_user_forms), 0)
                releaseWakeLock()
            }
            // Runs after success, failure or an exception, so the instance list is always
            // requested.
            getInstanceLstByUserID()
        }
    }

    // Fetches the user's instances with their filled forms and syncs them with the local database.
    private inner class ServiceGetInstanceLstByUserID(var reqHashMap: Map<String, Any>) : AsyncTask<String, String, JSONObject>() {
        init {
            val serviceReq = HashMap<String?, Any>()
        }

        override fun doInBackground(vararg args: String): JSONObject? {
            return NetworkClient().callWebService(reqHashMap, NetworkClient.FORM_MANAGER_SERVICE)
        }

        override fun onPreExecute() {
            super.onPreExecute()
            if (activity!=null) progress!!.setMessage(requireContext().getString(R.string.receiving_instances))
        }

        /**
         * Syncs the user's instances and their filled forms with the database, then sets the
         * counters and shows the choice dialog or continues the downloads.
         */
        override fun onPostExecute(jsonObject: JSONObject?) {
            val formsWithDiffs = ArrayList<UserForm>()
            try {
                if (jsonObject!=null && jsonObject.has("result")){
                    val jsonArray = jsonObject.getJSONArray("result")
                    // Reset here; the real count is set from onlineFormSets after parsing.
                    instanceCount = 0
                    dbHelper.open()
                    // Starts with every online set stored for the user; returned instances are
                    // removed, and those left over are deleted at the end.
                    val instancesInDatabase = dbHelper.getOnlineFormSetsForUser(MyApplication.getCurrentUser().userID)
                    dbHelper.close()
                    for (i in 0 until jsonArray.length()){
                        val jsonObject1 = jsonArray.getJSONObject(i)
                        // The key is read exactly as the service spells it.
                        val jsonObject2 = jsonObject1.getJSONObject("instnace")
                        val instanceID = jsonObject2.getInt("instanceID")
                        if (instancesInDatabase[instanceID] != null) instancesInDatabase.remove(instanceID)
                        // Active instances are synced; inactive ones lose their local set in the
                        // else branch.
                        if (jsonObject2.optBoolean("active")){
                            // Active instances of other users are left untouched.
                            if (jsonObject2.optInt("userID") == MyApplication.getCurrentUser().userID) {
                                dbHelper.open()
                                var formSet = dbHelper.getFormSetsByOnlineID(instanceID, MyApplication.getCurrentUser().userID)
                                // A form set without metadata is recreated from the server data
                                if (formSet != null) if (dbHelper.getMetaValuesByFormSetId(formSet.id).size < 1){
                                    // The set is loaded again to delete it, and clearing formSet
                                    // makes it be created anew from the server data below.
                                    dbHelper.getFormSetsByOnlineID(
                                        instanceID,
                                        MyApplication.getCurrentUser().userID
                                    )?.let {
                                        deleteFormSet(it)
                                        formSet = null
                                    }
                                }
                                if (formSet==null){
                                    // Created dates are parsed in ISO order from the server and
                                    // stored in the day-first format used for new form sets.
                                    val sdf = SimpleDateFormat("dd/MM/yyyy'T'HH:mm:ss", Locale.ENGLISH)
                                    val sdf1 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH)
                                    val expiryDate = GregorianCalendar()
                                    expiryDate.add(Calendar.DATE, 999999)
                                    val dateTime = jsonObject2.optString("createdOn")
                                    // Drop the fractional seconds and trailing empty parts
                                    var dateTimeSplit : List<String> = dateTime.split("\\.".toRegex())
                                    var dateTimeResult: Array<String> = emptyArray()
                                    if (dateTimeSplit.isNotEmpty()) {
                                        // Walks back to the last non-empty part and keeps
                                        // everything up to it, then only the first part is used;
                                        // for example text with a dot before fractional seconds
                                        // keeps the part before the dot.
                                        val iterator = dateTimeSplit.listIterator(dateTimeSplit.size)
                                        while (iterator.hasPrevious()) {
                                            val prev = iterator.previous()
                                            if (prev.isNotEmpty()) {
                                                dateTimeResult = dateTimeSplit.subList(0, iterator.nextIndex() + 1).toTypedArray()
                                                break
                                            }
                                        }
                                    }
                                    // An empty created date leaves an empty first part, which the
                                    // parse below rejects.
                                    val dateString = dateTimeResult[0]
                                    formSet = FormSet().apply {
                                        this.onlineID = instanceID
                                        this.expiryDate = sdf.format(expiryDate.time)
                                        this.dateCreated = sdf.format(sdf1.parse(dateString))
                                        this.userId = MyApplication.getCurrentUser().userID
                                        this.formSetCreation = "online"
                                        this.name = jsonObject2.optString("name")
                                    }
                                    // The inserted set is queued for its metadata download.
                                    formSet = dbHelper.insertFormSet(formSet)
                                    onlineFormSets.add(formSet)
                                }
                                val formList = jsonObject2.optJSONArray("filledList")
                                if (formList != null) {
                                    for (x in 0 until formList.length()) {
                                        val formFromOnline = formList.getJSONObject(x)
                                        val onlineFormID = formFromOnline.optInt("filledFormID")
                                        val userForm = dbHelper.getUserFormByOnlineID(
                                            formFromOnline.getInt("filledFormID")
                                        )
                                        val checksum = formFromOnline.optString("checkSum")
                                        // The T is replaced by a space and the text is cut at the
                                        // first dot, giving the stored download date.
                                        var dateReceivedSplit : List<String> = formFromOnline.optString("dateCreated").replace("T", " ").split("\\.".toRegex())
                                        var dateReceivedResult: Array<String> = emptyArray()
                                        if (dateReceivedSplit.isNotEmpty()) {
                                            val iterator = dateReceivedSplit.listIterator(dateReceivedSplit.size)
                                            while (iterator.hasPrevious()) {
                                                val prev = iterator.previous()
                                                if (prev.isNotEmpty()) {
                                                    dateReceivedResult = dateReceivedSplit.subList(0, iterator.nextIndex() + 1).toTypedArray()
                                                    break
                                                }
                                            }
                                        }
                                        val dateReceived =  dateReceivedResult[0]
                                        // A server form that is no longer active loses its local
                                        // rows, matched by filled-form ID.
                                        if (!formFromOnline.optBoolean("aCTIVE")){
                                            dbHelper.deleteRecord("form","filledFormID", onlineFormID)
                                        }
                                        else if (userForm == null){
                                            val newForm = UserForm().apply {
                                                userId = MyApplication.getCurrentUser().userID
                                                formSetId = formSet!!.id
                                                formStructureId = formFromOnline.optInt("formID")
                                                filledFormID = onlineFormID
                                                onlineFormSetID = instanceID
                                                lastDownloadedCS = checksum
                                                lastDownloadedDate = dateReceived
                                                isOnlineFormat = true
                                                status = 4
                                                isSubmit = false
                                            }
                                            filledForms.add(newForm)
                                        }
                                        else if (userForm.lastDownloadedCS != checksum && userForm.currentCS != checksum){
                                            userForm.apply {
                                                onlineFormSetID = instanceID
                                                lastDownloadedCS = checksum
                                                currentCS =  checksum
                                                lastDownloadedDate = dateReceived
                                            }
                                            formsWithDiffs.add(userForm)
                                        }
                                    }
                                }
                                dbHelper.close()
                            }
                        }
                        else {
                            // An inactive instance's local set is deleted with its forms and
                            // media.
                            dbHelper.open()
                            val formSet = dbHelper.getFormSetsByOnlineID(instanceID, MyApplication.getCurrentUser().userID)
                            if (formSet!=null) deleteFormSet(formSet)
                            dbHelper.close()
                        }
                    }
                    // Stored sets whose instance was not returned are deleted.
                    if (instancesInDatabase.size > 0) {
                        deleteFormSets(instancesInDatabase)
                    }
                } else{
                    MyApplication.updateUser(requireContext().getString(R.string.error_retrieving_user_instances), 0)
                    releaseWakeLock()
                    Log.e("Instance List","An error occurred while retrieving User Instances: $jsonObject")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                MyApplication.updateUser(requireContext().getString(R.string.error_retrieving_user_instances), 0)
                releaseWakeLock()
            }
            // Counts are set even after an error, so the next step only fetches what was queued.
            instanceCount = onlineFormSets.size
            filledFormCount = filledForms.size
            // With changed forms the dialog decides which to download before the chain continues.
            if (formsWithDiffs.size > 0){
                showAttentionDialog(formsWithDiffs)
            } else{
                instanceCount = onlineFormSets.size
                filledFormCount = filledForms.size
                getFilledFormDataAndMetaData()
            }
        }
    }

    /**
     * Runs the metadata request for one form set on a background thread, and keeps that form set
     * with the task.
     * Fetches the metadata for a form set and stores the resulting values in the local database.
     */
    private inner class ServiceGetMetaData(private var reqHashMap: Map<String, Any>, var formSet: FormSet) : AsyncTask<String, String, JSONObject>() {
        init {
            val serviceReq = HashMap<String?, Any>()
        }

        override fun doInBackground(vararg args: String): JSONObject? {
            return NetworkClient().callWebService(reqHashMap, NetworkClient.FORM_MANAGER_SERVICE)
        }

        /**
         * Stores the metadata values for one form set by type, then calls back for the next
         * pending download.
         */
        override fun onPostExecute(json: JSONObject?) {
            // Lowered before parsing so a failed response still lets getFilledFormDataAndMetaData
            // move on.
            instanceCount--
            try {
                if (json != null && json.has("result")) {
                    val result = json.getJSONObject("result")
                    val filledForms = result.getJSONObject("filledForms")
                    val metaDataType = filledForms.optString("metaDataType")

                    var array = JSONArray()
                    var jObj = JSONObject()
                    // Non-item types hold one object under their lowercased name, for example
                    // Person under person; Item holds an array under item.
                    if (metaDataType != "Item") {
                        jObj =
                            filledForms.getJSONObject(metaDataType.lowercase(Locale.ENGLISH))
                    } else {
                        array = filledForms.getJSONArray(metaDataType.lowercase(Locale.ENGLISH))
                    }

                    val dbValues = ArrayList<FormSetMetaValue>()

                    // The metadata rows looked up below must already exist locally for the fixed
                    // types.
                    dbHelper.open()

                    // Metadata type 3: person
                    if (metaDataType == "Person") {

                        // Each field's local metadata row is found by type number and description,
                        // and its value is read from the matching key in the response.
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

                        // Building values use eight fields, three address lines among them.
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

                        // Company values add a registration number to the building fields.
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
                        // The registration number is read from the regNo key.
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

                    // The fixed-type values are held in dbValues and written together at the end.
                    dbHelper.close()

                    if (metaDataType == "Item") {

                        dbHelper.open()

                        // Each item gets a new metadata row with meta type 0, its item ID and its
                        // values joined by commas.
                        for (i in 0 until array.length()) {

                            val itemObj = array.getJSONObject(i)
                            val type: Int
                            var values = ""
                            val descriptionId = itemObj.optInt("itemID")
                            // Item types map to the same numbers as the template items.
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
                                    values =
                                        if (x + 1 == valuesArray.length()) values + valuesArray.optString(
                                            x
                                        ) else values + valuesArray.optString(
                                            x
                                        ) + ","
                                }
                            }

                            val metaData = Metadata(0, 0, itemObj.optString("description"), type, values, descriptionId)
                            val metaDataValue: FormSetMetaValue
                            // The inserted row provides the ID the value links to.
                            val metaDataInsert = dbHelper.insertMetaData(metaData)!!

                            val itemValue = itemObj.optString("value");
                            // Drop-down values are stored as they are; a date value with a time
                            // after a space keeps only the part before the space; any other value
                            // is stored as it is.
                            if (type == 5) {
                                metaDataValue = FormSetMetaValue(metaDataInsert.id, formSet.id, itemValue)
                            } else if (type == 3 && itemValue.contains(" ")) {
                                // Keep only the date part of a date-time value
                                val value = itemValue.split(" ".toRegex())
                                    .dropLastWhile { it.isEmpty() }
                                    .toTypedArray()
                                metaDataValue = FormSetMetaValue(metaDataInsert.id, formSet.id, value[0])
                            } else {
                                metaDataValue = FormSetMetaValue(metaDataInsert.id, formSet.id, itemValue)
                            }

                            dbValues.add(metaDataValue)
                        }

                        dbHelper.close()
                    }

                    // All collected values are inserted against this form set's local ID in one
                    // pass.
                    dbHelper.open()
                    for (x in dbValues) {
                        dbHelper.insertFormSetMetaValue(x)
                    }
                    dbHelper.close()
                } else {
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
                // On an exception only the wake lock is released here, and the progress dialog
                // stays until a later release.
                if (wakeLock!!.isHeld) {
                    wakeLock!!.release()
                }
            }
            // Runs after success or failure, so the next metadata or filled-form download follows.
            getFilledFormDataAndMetaData()
        }
    }

    /**
     * Replaces the user's stored metadata allocations with the response, then calls success(true)
     * whatever the outcome.
     */
    private inner class ServiceGetMetaDataAllocations(var reqHashMap: Map<String, Any>) :
        AsyncTask<String, String, JSONObject?>() {
        override fun doInBackground(vararg strings: String): JSONObject? {
            val netClient = NetworkClient()
            return netClient.callWebService(reqHashMap, NetworkClient.FORM_MANAGER_SERVICE)
        }

        override fun onPostExecute(jsonObject: JSONObject?) {
            // instanceCount is 0 before this step, so it becomes -1 and success passes its check.
            instanceCount--
            try {
                if (jsonObject != null && jsonObject.has("result")) {
                    val allocations = jsonObject.getJSONObject("result").getJSONArray("metaDataAllocations")

                    dbHelper.open()
                    // Old allocations are deleted first so the stored set matches the response
                    // exactly.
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
                    // Without a result the user sees the error, but logon still continues.
                    success(true)
                    Log.e("Meta Data error", "Error retrieving user Meta Data: $jsonObject")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                MyApplication.updateUser(requireContext().getString(R.string.error_retrieving_instance_meta), 0)
                if (wakeLock!!.isHeld) {
                    wakeLock!!.release()
                }
                // As with a missing result, logon continues without metadata.
                success(true)
            }
        }
    }

    /**
     * Downloads one filled form's data and saves it into the UserForm record, then calls back for
     * the next download.
     */
    private inner class ServiceGetFilledFormData(var reqHashMap: Map<String, Any>, var userForm: UserForm) :
        AsyncTask<String, String, JSONObject?>() {
        override fun onPreExecute() {
            super.onPreExecute()
            // Loads the stored structures on the first filled-form download only, for the
            // default-image step at the end.
            if (structuresNotLoaded) {
                structuresNotLoaded = false
                dbHelper.open()
                formStructures = dbHelper.getFormStructuresByUserId(MyApplication.getCurrentUser().userID)
                dbHelper.close()
            }
            if (activity != null) {
                // A new dialog is created only when the shared one is not showing.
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
            return netClient.callWebService(reqHashMap, NetworkClient.FORM_MANAGER_SERVICE)
        }

        override fun onPostExecute(jsonObject: JSONObject?) {
            // Lowered before parsing so a failed response still advances the chain.
            filledFormCount--
            try {
                if (jsonObject != null && jsonObject.has("result")) {
                    val filledForm = jsonObject.getJSONObject("result").getJSONObject("filledForm")
                    // Each entry in formData is written to the same form record, so the values of
                    // the last entry remain.
                    val formData = filledForm.optJSONArray("formData")
                    if (formData != null) {
                        for (i in 0 until formData.length()) {
                            val filledFormData = formData.getJSONObject(i)
                            var formData = filledFormData.optString("formFilledData")
                            // Empty form data is stored as an empty JSON object.
                            if (formData == "")formData = "{}"
                            userForm.setFormJson(JSONObject(formData))
                            userForm.name = filledFormData.optString("filledFormName")
                            userForm.setOnlineFormat(true)
                            userForm.lastDownloadedCS = filledFormData.optString("checkSum")
                            if (dbHelper.open()) {
                                // A form with local ID 0 was never stored, so it is inserted;
                                // otherwise the existing row is updated.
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
            // Runs after success or failure, so the chain continues.
            getFilledFormDataAndMetaData()
        }
    }

    /**
     * Converts locally formatted forms to the online format off the main thread, then returns to
     * changeFragment.
     */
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
            // The converter runs on the background thread with the activity, which may be null
            // once the fragment is detached.
            val jsonConverter = FormatConverter(activity)
            jsonConverter.convertToOnlineFormat()
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            progress?.dismiss()
            // Clearing the flag first makes changeFragment open the forms list instead of starting
            // another conversion.
            MyApplication.jsonToConvert = false
            changeFragment()
        }
    }
}
