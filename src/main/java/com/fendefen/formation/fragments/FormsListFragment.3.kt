package com.fendefen.formation.fragments

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.text.TextWatcher
import android.transition.Slide
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.fendefen.formation.R
import com.fendefen.formation.adapters.DatatableListAdapter
import com.fendefen.formation.adapters.ExchangeListAdapter
import com.fendefen.formation.adapters.FormListAdapter
import com.fendefen.formation.adapters.FormSetListAdapter
import com.fendefen.formation.adapters.formStructuresAdapter
import com.fendefen.formation.classes.CurrencyExchange
import com.fendefen.formation.classes.datatables.Datatable
import com.fendefen.formation.classes.datatables.DatatableHelper
import com.fendefen.formation.databinding.SettingsDialogBinding
import com.fendefen.formation.helpers.DatabaseHelper
import com.fendefen.formation.helpers.DimensionsHelper
import com.fendefen.formation.helpers.FormatConverter
import com.fendefen.formation.helpers.LoginEncryption
import com.fendefen.formation.helpers.MyApplication
import com.fendefen.formation.helpers.SharedPrefs
import java.util.ArrayList
import java.util.Locale
import java.util.TimerTask

/**
 * Hosts the settings, currency, form structure, form type and datatable dialogs, and acts as the
 * listener for selection, text, item click and touch events.
 */
class FormsListFragment : Fragment(),
    AdapterView.OnItemSelectedListener, TextWatcher, AdapterView.OnItemClickListener, View.OnTouchListener {

    private lateinit var timer: TimerTask
    private lateinit var adapter: FormSetListAdapter

    lateinit var dialog: ProgressDialog

    private fun logout() {
        // The lateinit timer must already be assigned, or this throws
        // UninitializedPropertyAccessException before any navigation happens.
        timer.cancel()
        val prefs = activity?.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE)
        // An empty stored username is passed on as is without decrypting, and missing prefs give
        // an empty string, so the logon screen always receives a non-null username.
        val uName = if (prefs == null) "" else prefs.getString("username", "")?.run { if (this != "") LoginEncryption().decrypt(this) else this }
        // An empty stored company ID becomes "0" and missing prefs give 0. A decrypted value that
        // is not an integer throws NumberFormatException here.
        val cID = prefs?.getString("companyID", "")?.run { if (this != "") LoginEncryption().decrypt(this) else "0" }?.toInt() ?: 0
        val args = Bundle()
        args.putString("username", uName)
        args.putInt("companyID", cID)
        val logonFragment = LogonFragment()
        logonFragment.arguments = args
        val exit = Slide(Gravity.BOTTOM)
        exit.duration = 400
        val enter = Slide(Gravity.BOTTOM)
        enter.duration = 400
        // The two Slide objects are identical (bottom, 400 ms), so swapping them between enter and
        // exit changes nothing.
        logonFragment.enterTransition = exit
        logonFragment.exitTransition = enter
        logonFragment.allowEnterTransitionOverlap = false
        logonFragment.allowReturnTransitionOverlap = false
        val fragmentManager = fragmentManager
        if (fragmentManager != null) {
            val fragmentTransaction = fragmentManager.beginTransaction()
            // commitAllowingStateLoss lets logout run after state is saved without throwing, at
            // the cost of possibly losing the transaction on restore. The back stack entry lets
            // Back return here.
            fragmentTransaction?.replace(R.id.fragmentContainer, logonFragment)?.addToBackStack(null)?.commitAllowingStateLoss()
        }
    }

    internal fun showSettingsDialog() {
        val layoutInflaterAndroid = LayoutInflater.from(context)
        val settingsBinding: SettingsDialogBinding = DataBindingUtil.inflate(layoutInflaterAndroid, R.layout.settings_dialog, null, false)
        activity?.let {
            if (!DimensionsHelper.isTablet(it as Context)) {
                settingsBinding.iconRow.visibility = View.GONE
                settingsBinding.iconRowDivider.visibility = View.GONE
            }
        }
        // All four rows share this fragment's onTouch, which must tell them apart by the touched
        // view.
        settingsBinding.datatableRow.setOnTouchListener(this)
        settingsBinding.currencyRow.setOnTouchListener(this)
        settingsBinding.formsTableRow.setOnTouchListener(this)
        settingsBinding.formsStructureRow.setOnTouchListener(this)

        // The spinner listener captures this before it is assigned. It is safe only because the
        // dialog is created and shown before any user selection can reach dismiss().
        lateinit var dialog: AlertDialog
        val adapter = activity?.let {
            ArrayAdapter.createFromResource(it as Context,
                    R.array.supported_languages,
                    android.R.layout.simple_spinner_item)
        }
        adapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        settingsBinding.languageSpinner.adapter = adapter
        val lang = SharedPrefs().getString("language", "EN")
        // indexOf returns -1 when the stored language is not in the array.
        val languageIndex = resources.getStringArray(R.array.supported_languages).indexOf(lang)
        settingsBinding.languageSpinner.setSelection(languageIndex)
        settingsBinding.languageSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Only a change away from the stored language is applied
                val selectedLanguage = settingsBinding.languageSpinner.selectedItem?.toString() ?: return
                // The spinner reports its initial selection once laid out. Without this early
                // return, opening the dialog would immediately recreate the activity.
                if (selectedLanguage == lang) return
                SharedPrefs().putString("language", selectedLanguage)
                // The dialog is dismissed before recreate so its window is not left attached to
                // the destroyed activity.
                dialog.dismiss()
                this@FormsListFragment.activity?.recreate()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        var adapter2 = activity?.let {
            ArrayAdapter.createFromResource(it as Context, R.array.days, android.R.layout.simple_spinner_item)
        }
        adapter2?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        settingsBinding.daySpinner.adapter = adapter2

        adapter2 = activity?.let {
            ArrayAdapter.createFromResource(it as Context, R.array.autosave, android.R.layout.simple_spinner_item)
        }
        adapter2?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        settingsBinding.autosaveSpinner.adapter = adapter2

        settingsBinding.mediaSwitch.isChecked = MyApplication.getCurrentUser().submitOnWiFiOnly
        settingsBinding.iconsSwitch.isChecked = MyApplication.getCurrentUser().dashIcons
        settingsBinding.daySpinner.setSelection(FormatConverter.numberConvertor(MyApplication.getCurrentUser().expiryDays))
        settingsBinding.autosaveSpinner.setSelection(FormatConverter.numberConvertor(MyApplication.getCurrentUser().autosaveDelay))
        settingsBinding.backUpMediaBT.setOnClickListener { backUpAppMedia() }
        settingsBinding.mediaExplorerBT.setOnClickListener { exploreMedia() }
        settingsBinding.mediaSwitch.setOnClickListener { settingsBinding.mediaSwitch.isChecked = settingsBinding.mediaSwitch.isChecked }
        settingsBinding.iconsSwitch.setOnClickListener { settingsBinding.iconsSwitch.isChecked = settingsBinding.iconsSwitch.isChecked }
        settingsBinding.versionTextView.text = String.format(Locale.getDefault(), "v.%s", "5.1.2.4")
        val alertDialogBuilder = AlertDialog.Builder(activity, R.style.DarkPopUpTheme)
        alertDialogBuilder.setTitle(R.string.action_settings)
        alertDialogBuilder.setView(settingsBinding.root)
        alertDialogBuilder
                .setNegativeButton(R.string.cancel) { dialog, id -> dialog.dismiss() }
                .setPositiveButton(R.string.save) { dialog, id ->
                    val selectedDay = FormatConverter.dayConvertor(settingsBinding.daySpinner.selectedItemPosition)
                    val selectedAutoSave = FormatConverter.autoConvertor(settingsBinding.autosaveSpinner.selectedItemPosition)
                    // The database is written before the in-memory user. If the update throws, the
                    // current user and the lists stay unchanged and the error is only printed,
                    // with db.close skipped.
                    try {
                        val db = DatabaseHelper(activity)
                        db.open()
                        db.updateSettingsByUserID(MyApplication.getCurrentUser().userID,
                                settingsBinding.mediaSwitch.isChecked,
                                selectedDay,
                                selectedAutoSave,
                                settingsBinding.iconsSwitch.isChecked)
                        db.close()
                        MyApplication.getCurrentUser().submitOnWiFiOnly = settingsBinding.mediaSwitch.isChecked
                        MyApplication.getCurrentUser().expiryDays = selectedDay
                        MyApplication.getCurrentUser().autosaveDelay = selectedAutoSave
                        MyApplication.getCurrentUser().dashIcons = settingsBinding.iconsSwitch.isChecked
                        // The lists are refreshed only after the in-memory user carries the new
                        // settings.
                        populateFormSetList()
                        populateFilterOptions()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
        dialog = alertDialogBuilder.create()
        dialog.show()

        // The window is sized after show(), since the dialog window applies its own layout when
        // shown. Tablets get a fixed 800 px width, and phones fill the screen.
        activity?.let {
            if (DimensionsHelper.isTablet(it as Context)) {
                dialog.window?.setLayout(800, ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
    }

    private fun showCurrencyDialog() {
        // This returns without showing anything when the fragment is not attached to an activity.
        val context = activity as Context? ?: return
        @SuppressLint("InflateParams") val view = View.inflate(context, R.layout.exchange_dialog, null)

        val adapter = ExchangeListAdapter(context, CurrencyExchange.getExchangeRates())
        val currencyList = view.findViewById<View>(R.id.exchangeList) as ListView
        currencyList.adapter = adapter

        //The currency dialog
        val alertDialogBuilder = AlertDialog.Builder(context, R.style.DarkPopUpTheme)
        alertDialogBuilder.setTitle(R.string.currency_dialog_title)
        alertDialogBuilder.setView(view)
        // The local context shadows the property, so this.context is used to reach the fragment's
        // own context.
        alertDialogBuilder.setNegativeButton(this.context?.getString(R.string.back), this::onCurrencyBackClicked)

        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
        alertDialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    private fun showFormStructures() {
        val context = activity as Context? ?: return
        @SuppressLint("InflateParams") val view = View.inflate(context, R.layout.form_structures_dialog, null)

        val fsList = view.findViewById<View>(R.id.formStructureList) as ListView
        val db = DatabaseHelper(activity)
        db.open()
        val formStructures = db.getMainFormStructuresByUserId(MyApplication.getCurrentUser().userID)
        db.close()
        fsList.adapter = formStructuresAdapter(context, formStructures)

        // The Form Structure dialog
        val alertDialogBuilder = AlertDialog.Builder(context, R.style.DarkPopUpTheme)
        alertDialogBuilder.setTitle(R.string.form_structure_dialog_title)
        alertDialogBuilder.setView(view)
        alertDialogBuilder.setNegativeButton(this.context?.getString(R.string.back), this::onFormStructuresBackClicked)

        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
        alertDialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    private fun showFormTypesDialog() {
        val context = activity as Context? ?: return

        @SuppressLint("InflateParams") val view = View.inflate(context, R.layout.formcount_list, null)

        val uList = view.findViewById<View>(R.id.formList) as ListView
        val db = DatabaseHelper(activity)
        db.open()
        val formCounts = db.getFormCounts(MyApplication.getCurrentUser().userID)
        db.close()
        uList.adapter = FormListAdapter(context, formCounts)

        // The form types dialog
        val alertDialogBuilder = AlertDialog.Builder(context, R.style.DarkPopUpTheme)
        alertDialogBuilder.setTitle(R.string.form_name_dialog_title)
        alertDialogBuilder.setView(view)
        alertDialogBuilder.setNegativeButton(this.context?.getString(R.string.back), this::onFormTypesBackClicked)

        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
        alertDialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    private fun showDatatablesDialog() {
        @SuppressLint("InflateParams") val view = View.inflate(activity, R.layout.datatable_list_dialog, null)

        val datatableList = view.findViewById<View>(R.id.datatableList) as ListView
        val datatables = ArrayList<Datatable>()
        val datatableHelper = DatatableHelper(activity)
        // If the helper fails to open, the dialog still appears with an empty list.
        if (datatableHelper.open()) {
            val dTableIds = datatableHelper.getDTableIDsForUser(MyApplication.getCurrentUser().userID)
            for (i in dTableIds) {
                // Every ID must be non-null or this throws. IDs with no matching table are
                // skipped.
                val dTable = datatableHelper.getDataTableByID(i!!)
                if (dTable != null) datatables.add(dTable)
            }
            datatableHelper.close()
        }
        // requireActivity throws IllegalStateException if the fragment has been detached since the
        // dialog began.
        datatableList.adapter = DatatableListAdapter(requireActivity() as Context, datatables)

        // The Datatable dialog
        val alertDialogBuilder = AlertDialog.Builder(activity, R.style.DarkPopUpTheme)
        alertDialogBuilder.setTitle(R.string.datatables_dialog_title)
        alertDialogBuilder.setView(view)
        alertDialogBuilder.setNegativeButton(context?.getString(R.string.back), this::onDatatablesBackClicked)

        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
        activity?.let {
            if (DimensionsHelper.isTablet(it as Context)) {
                // The window is asserted non-null here. Tablets wrap the list content, and phones
                // fill the screen.
                alertDialog.window!!.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            } else {
                alertDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
    }
}
