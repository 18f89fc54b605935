package com.fendefen.formation.fragments

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TableRow
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.fendefen.formation.R
import com.fendefen.formation.classes.AccessDetails
import com.fendefen.formation.classes.CurrencyExchange
import com.fendefen.formation.classes.CurrencyExchangeService
import com.fendefen.formation.classes.ExchangeItem
import com.fendefen.formation.classes.FormStructure
import com.fendefen.formation.classes.Forms
import com.fendefen.formation.classes.datatables.DatatableService
import com.fendefen.formation.classes.themes.ThemeService
import com.fendefen.formation.databinding.FragmentLogonBinding
import com.fendefen.formation.helpers.DimensionsHelper
import com.fendefen.formation.helpers.LoginEncryption
import com.fendefen.formation.helpers.MyApplication
import com.fendefen.formation.helpers.NetworkClient
import com.fendefen.formation.helpers.NetworkUtil
import com.fendefen.formation.serviceClasses.FormManagerClass
import com.fendefen.formation.serviceClasses.Instance
import com.fendefen.formation.serviceClasses.ItemTemplateClass
import com.fendefen.formation.serviceClasses.UserFunction

class LogonFragment : Fragment(), TextView.OnEditorActionListener {

    private var binding: FragmentLogonBinding? = null

    private val gson = Gson()

    private var settingsDialog: AlertDialog? = null

    private var username: EditText? = null

    @SuppressLint("InflateParams")
    private fun tempPasswordDialog() {
        val view = View.inflate(activity, R.layout.forgot_password_dialog, null)

        username = view.findViewById(R.id.usernameEditText)
        username?.setText(binding?.usernameEditText?.text.toString())
        val tempPass = view.findViewById<EditText>(R.id.passwordEditText)
        val newPass = view.findViewById<EditText>(R.id.newPasswordEditText)
        val confirmPass = view.findViewById<EditText>(R.id.newPassword1EditText)

        val requestRow = view.findViewById(R.id.requestRow) as TableRow
        requestRow.setOnTouchListener(recoverFormsetsListener())
        val builder = AlertDialog.Builder(activity as Context, R.style.DarkPopUpTheme)
        builder.setTitle(requireContext().getString(R.string.new_password))

        builder.setView(view)
        // This handler is deliberately empty. The real click handler is attached after show(), so
        // a failed check leaves the dialog open instead of closing it automatically.
        builder.setPositiveButton(requireContext().getString(R.string.change_password)) { _: DialogInterface, _: Int -> run {}}
        builder.setNegativeButton(requireContext().getString(R.string.cancel)) { dialog, _: Int -> dialog.dismiss() }

        settingsDialog = builder.create()
        settingsDialog?.show()

        // getButton() returns null until the dialog has been shown, so this must stay after
        // show(). A listener set here replaces the default one, which would otherwise dismiss the
        // dialog.
        settingsDialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener {
            if (NetworkUtil.networkConnectionFound(activity as Context)) {
                // The request goes out only if the username, temporary password and new password
                // are all non-empty and both new-password fields match. The password policy is
                // then checked before anything is sent.
                if (confirmPass.text.toString() == newPass.text.toString() && confirmPass.text.toString() != "" && username?.text.toString() != "" && tempPass.text.toString() != "") {
                    if (checkPasswordRules(confirmPass.text.toString(), view)) resetPassword(tempPass.text.toString(), confirmPass.text.toString(), username?.text.toString())
                } else {
                    hideKeyboard(view)
                    // Only one field error is shown per click. The checks run in a fixed order:
                    // empty username, then mismatched new passwords, then empty confirmation, then
                    // empty temporary password.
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

        // Tablets get a fixed width of 800 pixels with height sized to content, while phones fill
        // the screen. The layout is set after show() so the window already exists.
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
        // Every rule is checked independently so the user sees all failures at once. For example,
        // "abc" fails the length, uppercase, numeric and non-alphanumeric rules, giving four
        // messages joined by newlines.
        var validPassword = true
        val validationErrors = ArrayList<String>()
        // Rules checker
        if (password.length < 8) {
            val errorString = requireContext().getString(R.string.password_min_eight)
            validationErrors.add(errorString)
        }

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

        // This counts any character outside ASCII letters and digits. Spaces, punctuation and
        // accented letters such as "é" all satisfy this rule.
        if (Regex("[^a-zA-Z0-9]").findAll(password).count() < 1) {
            val errorString = requireContext().getString(R.string.password_one_alphanumeric)
            validationErrors.add(errorString)
        }
        // Password rules have not been met display an error message
        if (validationErrors.size > 0) {
            validPassword = false
            hideKeyboard(view)
            MyApplication.updateUser(validationErrors.joinToString("\n"), 1)
        }
        return validPassword
    }

    /**
     * Touch listener for the request row; sends a forgot password request for the entered username.
     */
    private fun recoverFormsetsListener(): View.OnTouchListener {
        // Returning true consumes every touch event. The row is highlighted on ACTION_DOWN and
        // cleared on ACTION_UP, and the request is sent only on ACTION_UP.
        return View.OnTouchListener { v: View, event: MotionEvent ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> v.setBackgroundColor(resources.getColor(R.color.light_grey_background))
                MotionEvent.ACTION_UP -> {
                    v.setBackgroundColor(Color.TRANSPARENT)
                    // The username field is assigned in tempPasswordDialog before this listener is
                    // attached, so it is expected to be non-null here.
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
            true
        }
    }

    /**
     * Sends an forgot password request to the server.
     * @param username The username to send the forgot password request to.
     */
    private fun forgotPassword(username: String) {
        // Every request in this class uses the same envelope. It has a "method" naming the server
        // call, "params" built from NetworkClient().serviceParams plus one or more Gson-encoded
        // objects, and an "id" of "kServiceLogon".
        val jsKey = "method"
        val jsKey1 = "params"
        val jsKey2 = "id"

        val jsData = HashMap<String, Any?>()

        jsData[jsKey] = "ForgotPassword"
        val param2 = NetworkClient().serviceParams

        val accessDetails = AccessDetails()
        accessDetails.userName = username

        val userFunction = UserFunction()
        userFunction.accessDetails = accessDetails
        userFunction.method = UserFunction.Procedure.ForgotPassword_Email

        // The user object is serialized to a JSON string and stored as a single parameter value.
        // It is not nested as a map.
        param2["User"] = gson.toJson(userFunction)
        jsData[jsKey1] = param2
        jsData[jsKey2] = "kServiceLogon"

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
        val jsKey = "method"
        val jsKey1 = "params"
        val jsKey2 = "id"

        val jsData = HashMap<String, Any?>()

        var encryptedPassword = ""
        var encryptedTempPassword = ""

        // Both passwords are encrypted before being placed in the request. If encrypting the new
        // password throws, encrypting the temporary password is not attempted.
        try {
            val ase = LoginEncryption()
            encryptedPassword = ase.encrypt(newPassword)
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
        accessDetails.password = encryptedPassword

        val userFunction = UserFunction()
        userFunction.accessDetails = accessDetails
        // The encrypted temporary password goes in forgotPasswordStr. The encrypted new password
        // goes in accessDetails.password.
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

     * @param online A boolean indicating whether the phone is currently online or offline.
     * **true** if online.
     * **false** if offline.
     */
    private fun success(online: Boolean) {
        // When online, currency data, datatable IDs, item templates and themes are all requested.
        // When offline, cached exchange rates are loaded and the fragment changes immediately
        // without any server calls.
        val currencyExchangeService = CurrencyExchangeService(context)
        val themeService = ThemeService(requireContext())

        val datatableService = DatatableService(context)
        if (online) {
            currencyExchangeService.getCurrencyDataOnline()
            datatableService.getDatatableIDsByUserID()
            getItemTemplates()
            themeService.getThemes()
        } else {
            val exchangeData: ArrayList<ExchangeItem> = currencyExchangeService.currencyDataOffline
            CurrencyExchange.setExchangeRatesData(exchangeData)
            changeFragment()
        }
    }

    private fun getItemTemplates() {
        val jsKey = "method"
        val jsKey1 = "params"
        val jsKey2 = "id"

        val jsData = HashMap<String, Any?>()

        jsData[jsKey] = "MetadataTemplateRecall"
        val param2 = NetworkClient().serviceParams

        val itemTemplateClass = ItemTemplateClass()
        // This reads the current user, so it must only run after a user has been stored on login.
        itemTemplateClass.companyID = MyApplication.getCurrentUser().companyID
        itemTemplateClass.active = true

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
        val jsKey = "method"
        val jsKey1 = "params"
        val jsKey2 = "id"

        val jsData = HashMap<String, Any?>()

        jsData[jsKey] = "ListGroupsAndAssignedForms"
        val param2 = NetworkClient().serviceParams

        val forms = Forms()
        forms.active = true
        forms.comapnyID = MyApplication.getCurrentUser().companyID
        forms.userID = MyApplication.getCurrentUser().userID
        param2["FormsClass"] = gson.toJson(forms)
        jsData[jsKey1] = param2
        jsData[jsKey2] = "kServiceLogon"

        val serviceGetGroups = ServiceGetGroups(jsData)
        serviceGetGroups.execute()
    }

    /** Get a list of form structure IDs.
     */
    private fun getFormStructureIDs() {
        val jsKey = "method"
        val jsKey1 = "params"
        val jsKey2 = "id"

        val jsData = HashMap<String, Any?>()

        jsData[jsKey] = "ListUserAssignedForms"
        val param2 = NetworkClient().serviceParams

        val forms = Forms()
        forms.active = true
        forms.comapnyID = MyApplication.getCurrentUser().companyID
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
        // Forms are walked from the last index to the first. A form whose parentID matches formID
        // is added, then its own children are gathered recursively using its formJSONId. A form
        // whose own formJSONId matches is also added.
        var formsToKeepList = formsToKeep
        // Results accumulate in the caller's formsToKeep list, which is modified in place. The
        // returned value is the forms list, and no entries are removed from it. The parent links
        // must not form a cycle, or the recursion never ends.
        var tempFormsList = formsList
        var formsSize = tempFormsList.size
        while (formsSize > 0) {
            val formStructure = tempFormsList[formsSize - 1]
            if (formStructure.parentID == formID) {
                formsToKeepList.add(formStructure)
                val formJSONID = formStructure.formJSONId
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
        val jsKey = "method"
        val jsKey1 = "params"
        val jsKey2 = "id"

        val jsData = HashMap<String, Any?>()

        jsData[jsKey] = "FrmStrucDataSelectMobile"
        val param2 = NetworkClient().serviceParams

        val formInfo = Forms()
        formInfo.active = true
        formInfo.comapnyID = MyApplication.getCurrentUser().companyID
        formInfo.userID = MyApplication.getCurrentUser().userID
        formInfo.formID = formId
        formInfo.parentFormID = 0
        formInfo.method = "ViewData"
        param2["Forms"] = gson.toJson(formInfo)
        jsData[jsKey1] = param2
        jsData[jsKey2] = "kServiceLogon"

        // The checksum is passed through to the service call along with the request.
        val serviceGetStructures = ServiceGetStructures(jsData, checksum)
        serviceGetStructures.execute()
    }

    /** Gets the forms with permissions.
     */
    private fun getFormsWithPermissions() {
        val jsKey = "method"
        val jsKey1 = "params"
        val jsKey2 = "id"

        val jsData = HashMap<String, Any?>()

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
        val jsKey = "method"
        val jsKey1 = "params"
        val jsKey2 = "id"

        val jsData = HashMap<String, Any?>()

        jsData[jsKey] = "ListInstanceByUserID"
        val param2 = NetworkClient().serviceParams

        val forms = Forms()

        // Company and user IDs go in the Instance details. Only the user ID is set on the
        // accompanying Forms object.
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

}
