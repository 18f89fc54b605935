package com.fendefen.formation.fragments

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextWatcher
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.fendefen.formation.R
import com.fendefen.formation.activities.MainActivity
import com.fendefen.formation.activities.NotificationsActivity
import com.fendefen.formation.adapters.FormSetListAdapter
import com.fendefen.formation.classes.CurrencyExchange
import com.fendefen.formation.classes.FormSet
import com.fendefen.formation.classes.FormStructure
import com.fendefen.formation.classes.Group
import com.fendefen.formation.classes.UserForm
import com.fendefen.formation.classes.themes.AppTheme
import com.fendefen.formation.databinding.FragmentFormsListBinding
import com.fendefen.formation.helpers.DatabaseHelper
import com.fendefen.formation.helpers.MyApplication
import com.fendefen.formation.helpers.NetworkUtil
import java.util.ArrayList
import java.util.Calendar
import java.util.TimerTask

/*
 * Fragment containing list of form sets
 */
@Suppress("NAME_SHADOWING")
class FormsListFragment : Fragment(),
    AdapterView.OnItemSelectedListener,
    TextWatcher,
    AdapterView.OnItemClickListener,
    View.OnTouchListener {

    companion object {
        private const val META_DATA_DIALOG = 1
        private const val FORMS_FRAGMENT = 2
        private const val INSTANCE_INFO = 5
    }

    private var binding: FragmentFormsListBinding? = null
    private var lstFormSet: ArrayList<FormSet>? = null
    private var adapter: FormSetListAdapter? = null
    lateinit var dialog: ProgressDialog
    var dialogOpening: ProgressDialog? = null
    private var selectedSet: FormSet? = null
    private val preDownloadedImageIDs: ArrayList<String> = ArrayList()
    private var formStructures = ArrayList<FormStructure>()
    private var downloadableImagesList = ArrayList<String>()
    private var filledForms = ArrayList<UserForm>()
    private var onlineFormSets = ArrayList<FormSet>()
    private var tapped = false
    private var isDmsUser = false
    private var timer: TimerTask? = null
    private var currView: View? = null
    private var menuItem: MenuItem? = null
    private var textNotificationIcon: TextView? = null
    private var newFormSetIntent = NotificationsActivity()
    private var filteredListFormSet: ArrayList<FormSet>? = null
    private var filledFormCount = 0
    private var formsCount = 0
    private var formsetPosition = 0
    private var instanceCount = 0
    private var isFilledFormsUpdated = false
    private var setup = false
    private var showingNewFormSetDialog = false
    private val groupFormIds = ArrayList<Int>()
    private val groupIds = ArrayList<Int>()
    private val groups = ArrayList<Group>()
    private val gson = Gson()
    var onTop = true

    // Default filters followed by each distinct metadata type name of the form sets
    private val filterOptions: ArrayList<String>
        get() {
            val list = ArrayList<String>()
            list.addAll(listOf(*resources.getStringArray(R.array.filter)))
            lstFormSet?.let { formSets ->
                for (set in formSets) {
                    val name = set.metatype?.name
                    // Default filters come first, and metadata names that are null, empty or
                    // already present are skipped. For example, defaults A, B with metadata types
                    // "X", "X" and null give A, B, X.
                    if (name != null && name != "" && !list.contains(name)) {
                        list.add(name)
                    }
                }
            }
            return list
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyApplication.getGeoJson()
        // Missing preference reads as false. The !! throws if the fragment has no activity yet.
        this.isDmsUser = activity?.getSharedPreferences("dms",Context.MODE_PRIVATE)
            ?.getBoolean("dmsUser",false)!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view: View? = null
        // Shared by the multi-choice callbacks below. Each new view starts with an empty
        // selection.
        val selectedFormSet = ArrayList<FormSet>()
        // Opening the list counts as user activity.
        MyApplication.setLastAction(Calendar.getInstance().time)
        // With no container nothing is inflated, and null is returned below.
        if (container != null) {
            binding = DataBindingUtil.inflate<FragmentFormsListBinding>(inflater, R.layout.fragment_forms_list, container, false)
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
                actionBarColor = AppTheme.instance.getCurrentTheme()?.toolbarColour
            } else {
                actionBarColor = AppTheme.instance.getCurrentTheme()?.mainColour
            }

            binding?.let { binding ->
                // Swipe to refresh
                binding.swipeLayout.setOnRefreshListener {
                    doRefresh(binding)
                }

                binding.searchFormsEditText.addTextChangedListener(this)
                binding.formsListView.onItemClickListener = this
                binding.formsListView.choiceMode = ListView.CHOICE_MODE_MULTIPLE_MODAL
                binding.formsListView.setMultiChoiceModeListener(object : AbsListView.MultiChoiceModeListener {
                    override fun onItemCheckedStateChanged(
                        mode: ActionMode?,
                        position: Int,
                        id: Long,
                        checked: Boolean
                    ) {
                        // Falls back to 0 when the binding is gone.
                        val count = this@FormsListFragment.binding?.formsListView?.checkedItemCount ?: 0
                        mode?.title = requireContext().getString(R.string.selected, count.toString())
                        adapter?.toggleSelection(position)

                        // Rows are resolved against an ordered copy of the filtered list, so this
                        // ordering must match the order the rows are shown in or the wrong form
                        // set is picked. It throws if filteredListFormSet is still null.
                        val list = orderFormSets(ArrayList(filteredListFormSet!!))
                        val formSet = list[position]
                        if (checked) {
                            // The same form set is never added twice, even if its checked state is
                            // reported again.
                            if (!selectedFormSet.contains(formSet)) {
                                selectedFormSet.add(formSet)
                            }
                        } else {
                            selectedFormSet.remove(formSet)
                        }
                    }

                    override fun onActionItemClicked(
                        mode: ActionMode?,
                        item: MenuItem?
                    ): Boolean {
                        return when (item?.itemId) {
                            R.id.delete -> {
                                AlertDialog.Builder(activity, R.style.DarkPopUpTheme)
                                    .setTitle(R.string.confirm_delete_title)
                                    .setMessage(R.string.confirm_delete_msg)
                                    .setPositiveButton(R.string.yes_text) { _, _ ->
                                        deleteItemsInBackground(selectedFormSet)
                                        mode?.finish()
                                    }
                                    .setNegativeButton(R.string.no_text) { _, _ ->

                                    }
                                    .show()
                                true
                            }

                            R.id.info -> {
                                // Does nothing when no form sets are loaded. The toast is skipped
                                // too.
                                if (lstFormSet != null && lstFormSet!!.size > 0) {
                                    val list = orderFormSets(ArrayList(filteredListFormSet!!))
                                    val selectedIds = adapter!!.getSelectedIds()
                                    // Info acts only on exactly one checked row. keyAt(0) is that
                                    // row's position in the same ordered list.
                                    if (selectedIds.size() == 1) {
                                        val formSet = list[selectedIds.keyAt(0)]
                                        formsetOptions(formSet)
                                        mode?.finish()
                                        // Cleared after the action mode finishes, so no earlier
                                        // choice carries into the next selection.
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
                            R.id.cancel -> {
                                mode?.finish()
                                true
                            }
                            else -> {
                                false
                            }

                        }

                    }

                    override fun onCreateActionMode(
                        mode: ActionMode?,
                        menu: Menu?
                    ): Boolean {
                        val inflater: MenuInflater? = mode?.menuInflater
                        inflater?.inflate(R.menu.multi_select_delete, menu)
                        // Returning true lets the selection mode start with the delete, info and
                        // cancel menu.
                        return true
                    }

                    override fun onPrepareActionMode(
                        mode: ActionMode?,
                        menu: Menu?
                    ): Boolean {
                        // The menu is never changed after creation.
                        return false
                    }

                    override fun onDestroyActionMode(mode: ActionMode?) {
                        adapter?.removeSelection()
                    }

                })
            }

            // Populates the list of forms
            populateFormSetList()

            // Populates the spinner options
            populateFilterOptions()

            // Sets the title of the Activity
            val actionBar = (activity as MainActivity).supportActionBar
            if (actionBar != null) {
                // When the theme has no colour, the current action bar background is kept.
                if(actionBarColor != null) {
                    actionBar.setBackgroundDrawable(ColorDrawable(actionBarColor))
                }

                actionBar.title = name
                // The options menu is enabled only when an action bar exists.
                setHasOptionsMenu(true)
                actionBar.show()
            }

            // Sets the colour of the navigation bar
            if (AppTheme.instance.getCurrentTheme()?.mainColour != null) {
                requireActivity().window.navigationBarColor =
                    AppTheme.instance.getCurrentTheme()?.mainColour!!
            }

            activity?.let {
                CurrencyExchange.resetItems(it)
            }

            // Hides the metadata switch for Sentinel
            if(MyApplication.isSentinel()){
                // Sentinel never shows the metadata switch.
                binding?.showMetaData?.visibility = View.GONE
            }
        }

        return binding?.root ?: view
    }

    // Reloads the form templates if a connection is available
    private fun doRefresh(binding: FragmentFormsListBinding) {
        if (NetworkUtil.networkConnectionFound(activity)) {
            // The indeterminate dialog is assigned only here. It must not be read before a
            // connected refresh has run.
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
            // Without a connection no reload starts, so the swipe spinner is stopped here.
            binding.swipeLayout.isRefreshing = false
        }
    }

    override fun onResume() {
        super.onResume()
        adapter?.notifyDataSetChanged()
        // Dismisses any opening dialog left up while another screen was shown.
        if (dialogOpening != null) {
            dialogOpening!!.dismiss()
        }

        // Filters the list using the current set of options
        filterList()

        // The flag is reset before loading, so one request causes one reload. A failed load is
        // ignored and the previous list is shown again.
        if(MyApplication.reloadFormsList) {
            MyApplication.reloadFormsList = false
            try{
                val ds = DatabaseHelper(activity)
                // The helper is closed only when open succeeded.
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

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Filters the list using the current set of options
        filterList()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Filters the list using the current set of options
        filterList()
    }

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
        // Called only after the badge view is assigned above.
        checkForNotifications()

        // If the user is not a DMS user, remove the search option
        val dmsUser = activity?.getSharedPreferences("dms",Context.MODE_PRIVATE)
            ?.getBoolean("dmsUser",false)!!
        // The project search stays only for DMS users. The !! throws if there is no activity.
        if(!dmsUser) {
            menu.removeItem(R.id.action_project_search)
        }

        super.onCreateOptionsMenu(menu, inflater)
    }
}
