package com.fendefen.formation.fragments

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.text.TextWatcher
import android.util.SparseBooleanArray
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.fendefen.formation.R
import com.fendefen.formation.activities.NewFormSetActivity
import com.fendefen.formation.activities.NotificationsActivity
import com.fendefen.formation.activities.ProjectSearch
import com.fendefen.formation.adapters.FormSetListAdapter
import com.fendefen.formation.classes.CurrencyExchange
import com.fendefen.formation.classes.FormSet
import com.fendefen.formation.classes.Metadata
import com.fendefen.formation.classes.Notification.NotificationService
import com.fendefen.formation.databinding.FragmentFormsListBinding
import com.fendefen.formation.helpers.DatabaseHelper
import com.fendefen.formation.helpers.MyApplication
import com.fendefen.formation.helpers.NetworkUtil
import com.fendefen.formation.serviceClasses.Notification
import java.util.ArrayList
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask
import kotlin.concurrent.timerTask

class FormsListFragment : Fragment(), AdapterView.OnItemSelectedListener, TextWatcher, AdapterView.OnItemClickListener, View.OnTouchListener {
    lateinit var dialog: ProgressDialog
    private var adapter: FormSetListAdapter? = null

    private var
            tapped = false
    private var currView: View? = null
    private var binding: FragmentFormsListBinding? = null
    private var timer: TimerTask? = null

    private var formsetPosition = 0
    private var selectedSet: FormSet? = null

    private var showingNewFormSetDialog: Boolean = false

    internal fun checkForNotifications() {
        var foundNew = false
        // Polls every 5 seconds: each run schedules the next call and posts it to the main thread,
        // because the body touches views and the database.
        val timer = timerTask {
            try {
                val handler = Handler(Looper.getMainLooper())
                handler.post { checkForNotifications() }
            } catch (e: Exception) {

            }
        }
        // Scheduled before the lastAction check, so polling keeps going even while lastAction is
        // null. Each call starts a new non-daemon Timer thread for a single run.
        Timer("SettingUp", false)
                .schedule(timer, 5 * 1000.toLong())
        // Kept so the pending run can be found and cancelled.
        this.timer = timer
        // A null lastAction skips both notification handling and the idle check. It is null while
        // a form is open (set in onItemClick) and after a timeout logout.
        if (MyApplication.lastAction == null) {
            return
        }
        val dbHelper = DatabaseHelper(activity)
        if (dbHelper.open()) {
            textNotificationIcon?.visibility = View.VISIBLE
            val incomingNotes = dbHelper.getMyNotifications(MyApplication.currentUser.userID)

            for (note in incomingNotes) {
                if (note.type == "MetaData") {
                    val formSet = dbHelper.getFormSetsByOnlineID(note.instantId, note.userId)
                    if (null != formSet) {
                        val metaVals = dbHelper.getMetaValuesByFormSetId(formSet.id)
                        // filledFormId is used as an index into the form set's meta values. It is
                        // applied only when in range: with 3 values, only indexes 0 to 2 are
                        // written.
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

            // Re-read after marking notes as read, so the badge counts only the notes still
            // pending.
            val notes = dbHelper.getMyNotifications(MyApplication.currentUser.userID)
            textNotificationIcon?.text = notes.size.toString()
            if (notes.isEmpty()) {
                textNotificationIcon?.visibility = View.GONE
            }
            if (foundNew) {
                populateFormSetList()
                populateFilterOptions()
            }
            dbHelper.close()
        }
        // Logs out after 30 minutes of inactivity. For example, a lastAction at 10:00 triggers
        // logout on the first tick after 10:30.
        val lastActInterval = Calendar.getInstance()
        lastActInterval.add(Calendar.MINUTE, -30)
        if (lastActInterval.time.after(MyApplication.lastAction)) {
            // Cleared first so later ticks return early instead of logging out again.
            MyApplication.lastAction = null
            MyApplication.stopBackgroundUploader()
            logout()
        }
    }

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
                    // The field is removed and put back, so it ends up holding the merged text.
                    // The cast throws if the stored value is not a String.
                    if (json.has(notification.formStructField)) {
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
                    val formSet = dbHelper.getFormSetsByID(form.formSetId)
                    val metaVals = dbHelper.getMetaValuesByFormSetId(formSet.id)
                    formSet.metaDataValues = metaVals
                    val metaDatas = ArrayList<Metadata>()
                    for (metaV in metaVals) {
                        metaDatas.add(dbHelper.getMetaDataById(metaV.metaDataId))
                    }
                    formSet.metaDatas = metaDatas
                    // The meta type comes from the first metadata only. With no metadata,
                    // formSet.metatype is left as it was.
                    if (metaDatas.size > 0) {
                        val type = dbHelper.getMetaTypeByMetaTypeId(metaDatas[0].metaTypeId)
                        formSet.metatype = type
                    }
                    val forms = dbHelper.populateFormInfoByFormSetId(formSet.id)
                    formSet.formsList = forms
                    selectedSet = formSet
                    formsetPosition = 0
                    MyApplication.setCurrentMetaData(selectedSet?.metaDatas)
                    MyApplication.setCurrentMetaValues(selectedSet?.metaDataValues)
                    // selectedSet was just assigned a non-null form set, so the !! cannot fail
                    // here.
                    startNewActivityForSelectedForm(selectedSet!!)
                }
            }
            dbHelper.close()
        }
    }

    private var newFormSetIntent: NotificationsActivity = NotificationsActivity()
    private var onTop: Boolean = true
    private var textNotificationIcon: TextView? = null
    private fun clickedNotifications() {
        val fMan = fragmentManager
        // onTop means the notifications panel is not shown. Each call toggles between adding a new
        // panel and hiding the current one.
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

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_new_form_set -> {
                // Ignores repeat taps for 500 ms, so a double tap cannot open two new-form-set
                // screens.
                if (!showingNewFormSetDialog) {
                    showingNewFormSetDialog = true
                    showNewFormSetDialog(1)
                    val handler = Handler()
                    handler.postDelayed({
                        showingNewFormSetDialog = false
                    }, 500)
                    return true
                }
            }
            R.id.action_project_search -> {
                val searchIntent = Intent(activity, ProjectSearch::class.java)
                // Request code 12 makes onActivityResult fetch item templates when a connection is
                // found.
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



    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Blocks further taps until onActivityResult resets the flag, so one form set cannot be
        // opened twice.
        if (tapped) {
            return
        }
        tapped = true
        if (view != null) {
            currView = view
        }
        binding?.formsListView?.setItemChecked(position, false)

        selectedSet = parent?.getItemAtPosition(position) as FormSet
        formsetPosition = position
        MyApplication.setCurrentMetaData(selectedSet?.metaDatas)
        MyApplication.setCurrentMetaValues(selectedSet?.metaDataValues)

        if (selectedSet != null) {
            // Pauses the inactivity logout while the form is open. onActivityResult sets it again
            // on return.
            MyApplication.lastAction = null
            startNewActivityForSelectedForm(selectedSet!!)
        }
    }

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        // Only down and up are consumed. Other actions return false and pass through.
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
        // Called for both down and up, so click handling and accessibility still see the touch.
        view?.performClick()
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A set flag consumes exactly one result and skips all refresh work, including resetting
        // tapped.
        if (MyApplication.isNoShowForm) {
            MyApplication.isNoShowForm = false
            return
        }
        tapped = false
        MyApplication.lastAction = Calendar.getInstance().time
        if (requestCode == 2) {
            dialogOpening?.dismiss()
        } else if(requestCode == 1){
            dialog = ProgressDialog.show(context, getString(R.string.loading_please_wait),
                    "", true)
            RefreshFormsList().execute()
        } else {
            populateFormSetList()
        }
        activity?.let { activity ->
            CurrencyExchange.resetItems(activity)
        }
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

    private fun deleteItemsInBackground(formSets: ArrayList<FormSet>) {
        // The selection is captured before deleting, on the main thread, so the background thread
        // never reads the adapter.
        val checkedIds: SparseBooleanArray? = adapter?.selectedIds
        activity?.let { activity ->
            pleaseWaitDialog(activity, false)
            AsyncTask.execute {
                for (set in formSets) {
                    deleteFormSetFromDb(set)
                }
                activity.runOnUiThread {
                    pleaseWaitDialog(activity, true)
                    // Does nothing more when the selection is empty. A null selection still shows
                    // the deleted message.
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

    private fun startNewActivityForSelectedForm(fSet: FormSet) {
        dialogOpening = ProgressDialog.show(context, getString(R.string.loading_please_wait),
                "", true)
        val forms = fSet.formsList
        // Sorts the form set's own list in place, so SetupFormAsync receives the forms in
        // displayOrderNumber order.
        forms.sortBy { it.formJson.getInt("displayOrderNumber") }
        SetupFormAsync(fSet.formsList, fSet.id, fSet.onlineID).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**Opens the activity that creates a new form set.*/
    private fun showNewFormSetDialog(request: Int) {
        startActivityForResult(Intent(context, NewFormSetActivity::class.java), request)
    }

    private var dialogOpening: ProgressDialog? = null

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
}
