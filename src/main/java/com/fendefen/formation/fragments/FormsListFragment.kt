/*
 * Shows the current user's stored form sets in a list narrowed by a spinner filter and a search
 * box, opens a set's forms on a tap, and deletes or inspects sets from a multi-select action bar.
 * populateFormSetList reloads lstFormSet from the database, and setUpFormsList orders it and binds
 * it on the UI thread. A refresh chains web service tasks, each starting the next from
 * onPostExecute: templates, groups, assigned forms, changed structures, permissions, instances,
 * then filled form data and metadata. Counters let the last response of each batch start the next
 * step. The image queues then drain one download at a time until the shared progress dialog
 * closes.
 */
package com.fendefen.formation.fragments

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.sqlite.SQLiteException
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.os.Debug
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.transition.Slide
import android.util.Base64
import android.util.Log
import android.util.SparseBooleanArray
import android.util.TimingLogger
import android.view.ActionMode
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.fendefen.formation.R
import com.fendefen.formation.activities.FormsActivity
import com.fendefen.formation.activities.InstanceInfoActivity
import com.fendefen.formation.activities.MainActivity
import com.fendefen.formation.activities.NewFormSetActivity
import com.fendefen.formation.activities.NotificationsActivity
import com.fendefen.formation.activities.ProjectSearch
import com.fendefen.formation.adapters.DatatableListAdapter
import com.fendefen.formation.adapters.ExchangeListAdapter
import com.fendefen.formation.adapters.FormListAdapter
import com.fendefen.formation.adapters.FormSetListAdapter
import com.fendefen.formation.adapters.FormsWithDiffsListAdapter
import com.fendefen.formation.adapters.MediaExplorerAdapter
import com.fendefen.formation.adapters.formStructuresAdapter
import com.fendefen.formation.classes.CurrencyExchange
import com.fendefen.formation.classes.FormMedia
import com.fendefen.formation.classes.FormSet
import com.fendefen.formation.classes.FormSetMetaValue
import com.fendefen.formation.classes.FormStructure
import com.fendefen.formation.classes.Forms
import com.fendefen.formation.classes.Group
import com.fendefen.formation.classes.MetaType
import com.fendefen.formation.classes.Metadata
import com.fendefen.formation.classes.Notification.NotificationService
import com.fendefen.formation.classes.UserForm
import com.fendefen.formation.classes.datatables.Datatable
import com.fendefen.formation.classes.datatables.DatatableHelper
import com.fendefen.formation.classes.themes.AppTheme
import com.fendefen.formation.controls.ui.media.MediaUploadService
import com.fendefen.formation.databinding.FragmentFormsListBinding
import com.fendefen.formation.databinding.SettingsDialogBinding
import com.fendefen.formation.enums.Media
import com.fendefen.formation.helpers.DatabaseHelper
import com.fendefen.formation.helpers.DimensionsHelper
import com.fendefen.formation.helpers.FormatConverter
import com.fendefen.formation.helpers.LoginEncryption
import com.fendefen.formation.helpers.MyApplication
import com.fendefen.formation.helpers.NetworkClient
import com.fendefen.formation.helpers.NetworkUtil
import com.fendefen.formation.helpers.SharedPrefs
import com.fendefen.formation.helpers.toast
import com.fendefen.formation.serviceClasses.FormClass
import com.fendefen.formation.serviceClasses.FormManagerClass
import com.fendefen.formation.serviceClasses.Instance
import com.fendefen.formation.serviceClasses.ItemTemplateClass
import com.fendefen.formation.serviceClasses.MediaDetails
import com.fendefen.formation.serviceClasses.Notification
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.HashMap
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import kotlin.concurrent.timerTask
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Fragment containing list of form sets.
 *
 * Hosts the settings, currency, form structure, form type and datatable dialogs, and acts as the
 * listener for selection, text, item click and touch events.
 *
 * Syncs the user's form sets and filled forms from two web service calls. The permissions task
 * always hands over to the instance list task, which then either shows the attention dialog or
 * fetches filled form data and metadata.
 */
@Suppress("NAME_SHADOWING")
class FormsListFragment : Fragment(),
    AdapterView.OnItemSelectedListener,
    TextWatcher,
    AdapterView.OnItemClickListener,
    View.OnTouchListener {

    /**
     * Request codes passed to startActivityForResult and compared in onActivityResult.
     * META_DATA_DIALOG is the new form set screen, FORMS_FRAGMENT is the form screen and
     * INSTANCE_INFO is the set information screen. The project search uses the literal 12 instead
     * of a constant here.
     */
    companion object {
        private const val META_DATA_DIALOG = 1
        private const val FORMS_FRAGMENT = 2
        private const val INSTANCE_INFO = 5
        const val SET_FORM_LOCATION: Int = 1
    }

    /**
     * Null until onCreateView inflates it, which happens only when a container is given. Every use
     * goes through a safe call, so calls that come before inflation or after the view is gone do
     * nothing instead of throwing.
     */
    private var binding: FragmentFormsListBinding? = null
    /**
     * The full list of the user's form sets as loaded by populateFormSetList, after expired sets
     * are removed. filterList, the media actions and deleteFormSets read it. It is replaced as a
     * whole on each reload, so references taken earlier keep the old list.
     */
    private var lstFormSet: ArrayList<FormSet>? = null
    private var adapter: FormSetListAdapter? = null
    /**
     * One progress dialog shared by refresh, delete, the new-set load and the language change. It
     * is lateinit, so sync code checks isInitialized before isShowing. In a refresh it stays open
     * until checkMediaToDownload finds both image queues empty.
     */
    lateinit var dialog: ProgressDialog
    /**
     * Loading dialog shown while the form screen is being started. SetupFormAsync, onResume and
     * onActivityResult each dismiss it, so it closes whichever of them runs first.
     */
    var dialogOpening: ProgressDialog? = null
    /**
     * The set last opened from a tap or a notification; its metadata and values are copied into
     * MyApplication before its forms are shown.
     */
    private var selectedSet: FormSet? = null
    /**
     * Queue of predefined images, each entry written as "defaultValue|formID" by
     * getPreDownloadedImageIDs. downloadPreDownloadingImage removes the head entry, and the
     * contains check on insert keeps each entry listed once.
     */
    private val preDownloadedImageIDs: ArrayList<String> = ArrayList()
    /**
     * Structures used to look up field labels for image names. ServiceGetStructures replaces it
     * with the structures from its own response, and getFilledFormDataAndMetaData replaces it with
     * every stored structure of the user before filled forms are fetched.
     */
    private var formStructures = ArrayList<FormStructure>()
    /**
     * Queue of form images to download, each entry written as
     * "locationID|formStructureId|mediaTag" by ServiceGetFilledFormData. checkMediaToDownload
     * empties this queue before it starts on preDownloadedImageIDs.
     */
    private var downloadableImagesList = ArrayList<String>()
    /**
     * Filled forms whose data must be fetched in this sync. ServiceGetFormPermissions resets it.
     * The permission and instance responses add new or changed forms, and the attention dialog
     * adds the forms the user chose to download.
     */
    private var filledForms = ArrayList<UserForm>()
    /**
     * Form sets inserted during this sync. Each one gets a metadata request in
     * getFilledFormDataAndMetaData, and its name tags the images of its forms in
     * ServiceGetFilledFormData.
     */
    private var onlineFormSets = ArrayList<FormSet>()
    /**
     * Blocks a second tap while a form set is opening. onItemClick sets it and onActivityResult
     * clears it once the opened screen returns.
     */
    private var tapped = false
    private var isDmsUser = false
    /**
     * The last poll task scheduled by checkForNotifications; logout cancels it. Earlier tasks have
     * already run, because each task schedules the next one only when it runs.
     */
    private lateinit var timer: TimerTask
    private var currView: View? = null
    private var menuItem: MenuItem? = null
    private var textNotificationIcon: TextView? = null
    /**
     * The notifications fragment that clickedNotifications adds over the list. A new instance is
     * made each time it is shown, and the same instance is asked to hide on the next click.
     */
    private var newFormSetIntent = NotificationsActivity()
    /**
     * Result of the last filterList call, which setUpFormsList(true) shows; deleteFormSets also
     * removes deleted sets from it.
     */
    private var filteredListFormSet: ArrayList<FormSet>? = null
    /**
     * Number of filled-form requests still outstanding. getFilledFormDataAndMetaData sets it from
     * filledForms.size and each ServiceGetFilledFormData response lowers it by one. The response
     * that brings it and instanceCount both to zero rebuilds the list.
     */
    private var filledFormCount = 0
    /**
     * Number of structure requests still pending in a sync. Each form returned by
     * ServiceGetFormStructureIDs adds one, and it drops by one for every unchanged stored form and
     * for every ServiceGetStructures response. When it reaches zero, getFormsWithPermissions runs.
     */
    private var formsCount = 0
    /**
     * Row to scroll back to after setUpFormsList binds a new adapter. Only values above zero and
     * below the adapter count are used, so 0 leaves the list at the top.
     */
    private var formsetPosition = 0
    /**
     * Number of metadata requests still outstanding. It is set from onlineFormSets.size before the
     * requests go out and lowered as each ServiceGetMetaData response arrives.
     */
    private var instanceCount = 0
    /**
     * Set when filled-form data has been requested, which makes getFilledFormDataAndMetaData skip
     * the predefined image scan.
     */
    private var isFilledFormsUpdated = false
    /**
     * Keeps a double tap on the new-set action from opening two screens; it resets 500 ms after
     * the first tap.
     */
    private var showingNewFormSetDialog = false
    /**
     * fromGrpId of every form assigned in the last assigned-forms response; together with groupIds
     * it decides which groups are stored.
     */
    private val groupFormIds = ArrayList<Int>()
    /**
     * groupParentID of every group in the groups response, without duplicates.
     */
    private val groupIds = ArrayList<Int>()
    /**
     * Groups from the groups response. The contains check on insert relies on Group's own
     * equality, and these lists are only ever added to.
     */
    private val groups = ArrayList<Group>()
    private val gson = Gson()
    /**
     * True while the notifications fragment is not shown; clickedNotifications flips it on each
     * click.
     */
    var onTop = true

    /**
     * Five fixed status options, followed by the distinct meta type names of the form sets in
     * alphabetical order, without "General". These strings must match the cases in filterList.
     */
    private val filterOptions: ArrayList<String>
        get() {
            // The five fixed names must keep this order, because the sort below starts right after
            // them.
            var filterOptionsList: MutableList<String> = ArrayList()
            filterOptionsList.add("No Filter")
            filterOptionsList.add("In-progress Forms")
            filterOptionsList.add("Submitted Forms")
            filterOptionsList.add("Partially Synced Forms")
            filterOptionsList.add("Fully Synced Forms")
            val list = ArrayList<String>()
            list.addAll(filterOptionsList)
            // Example: sets of types "Site", "General", "Building" and "Site" give the five fixed
            // options followed by Building, General and Site. Blank and repeated names are
            // skipped, and General is then removed after the sort.
            lstFormSet?.let { formSets ->
                for (set in formSets) {
                    val name = set.metatype?.name
                    if (name != null && name != "" && !list.contains(name)) {
                        list.add(name)
                    }
                }
            }
            // Only the names after the fixed options are sorted, so "No Filter" stays first.
            list.subList(filterOptionsList.size, list.size).sortWith(Comparator { o1: String?, o2: String? -> o1!!.compareTo(o2!!) })
            // remove drops only the first "General", which appears at most once because of the
            // contains check above.
            list.remove("General")
            return list
        }

    /**
     * Loads the geo data and reads the stored dms flag. The !! throws when no activity is
     * attached, which cannot happen during onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyApplication.getGeoJson()
        // Missing preferences fall back to false, so only an explicit stored true marks a DMS
        // user.
        this.isDmsUser = activity?.getSharedPreferences("dms",Context.MODE_PRIVATE)
            ?.getBoolean("dmsUser",false)!!
    }

    /**
     * Builds the view only when a container is given. It wires the list, search box, swipe refresh
     * and multi-select mode, fills the list and filter, then styles the action bar and navigation
     * bar. With no container it returns null, and the binding-dependent parts are skipped.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view: View? = null
        // Sets checked in the current selection mode. The multi-choice listener below captures it,
        // adds and removes sets as rows change, and clears it when the mode ends.
        val selectedFormSet = ArrayList<FormSet>()
        // Resets the inactivity clock that checkForNotifications compares against its 30-minute
        // limit.
        MyApplication.setLastAction(Calendar.getInstance().time)
        if (container != null) {
            binding = DataBindingUtil.inflate<FragmentFormsListBinding>(inflater, R.layout.fragment_forms_list, container, false)
            // Redraws the list when the metadata switch changes. If search text is present the
            // filters are applied again; otherwise populateFormSetList reloads and shows every
            // set, whatever the spinner holds.
            binding?.showMetaData?.setOnCheckedChangeListener { _, _ ->
                if (binding?.searchFormsEditText?.text?.length!! > 0) {
                    filterList()
                } else {
                    populateFormSetList()
                }
            }

            // Gets user's name
            var name = if(MyApplication.getCurrentUser() != null) {
                MyApplication.getCurrentUser().firstName + " " +
                        MyApplication.getCurrentUser().lastName
            } else {
                ""
            }

            // Sets the background
            (activity as MainActivity).changeBackground(-1)

            val actionBarColor: Int?

            // Sets action bar colour
            if(MyApplication.isSentinel()){
                actionBarColor = AppTheme.getInstance().currentTheme?.toolbarColour
            } else {
                actionBarColor = AppTheme.getInstance().currentTheme?.mainColour
            }

            // Listeners are attached only while the binding exists; the fragment itself serves as
            // text watcher, touch listener and item click listener.
            binding?.let { binding ->
                // Swipe to refresh
                binding.swipeLayout.setOnRefreshListener {
                    doRefresh(binding)
                }

                binding.searchFormsEditText.addTextChangedListener(this)
                binding.searchFormsEditText.setOnTouchListener(this)
                binding.formsListView.onItemClickListener = this
                // In multiple-modal mode a long press starts the action mode with the delete, info
                // and cancel menu, while a single tap still goes to onItemClick.
                binding.formsListView.choiceMode = ListView.CHOICE_MODE_MULTIPLE_MODAL
                binding.formsListView.setMultiChoiceModeListener(object : AbsListView.MultiChoiceModeListener {
                    // Runs for every check or uncheck. It updates the title count, keeps the
                    // adapter's selectedIds in step for the info action, and keeps selectedFormSet
                    // in step for the delete action.
                    override fun onItemCheckedStateChanged(
                        mode: ActionMode?,
                        position: Int,
                        id: Long,
                        checked: Boolean
                    ) {
                        // checkedItemCount already includes this change, so the title shows the
                        // new total.
                        val count = this@FormsListFragment.binding?.formsListView?.checkedItemCount ?: 0
                        mode?.title = requireContext().getString(R.string.selected, count.toString())
                        // The adapter keeps its own selection, which the info action reads through
                        // getSelectedIds.
                        adapter?.toggleSelection(position)

                        // Rows are resolved against the sets the list shows.
                        val formSet = adapter!!.getItem(position)!!
                        // The contains check stops a set from being listed twice if the same row
                        // is reported as checked again.
                        if (checked) {
                            if (!selectedFormSet.contains(formSet)) {
                                selectedFormSet.add(formSet)
                            }
                        } else {
                            selectedFormSet.remove(formSet)
                        }
                    }

                    // Handles delete, info and cancel. Returning true marks the item as handled,
                    // and unknown items return false.
                    override fun onActionItemClicked(
                        mode: ActionMode?,
                        item: MenuItem?
                    ): Boolean {
                        return when (item?.itemId) {
                            // Deletion waits for the user to confirm. Saying no only closes the
                            // alert and leaves the selection mode open.
                            R.id.delete -> {
                                AlertDialog.Builder(activity, R.style.DarkPopUpTheme)
                                    .setTitle(R.string.confirm_delete_title)
                                    .setMessage(R.string.confirm_delete_msg)
                                    .setPositiveButton(R.string.yes_text) { _, _ ->
                                        deleteItemsInBackground(ArrayList(selectedFormSet))
                                        // Finishing the mode runs onDestroyActionMode, which
                                        // clears selectedFormSet. The copy passed to
                                        // deleteItemsInBackground keeps the list being deleted
                                        // intact.
                                        mode?.finish()
                                    }
                                    .setNegativeButton(R.string.no_text) { _, _ ->

                                    }
                                    .show()
                                true
                            }

                            // Info needs a loaded list. The adapter's selection decides which row
                            // is used, and the mode is closed only when exactly one row is
                            // checked.
                            R.id.info -> {
                                if (lstFormSet != null && lstFormSet!!.size > 0) {
                                    val selectedIds = adapter!!.getSelectedIds()
                                    // Info acts only on exactly one checked row. keyAt(0) is that
                                    // row's position in the list.
                                    if (selectedIds.size() == 1) {
                                        // getItem resolves against the adapter's current, possibly
                                        // filtered, list. The options dialog then offers
                                        // information or deletion for that one set.
                                        val formSet = adapter!!.getItem(selectedIds.keyAt(0))!!
                                        formsetOptions(formSet)
                                        mode?.finish()
                                        selectedIds.clear()
                                    } else {
                                        Toast.makeText(
                                            activity,
                                            R.string.error_select_one,
                                            Toast.LENGTH_LONG
                                        ).show()
                                    }
                                }
                                true
                            }
                            // Cancel only ends the mode, and onDestroyActionMode then clears every
                            // selection.
                            R.id.cancel -> {
                                mode?.finish()
                                true
                            }
                            else -> {
                                false
                            }

                        }

                    }

                    // Returning true lets the action mode start with the inflated menu.
                    override fun onCreateActionMode(
                        mode: ActionMode?,
                        menu: Menu?
                    ): Boolean {
                        val inflater: MenuInflater? = mode?.menuInflater
                        inflater?.inflate(R.menu.multi_select_delete, menu)
                        return true
                    }

                    // Nothing in the menu changes after creation, so false tells the system the
                    // menu needs no update.
                    override fun onPrepareActionMode(
                        mode: ActionMode?,
                        menu: Menu?
                    ): Boolean {
                        return false
                    }

                    // Clears both the adapter's selection and the local list whenever the mode
                    // ends, whether through cancel, delete, info or the back button.
                    override fun onDestroyActionMode(mode: ActionMode?) {
                        adapter?.removeSelection()
                        selectedFormSet.clear()
                    }

                })
            }

            // Populates the list of forms
            populateFormSetList()

            // Populates the spinner options
            populateFilterOptions()

            // Sets the title of the Activity
            val actionBar = (activity as MainActivity).supportActionBar
            // The bar colour, title and options menu are applied only if the activity has a
            // support action bar.
            if (actionBar != null) {
                if(actionBarColor != null) {
                    actionBar.setBackgroundDrawable(ColorDrawable(actionBarColor))
                }

                actionBar.title = name
                // Without this call onCreateOptionsMenu would not run, and the notification badge
                // and its polling would not start.
                setHasOptionsMenu(true)
                actionBar.show()
            }

            // Sets the colour of the navigation bar
            if (AppTheme.getInstance().currentTheme?.mainColour != null) {
                // The navigation bar follows the theme's main colour even on Sentinel, whose
                // action bar uses the toolbar colour.
                requireActivity().window.navigationBarColor =
                    AppTheme.getInstance().currentTheme?.mainColour!!
            }

            activity?.let {
                CurrencyExchange.resetItems(it)
            }

            // Hides the metadata switch for Sentinel
            if(MyApplication.isSentinel()){
                // Sentinel hides the metadata switch; its checked state still feeds
                // adapter.showMetaData in setUpFormsList.
                binding?.showMetaData?.visibility = View.GONE
            }
        }

        // With no container, view stays null, so the fragment has no UI.
        return binding?.root ?: view
    }

    // Reloads the form templates if a connection is available
    private fun doRefresh(binding: FragmentFormsListBinding) {
        // Starts the refresh chain at getItemTemplates only when a connection exists. The progress
        // dialog shown here stays open until the chain reaches checkMediaToDownload. Offline, a
        // toast is shown and the swipe spinner stops at once.
        if (NetworkUtil.networkConnectionFound(activity)) {
            dialog = ProgressDialog.show(
                context,
                requireContext().getString(R.string.refresh),
                requireContext().getString(R.string.updating_forms),
                true
            )
            getItemTemplates()
        } else {
            Toast.makeText(
                context, R.string.error_no_connection,
                Toast.LENGTH_LONG
            ).show()
            // Without a request nothing else would clear the spinner, so it is stopped here.
            binding.swipeLayout.isRefreshing = false
        }
    }

    /**
     * On every return to the screen the adapter redraws, any leftover opening dialog is closed,
     * and the current filter is applied again. When another screen has set
     * MyApplication.reloadFormsList, the list is reloaded from the database once.
     */
    override fun onResume() {
        super.onResume()
        adapter?.notifyDataSetChanged()
        // Covers the case where the form screen returned before SetupFormAsync dismissed the
        // dialog.
        if (dialogOpening != null) {
            dialogOpening!!.dismiss()
        }

        // Filters the list using the current set of options
        filterList()

        // The flag is cleared before the reload, so a failing reload is not tried again on the
        // next resume.
        if(MyApplication.reloadFormsList) {
            MyApplication.reloadFormsList = false
            // Database errors here are ignored; populateFormSetList below reloads lstFormSet in
            // any case.
            try{
                val ds = DatabaseHelper(activity)
                if (ds.open()) {
                    lstFormSet = ds.getFormSetsForUser(
                        MyApplication.getCurrentUser().userID
                    )
                    ds.close()
                }
            } catch (e: Exception) {

            }

            populateFormSetList()
        }
    }

    /**
     * Any spinner choice applies the filter again, together with the current search text.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Filters the list using the current set of options
        filterList()
    }

    /**
     * Each keystroke applies the filter again, so the list follows the search box as the user
     * types.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Filters the list using the current set of options
        filterList()
    }

    /**
     * Shapes the menu for the user. It removes set creation when not permitted, puts a counting
     * badge on the notifications item, starts the notification poll, and removes project search
     * for non-DMS users.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes option to create form sets if not a permitted action
        if(!MyApplication.getCurrentUser().isCanCreateFormset) {
            menu.removeItem(R.id.action_new_form_set)
        }

        // Sets the notifications icon
        menuItem = menu.findItem(R.id.notifications) as MenuItem
        val actionView = View.inflate(activity, R.layout.notification_icon, null)
        menuItem!!.actionView = actionView
        textNotificationIcon = actionView.findViewById<View>(R.id.cart_badge) as TextView
        actionView.setOnClickListener {
            clickedNotifications()
        }
        // The first call starts a poll that schedules itself every five seconds from then on.
        checkForNotifications()

        // If the user is not a DMS user, remove the search option
        val dmsUser = activity?.getSharedPreferences("dms",Context.MODE_PRIVATE)
            ?.getBoolean("dmsUser",false)!!
        if(!dmsUser) {
            menu.removeItem(R.id.action_project_search)
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Polls every five seconds. Each call schedules the next, applies incoming MetaData
     * notifications to stored meta values, refreshes the badge count, and logs out after 30
     * minutes without activity. Nothing but the scheduling happens while lastAction is null.
     */
    internal fun checkForNotifications() {
        var foundNew = false
        // The timer thread cannot touch views or the fragment safely, so the task only posts the
        // next check to the main looper.
        val timer = timerTask {
            try {
                val handler = Handler(Looper.getMainLooper())
                handler.post { checkForNotifications() }
            } catch (e: Exception) {

            }
        }
        // Each call creates a new one-shot Timer with a non-daemon thread and a 5000 ms delay; the
        // repeat comes from the posted call scheduling again.
        Timer("SettingUp", false)
                .schedule(timer, 5 * 1000.toLong())
        // Storing the newest task lets logout cancel the one that has not run yet, which ends the
        // loop.
        this.timer = timer
        // onItemClick clears lastAction while a set is open, so neither notification processing
        // nor the inactivity logout happens until onActivityResult restores it.
        if (MyApplication.lastAction == null) {
            return
        }
        val dbHelper = DatabaseHelper(activity)
        if (dbHelper.open()) {
            // The badge is shown before counting and hidden again below if no notifications
            // remain.
            textNotificationIcon?.visibility = View.VISIBLE
            val incomingNotes = dbHelper.getMyNotifications(MyApplication.currentUser.userID)

            // Only MetaData notifications are applied here; notifications of other types stay in
            // the list and count toward the badge.
            for (note in incomingNotes) {
                if (note.type == "MetaData") {
                    val formSet = dbHelper.getFormSetsByOnlineID(note.instantId, note.userId)
                    if (null != formSet) {
                        val metaVals = dbHelper.getMetaValuesByFormSetId(formSet.id)
                        // filledFormId is used as an index into the set's meta values. Example:
                        // index 2 needs at least three values, since size 3 minus 1 is 2; a
                        // shorter list leaves the notification unread.
                        if (metaVals.size - 1 >= note.filledFormId) {
                            val value = metaVals[note.filledFormId]
                            value.value = note.notificationMessage
                            dbHelper.updateFormSetMetaValue(value)
                            NotificationService(context).updateNotification(note, null, null)
                            dbHelper.markNotificationAsRed(note)
                            foundNew = true
                        }
                    }
                }
            }

            // Read again after the updates so the badge leaves out the notifications just marked.
            val notes = dbHelper.getMyNotifications(MyApplication.currentUser.userID)
            textNotificationIcon?.text = notes.size.toString()
            if (notes.isEmpty()) {
                textNotificationIcon?.visibility = View.GONE
            }
            // The list and filter are rebuilt only when a meta value actually changed.
            if (foundNew) {
                populateFormSetList()
                populateFilterOptions()
            }
            dbHelper.close()
        }
        // Example: with lastAction at 10:00 and the clock at 10:31, the cutoff is 10:01, which is
        // after 10:00, so the user is logged out; at 10:29 the cutoff 09:59 is not after it.
        val lastActInterval = Calendar.getInstance()
        lastActInterval.add(Calendar.MINUTE, -30)
        if (lastActInterval.time.after(MyApplication.lastAction)) {
            // Clearing lastAction makes later polls return early, so the logout happens only once.
            MyApplication.lastAction = null
            MyApplication.stopBackgroundUploader()
            logout()
        }
    }

    /**
     * Marks the notification read and refreshes the badge. For Form notifications it writes the
     * message into the named field of the stored filled form, then loads that form's set with its
     * metadata and forms and opens it. Notifications of other types are only marked read.
     */
    fun processNotification(notification: Notification) {
        val dbHelper = DatabaseHelper(activity)
        if (dbHelper.open()) {
            textNotificationIcon?.visibility = View.VISIBLE
            dbHelper.markNotificationAsRed(notification)
            val notes = dbHelper.getMyNotifications(MyApplication.currentUser.userID)
            textNotificationIcon?.text = notes.size.toString()
            if (notes.isEmpty()) {
                textNotificationIcon?.visibility = View.GONE
            }
            if (notification.type == "Form") {
                val form = dbHelper.getUserFormByOnlineID(notification.filledFormId)
                if (form != null) {
                    val json = form.formJson
                    var existing = ""
                    if (json.has(notification.formStructField)) {
                        // The field's current text is taken out and put back below with the
                        // message added. Example: "A" plus message "B" becomes "A\nB", while
                        // "A\nB" plus "B" stays as it is.
                        existing = json.get(notification.formStructField) as String
                        json.remove(notification.formStructField)
                    }
                    // Append the message to the field unless it is already there
                    if (!existing.contains(notification.notificationMessage)) {
                        if (existing.isEmpty()) {
                            existing = notification.notificationMessage
                        } else {
                            existing += "\n" + notification.notificationMessage
                        }
                    }
                    json.put(notification.formStructField, existing)
                    dbHelper.updateFilledFormJson(form.id, json.toString())
                    // Builds the same fields populateFormSetList fills: meta values, their
                    // metadata, and the type taken from the first metadata row.
                    val formSet = dbHelper.getFormSetsByID(form.formSetId)
                    val metaVals = dbHelper.getMetaValuesByFormSetId(formSet.id)
                    formSet.metaDataValues = metaVals
                    val metaDatas = ArrayList<Metadata>()
                    for (metaV in metaVals) {
                        metaDatas.add(dbHelper.getMetaDataById(metaV.metaDataId))
                    }
                    formSet.metaDatas = metaDatas
                    if (metaDatas.size > 0) {
                        val type = dbHelper.getMetaTypeByMetaTypeId(metaDatas[0].metaTypeId)
                        formSet.metatype = type
                    }
                    // The whole forms, with their JSON: the form screen is opened on them.
                    val forms = dbHelper.getFormsByFormSet(formSet.id)
                    formSet.formsList = forms
                    selectedSet = formSet
                    // Resetting the position keeps the next rebuild from scrolling to a row picked
                    // earlier.
                    formsetPosition = 0
                    MyApplication.setCurrentMetaData(selectedSet?.metaDatas)
                    MyApplication.setCurrentMetaValues(selectedSet?.metaDataValues)
                    // Opens the set's forms in the form screen, just as a tap on the list would.
                    startNewActivityForSelectedForm(selectedSet!!)
                }
            }
            dbHelper.close()
        }
    }

    /**
     * Toggles the notifications overlay. The first click adds a new fragment over
     * fragmentContainer and gives it this fragment, so it can call back into processNotification
     * or checkForNotifications. The next click asks that fragment to hide.
     */
    private fun clickedNotifications() {
        val fMan = fragmentManager
        if (onTop) {
            newFormSetIntent = NotificationsActivity()
            val fTransaction = fMan!!.beginTransaction()
                    .add(R.id.fragmentContainer, newFormSetIntent)
                    .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
            fTransaction.commit()
            newFormSetIntent.setFormsListFragment(this)
            onTop = false
        } else {
            onTop = true
            newFormSetIntent.hideMe()
        }
    }

    /**
     * Handles the options menu. Returning false for an unhandled item, or for a repeated new-set
     * tap, lets the host handle it.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_new_form_set -> {
                // A second tap within 500 ms falls through to return false instead of opening
                // another screen.
                if (!showingNewFormSetDialog) {
                    showingNewFormSetDialog = true
                    showNewFormSetDialog(META_DATA_DIALOG)
                    val handler = Handler()
                    handler.postDelayed({
                        showingNewFormSetDialog = false
                    }, 500)
                    return true
                }
            }
            R.id.action_project_search -> {
                val searchIntent = Intent(activity, ProjectSearch::class.java)
                // Request code 12 makes onActivityResult start a full refresh when the search
                // screen returns.
                startActivityForResult(searchIntent, 12)
                return true
            }
            R.id.action_settings -> {
                showSettingsDialog()
                return true
            }
            R.id.logout -> {
                promptToLogout()
                return true
            }
            R.id.actions_refresh ->{
                binding?.let { doRefresh(it) }
                return true
            }
        }
        return false
    }



    /**
     * Opens the tapped set, ignoring further taps until onActivityResult clears tapped. It
     * unchecks the row so a tap leaves no selection, stores the set's metadata in MyApplication,
     * and pauses the inactivity logout before starting the form screen.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (tapped) {
            return
        }
        tapped = true
        if (view != null) {
            currView = view
        }
        binding?.formsListView?.setItemChecked(position, false)

        // The parent's adapter is the filtered and ordered copy, so position maps to the row the
        // user sees.
        selectedSet = parent?.getItemAtPosition(position) as FormSet
        formsetPosition = position
        MyApplication.setCurrentMetaData(selectedSet?.metaDatas)
        MyApplication.setCurrentMetaValues(selectedSet?.metaDataValues)

        if (selectedSet != null) {
            // A null lastAction stops the notification poll from logging the user out while forms
            // are open.
            MyApplication.lastAction = null
            startNewActivityForSelectedForm(selectedSet!!)
        }
    }

    /**
     * Returns true only for events it consumed: a release on the clear icon, or a press or release
     * on a settings row.
     */
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        // The search box clears itself when released on its right-hand drawable. Every other
        // view is a settings row, told apart by its tag.
        if (view == binding?.searchFormsEditText) {
            binding?.apply {
                // Compound drawables come in the order left, top, right, bottom, so index 2 is the
                // clear icon.
                val DRAWABLE_RIGHT: Int = 2
                if (event?.getAction() == MotionEvent.ACTION_UP) {
                    // Example: with a right edge of 1080 and an icon 60 wide, a release at rawX
                    // 1030 clears the text, while one at 1000 reaches the field as a normal touch.
                    if (event.getRawX() >= (searchFormsEditText.getRight() -
                                searchFormsEditText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds()
                                    .width())
                    ) {
                        // Inside the touch area
                        searchFormsEditText.setText("")
                        return true
                    }
                }
                return false
            } ?: return false
        }
        // Settings rows turn grey on press and return to no colour on release. The release then
        // opens the dialog named by the row's tag, which showSettingsDialog sets up through the
        // layout.
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                view?.setBackgroundColor(resources.getColor(R.color.light_grey_background))
            }
            MotionEvent.ACTION_UP -> {
                view?.setBackgroundColor(0)
                val tag = view?.tag
                if (tag == "currency") {
                    showCurrencyDialog()
                } else if (tag == "data") {
                    showDatatablesDialog()
                } else if (tag == "formCount") {
                    showFormTypesDialog()
                } else if (tag == "formStructures") {
                    showFormStructures()
                }
            }
            else -> {
                return false
            }
        }
        // performClick runs for both press and release, so accessibility services see the touch as
        // a click.
        view?.performClick()
        return true
    }

    /**
     * Handles the return from every screen started here. tapped is cleared and lastAction reset to
     * now, restarting the inactivity clock. A new set reloads the list and opens its forms, the
     * form screen only closes its dialog, and other codes rebuild the list; 12 also starts a
     * refresh.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The no-show flag is consumed and nothing else runs, so tapped and lastAction keep their
        // values.
        if (MyApplication.isNoShowForm()) {
            MyApplication.setNoShowForm(false)
            return
        }
        tapped = false
        MyApplication.lastAction = Calendar.getInstance().time
        if (requestCode == FORMS_FRAGMENT) {
            dialogOpening?.dismiss()
        } else if(requestCode == META_DATA_DIALOG){
            // The new-set screen has just saved a set, so RefreshFormsList reloads off the main
            // thread and then opens the last set.
            dialog = ProgressDialog.show(context, getString(R.string.loading_please_wait),
                    "", true)
            RefreshFormsList().execute()
        } else {
            populateFormSetList()
        }
        activity?.let { activity ->
            CurrencyExchange.resetItems(activity)
        }
        // Code 12 also took the else branch above, so the list is rebuilt before the refresh
        // starts.
        if (requestCode == 12) {
            if (NetworkUtil.networkConnectionFound(activity)) {
                dialog = ProgressDialog.show(context, requireContext().getString(R.string.refresh),
                        requireContext().getString(R.string.updating_forms), true)
                getItemTemplates()
            } else {
                Toast.makeText(context, R.string.error_no_connection, Toast.LENGTH_LONG).show()
                binding?.swipeLayout?.isRefreshing = false
            }
        }
    }

    /**
     * Deletes the sets on a worker thread behind a wait dialog. Each deletion reloads the list,
     * whose adapter is posted to the UI thread, and the dialog is closed on the UI thread after
     * the last one. The deleted-record message is shown only when the adapter's selection was
     * non-empty by then.
     */
    private fun deleteItemsInBackground(formSets: ArrayList<FormSet>) {
        // Taken before the work starts, so the check after deletion sees the same selection
        // object.
        val checkedIds: SparseBooleanArray? = adapter?.selectedIds
        activity?.let { activity ->
            pleaseWaitDialog(activity, false)
            AsyncTask.execute {
                for (set in formSets) {
                    deleteFormSetFromDb(set)
                }
                activity.runOnUiThread {
                    pleaseWaitDialog(activity, true)
                    // An empty selection skips the message; a null one goes to the else branch and
                    // still shows it.
                    if (checkedIds != null && checkedIds.size() == 0) {
                        return@runOnUiThread
                    } else {
                        checkedIds?.clear()
                        MyApplication.updateUser(getString(R.string.record_deleted), 0)
                    }
                }
            }
        }
    }

    /**
     * Shows the loading dialog, sorts the set's forms in place by displayOrderNumber, and starts
     * the form screen from SetupFormAsync. Example: forms ordered 3, 1, 2 are passed as 1, 2, 3,
     * because forms and fSet.formsList are the same list.
     */
    private fun startNewActivityForSelectedForm(fSet: FormSet) {
        dialogOpening = ProgressDialog.show(context, getString(R.string.loading_please_wait),
                "", true)
        val forms = fSet.formsList
        forms.sortBy { it.formJson.getInt("displayOrderNumber") }
        // The thread pool executor lets this task run even while other AsyncTasks, such as sync
        // requests, hold the serial executor.
        SetupFormAsync(fSet.formsList, fSet.id, fSet.onlineID).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**Opens the activity that creates a new form set.*/
    private fun showNewFormSetDialog(request: Int) {
        // META_DATA_DIALOG as the request makes onActivityResult open the new set when this screen
        // returns.
        startActivityForResult(Intent(context, NewFormSetActivity::class.java), request)
    }


    /**
     * Asks before logging out. Only yes stops the background uploader and goes to logout; no just
     * closes the prompt.
     */
    private fun promptToLogout() {
        val enterPop = AlertDialog.Builder(activity, R.style.DarkPopUpTheme)
        enterPop.setTitle(R.string.mnu_logout)
        enterPop.setMessage(R.string.logout_message)
        enterPop.setNegativeButton(R.string.no_text) { di, _ ->
            di.dismiss()
        }
        enterPop.setPositiveButton(R.string.yes_text) { _, _ ->
            MyApplication.stopBackgroundUploader()
            logout()
        }
        enterPop.show()
    }

    /**
     * Stops the poll and swaps this fragment for the logon screen, passing the stored username and
     * company ID. The two values are decrypted when present; an empty company ID becomes 0 and an
     * empty username stays empty.
     */
    private fun logout() {
        timer.cancel()
        val prefs = activity?.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE)
        val uName = if (prefs == null) "" else prefs.getString("username", "")?.run { if (this != "") LoginEncryption().decrypt(this) else this }
        // Example: a stored company ID decrypts to a numeric string such as "14", which becomes
        // 14; missing preferences also give 0.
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
        // Both transitions are identical 400 ms slides from the bottom, so swapping their roles
        // here changes nothing.
        logonFragment.enterTransition = exit
        logonFragment.exitTransition = enter
        logonFragment.allowEnterTransitionOverlap = false
        logonFragment.allowReturnTransitionOverlap = false
        val fragmentManager = fragmentManager
        if (fragmentManager != null) {
            val fragmentTransaction = fragmentManager.beginTransaction()
            // commitAllowingStateLoss lets the swap go through even after the activity has saved
            // its state, as can happen when the inactivity check fires from the poll.
            fragmentTransaction?.replace(R.id.fragmentContainer, logonFragment)?.addToBackStack(null)?.commitAllowingStateLoss()
        }
    }

    /**
     * Shows the settings dialog. It fills the language, expiry and autosave spinners and the two
     * switches from the current user, and routes its four info rows to onTouch. Save writes the
     * settings to the database and to the in-memory user, then rebuilds the list and filter.
     */
    internal fun showSettingsDialog() {
        val layoutInflaterAndroid = LayoutInflater.from(context)
        val settingsBinding: SettingsDialogBinding = DataBindingUtil.inflate(layoutInflaterAndroid, R.layout.settings_dialog, null, false)
        activity?.let {
            if (!DimensionsHelper.isTablet(it as Context)) {
                // The icon setting row is shown only on tablets.
                settingsBinding.iconRow.visibility = View.GONE
                settingsBinding.iconRowDivider.visibility = View.GONE
            }
        }
        // These rows share the fragment's onTouch, which tells them apart by their tags.
        settingsBinding.datatableRow.setOnTouchListener(this)
        settingsBinding.currencyRow.setOnTouchListener(this)
        settingsBinding.formsTableRow.setOnTouchListener(this)
        settingsBinding.formsStructureRow.setOnTouchListener(this)

        // Declared before the listener that closes it and assigned once the dialog is built, since
        // the listener only runs after show.
        lateinit var dialog: AlertDialog
        val adapter = activity?.let {
            ArrayAdapter.createFromResource(it as Context,
                    R.array.supported_languages,
                    android.R.layout.simple_spinner_item)
        }
        adapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        settingsBinding.languageSpinner.adapter = adapter
        val lang = SharedPrefs().getString("language", "EN")
        // The stored code is looked up in the same array the spinner shows, so its index is the
        // position to select.
        val languageIndex = resources.getStringArray(R.array.supported_languages).indexOf(lang)
        settingsBinding.languageSpinner.setSelection(languageIndex)
        settingsBinding.languageSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Only a change away from the stored language is applied
                val selectedLanguage = settingsBinding.languageSpinner.selectedItem?.toString() ?: return
                // The spinner reports the initial selection too; comparing with the stored
                // language keeps that first report from recreating the activity.
                if (selectedLanguage == lang) return
                SharedPrefs().setString("language", selectedLanguage)
                dialog.dismiss()
                // Recreating the activity applies the new language; the fragment is rebuilt with
                // it.
                this@FormsListFragment.activity?.recreate()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // The same variable holds the day adapter and then the autosave adapter; each spinner
        // keeps its own reference.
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
        // The day spinner shows the position that dayConvertor maps to the stored days
        val expiryDays = MyApplication.getCurrentUser().expiryDays
        settingsBinding.daySpinner.setSelection((0..3).firstOrNull { FormatConverter.dayConvertor(it) == expiryDays } ?: 4)
        // numberConvertor turns the stored delay into a spinner position, and autoConvertor turns
        // the chosen position back into a delay on save.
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
                    // Both values are converted back from positions before anything is written.
                    val selectedAutoSave = FormatConverter.autoConvertor(settingsBinding.autosaveSpinner.selectedItemPosition)
                    // The database is written first and the in-memory user updated after. An
                    // exception from the database stops the whole block, so the user object keeps
                    // its old values.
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
                        populateFormSetList()
                        populateFilterOptions()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
        // Assigned before show, so the language listener always dismisses this same dialog.
        dialog = alertDialogBuilder.create()
        dialog.show()

        activity?.let {
            if (DimensionsHelper.isTablet(it as Context)) {
                // Tablets get an 800-pixel-wide dialog and phones a full-screen one.
                dialog.window?.setLayout(800, ViewGroup.LayoutParams.WRAP_CONTENT)
            } else {
                dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
    }

    /**
     * Lists CurrencyExchange.exchangeRates in a full-screen dialog with only a back button;
     * returns at once when no activity is attached.
     */
    private fun showCurrencyDialog() {
        val context = activity as Context? ?: return
        @SuppressLint("InflateParams") val view = View.inflate(context, R.layout.exchange_dialog, null)

        val adapter = ExchangeListAdapter(context, CurrencyExchange.exchangeRates)
        val currencyList = view.findViewById<View>(R.id.exchangeList) as ListView
        currencyList.adapter = adapter

        //The currency dialog
        val alertDialogBuilder = AlertDialog.Builder(context, R.style.DarkPopUpTheme)
        alertDialogBuilder.setTitle(R.string.currency_dialog_title)
        alertDialogBuilder.setView(view)
        alertDialogBuilder.setNegativeButton(this.context?.getString(R.string.back), this::onCurrencyBackClicked)

        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
        alertDialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Lists the user's main form structures read from the database in a full-screen dialog; the
     * database is closed before the adapter is set.
     */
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

    /**
     * Lists per-form counts for the user from the database in a full-screen dialog with a back
     * button.
     */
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

    /**
     * Loads each datatable the user can see and lists them. Missing tables are skipped, and the
     * list is empty if the helper cannot open. Tablets size the dialog to its content and phones
     * fill the screen.
     */
    private fun showDatatablesDialog() {
        @SuppressLint("InflateParams") val view = View.inflate(activity, R.layout.datatable_list_dialog, null)

        val datatableList = view.findViewById<View>(R.id.datatableList) as ListView
        val datatables = ArrayList<Datatable>()
        val datatableHelper = DatatableHelper(activity)
        if (datatableHelper.open()) {
            val dTableIds = datatableHelper.getDTableIDsForUser(MyApplication.getCurrentUser().userID)
            for (i in dTableIds) {
                // The ID list holds nullable values; the !! throws on a null entry.
                val dTable = datatableHelper.getDataTableByID(i!!)
                if (dTable != null) datatables.add(dTable)
            }
            datatableHelper.close()
        }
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
                alertDialog.window!!.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            } else {
                alertDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
    }

    // The back buttons of the settings dialogs above only close their dialog.
    private fun onCurrencyBackClicked(dialog: DialogInterface, which: Int) = dialog.dismiss()
    /**
     * Each back button only closes its own dialog.
     */
    private fun onFormStructuresBackClicked(dialog: DialogInterface, which: Int) = dialog.dismiss()
    private fun onFormTypesBackClicked(dialog: DialogInterface, which: Int) = dialog.dismiss()
    private fun onDatatablesBackClicked(dialog: DialogInterface, which: Int) = dialog.dismiss()

    /**
     * Rebuilds lstFormSet and the list. It applies pending removals by hiding sets, reloads the
     * user's sets, deletes expired ones, and fills metadata, type and forms for the rest before
     * setUpFormsList binds them. Callers run it on both the main thread and worker threads.
     */
    fun populateFormSetList() {
        //First run through to hide all form sets marked for removal
        try {
            val helper = DatabaseHelper(activity)
            if (helper.open()) {
                // Each pending removal is hidden and then marked complete, so it is handled once;
                // hidden sets are dropped later in setUpFormsList.
                val removalClasses = helper.allFormSetIdsToRemove
                for (removalClass in removalClasses) {
                    helper.markFormSetForHiding(removalClass.formSetId)
                    helper.markRemovalAsComplete(removalClass.formSetId)
                }
                helper.close()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        // Starts empty so a failed load still leaves a list to bind.
        lstFormSet = ArrayList()
        try {
            val helper = DatabaseHelper(activity)
            if (helper.open()) {
                lstFormSet = helper.getFormSetsForUser(MyApplication.getCurrentUser().userID)
                helper.close()
            }
        } catch (ex: Exception) {}
        var timings: TimingLogger? = null
        // Timing splits are logged only while a debugger is attached.
        if (Debug.isDebuggerConnected()) {
            timings = TimingLogger("TimeTaken", "populateFormSetList()")
            timings.addSplit("Start")
        }
        val formSets = lstFormSet
        if (formSets != null) {
            val expiredFormSets = ArrayList<FormSet>()
            for (formSet in formSets) {
                val simpleDateFormat: SimpleDateFormat =
                    SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
                val calendar = GregorianCalendar()
                var expiryCalendar = GregorianCalendar()
                try {
                    // parse reads only the leading dd/MM/yyyy and ignores the rest. Example: an
                    // expiry written by the sync as "05/03/4760T10:00:00" parses as 5 March 4760.
                    formSet.expiryDate?.let { expiryCalendar.time = simpleDateFormat.parse(it) }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
                // Sets with no expiry date are kept but get no metadata or forms here; a parse
                // error leaves expiryCalendar at creation time, just after calendar, so the set is
                // not treated as expired.
                if (formSet.expiryDate != null) {
                    // Expiry at midnight of the stored day: a set expiring "01/02/2024" goes as
                    // soon as that day begins.
                    if (expiryCalendar.getTimeInMillis() < calendar.getTimeInMillis()) {
                        deleteFormSet(formSet) //Delete the form if it has expired
                        expiredFormSets.add(formSet)
                    } else {
                        // One helper per set; any exception leaves that set with whatever fields
                        // were filled before it.
                        try {
                            val helper = DatabaseHelper(activity)
                            helper.open()
                            val metaDataValues =
                                helper.getMetaValuesByFormSetId(formSet.id)
                            formSet.metaDataValues = metaDataValues

                            //Get the MetaData
                            val metaDatas = ArrayList<Metadata>()
                            for (metaDataValue in metaDataValues) {
                                val meta = helper.getMetaDataById(metaDataValue.metaDataId)
                                metaDatas.add(meta)
                            }
                            formSet.metaDatas = metaDatas

                            //Get the MetaType
                            if (metaDatas.size > 0) {
                                val metaType = helper.getMetaTypeByMetaTypeId(
                                    metaDatas.get(0)
                                        .metaTypeId
                                )

                                formSet.metatype = metaType
                            }

                            //Get the UserForms
                            val formInfoByFormSetId =
                                helper.populateFormInfoByFormSetId(formSet.id)
                            // Form info is loaded without each form's full JSON where the helper's
                            // name says so; processNotification loads the full forms before
                            // opening.
                            formSet.formsList = formInfoByFormSetId
                            helper.close()
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                }
            }
            // Deleted sets are not listed
            formSets.removeAll(expiredFormSets)
        }

        if (timings != null) {
            timings.addSplit("Finish")
            timings.dumpToLog()
        }

        // Shows the whole list; filterList is the path that shows the filtered one.
        setUpFormsList(false)
    }

    /**
     * Picks the full or filtered list, orders a copy, drops hidden sets, and binds a new adapter
     * on the UI thread, scrolling back to formsetPosition. The chosen list must be non-null
     * because of the !!.
     */
    private fun setUpFormsList(filtered: Boolean) {
        val formSets: ArrayList<FormSet>? = if (filtered) {
            this.filteredListFormSet
        } else {
            this.lstFormSet
        }

        // orderFormSets removes entries from the list it gets, so a copy is passed to keep
        // lstFormSet and filteredListFormSet whole.
        var copy = orderFormSets(
            ArrayList<FormSet>(
                formSets!!
            )
        )
        //Filter out hidden records
        val filteredCopy = ArrayList(copy)
        // Hidden sets are removed from the shown copy. Those meeting the first-form check also
        // have updateFilledFormData called for each of their forms, with one helper opened per
        // form.
        for (fSet in copy) {
            for (userForm in fSet.formsList) {
                if (fSet.isHidden && (fSet.formsList[0].formJson == null || (fSet.formsList[0].formJson.toString() != "Submitted"))) {
                    val helper = DatabaseHelper(activity)
                    if (helper.open()) {
                        helper.updateFilledFormData(userForm.id)
                        helper.close()
                    }
                    filteredCopy.remove(fSet)
                } else if (fSet.isHidden) {
                    filteredCopy.remove(fSet)
                }
            }
        }
        copy = filteredCopy

        // Falls back to the activity when no context is attached; requireActivity throws if
        // neither exists.
        val adapterContext: Context = if (context != null) requireContext() else requireActivity()
        adapter = FormSetListAdapter(adapterContext, copy)

        // Without a binding the adapter shows metadata by default.
        adapter?.showMetaData = binding?.showMetaData?.isChecked ?: true
        // Posted to the UI thread because RefreshFormsList and deleteItemsInBackground call this
        // from worker threads.
        activity?.runOnUiThread(Runnable {
            binding?.formsListView?.setAdapter(adapter)
            // Position 0 needs no scroll, and a position past the new end, as after a deletion, is
            // ignored.
            if (formsetPosition > 0 && formsetPosition < adapter!!.count) {
                binding?.formsListView?.setSelectionFromTop(formsetPosition, 0)
            }
        })
    }

    /**
     * Puts sets with onlineID 0 first, newest dateCreated first, then the rest by onlineID from
     * highest to lowest. Example: local A created 01/02/2021, local B created 03/02/2021, and
     * online sets 7 and 12 give B, A, 12, 7. The local list named onlineFormSets shadows the field
     * of that name.
     */
    private fun orderFormSets(formSets: ArrayList<FormSet>): ArrayList<FormSet> {
        val orderedFormSets = ArrayList<FormSet>()

        val onlineFormSets = ArrayList<FormSet>()

        // Walking backwards keeps removeAt from shifting entries that have not been visited yet.
        for (i in formSets.indices.reversed()) {
            val formSet = formSets[i]
            if (formSet.onlineID == 0) {
                onlineFormSets.add(formSet)
                formSets.removeAt(i)
            }
        }

        // dateCreated uses the dd/MM/yyyy'T'HH:mm:ss form that the sync tasks write; the !! throws
        // for a set without one.
        onlineFormSets.sortWith(Comparator { f, f1 ->
                val dateFormat = SimpleDateFormat("dd/MM/yyyy'T'HH:mm:ss", Locale.ENGLISH)
                val date = Date()
                val date1 = Date()
                val f2: Date
                try {
                    f2 = dateFormat.parse(f.dateCreated!!)
                } catch (e: ParseException) {
                    e.printStackTrace()
                    return@Comparator (if (date.after(date1)) -1 else 1)
                }
                val f3: Date
                try {
                    f3 = dateFormat.parse(f1.dateCreated!!)
                } catch (e: ParseException) {
                    e.printStackTrace()
                    return@Comparator (if (f2.after(date1)) -1 else 1)
                }

                if (f2.after(f3)) -1 else 1
            })

        // What remains in formSets are sets with an online ID.
        val sortedFormSets = ArrayList(formSets)
        sortedFormSets.sortWith(Comparator { f, f1 ->
                (if (f.onlineID > f1.onlineID) -1 else 1)
            })

        // Local sets come before synced ones, whatever their dates.
        orderedFormSets.addAll(onlineFormSets)
        orderedFormSets.addAll(sortedFormSets)

        return orderedFormSets
    }

    /**
     * Shows the shared dialog as a deleting notice, or dismisses it; the dismiss needs an earlier
     * show to have set dialog.
     */
    private fun pleaseWaitDialog(context: Context, isDone: Boolean) {
        if (!isDone) {
            this.dialog = ProgressDialog.show(
                context, requireContext().getString(R.string.deleting),
                requireContext().getString(R.string.deleting_records), true
            )
        } else {
            dialog.dismiss()
        }
    }

    /**
     * Deletes one set and then reloads the list and filter. Called once per set, it rereads the
     * database after every deletion.
     */
    private fun deleteFormSetFromDb(formSet: FormSet) {
        deleteFormSet(formSet)
        populateFormSetList()
        populateFilterOptions()
    }

    /**
     * Deletes a set's media files, their app_media preference entries and their media rows, then
     * its set, meta value and form rows. The media are found through the in-memory formsList, so
     * only forms listed there have their media removed.
     */
    private fun deleteFormSet(formSet: FormSet) {
        val mediaService = MediaUploadService(requireContext())
        val appMediaPrefs = SharedPrefs("app_media")
        val helper = DatabaseHelper(activity)
        helper.open()

        for (userForm in formSet.formsList) {
            val mediaIDS = helper.getAllMediaByFormID(userForm.id)
            for (mediaID in mediaIDS) {
                // Each media row is looked up by UUID first and by location ID if that finds
                // nothing.
                var formMedia: FormMedia? = mediaService.getFormMediaByUUID(mediaID.uuid)
                if (formMedia == null) formMedia =
                    mediaService.getFormMediaByLocationID(mediaID.locationID)
                if (formMedia != null) {
                    val mediaPath = formMedia.mediaLocation
                    if (mediaPath != null) {
                        val oldFile = File(mediaPath)
                        if (oldFile.exists()) {
                            oldFile.delete()
                        }
                    }
                    // The preference entry goes even if the file was already missing, as long as a
                    // media record was found.
                    appMediaPrefs.removeUUID(formMedia.uuid)
                }
                helper.deleteFormMedia(mediaID.uuid)
            }
        }

        // Only SQLite errors are caught, so one failing delete skips the rows after it.
        try {
            helper.deleteRecord("formset", "id", formSet.id)
            helper.deleteRecord("formsetMetavalues", "formsetID", formSet.id)
            helper.deleteRecord("form", "formsetID", formSet.id)
        } catch (ex: SQLiteException) {
            ex.printStackTrace()
        }

        helper.close()
    }

    /**
     * Confirms before deleting one set; the dialog can only be left through its buttons.
     */
    private fun removeFormRecord(formSet: FormSet) {
        if (activity != null) {
            AlertDialog.Builder(requireActivity(), R.style.DarkPopUpTheme)
                .setTitle(R.string.delete_form_record)
                .setMessage(R.string.confirm_delete_msg)
                .setCancelable(false)
                .setPositiveButton(
                    R.string.yes_text,
                    DialogInterface.OnClickListener { dialog, which ->
                        deleteFormSetFromDb(
                            formSet
                        )
                    })
                .setNegativeButton(
                    R.string.cancel,
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                    })
                .show()
        }
    }

    /**
     * Offers information or deletion for one set. Information passes the set, serialized, to the
     * info screen under INSTANCE_INFO, whose return rebuilds the list through onActivityResult's
     * else branch. Delete asks again in removeFormRecord.
     */
    private fun formsetOptions(formSet: FormSet) {
        if (activity != null) {
            val dialogBuilder: AlertDialog.Builder =
                AlertDialog.Builder(requireActivity(), R.style.DarkPopUpTheme)
            dialogBuilder.setTitle(R.string.form_record_options)
            dialogBuilder.setMessage(R.string.view_form_record_info)
            dialogBuilder.setCancelable(true)

            dialogBuilder.setPositiveButton(
                R.string.mnu_information,
                DialogInterface.OnClickListener { dialog, which ->
                    val b = Bundle()
                    b.putSerializable("formSet", formSet)
                    val intent = Intent(context, InstanceInfoActivity::class.java)
                    intent.putExtras(b)
                    startActivityForResult(intent, INSTANCE_INFO)
                })
            dialogBuilder.setNegativeButton(
                R.string.delete_form_record,
                DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                    removeFormRecord(
                        formSet
                    )
                    dialog?.dismiss()
                })
            val alert = dialogBuilder.create()
            alert.show()
        }
    }

    /** Rebuilds the filter options from the listed sets; the selected option stays selected. */
    fun populateFilterOptions() {
        // Only the main thread may touch the spinner. From another thread populateFormSetList is
        // posted to the UI thread instead, and the spinner stays as it was.
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            val adapter: ArrayAdapter<String> = ArrayAdapter<String>(
                requireActivity(),
                android.R.layout.simple_spinner_item,
                filterOptions
            )
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            binding?.let {
                // The previous choice is saved before the adapter is replaced and found again by
                // its text.
                val selected = it.filterSpinner.selectedItem
                it.filterSpinner.setAdapter(adapter)
                // getPosition returns -1 when the old option is gone, for example after the last
                // set of a type is deleted, so the selection falls back to No Filter.
                it.filterSpinner.setSelection(Math.max(0, adapter.getPosition(selected?.toString())))

                it.filterSpinner.onItemSelectedListener = this
            }
        } else {
            activity?.runOnUiThread(Runnable { populateFormSetList() })
        }
    }

    /**
     * Narrows lstFormSet by the spinner choice and then by the search text, stores the result in
     * filteredListFormSet and shows it. Fixed status options keep sets with at least one form in
     * that status; other options keep sets whose type name matches.
     */
    private fun filterList() {
        var filteredList: ArrayList<FormSet>? = ArrayList()
        filteredListFormSet = ArrayList()
        val filterValue = binding?.filterSpinner?.selectedItem.toString()
        // The five fixed names map to statuses 0 to 4; any other text is a type name and gets
        // status 0.
        if (filterValue != "No Filter") {
            val status: Int
            when (filterValue) {
                "In-progress Forms" -> status = 1

                "Submitted Forms" -> status = 2

                "Partially Synced Forms" -> status = 3

                "Fully Synced Forms" -> status = 4

                else -> status = 0
            }
            if (lstFormSet != null) {
                for (formSet in lstFormSet!!) {
                    // A set passes a status filter as soon as one of its forms has that status.
                    if (status != 0) {
                        for (form in formSet.formsList) {
                            if (form.status == status) {
                                filteredList!!.add(formSet)
                                break
                            }
                        }
                    } else {
                        if (formSet.metatype != null) {
                            val metaType = formSet.metatype
                            if (metaType!!.name == filterValue) {
                                filteredList!!.add(formSet)
                            }
                        }
                    }
                }
            }
        } else {
            // No Filter searches the full list itself, not a copy.
            filteredList = lstFormSet
        }

        //Search criteria
        if (filteredList != null) {
            for (formSet in filteredList) {
                // Each set's search text is its meta values, form names and creation date joined
                // with spaces, in lower case and without commas. Example: values "Acme, Ltd" and
                // "London", form "Survey" and date "01/02/2021T10:00:00" give " acme ltd london
                // survey 01/02/2021t10:00:00".
                var str: String? = ""
                for (value in formSet.metaDataValues) {
                    str += " " + value.value
                }
                for (form in formSet.formsList) {
                    str += " " + form.name
                }
                // The !! throws for a set without a creation date.
                str += " " + formSet.dateCreated!!
                str = str!!.lowercase(Locale.ENGLISH).replace(",", "")
                // Commas are removed only from the set's text, not from the query, so the example
                // matches "acme ltd" but not "acme, ltd". An empty query matches every set.
                if (str.contains(binding?.searchFormsEditText?.getText().toString().lowercase(
                        Locale.ENGLISH
                    ))
                ) {
                    filteredListFormSet?.add(formSet)
                }
            }
        }

        setUpFormsList(true)
    }

    /**
     * Applies pending server removals behind a progress dialog. Each listed set is hidden, its
     * filled form data updated and its removal marked complete, all on the worker thread.
     */
    private inner class RemoveFormsInBackground : AsyncTask<Int?, Int?, Int?>() {
        private var pSet: ProgressDialog? = null

        override fun onPreExecute() {
            pSet = ProgressDialog.show(
                context, "",
                "Removing forms previously deleted from server", true
            )
        }

        override fun doInBackground(vararg values: Int?): Int? {
            try {
                val helper = DatabaseHelper(requireActivity())
                if (helper.open()) {
                    val removalClasses = helper.allFormSetIdsToRemove
                    for (removalClass in removalClasses) {
                        val formSet = helper.getFormSetsByID(removalClass.formSetId)
                        helper.markFormSetForHiding(removalClass.formSetId)
                        helper.updateFilledFormData(removalClass.formSetId)
                        helper.markRemovalAsComplete(removalClass.formSetId)
                    }
                    helper.close()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(result: Int?) {
            pSet!!.dismiss()
        }
    }

    /**
     * Required by OnItemSelectedListener; losing the selection needs no action.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    /**
     * Required by TextWatcher; filtering runs in onTextChanged.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Required by TextWatcher; nothing is done once the text has changed.
     */
    override fun afterTextChanged(s: Editable?) {

    }

    /**
     * First step of the refresh chain. It asks the form manager service for the company's active
     * metadata templates, and ServiceItemTemplates stores them and calls getGroups.
     */
    private fun getItemTemplates() {
        val wholeDataMap = HashMap<String, Any>()
        wholeDataMap["method"] = "MetadataTemplateRecall"
        val params = NetworkClient().serviceParams
        val itc = ItemTemplateClass()
        itc.companyID = MyApplication.getCurrentUser().getCompanyID()
        itc.setActive(true)
        params["template"] = gson.toJson(itc)
        wholeDataMap["params"] = params
        wholeDataMap["id"] = "kServiceLogon"

        val fs = ServiceItemTemplates(wholeDataMap)
        fs.execute()
    }

    /**
     * Second step: asks for the company's groups and assigned forms; ServiceGetGroups collects
     * them and calls getFormStructureIDs.
     */
    private fun getGroups() {
        val wholeDataMap = HashMap<String, Any>()
        wholeDataMap["method"] = "ListGroupsAndAssignedForms"
        val params = NetworkClient().serviceParams
        val forms = Forms()
        forms.setActive(true)
        forms.setCompanyID(MyApplication.getCurrentUser().getCompanyID())
        forms.setUserID(MyApplication.getCurrentUser().getUserID())
        params["FormsClass"] = gson.toJson(forms)
        wholeDataMap["params"] = params
        wholeDataMap["id"] = "kServiceLogon"

        val fs = ServiceGetGroups(wholeDataMap)
        fs.execute()
    }

    /**
     * Third step: asks which forms are assigned to the user; ServiceGetFormStructureIDs rebuilds
     * the form links and requests changed structures.
     */
    private fun getFormStructureIDs() {
        val wholeDataMap = HashMap<String, Any>()
        wholeDataMap["method"] = "ListUserAssignedForms"
        val params = NetworkClient().serviceParams
        val forms = Forms()
        forms.setActive(true)
        forms.setCompanyID(MyApplication.getCurrentUser().getCompanyID())
        forms.setUserID(MyApplication.getCurrentUser().getUserID())
        params["FormsClass"] = gson.toJson(forms)
        wholeDataMap["params"] = params
        wholeDataMap["id"] = "kServiceLogon"

        val fs = ServiceGetFormStructureIDs(wholeDataMap)
        fs.execute()
    }

    /**
     * Fills newFormsList with the structures related to parent, scanning formStructures from the
     * end. It adds children whose parentID is parent, recursing into each, and the structure whose
     * own formJSONId is parent. The list it returns is the unchanged input; the result is in
     * newFormsList.
     */
    private fun generateFormsToKeepList(newFormsList: ArrayList<FormStructure>,
            formStructures: ArrayList<FormStructure>,
            parent: Int): ArrayList<FormStructure> {
        var remaining = formStructures.size
        val result = formStructures
        var currentFS: FormStructure
        var currentParent: Int
        while (remaining > 0) {
            currentFS = result[remaining - 1]
            currentParent = currentFS.parentID
            // Example: A (id 10, parent 0) and B (id 11, parent 10) with parent 10 add B, then B
            // again from the recursion on 11, then A. Repeats do no harm because the list is only
            // used with contains.
            if (currentParent == parent) {
                newFormsList.add(currentFS)
                generateFormsToKeepList(newFormsList, formStructures, currentFS.formJSONId)
            } else if (currentFS.formJSONId == parent) {
                newFormsList.add(currentFS)
            }
            remaining--
        }

        return result
    }

    /**
     * Requests one form's structure; the checksum from the assigned-forms response goes with the
     * task so it is stored with the structure.
     */
    private fun getFormStructures(formId: Int, checkSum: String) {
        val wholeDataMap = HashMap<String, Any>()
        wholeDataMap["method"] = "FrmStrucDataSelectMobile"
        val params = NetworkClient().serviceParams
        val forms = Forms()
        forms.setActive(true)
        forms.setCompanyID(MyApplication.getCurrentUser().getCompanyID())
        forms.setUserID(MyApplication.getCurrentUser().getUserID())
        forms.setFormID(formId)
        forms.setParentFormID(0)
        forms.setMethod("ViewData")
        params["Forms"] = gson.toJson(forms)
        wholeDataMap["params"] = params
        wholeDataMap["id"] = "kServiceLogon"
        val fs = ServiceGetStructures(wholeDataMap, checkSum)
        fs.execute()
    }

    /**
     * Fourth step: asks for the instances and filled forms the user has permission on;
     * ServiceGetFormPermissions queues new or changed forms and calls getInstanceLstByUserID.
     */
    private fun getFormsWithPermissions() {
        val wholeDataMap = HashMap<String, Any>()
        wholeDataMap["method"] = "UserMultipleFormsPermission"
        val params = NetworkClient().serviceParams
        val instance = Instance()
        instance.setCompanyID(MyApplication.getCurrentUser().getCompanyID())
        instance.setUserID(MyApplication.getCurrentUser().getUserID())
        val fmc = FormManagerClass()
        fmc.setUserID(MyApplication.getCurrentUser().getUserID())
        fmc.setCompanyId(MyApplication.getCurrentUser().getCompanyID())
        fmc.setInstanceDetails(instance)
        params["Forms"] = gson.toJson(fmc)
        wholeDataMap["params"] = params
        wholeDataMap["id"] = "kServiceLogon"

        val fs = ServiceGetFormPermissions(wholeDataMap)
        fs.execute()
    }

    /**
     * Fifth step: asks for the user's instances with their filled-form lists; the response either
     * opens the attention dialog or goes on to getFilledFormDataAndMetaData.
     */
    private fun getInstanceLstByUserID() {
        val wholeDataMap = HashMap<String, Any>()
        wholeDataMap["method"] = "ListInstanceByUserID"
        val params = NetworkClient().serviceParams
        val forms = Forms()
        val instance = Instance()
        instance.setCompanyID(MyApplication.getCurrentUser().getCompanyID())
        instance.setUserID(MyApplication.getCurrentUser().getUserID())
        forms.setUserID(MyApplication.getCurrentUser().getUserID())
        params["Details"] = gson.toJson(instance)
        params["Forms"] = gson.toJson(forms)
        wholeDataMap["params"] = params
        wholeDataMap["id"] = "kServiceLogon"
        val fs = ServiceGetInstanceLstByUserID(wholeDataMap)
        fs.execute()
    }

    /**
     * Lets the user keep the local copy or download the server copy for each form changed on both
     * sides. The dialog can only be left through Continue, which queues downloads, saves the kept
     * forms with their new checksums and moves the chain on.
     */
    private fun showAttentionDialog(formsWithDiffs: ArrayList<UserForm>) {
        val editLayout = View.inflate(activity, R.layout.form_diff_list, null)
        val lstForms = editLayout.findViewById<ListView>(R.id.formsListView)
        val adapter = FormsWithDiffsListAdapter(requireActivity(), formsWithDiffs)
        val maintainAll = editLayout.findViewById<View>(R.id.maintainAllLocal)
        val downloadAll = editLayout.findViewById<View>(R.id.downloadAllUpdate)
        lstForms.adapter = adapter
        maintainAll.setOnClickListener {
            for (form in adapter.forms) {
                form.setCheckedID(R.id.maintainLocal)
            }
            // Setting the adapter again redraws every row with its new choice.
            lstForms.adapter = adapter
        }
        downloadAll.setOnClickListener {
            for (form in adapter.forms) {
                form.setCheckedID(R.id.downloadUpdate)
            }
            lstForms.adapter = adapter
        }
        val builder = AlertDialog.Builder(activity, R.style.DarkPopUpTheme)
        builder.setTitle(R.string.attention_dialog_title)
        builder.setView(editLayout)
        builder.setCancelable(false)
        builder.setPositiveButton(R.string.continue_text) { dialog, which ->
            var form: UserForm
            val forms = adapter.forms
            val i = forms.iterator()
            while (i.hasNext()) {
                form = i.next()
                if (form.getCheckedID() == R.id.downloadUpdate) {
                    // Status 2 and the form goes into filledForms, so getFilledFormDataAndMetaData
                    // fetches its server data.
                    form.setStatus(2)
                    filledForms!!.add(form)
                } else {
                    // Kept forms are saved with the checksum values ServiceGetInstanceLstByUserID
                    // set, so the same server change is not offered again.
                    var helper = DatabaseHelper(activity)
                    helper.open()
                    helper.updateUserForm(form)
                    helper.close()
                }
            }
            getFilledFormDataAndMetaData()
        }
        val dialog = builder.create()
        dialog.show()
        val dialogWindow = dialog.window
        dialogWindow?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Starts the last phase. It sets the counters from onlineFormSets and filledForms, sends one
     * metadata request per new set and one data request per queued form, and lets the last
     * response rebuild the list. Example: two new sets and three forms give counts of 2 and 3, and
     * the fifth response finds both at zero.
     */
    private fun getFilledFormDataAndMetaData() {
        instanceCount = onlineFormSets.size
        filledFormCount = filledForms.size
        // With nothing to fetch the list is rebuilt here, since no response will do it.
        if (filledFormCount == 0 && instanceCount == 0) {
            binding?.swipeLayout?.isRefreshing = false
            populateFormSetList()
            populateFilterOptions()
        } else {
            if (instanceCount > 0) {
                for (formSet in onlineFormSets) {
                    getMetaData(formSet)
                }
            }
            if (filledFormCount > 0) {
                isFilledFormsUpdated = true
                // Image labels are looked up in every stored structure of the user, not only in
                // those fetched again in this sync.
                val helper = DatabaseHelper(activity)
                if (helper.open()) {
                    formStructures = helper.getFormStructuresByUserId(MyApplication.getCurrentUser().userID)
                    helper.close()
                }
                val forms = filledForms
                for (form in forms) {
                    getFilledFormData(form)
                }
            }
        }
        // Media downloads only start while the progress dialog is showing. The predefined-image
        // scan is skipped once filled-form updates have been requested, because
        // isFilledFormsUpdated is never cleared here. While requests are outstanding the
        // downloads wait for the last response, which queues the form images.
        if (this::dialog.isInitialized && dialog.isShowing) {
            if (!isFilledFormsUpdated) {
                getPreDownloadedImageIDs()
            }
            if (filledFormCount == 0 && instanceCount == 0) {
                checkMediaToDownload()
            }
        }
    }

    /**
     * Runs one download at a time. Each finished ImageDownloader, or an image already on disk,
     * calls back here, so the form images drain first and then the predefined ones. The shared
     * dialog closes when both queues are empty.
     */
    private fun checkMediaToDownload() {
        if (downloadableImagesList.size > 0) {
            downloadFormImages()
        } else if (preDownloadedImageIDs.size > 0) {
            downloadPreDownloadingImage()
        } else {
            dialog.dismiss()
        }
    }

    /**
     * Scans every stored structure of the user for editableImage fields with a numeric
     * default_value and queues "value|form_id" once each. Example: form_id "42" with default_value
     * "7" queues "7|42". Structures without form_id and non-numeric defaults are skipped.
     */
    private fun getPreDownloadedImageIDs() {
        val helper = DatabaseHelper(activity)
        if (helper.open()) {
            val structures = helper.getFormStructuresByUserId(MyApplication.getCurrentUser().getUserID())
            //Loop Through structures
            var structureObject: JSONObject
            for (structure in structures) {
                val structureJSON = structure.structureJSON
                if (structureJSON != null && structureJSON.length != 0) {
                    structureObject = JSONObject(structureJSON)
                    val fieldsObject = structureObject.optJSONObject("form_fields") ?: JSONObject()
                    val formID = structureObject.optString("form_id", "-")
                    val it = fieldsObject.keys()
                    while (it.hasNext()) {
                        val key = it.next()
                        val field = fieldsObject.getJSONObject(key.toString())
                        val defaultValue = field.optString("default_value", "null")
                        val type = field.optString("type", "")
                        if (defaultValue != "null" && defaultValue.length > 0 && type == "editableImage") {
                            if (formID != "-") {
                                try {
                                    val item = Integer.parseInt(defaultValue).toString() + "|" + formID
                                    if (!preDownloadedImageIDs!!.contains(item)) {
                                        preDownloadedImageIDs!!.add(item)
                                    }
                                } catch (nfe: NumberFormatException) {
                                    // Non-numeric default values are skipped
                                }
                            }
                        }
                    }
                }
            }
            helper.close()
        }
    }

    /**
     * Takes the head entry; the two parts are the location ID and the structure folder name.
     */
    private fun downloadPreDownloadingImage() {
        val params = preDownloadedImageIDs!!.get(0).split("|").toTypedArray()
        preDownloadedImageIDs!!.removeAt(0)
        createPreDownloadingImageRequest(params[0], params[1])
    }

    /**
     * Looks for the image at mediaDir/formStructureID/defaultValue.photo and creates the folder if
     * needed. If the file already exists, the queue moves on at once. Otherwise a predefined-media
     * download is started for that location ID.
     */
    private fun createPreDownloadingImageRequest(defaultValue: String, formStructureID: String) {
        var file = File(MyApplication.getMediaStorageDirectory().toString() + File.separator + formStructureID)
        if (!file.exists()) {
            file.mkdirs()
        }
        file = File(file, defaultValue + ".photo")
        if (file.exists()) {
            checkMediaToDownload()
        } else {
            val wholeDataMap = HashMap<String, Any>()
            val params = NetworkClient().serviceParams
            val gson = Gson()
            val downloadMediaDetails = MediaDetails()
            downloadMediaDetails.setMediaType(Media.Predefine)
            downloadMediaDetails.setLocationID(Integer.parseInt(defaultValue))
            downloadMediaDetails.setUserID(MyApplication.getCurrentUser().getUserID())
            downloadMediaDetails.setCompanyID(MyApplication.getCurrentUser().getCompanyID())
            params["Details"] = gson.toJson(downloadMediaDetails)
            wholeDataMap["params"] = params
            wholeDataMap["method"] = "DownloadMedia"
            wholeDataMap["id"] = "kServiceGetMediaForForm"
            val fs = ImageDownloader(wholeDataMap, file, Integer.parseInt(defaultValue))
            fs.execute()
        }
    }

    /**
     * Deletes each stored set that matches a candidate from the server comparison, matched by
     * online ID, or by the same creation date and name. The first match per key is deleted, and
     * the deleted sets are then dropped from the in-memory lists. lstFormSet must be non-null
     * because of the !!.
     */
    private fun deleteFormSets(deletableFormSets: HashMap<Int, FormSet>) {
        val deletableObjects = ArrayList<FormSet>()
        for (onlineID in deletableFormSets.keys) {
            val compObject = deletableFormSets[onlineID]
            for (formSet in lstFormSet!!) {
                if (formSet.onlineID == onlineID || formSet.dateCreated == compObject?.dateCreated && formSet.name == compObject?.name) {
                    deleteFormSet(formSet)
                    deletableObjects.add(formSet)
                    break
                }
            }
        }
        // Removal runs after the scan so lstFormSet is not changed while it is being iterated.
        for (formSet in deletableObjects) {
            if (filteredListFormSet != null) {
                filteredListFormSet!!.remove(formSet)
            }
            if (lstFormSet != null) {
                lstFormSet!!.remove(formSet)
            }
            onlineFormSets!!.remove(formSet)
        }
    }

    /**
     * Requests one instance's metadata. userId comes from the set, which in the permission path
     * holds the instance owner's ID, not the current user's.
     */
    private fun getMetaData(formSet: FormSet) {
        val wholeDataMap = HashMap<String, Any>()
        wholeDataMap["method"] = "ViewMetaData"
        val params = NetworkClient().serviceParams
        val fmc = FormManagerClass()
        val instance = Instance()
        instance.setInstanceID(formSet.onlineID)
        fmc.setInstanceDetails(instance)
        fmc.setUserID(formSet.userId)
        fmc.setCompanyId(MyApplication.getCurrentUser().getCompanyID())
        params["Forms"] = gson.toJson(fmc)
        wholeDataMap["params"] = params
        wholeDataMap["id"] = "kServiceLogon"

        val fs = ServiceGetMetaData(wholeDataMap, formSet)
        fs.execute()
    }

    /**
     * Requests one filled form's data by instance, form name, filled form ID and structure;
     * ServiceGetFilledFormData stores it and queues its images.
     */
    private fun getFilledFormData(userForm: UserForm) {
        val wholeDataMap = HashMap<String, Any>()
        wholeDataMap["method"] = "ViewFormDataForms"
        val params = NetworkClient().serviceParams
        val fmc = FormManagerClass()
        fmc.setCompanyId(MyApplication.getCurrentUser().getCompanyID())
        val instance = Instance()
        instance.setInstanceID(userForm.getOnlineFormSetID())
        fmc.setInstanceDetails(instance)
        val fc = FormClass()
        fc.setFilledFormName(userForm.getName())
        fc.setFilledFormID(userForm.getFilledFormID())
        fc.setFormID(userForm.getFormStructureId())
        val forms = ArrayList<FormClass>()
        forms.add(fc)
        fmc.setFormDetails(forms)
        params["Forms"] = gson.toJson(fmc)
        wholeDataMap["params"] = params
        wholeDataMap["id"] = "kServiceLogon"

        val fs = ServiceGetFilledFormData(wholeDataMap, userForm)
        fs.execute()
    }

    private fun isLocationIdAdded(locationID: String): Boolean {
        return downloadableImagesList!!.any { it.startsWith(locationID) }
    }

    /**
     * Takes the head entry and splits it into location ID, structure ID and file name prefix;
     * getImageName has already removed any "|" from the field part of the name.
     */
    private fun downloadFormImages() {
        val params = downloadableImagesList!!.get(0).split("|").toTypedArray()
        downloadableImagesList!!.removeAt(0)
        createImageDownloadRequest(params[0], params[1], params[2])
    }

    /**
     * Joins the two parts with "-" and removes characters that cannot appear in file names.
     * Example: "photo" and "Site: A/B" give "photo-Site AB".
     */
    private fun getImageName(formID: String, fieldName: String): String {
        var imgName = "$formID-$fieldName"
        val arrExemptions = arrayOf("|", "\\", "?", "*", "<", "\"", ":", ">", "+", "[", "]", "/", "'")

        for (s in arrExemptions) {
            if (imgName.contains(s)) imgName = imgName.replace(s, "")
        }
        return imgName
    }

    /**
     * Picks a file under the app's external Pictures/subFolder. When name.photo exists a number is
     * appended and raised until free, such as name1 and then name2. createTempFile then adds
     * random digits before .photo, and it rejects a prefix shorter than three characters.
     */
    private fun getMediaFile(mediaFileNamePrefix: String, subFolder: String): File {
        val outputDirectoryPath = File.separator + subFolder
        val MEDIA_DIRECTORY_TYPE = Environment.DIRECTORY_PICTURES
        val outputDirectory: File? = context?.getExternalFilesDir(MEDIA_DIRECTORY_TYPE + outputDirectoryPath)
        var outputFile = File(outputDirectory, "$mediaFileNamePrefix.photo")

        var prefixWithPrecedingNumber = mediaFileNamePrefix
        if (outputFile.exists()) {
            var counter = 0
            var mediaFileNamePrefixWithPrecedingNumber = prefixWithPrecedingNumber
            while (outputFile.exists()) {
                mediaFileNamePrefixWithPrecedingNumber = prefixWithPrecedingNumber + ++counter
                outputFile = File(outputDirectory, "$mediaFileNamePrefixWithPrecedingNumber.photo")
            }
            prefixWithPrecedingNumber = mediaFileNamePrefixWithPrecedingNumber
        }
        return File.createTempFile(prefixWithPrecedingNumber, ".photo", outputDirectory)
    }

    /**
     * Creates the target file first and then starts the photo download for that location ID;
     * ImageDownloader writes the image and records it.
     */
    private fun createImageDownloadRequest(mediaID: String, formStructureID: String, imageName: String) {
        val mediaFile = getMediaFile(imageName, formStructureID)

        val request = HashMap<String, Any>()
        val params = NetworkClient().getServiceParams()
        val gson = Gson()
        val details = MediaDetails()
        details.mediaType = Media.Photo
        details.locationID = Integer.parseInt(mediaID)
        details.userID = MyApplication.getCurrentUser().userID
        details.companyID = MyApplication.getCurrentUser().companyID
        params["Details"] = gson.toJson(details)
        request["params"] = params
        request["method"] = "DownloadMedia"
        request["id"] = "kServiceGetMediaForForm"

        ImageDownloader(request, mediaFile, Integer.parseInt(mediaID)).execute()
    }

    /**
     * Gathers the media of every form in every listed set, found by UUID or by location ID, tags
     * each with its filled form and structure IDs, and hands them all to the upload service. Media
     * that cannot be found are logged and skipped.
     */
    private fun backUpAppMedia() {
        val uploadService = MediaUploadService(requireContext())
        val allMediaFiles = ArrayList<FormMedia>()

        if (this.lstFormSet == null) {
            Toast.makeText(context, R.string.settings_no_images, Toast.LENGTH_LONG).show()
            return
        }
        val dbHelper = DatabaseHelper(activity)
        dbHelper.open()

        for (formSet in this.lstFormSet!!) {
            for (form in formSet.formsList) {
                val noteImages = dbHelper.getAllMediaByFormID(form.id)

                for (noteImage in noteImages) {
                    var media = uploadService.getFormMediaByUUID(noteImage.uuid) ?: uploadService.getFormMediaByLocationID(noteImage.locationID)
                    if (media == null) {
                        println("Media file not found by the locationID: " + noteImage.locationID + " or uuid: " + noteImage.uuid)
                        continue
                    }
                    media.filledFormID = form.filledFormID
                    media.formStructureID = form.formStructureId
                    allMediaFiles.add(media)
                }
            }
        }
        dbHelper.close()
        uploadService.uploadAllAppMedia(allMediaFiles)
    }

    /**
     * Gathers the same media as the backup, adding local set and form IDs and the set name as
     * rowTag, and opens the explorer only when at least one item was found.
     */
    private fun exploreMedia() {
        val uploadService = MediaUploadService(requireContext())
        val allMediaFiles = ArrayList<FormMedia>()
        var formSet: FormSet

        if (this.lstFormSet == null) {
            Toast.makeText(context, R.string.settings_no_images, Toast.LENGTH_LONG).show()
            return
        }

        val dbHelper = DatabaseHelper(activity)

        dbHelper.open()

        for (i in lstFormSet!!.indices) {
            formSet = lstFormSet!![i]

            for (j in formSet.formsList.indices) {
                val form = formSet.formsList[j]
                val noteImages = dbHelper.getAllMediaByFormID(form.id)

                for (noteImage in noteImages) {
                    var media = uploadService.getFormMediaByUUID(noteImage.uuid)
                    if (media == null) {
                        media = uploadService.getFormMediaByLocationID(noteImage.locationID)
                    }
                    if (media != null) {
                        media.filledFormID = form.filledFormID
                        media.formStructureID = form.formStructureId
                        media.localFormID = form.formSetId
                        media.formID = form.id
                        media.rowTag = formSet.name
                        allMediaFiles.add(media)
                    }
                }
            }
        }
        dbHelper.close()

        if (allMediaFiles.size > 0) {
            showMediaExplorerDialog(allMediaFiles)
        }
    }

    /**
     * Shows the media in a list with a text search and a set picker. Both feed the adapter's
     * filter, and the picker's entries are the distinct rowTag names after a prompt.
     */
    private fun showMediaExplorerDialog(appMediaList: ArrayList<FormMedia>) {
        val rootView = View.inflate(activity, R.layout.media_exp_list, null)
        val mediaExpLV = rootView.findViewById<ListView>(R.id.mediaExpLV)
        val formSetsSP = rootView.findViewById<Spinner>(R.id.formSetsSP)
        val searchTIET = rootView.findViewById<TextInputEditText>(R.id.searchTIET)
        val mediaExplorerAdapter = MediaExplorerAdapter(requireActivity(), appMediaList)

        mediaExpLV.adapter = mediaExplorerAdapter

        //START set search watcher
        searchTIET.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mediaExplorerAdapter.filter.filter(s)
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        //END set search watcher

        //START set up spinner for formsets
        val formSets = ArrayList<String>()
        formSets.add(getString(R.string.settings_explore_select_formset))

        for (i in appMediaList.indices) {
            val rowTag = appMediaList[i].rowTag

            if (rowTag != null && !formSets.contains(rowTag)) {
                formSets.add(rowTag)
            }
        }
        formSetsSP.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, formSets)
        formSetsSP.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // the first entry is the "select a form set" prompt and shows everything
                mediaExplorerAdapter.filter.filter(if (position == 0) "" else formSets[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        //END set up spinner for formsets

        val builder = AlertDialog.Builder(activity, R.style.DarkPopUpTheme)
        builder.setView(rootView)
        builder.setTitle(R.string.settings_explore_title)

        builder.setCancelable(false).setPositiveButton(R.string.exit_text) { dialog: DialogInterface, which: Int -> dialog.cancel() }
        builder.create()
                .show()
    }

    /**
     * Pops the back stack and replaces this fragment's container with a new instance. When no
     * activity is attached, the new fragment is returned without being added.
     */
    fun reload(): FormsListFragment {
        val cofLFragment = FormsListFragment()
        val mActivity = activity ?: return cofLFragment
        val fragmentManager = mActivity.supportFragmentManager ?: return cofLFragment
        val ft = fragmentManager.beginTransaction() ?: return cofLFragment
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        if (activity != null && activity?.supportFragmentManager != null) {
            activity?.supportFragmentManager?.popBackStack()
        }
        ft.replace(id, cofLFragment)
        ft.addToBackStack(null)
        ft.commit()
        return cofLFragment
    }

    /**
     * During a language change the shared dialog is closed and the flag cleared one second later,
     * on the main looper.
     */
    override fun onDestroy() {
        if (MyApplication.isChangingLanguage())
            Handler(Looper.getMainLooper()).postDelayed({ dialog.dismiss();MyApplication.setChangingLanguage(false) }, 1000)
        super.onDestroy()
    }

    /**
     * Used after a new set is saved. It reloads the list on a worker thread, then closes the
     * dialog and opens the last entry of lstFormSet as returned by the database. Nothing opens
     * when the list is empty.
     */
    private inner class RefreshFormsList : AsyncTask<String, Void, Void>() {
        override fun doInBackground(vararg lstNetworkResponse: String?): Void? {
            populateFormSetList()

            return null
        }

        override fun onPostExecute(dontCare: Void?) {
            dialog.dismiss()

            if (!(lstFormSet != null && lstFormSet!!.size == 0)) {
                var firstFormSet: FormSet? = null
                if (lstFormSet != null) firstFormSet = lstFormSet!![lstFormSet!!.size - 1]

                if (firstFormSet != null) {
                    MyApplication.setCurrentMetaData(firstFormSet.metaDatas)
                    MyApplication.setCurrentMetaValues(firstFormSet.metaDataValues)
                    formsetPosition = 0
                    startNewActivityForSelectedForm(firstFormSet)
                }
            }
        }
    }

    /**
     * Starts the form screen under FORMS_FRAGMENT with the forms and both set IDs, then closes the
     * loading dialog once the task finishes.
     */
    private inner class SetupFormAsync(
            val formsList: ArrayList<UserForm>,
            val id: Int,
            val onlineID: Int
    ) : AsyncTask<String, Void, Void>() {
        /**
         * The form list and both form set IDs are passed as extras.
         */
        override fun doInBackground(vararg strings: String): Void? {
            val intent = Intent(activity, FormsActivity::class.java)
            intent.putExtra("lstForm", formsList)
            intent.putExtra("formSetId", id)
            intent.putExtra("formSetOnlineId", onlineID)

            startActivityForResult(intent, FORMS_FRAGMENT)
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            if (dialogOpening != null) {
                dialogOpening!!.dismiss()
            }
        }
    }

    /**
     * Handles the template response. Each template not yet stored for the user becomes a new
     * MetaType with one Metadata row per detail, and stored templates are left unchanged.
     * getGroups runs next whatever the outcome, so a template failure does not stop the sync.
     */
    private inner class ServiceItemTemplates(var reqHashMap: Map<String, Any> = HashMap())
        : AsyncTask<String, String, JSONObject>() {
        override fun doInBackground(vararg strings: String): JSONObject? {
            return NetworkClient().callWebService(reqHashMap, NetworkClient.FORM_MANAGER_SERVICE)
        }

        override fun onPostExecute(jsonObject: JSONObject?) {
            try {
                if (jsonObject != null && jsonObject.has("result")) {
                    if (jsonObject.getJSONObject("result").getJSONArray("errors").length() > 0) {
                        val strErrorText = (jsonObject.getJSONObject("result").getJSONArray("errors")[0] as JSONObject).getString("errorText")
                        val strErrorCode = (jsonObject.getJSONObject("result").getJSONArray("errors")[0] as JSONObject).getString("errorCode")
                        if (strErrorText.isEmpty() && strErrorCode.isEmpty()) {
                            MyApplication.updateUser(requireContext().getString(R.string.error_errorcode, strErrorText, strErrorCode), 1)
                        }
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            try {
                if (jsonObject != null && jsonObject.has("result")) {
                    val templates: JSONArray? = jsonObject.getJSONObject("result").optJSONArray("templates")

                    if (templates != null) {
                        val size = templates.length()

                        for (i in 0 until size) {
                            val template = templates.optJSONObject(i)
                            val details = template.optJSONArray("detail")
                            val templateID = template.optInt("templateId")
                            val templateName = template.optString("name")

                            val db = DatabaseHelper(activity)
                            try {
                                if (db.open()) {
                                    // Templates already stored are not updated; only new ones are
                                    // inserted.
                                    val existingMetatype = db.getMetaTypeByTemplateIdAndUserID(templateID, MyApplication.getCurrentUser().userID)

                                    if (existingMetatype == null) {
                                        val metaType = MetaType()
                                        metaType.name = templateName
                                        metaType.templateID = templateID
                                        metaType.userId = MyApplication.getCurrentUser().userID
                                        val insertedType = db.insertMetaType(metaType)

                                        var values: JSONArray?
                                        var detail: JSONObject?
                                        var strValues: String
                                        var item: String

                                        // A template without a detail array throws here; the catch
                                        // below closes the database and goes on to the next
                                        // template.
                                        val detailsSize: Int = details!!.length()

                                        for (j in 0 until detailsSize) {
                                            detail = details.getJSONObject(j)
                                            values = detail.optJSONArray("values")
                                            strValues = ""

                                            if (values != null) {
                                                val valuesSize = values.length()

                                                for (k in 0 until valuesSize) {
                                                    item = values.optString(k)
                                                    // Values are joined with commas and no trailing
                                                    // comma. Example: "Red" and "Green" give
                                                    // "Red,Green".
                                                    strValues += if (k + 1 == values.length()) {
                                                        item
                                                    } else item + ","
                                                }
                                            }

                                            // Each detail is stored as a metadata row of the new
                                            // type, with the template's default value, as at logon.
                                            val fieldType = when (detail.optString("type")) {
                                                "_Text" -> 1
                                                "_Numeric" -> 2
                                                "_Date" -> 3
                                                "_DropDown" -> 5
                                                "_Gps" -> 6
                                                "DataTable" -> 7
                                                "DataTableReference" -> 8
                                                else -> 4
                                            }
                                            // Type codes follow the mapping above, so any unknown
                                            // type is stored as 4.
                                            val metaData = db.insertMetaData(Metadata(0, insertedType.metaTypeId,
                                                    detail.optString("textName"), fieldType, strValues, detail.optInt("itemID")))
                                            // Default values are stored with form set ID 0, that
                                            // is, against no set yet.
                                            if (templateID > 0) {
                                                db.insertFormSetMetaValue(FormSetMetaValue(metaData.id, 0, detail.optString("value")))
                                            }
                                        }
                                    }

                                    db.close()
                                }
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                                db.close()
                            }
                        }
                    }

                    binding?.swipeLayout?.setRefreshing(false)
                    adapter?.notifyDataSetChanged()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                binding?.swipeLayout?.setRefreshing(false)
                activity?.toast(requireContext().getString(R.string.error_retrieving_meta_template))
            }

            // Called outside both try blocks, so the chain always goes on to groups.
            getGroups()
        }
    }

    //Services
    private inner class ServiceGetFormStructureIDs(var reqHashMap: Map<String, Any>) : AsyncTask<String, String, JSONObject>() {
        /**
         * Rebuilds the user's form links from the assigned-forms response, requests each new or
         * changed structure, drops stored structures that are no longer linked, and rewrites the
         * group links. Unchanged forms cancel out in formsCount, so permissions are fetched here
         * only when no structure request is pending.
         */
        override fun doInBackground(vararg args: String?): JSONObject? {
            return NetworkClient().callWebService(reqHashMap, NetworkClient.FORM_SERVICE)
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

                    // No assigned forms means no structure requests, so the chain goes straight to
                    // permissions.
                    if (jsonArray.length() <= 0) {
                        getFormsWithPermissions()
                    } else {
                        // Store forms before deleting to remove later
                        val formHelper: DatabaseHelper =
                            DatabaseHelper(activity)
                        // Every stored structure is read before the old links are deleted, so the
                        // checksum comparison and the clean-up below work from the state before
                        // this sync.
                        formHelper.open()
                        try {
                            formsToKeep = formHelper.getFormStructuresByUserId(
                                MyApplication.getCurrentUser().userID
                            )
                            for (form in formsToKeep) {
                                formToKeepMap[form.formJSONId] = form
                            }
                            // Deleting all of the user's links first means links the server
                            // dropped are not recreated below.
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

                            // Counted before the checksum test; an unchanged form takes its count
                            // back off below.
                            formsCount++

                            try {
                                val helperFormLink = DatabaseHelper(activity)
                                helperFormLink.open()

                                val fromGrpId = jsonObject.optInt("fromGrpId")
                                val formJSONId = jsonObject.optInt("formID")
                                val userId = MyApplication.getCurrentUser().userID
                                val checkSum = jsonObject.optString("cHECKSUM")

                                //Generate List Of Existing Groups
                                if (!groupFormIds.contains(fromGrpId)) {
                                    // Group IDs of assigned forms decide, together with groupIds,
                                    // which groups are stored below.
                                    groupFormIds.add(fromGrpId)
                                }
                                //Generate List Of Existing Groups

                                helperFormLink.insertFormLink(fromGrpId, formJSONId, userId)

                                val dbFormStructure =
                                    formToKeepMap[formJSONId]
                                // A stored form and its related structures are kept, and the
                                // structure is fetched again only when its checksum differs from
                                // the server's.
                                if (dbFormStructure != null) {
                                    generateFormsToKeepList(
                                        idToKeep,
                                        formsToKeep,
                                        formJSONId
                                    )
                                    // Example: a stored checksum "a1" against a server "b2" starts
                                    // a fetch that ServiceGetStructures later counts down;
                                    // matching checksums lower formsCount at once.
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
                            // removal. One is deleted only when no link for its formJSONId and
                            // this user is left after the rebuild.
                            for (form in formsToKeep) {
                                // Unmatched structures that still have a link for this user are
                                // kept.
                                if (!idToKeep.contains(form)) {
                                    if (formHelperDeletion.getFormLinkByFormID(
                                            form.formJSONId,
                                            MyApplication.getCurrentUser().userID
                                        ) == null
                                    ) formHelperDeletion.deleteRecord(
                                        "formsStructure",
                                        "id",
                                        form.id
                                    )
                                }
                            }
                            // All group links are removed here and recreated in the loop below for
                            // the groups that qualify.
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
                            // A group is kept when it is a parent of another group or owns an
                            // assigned form.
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
                                    // The group row is inserted or updated, and its link inserted
                                    // only when missing for this parent and user.
                                    if (tempGroup == null) helperFormGroup.insertFormGroup(group)
                                    else helperFormGroup.updateFormGroup(group)

                                    if (tempGroupLink == null) helperFormGroup.insertGroupLink(group)

                                    helperFormGroup.close()
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }

                    // When every returned form was unchanged, formsCount is back to zero and no
                    // structure request is pending, so the chain moves on from here.
                    if (jsonArray.length() == 0) getFormsWithPermissions() else if (formsCount == 0) getFormsWithPermissions()
                }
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

    /**
     * Stores the structures from one form's response with the checksum given at creation, and
     * replaces formStructures with them. Each response lowers formsCount once, and the response
     * that brings it to zero starts the permission request.
     */
    private inner class ServiceGetStructures(
        var reqHashMap: Map<String, Any>,
        checksum: String
    ) : AsyncTask<String?, String?, JSONObject>() {
        var checkSum = ""
        init {
            this.checkSum = checksum
        }

        override fun doInBackground(vararg args: String?): JSONObject? {
            return NetworkClient().callWebService(reqHashMap, NetworkClient.FORM_SERVICE)
        }

        protected override fun onPostExecute(result: JSONObject?) {
            try {
                if (result == null || !result.has("result")) {
                    MyApplication.updateUser(requireContext().getString(R.string.error_retrieving_form_struct), 0)
                    Log.e("Log in error", "Error retrieving form structures: $result")
                } else {
                    val jsonArray: JSONArray = result.getJSONArray("result")
                    formStructures = ArrayList<FormStructure>()

                    // Lowered once per response, however many entries it holds.
                    formsCount--

                    if (jsonArray.length() > 0) {
                        for (i in 0 until jsonArray.length()) {
                            val jsonObjectResult = jsonArray.getJSONObject(i)
                            val jsonObject: JSONObject = jsonObjectResult.getJSONObject("forms")
                            // Entries not marked success are reported and skipped; the count was
                            // already lowered above.
                            if (jsonObjectResult.optString("success") == "true") {
                                val formID: Int = jsonObject.optInt("formID")
                                var parentTag: JSONObject
                                var parentTagValue = ""
                                var formParentId = 0
                                val formData: String = jsonObject.optString("formData")
                                val formName: String = jsonObject.optString("formName")
                                val metaDataLink: Int = jsonObject.optInt("metaDataLink")
                                val dispatchOnly: Boolean = jsonObject.optBoolean("dispatchOnly")
                                // formData carries the tag and the parent form ID; empty data
                                // gives an empty tag and parent 0.
                                if (formData != "") {
                                    parentTag = JSONObject(formData)
                                    parentTagValue = parentTag.optString("tag")
                                    formParentId = parentTag.optInt("form_parent_id")
                                }
                                val userId: Int = MyApplication.getCurrentUser().userID
                                val checksum = checkSum
                                // dispatchOnly is stored as 1 or 0.
                                val formStructure = FormStructure(
                                    0, formID, userId, formData,
                                    formName, 0, checksum, formParentId,
                                    parentTagValue, metaDataLink, if (dispatchOnly) 1 else 0
                                )

                                formStructures.add(formStructure)

                                try {
                                    val helper = DatabaseHelper(activity)
                                    helper.open()

                                    // Looked up by form ID and user, then inserted or updated so
                                    // each user holds one copy per form.
                                    val tempFormStructure = helper.getFormStructureByUserId(
                                        formID,
                                        MyApplication.getCurrentUser().userID
                                    )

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

                    // Structures for other forms may still be on their way; only the last response
                    // moves the chain on.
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

    /**
     * Collects the company's groups and their parent IDs into the fields used by
     * ServiceGetFormStructureIDs, without writing them to the database here. It then requests the
     * assigned forms. A missing result ends the chain here.
     */
    private inner class ServiceGetGroups(var reqHashMap: Map<String, Any>) : AsyncTask<String, String, JSONObject>() {
        override fun doInBackground(vararg args: String?): JSONObject? {
            return NetworkClient().callWebService(reqHashMap, NetworkClient.FORM_SERVICE)
        }

        override fun onPostExecute(result: JSONObject?) {
            try {
                if (result == null || !result.has("result")) {
                    MyApplication.updateUser(requireContext().getString(R.string.error_retrieving_form_group), 0)
                    Log.e("Log in error", "Error logging in: $result")
                } else {
                    // "comapnyFormGroups" is the key as spelled in the response; when it is absent
                    // no groups are added but the chain goes on.
                    val jsonArray = result.getJSONObject("result")
                        .optJSONArray("comapnyFormGroups")
                    if (jsonArray != null) {
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray[i] as JSONObject
                            try {
                                val helper = DatabaseHelper(activity)
                                if (helper.open()) {
                                    val group = Group()
                                    group.groupParentID = jsonObject.optInt("groupParentID")
                                    group.name = jsonObject.optString("groupName")
                                    group.onlineGroupID = jsonObject.optInt("fromGrpId")

                                    //Generate List Of Existing Groups
                                    if (!groups.contains(group)) {
                                        // Groups build up across refreshes, because these lists
                                        // are never cleared.
                                        groups.add(group)
                                    }

                                    // Parent IDs let ServiceGetFormStructureIDs keep groups that
                                    // only hold other groups.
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

                    // Called only for a valid result; an exception before it also stops the chain.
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

    /**
     * Compares the permitted instances with the sets created from permissions. It inserts missing
     * sets, queues new or changed filled forms, and deletes permission sets the server no longer
     * lists. getInstanceLstByUserID follows on every path.
     */
    private inner class ServiceGetFormPermissions(var reqHashMap: Map<String, Any>) :
        AsyncTask<String?, String?, JSONObject?>() {
        override fun doInBackground(vararg args: String?): JSONObject? {
            val client = NetworkClient()
            return client.callWebService(reqHashMap, NetworkClient.FORM_MANAGER_SERVICE)
        }

        override fun onPostExecute(jsonObject: JSONObject?) {
            try {
                if (jsonObject != null && jsonObject.has("result")) {
                    val jsonResult = jsonObject.getJSONObject("result")
                    val formDataJson = jsonResult.optJSONArray("formData")
                    val deleteFormSetList = HashMap<Int, FormSet>()
                    // Reset here, so this step starts the list of new sets and queued forms for
                    // the last phase.
                    onlineFormSets = ArrayList()
                    filledForms = ArrayList()
                    var dbHelper = DatabaseHelper(activity as Context?)
                    dbHelper.open()
                    // All permission-created sets start as deletion candidates; each listed
                    // instance removes its own.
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
                                // 999999 days puts the expiry about 2738 years ahead, so
                                // populateFormSetList never finds these sets expired.
                                calendar.add(Calendar.DATE, 999999)
                                val tempFormSet = FormSet()
                                tempFormSet.onlineID = instanceId
                                tempFormSet.expiryDate = formatter.format(calendar.time)
                                tempFormSet.dateCreated = formatter.format(Date())
                                tempFormSet.userId = MyApplication.currentUser!!.userID
                                // The creation marker lets getFormSetsFromPermissionForUser find
                                // these sets again on the next sync.
                                tempFormSet.formSetCreation = "fromPermission"
                                if (instanceJson.has("instanceName")) {
                                    tempFormSet.name = instanceJson.optString("instanceName")
                                }
                                formSet = dbHelper.insertFormSet(tempFormSet)
                                // Only this in-memory copy takes the owner's ID, which getMetaData
                                // then sends; the stored row keeps the current user.
                                formSet!!.userId = instanceJson.optInt("userID")
                                onlineFormSets.add(formSet)
                            }
                            // Looked up by filled form ID and current user. A new form is queued
                            // with status 4, and a stored one only when its last downloaded
                            // checksum differs.
                            var userForm = dbHelper.getUserFormByOnlineIDAndUserID(
                                instanceJson.optInt("filledFormID"),
                                MyApplication.currentUser!!.userID
                            )
                            if (userForm == null) {
                                val userForm = UserForm()
                                userForm.userId = MyApplication.currentUser!!.userID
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
                    // Sets the server no longer lists are deleted from the database and dropped
                    // from the lists.
                    if (!deleteFormSetList.isEmpty()) {
                        deleteFormSets(deleteFormSetList)
                    }
                } else {
                    MyApplication.updateUser(
                        requireContext().getString(R.string.error_retrieving_user_instances),
                        0
                    )
                    Log.e("Theme error", "Error retrieving user theme: $jsonObject")
                }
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
            // Runs after the try blocks, so the chain goes on even after an error here.
            getInstanceLstByUserID()
        }
    }

    /**
     * Reconciles the user's instances. Active own instances are created or recreated and their
     * filled forms added, deleted or flagged, and inactive instances are deleted locally, as are
     * stored online sets the server no longer lists. Flagged forms open the attention dialog;
     * otherwise the last phase starts.
     */
    private inner class ServiceGetInstanceLstByUserID(var reqHashMap: Map<String, Any>) :
        AsyncTask<String?, String?, JSONObject?>() {
        override fun doInBackground(vararg args: String?): JSONObject? {
            val client = NetworkClient()
            return client.callWebService(reqHashMap, NetworkClient.FORM_MANAGER_SERVICE)
        }

        override fun onPostExecute(jsonObject: JSONObject?) {
            val filledFormList = ArrayList<UserForm>()
            try {
                if (jsonObject != null && jsonObject.has("result")) {
                    val responseFormSetArray = jsonObject.getJSONArray("result")
                    var dbHelper: DatabaseHelper
                    val deleteFormSetList = HashMap<Int, FormSet>()
                    // Cleared here although getFilledFormDataAndMetaData sets it again from
                    // onlineFormSets before any request.
                    instanceCount = 0
                    try {
                        dbHelper = DatabaseHelper(activity as Context?)
                        dbHelper.open()
                        // Every stored online set is a deletion candidate until the response lists
                        // it.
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
                        // "instnace" is the key as spelled in the response.
                        val instance = formSetJson.getJSONObject("instnace")
                        val instanceId = instance.getInt("instanceID")
                        // Every listed instance leaves the candidates, including inactive ones and
                        // ones owned by other users.
                        if (deleteFormSetList[instanceId] != null) {
                            deleteFormSetList.remove(instanceId)
                        }
                        if (instance.optBoolean("active")) {
                            // Active instances of other users are skipped entirely.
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
                                    // The set is deleted so it is inserted again below and added
                                    // to onlineFormSets, which makes getFilledFormDataAndMetaData
                                    // fetch its metadata.
                                    val formSetToDelete = dbHelper.getFormSetsByOnlineID(
                                        instanceId,
                                        MyApplication.currentUser!!.userID
                                    )
                                    if (formSetToDelete != null) {
                                        deleteFormSet(formSetToDelete)
                                        formSet = null
                                    }
                                }
                                // New sets get the far expiry and a creation date converted from
                                // the server's createdOn.
                                if (formSet == null) {
                                    val formatter = SimpleDateFormat("dd/MM/yyyy'T'HH:mm:ss", Locale.ENGLISH)
                                    val calendar = GregorianCalendar()
                                    calendar.add(Calendar.DATE, 999999)
                                    val dateToParse = instance.optString("createdOn")
                                    // Example: "2021-03-04T05:06:07.123" keeps
                                    // "2021-03-04T05:06:07", which is stored as
                                    // "04/03/2021T05:06:07".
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
                                    tempFormSet.dateCreated = formatter.format(
                                        dateFormat.parse(dateFromAPI)!!
                                    )
                                    tempFormSet.userId = MyApplication.currentUser!!.userID
                                    // The online marker sets these apart from the sets created
                                    // from permissions.
                                    tempFormSet.formSetCreation = "online"
                                    tempFormSet.name = instance.optString("name")
                                    formSet = dbHelper.insertFormSet(tempFormSet)
                                    onlineFormSets.add(formSet)
                                }
                                // Each filled form entry is deleted, added or flagged according to
                                // its active flag and checksum.
                                val filledFormArray = instance.optJSONArray("filledList")
                                if (filledFormArray != null) {
                                    val filledFormListLength = filledFormArray.length()
                                    for (j in 0 until filledFormListLength) {
                                        val filledFormJson = filledFormArray.getJSONObject(j)
                                        val checkSum = filledFormJson.optString("checkSum")
                                        val filledFormID = filledFormJson.getInt("filledFormID")
                                        val dateCreated = filledFormJson.optString("dateCreated")
                                        // Example: "2021-03-04T05:06:07.123" becomes the date
                                        // "2021-03-04 05:06:07".
                                        val parts = dateCreated.replace("T", " ")
                                            .split("\\.".toRegex())
                                            .dropLastWhile { it.isEmpty() }
                                        val date = parts[0]
                                        var filledForm = dbHelper.getUserFormByOnlineID(
                                            filledFormID
                                        )
                                        // A form the server marks inactive is deleted locally by
                                        // its filled form ID.
                                        if (!filledFormJson.optBoolean("aCTIVE")) {
                                            dbHelper.deleteRecord("form", "filledFormID", filledFormID)
                                        } else if (filledForm == null) {
                                            // A form not yet stored is queued for download with
                                            // status 4 and is not submitted.
                                            filledForm = UserForm()
                                            filledForm.userId = MyApplication.currentUser!!.userID
                                            filledForm.formSetId = formSet!!.id
                                            filledForm.formStructureId = filledFormJson.optInt("formID")
                                            filledForm.filledFormID = filledFormID
                                            filledForm.onlineFormSetID = instanceId
                                            filledForm.lastDownloadedCS = checkSum
                                            filledForm.lastDownloadedDate = date
                                            filledForm.status = 4
                                            filledForm.isSubmit = false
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
                            // An inactive instance's stored set is deleted along with its media
                            // and forms.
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
                    // Stored online sets missing from the response are deleted.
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
            // The attention dialog continues the chain itself, so only one of these two paths
            // runs.
            if (filledFormList.size > 0) {
                showAttentionDialog(filledFormList)
            } else {
                getFilledFormDataAndMetaData()
            }
        }
    }

    // Stores the metadata returned for a form set, then refreshes the list and its filters
    // once all pending requests have finished.
    private inner class ServiceGetMetaData(var reqHashMap: Map<String, Any>, var formSet: FormSet) :
        AsyncTask<String?, String?, JSONObject?>() {
        override fun doInBackground(vararg args: String?): JSONObject? {
            val client = NetworkClient()
            return client.callWebService(reqHashMap, NetworkClient.FORM_MANAGER_SERVICE)
        }

        override fun onPostExecute(result: JSONObject?) {
            // Lowered before parsing, so failed responses still count toward the end of the batch.
            instanceCount -= 1

            try {
                if (result != null && result.has("result")) {
                    val jsonResult = result.getJSONObject("result")
                    val jsonForm = jsonResult.getJSONObject("filledForms")
                    val metaDataType = jsonForm.optString("metaDataType")
                    var jsitemsArray = JSONArray()
                    var jsitemObject = JSONObject()
                    // The type name, lowercased, is the key of its data. Example: "Person" reads
                    // the object "person", and "Item" reads the array "item".
                    if (metaDataType != "Item") {
                        jsitemObject = jsonForm.getJSONObject(metaDataType.lowercase(Locale.ENGLISH))
                    } else {
                        jsitemsArray = jsonForm.getJSONArray(metaDataType.lowercase(Locale.ENGLISH))
                    }

                    val instanceMetaValues = ArrayList<FormSetMetaValue>()
                    val dbh = DatabaseHelper(context)
                    if (dbh.open()) {
                        // Fixed types map response fields onto stored metadata found by type ID
                        // and description: Person uses 3, Building 2 and Company 1. A missing
                        // description makes its !! throw, and the outer catch then stores none of
                        // this set's values.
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
                    // Item data creates a new unnamed MetaType for this set, with one Metadata row
                    // and one value per item.
                    if (metaDataType == "Item") {
                        var metaCategory = MetaType()
                        metaCategory.userId = MyApplication.getCurrentUser().userID
                        metaCategory.name = ""
                        if (dbh.open()) {
                            metaCategory = dbh.insertMetaType(metaCategory)
                            for (i in 0 until jsitemsArray.length()) {
                                val jitemObject = jsitemsArray.getJSONObject(i)
                                val itemType = jitemObject.optInt("itemID")
                                var itemFormat = ""
                                // Types other than the four listed, including _Gps, are stored as
                                // 4.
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
                                    // Example: "2021-03-04 00:00:00" is stored as "2021-03-04".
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
                    // Values are inserted together at the end, so an exception earlier in parsing
                    // stores none of them.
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
                binding?.swipeLayout?.isRefreshing = false
            } catch (e: Exception) {
                e.printStackTrace()
                MyApplication.updateUser(requireContext().getString(R.string.error_retrieving_instance_meta), 0)
                binding?.swipeLayout?.isRefreshing = false
            }
            // The response that brings both counters to zero rebuilds the list, and starts the
            // image downloads if the refresh dialog is still open.
            if (filledFormCount == 0 && instanceCount == 0) {
                binding?.swipeLayout?.isRefreshing = false
                populateFormSetList()
                populateFilterOptions()
                if (this@FormsListFragment::dialog.isInitialized && dialog.isShowing) {
                    checkMediaToDownload()
                }
            }
        }
    }

    /**
     * Stores one filled form's server data and queues the images its fields point to. Each
     * response lowers filledFormCount, and the one that finds both counters at zero rebuilds the
     * list and starts the downloads.
     */
    private inner class ServiceGetFilledFormData internal constructor(
        reqHashMap: Map<String, Any>,
        var userForm: UserForm
    ) : AsyncTask<String, String, JSONObject?>() {
        /**
         * Set from the constructor parameter in init.
         */
        var reqHashMap: Map<String, Any> = HashMap()
        override fun doInBackground(vararg urls: String): JSONObject? {
            return NetworkClient().callWebService(reqHashMap, NetworkClient.FORM_MANAGER_SERVICE)
        }

        override fun onPostExecute(result: JSONObject?) {
            // Lowered before parsing, so a failed response still counts toward the end of the
            // batch.
            filledFormCount--
            try {
                if (result != null && result.has("result")) {
                    val results = result.getJSONObject("result")
                    val filledForm = results.getJSONObject("filledForm")
                    val forms = filledForm.optJSONArray("formData")
                    if (forms != null) {
                        for (i in 0 until forms.length()) {
                            val object1 = forms.getJSONObject(i)
                            var filledFormData = object1.optString("formFilledData")
                            // Empty data is stored as an empty JSON object.
                            if (filledFormData == "") {
                                filledFormData = "{}"
                            }
                            userForm.formJson = JSONObject(filledFormData)
                            userForm.name = object1.optString("filledFormName")
                            userForm.isOnlineFormat = true
                            userForm.lastDownloadedCS = object1.optString("checkSum")
                            // Every field is scanned for image references; only fields holding the
                            // media marker and no video are used.
                            val formFields: Iterator<*> = userForm.formJson.keys()
                            while (formFields.hasNext()) {
                                val field: String = formFields.next().toString()
                                val value: String = userForm.formJson[field].toString()
                                // Only fields carrying the media marker (and not video) hold image location IDs
                                if (!value.contains("<M|e|D|1|A>") || value.contains("video;base64")) {
                                    continue
                                }
                                // Removing the marker, image prefixes, brackets and quotes leaves
                                // the location IDs. Example: a value holding two IDs ends up as
                                // "15, 16".
                                val locations = value.replace("<M|e|D|1|A>", "")
                                    .replace("image\\/png;base64,", "")
                                    .replace("[", "")
                                    .replace("]", "")
                                    .replace("\"", "")
                                    .replace("image/png;base64,", "")
                                var formSetTag = ""
                                // The tag is the set's name with slashes turned into spaces,
                                // followed by its local ID; it stays empty when the set was not
                                // created in this sync.
                                for (fs: FormSet in onlineFormSets) {
                                    if (fs.onlineID == userForm.onlineFormSetID) {
                                        formSetTag = fs.name.toString()
                                            .replace("/", " ") + " " + fs.id
                                        break
                                    }
                                }
                                var formLabel = ""
                                // A field missing from the matching structure throws in getString,
                                // and the outer catch then reports the whole response as an error.
                                for (fs: FormStructure in formStructures) {
                                    if (fs.formJSONId.equals(userForm.formStructureId)) {
                                        val fsJson = JSONObject(fs.structureJSON.toString())
                                        val formFields1 =
                                            JSONObject(fsJson.get("form_fields").toString())
                                        val fieldObj = JSONObject(formFields1.getString(field))
                                        formLabel = fieldObj.get("label").toString()
                                        break
                                    }
                                }
                                // Queue entries as "locationID|formStructureId|mediaTag"
                                if (formLabel.isNotEmpty()) {
                                    // Without a label no image is queued for the field.
                                    if (locations.contains(",")) {
                                        val locs = locations
                                            .replace(" ", "")
                                            .split(",")
                                        // j runs from 1 to the count. Example: IDs "15" and "16"
                                        // queue "15|..." with number 1 and "16|..." with number 2
                                        // after the name.
                                        for (j in 0..locs.size) {
                                            if (j > 0) {
                                                var mediaTag = formSetTag + " " +
                                                        getImageName(field, formLabel) + j + ".photo"
                                                val locationID = locs[j - 1]
                                                if (!isLocationIdAdded(locationID)) downloadableImagesList.add(
                                                    locationID + "|" +
                                                            userForm.formStructureId + "|" + mediaTag
                                                )
                                            }
                                        }
                                    } else {
                                        val mediaTag = formSetTag + " " +
                                                getImageName(field, formLabel) + ".photo"
                                        if (!isLocationIdAdded(locations)) downloadableImagesList.add(
                                            locations + "|" +
                                                    userForm.formStructureId + "|" + mediaTag
                                        )
                                    }
                                }
                            }
                            val db = DatabaseHelper(activity)
                            db.open()
                            // ID 0 marks a form created in this sync and not yet stored; others
                            // are updated in place.
                            if (userForm.id == 0) {
                                db.insertUserForm(userForm)
                            } else {
                                db.updateUserForm(userForm)
                            }
                            db.close()
                        }
                    }
                } else {
                    MyApplication.updateUser(
                        requireContext().getString(R.string.error_retrieving_filled_forms),
                        0
                    )
                    Log.e("Filled Form error", "Error retrieving filled form: $result")
                }
                binding?.swipeLayout?.isRefreshing = false
            } catch (ex: Exception) {
                ex.printStackTrace()
                MyApplication.updateUser(
                    requireContext().getString(R.string.error_retrieving_filled_forms),
                    0
                )
                binding?.swipeLayout?.isRefreshing = false
            }
            // The response that brings both counters to zero rebuilds the list and starts the
            // image queues if the refresh dialog is still open.
            if (filledFormCount == 0 && instanceCount == 0) {
                binding?.swipeLayout?.isRefreshing = false
                populateFormSetList()
                populateFilterOptions()
                if (this@FormsListFragment::dialog.isInitialized && dialog.isShowing) {
                    checkMediaToDownload()
                }
            }
        }

        init {
            this.reqHashMap = reqHashMap
        }
    }

    /**
     * Downloads one image, writes it as a PNG to storageLocation and records it as photo media for
     * locationID. Empty or unsuccessful responses and IO errors skip the save. Each of those paths
     * calls checkMediaToDownload to go on to the next queued image.
     */
    private inner class ImageDownloader internal constructor(
        reqHashMap: Map<String, Any>,
        var storageLocation: File,
        var locationID: Int
    ) :
        AsyncTask<String?, String?, JSONObject?>() {
        /**
         * Set from the constructor parameter in init.
         */
        var reqHashMap: Map<String, Any> = HashMap()
        override fun doInBackground(vararg arg0: String?): JSONObject? {
            return NetworkClient().callWebService(reqHashMap, NetworkClient.FORM_MANAGER_SERVICE)
        }

        override fun onPostExecute(result: JSONObject?) {
            if (result != null && result.has("result")) {
                val results = result.getJSONObject("result")
                val mediaData = results.getJSONObject("media")
                // Data is read only when success is "true"; otherwise the empty string skips this
                // image.
                var mediaString: String? = ""
                val recordSet = results.optString("success")
                if (recordSet == "true") {
                    mediaString = mediaData.optString("data")
                }
                if (mediaString == null || mediaString.length == 0) {
                    checkMediaToDownload()
                    return
                }
                try {
                    // The data is Base64 text, decoded to bytes before BitmapFactory reads it.
                    val decodedString: ByteArray = Base64.decode(mediaString, Base64.DEFAULT)
                    val options = BitmapFactory.Options()
                    // A 16 KB buffer is used for decoding, and the bitmap is decoded as mutable.
                    options.inTempStorage = ByteArray(16 * 1024)
                    options.inPurgeable = true
                    options.inMutable = true
                    val bm: Bitmap = BitmapFactory.decodeByteArray(
                        decodedString, 0,
                        decodedString.size, options
                    )
                    // The file is overwritten with a full-quality PNG, whatever the name's .photo
                    // ending.
                    val out = FileOutputStream(storageLocation)
                    bm.compress(Bitmap.CompressFormat.PNG, 100, out)
                    out.flush()
                    out.close()
                    val mediaUploadService =
                        MediaUploadService(context)
                    val newMedia = FormMedia()
                    // The stored type is the ordinal plus one; status 1 and a new random UUID are
                    // set for the record.
                    newMedia.type = Media.Photo.ordinal + 1
                    newMedia.mediaLocation = storageLocation.absolutePath
                    newMedia.userID = MyApplication.getCurrentUser().getUserID()
                    newMedia.locationID = locationID
                    newMedia.status = 1
                    newMedia.uuid = UUID.randomUUID().toString()
                    mediaUploadService.insertMedia(newMedia)
                } catch (ex: IOException) {
                    ex.printStackTrace()
                }
                // Moves on to the next image after a saved download or an IO error.
                checkMediaToDownload()
            } else {
                checkMediaToDownload()
            }
        }

        init {
            this.reqHashMap = reqHashMap
        }
    }
}
