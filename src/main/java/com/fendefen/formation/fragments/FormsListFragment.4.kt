package com.fendefen.formation.fragments

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.sqlite.SQLiteException
import android.os.AsyncTask
import android.os.Bundle
import android.os.Debug
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.TimingLogger
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import com.fendefen.formation.R
import com.fendefen.formation.activities.InstanceInfoActivity
import com.fendefen.formation.adapters.FormSetListAdapter
import com.fendefen.formation.classes.FormMedia
import com.fendefen.formation.classes.FormSet
import com.fendefen.formation.classes.Metadata
import com.fendefen.formation.controls.ui.media.MediaUploadService
import com.fendefen.formation.databinding.FragmentFormsListBinding
import com.fendefen.formation.helpers.DatabaseHelper
import com.fendefen.formation.helpers.MyApplication
import com.fendefen.formation.helpers.SharedPrefs
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

/**
 * A fragment that shows the user forms.
 */
class FormsListFragment :
    Fragment(),
    AdapterView.OnItemSelectedListener,
    TextWatcher,
    AdapterView.OnItemClickListener,
    View.OnTouchListener {
    private var binding: FragmentFormsListBinding? = null

    lateinit var dialog: ProgressDialog

    private var adapter: FormSetListAdapter? = null

    private var lstFormSet: ArrayList<FormSet>? = null
    private var filteredListFormSet: ArrayList<FormSet>? = null
    private var setup = false
    private var formsetPosition = 0

    /**
     * Reloads lstFormSet for the current user, drops expired sets, loads metadata and forms for
     * the rest, then rebuilds the list. Pending removals are hidden first, so the load below
     * already sees them as hidden.
     */
    fun populateFormSetList() {
        //First run through to hide all form sets marked for removal
        try {
            val helper = DatabaseHelper(activity)
            if (helper.open()) {
                val removalClasses = helper.allFormSetIdsToRemove
                for (removalClass in removalClasses) {
                    helper.markFormSetForHiding(removalClass.formSetId)
                    // Marking the removal complete stops the same form set from being processed
                    // again on the next call.
                    helper.markRemovalAsComplete(removalClass.formSetId)
                }
                helper.close()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        lstFormSet = ArrayList()
        try {
            val helper = DatabaseHelper(activity)
            if (helper.open()) {
                // If the database cannot be opened or the query throws, lstFormSet stays the empty
                // list made above.
                lstFormSet = helper.getFormSetsForUser(MyApplication.getCurrentUser().userID)
                helper.close()
            }
        } catch (ex: Exception) {}
        var timings: TimingLogger? = null
        if (Debug.isDebuggerConnected()) {
            timings = TimingLogger("TimeTaken", "populateFormSetList()")
            timings.addSplit("Start")
        }
        val formSets = lstFormSet
        if (formSets != null) {
            for (formSet in formSets) {
                val simpleDateFormat: SimpleDateFormat =
                    SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
                val calendar = GregorianCalendar()
                var expiryCalendar = GregorianCalendar()
                try {
                    // Expiry dates are "dd/MM/yyyy", so they parse to midnight at the start of
                    // that day; a set counts as expired from that midnight onward.
                    formSet.getExpiryDate()?.let { expiryCalendar.time = simpleDateFormat.parse(it) }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
                // Sets with no expiry date are neither deleted nor given their metadata, meta type
                // or forms here.
                if (formSet.getExpiryDate() != null) {
                    if (expiryCalendar.getTimeInMillis() < calendar.getTimeInMillis()) {
                        deleteFormSet(formSet) //Delete the form if it has expired
                    } else {
                        try {
                            val helper = DatabaseHelper(activity)
                            helper.open()
                            val metaDataValues =
                                helper.getMetaValuesByFormSetId(formSet.id)
                            formSet.setMetaDataValues(metaDataValues)

                            //Get the MetaData
                            val metaDatas = ArrayList<Metadata>()
                            for (metaDataValue in metaDataValues) {
                                val meta = helper.getMetaDataById(metaDataValue.getMetaDataId())
                                metaDatas.add(meta)
                            }
                            formSet.setMetaDatas(metaDatas)

                            //Get the MetaType
                            if (metaDatas.size > 0) {
                                val metaType = helper.getMetaTypeByMetaTypeId(
                                    metaDatas.get(0)
                                        .metaTypeId
                                )

                                formSet.setMetatype(metaType)
                            }

                            //Get the UserForms
                            val formInfoByFormSetId =
                                helper.populateFormInfoByFormSetId(formSet.id)
                            formSet.setFormsList(formInfoByFormSetId)
                            helper.close()
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                }
            }
        }

        if (timings != null) {
            timings.addSplit("Finish")
            timings.dumpToLog()
        }

        setUpFormsList(false)
    }

    private fun setUpFormsList(filtered: Boolean) {
        val formSets: ArrayList<FormSet>? = if (filtered) {
            this.filteredListFormSet
        } else {
            this.lstFormSet
        }

        // orderFormSets removes items from its argument, so it gets a copy and lstFormSet or
        // filteredListFormSet stays whole.
        var copy = orderFormSets(
            ArrayList<FormSet>(
                formSets!!
            )
        )
        //Filter out hidden records
        val filteredCopy = ArrayList(copy)
        for (fSet in copy) {
            for (userForm in fSet.formsList) {
                // A hidden set is dropped from the list. Unless its first form's formJson is
                // "Submitted", each of its forms also gets updateFilledFormData first. A hidden
                // set with an empty formsList is never visited by the inner loop, so it stays in
                // the list.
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

        // Falls back to the activity when the fragment has no context.
        val adapterContext: Context = if (context != null) requireContext() else requireActivity()
        adapter = FormSetListAdapter(adapterContext, copy)

        // Metadata is shown by default when there is no binding.
        adapter?.showMetaData = binding?.showMetaData?.isChecked ?: true
        // The adapter is attached on the UI thread; runOnUiThread runs it at once when already on
        // that thread.
        activity?.runOnUiThread(Runnable {
            binding?.formsListView?.setAdapter(adapter)
            // Restores the saved scroll position only when it lies inside the new list; position 0
            // needs no scrolling.
            if (formsetPosition > 0 && formsetPosition < adapter!!.count) {
                binding?.formsListView?.setSelectionFromTop(formsetPosition, 0)
            }
        })
    }

    /**
     * Sets with onlineID 0 come first, newest dateCreated first; the rest follow in descending
     * onlineID order.
     */
    private fun orderFormSets(formSets: ArrayList<FormSet>): ArrayList<FormSet> {
        val orderedFormSets = ArrayList<FormSet>()

        val onlineFormSets = ArrayList<FormSet>()

        // Walks backwards so removeAt(i) does not shift indices that are still to be visited.
        for (i in formSets.indices.reversed()) {
            val formSet = formSets[i]
            if (formSet.onlineID == 0) {
                onlineFormSets.add(formSet)
                formSets.removeAt(i)
            }
        }

        // Dates are "dd/MM/yyyy'T'HH:mm:ss". The comparator never returns 0, and an unparsable
        // date is logged and given a fallback order so the sort still completes.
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

        val sortedFormSets = ArrayList(formSets)
        sortedFormSets.sortWith(Comparator { f, f1 ->
                (if (f.onlineID > f1.onlineID) -1 else 1)
            })

        orderedFormSets.addAll(onlineFormSets)
        orderedFormSets.addAll(sortedFormSets)

        return orderedFormSets
    }

    private fun pleaseWaitDialog(context: Context, isDone: Boolean) {
        if (!isDone) {
            this.dialog = ProgressDialog.show(
                context, requireContext().getString(R.string.deleting),
                requireContext().getString(R.string.deleting_records), true
            )
        } else {
            // dialog is lateinit; dismissing before a show throws
            // UninitializedPropertyAccessException.
            dialog.dismiss()
        }
    }

    private fun deleteFormSetFromDb(formSet: FormSet) {
        deleteFormSet(formSet)
        // populateFilterOptions returns early once setup is true, so the spinner options are not
        // rebuilt after a delete.
        populateFormSetList()
        populateFilterOptions()
    }

    /**
     * Deletes media files, their "app_media" UUID entries and media rows, then the formset, its
     * metavalues and its form rows.
     */
    private fun deleteFormSet(formSet: FormSet) {
        val mediaService = MediaUploadService(requireContext())
        val appMediaPrefs = SharedPrefs("app_media")
        val helper = DatabaseHelper(activity)
        helper.open()

        for (userForm in formSet.formsList) {
            val mediaIDS = helper.getAllMediaByFormID(userForm.id)
            for (mediaID in mediaIDS) {
                var formMedia: FormMedia? = mediaService.getFormMediaByUUID(mediaID.uuid)
                // Media is looked up by UUID first, then by location ID.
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
                    appMediaPrefs.removeUUID(formMedia.uuid)
                }
                // The media row is deleted even when no FormMedia was found for it.
                helper.deleteFormMedia(mediaID.uuid)
            }
        }

        try {
            // An SQLiteException here skips whichever of the three deletes have not run yet.
            helper.deleteRecord("formset", "id", formSet.id)
            helper.deleteRecord("formsetMetavalues", "formsetID", formSet.id)
            helper.deleteRecord("form", "formsetID", formSet.id)
        } catch (ex: SQLiteException) {
            ex.printStackTrace()
        }

        helper.close()
    }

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
                    // Request code 5 identifies the return from InstanceInfoActivity.
                    startActivityForResult(intent, 5)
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

    fun populateFilterOptions() {
        if (setup) {
            return
        }

        // setup is set before the thread check, so this body runs at most once per fragment
        // instance.
        setup = true

        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            val adapter: ArrayAdapter<String> = ArrayAdapter<String>(
                requireActivity(),
                android.R.layout.simple_spinner_item,
                filterOptions
            )
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            binding?.let {
                it.filterSpinner.setAdapter(adapter)

                it.filterSpinner.onItemSelectedListener = this
            }
        } else {
            // Off the main thread the spinner is not set up; the list reload is posted to the UI
            // thread instead.
            activity?.runOnUiThread(Runnable { populateFormSetList() })
        }
    }

    /**
     * Five fixed status options, plus distinct meta type names when the first loaded set has a
     * meta type. These strings must match the cases in filterList.
     */
    private val filterOptions: ArrayList<String?>
        get() {
            var filterOptionsList: MutableList<String> = ArrayList()
            filterOptionsList.add("No Filter")
            filterOptionsList.add("In-progress Forms")
            filterOptionsList.add("Submitted Forms")
            filterOptionsList.add("Partially Synced Forms")
            filterOptionsList.add("Fully Synced Forms")
            if (lstFormSet != null && !lstFormSet!!.isEmpty() && lstFormSet!![0].metatype != null) { //Show Metatype Names as Options
                for (formSet in lstFormSet!!) {
                    val metaType = formSet.metatype
                    if (metaType != null) {
                        filterOptionsList.add(metaType.name)
                    }
                }
                // LinkedHashSet drops duplicate names. The sort that follows covers the fixed
                // entries too, so the whole list ends up alphabetical.
                filterOptionsList = ArrayList<String>(LinkedHashSet<String?>(filterOptionsList))
                filterOptionsList.sortWith(Comparator { o1: String?, o2: String? -> o1!!.compareTo(o2!!) })
            }
            // Removed whether or not meta type names were added.
            filterOptionsList.remove("General")
            return ArrayList<String?>(filterOptionsList)
        }

    private fun filterList() {
        var filteredList: ArrayList<FormSet>? = ArrayList()
        filteredListFormSet = ArrayList()
        val filterValue = binding?.filterSpinner?.selectedItem.toString()
        if (filterValue != "No Filter") {
            val status: Int
            // Any selection that is not a status label maps to 0 and is matched against the meta
            // type name instead.
            when (filterValue) {
                "In-progress Forms" -> status = 1

                "Submitted Forms" -> status = 2

                "Partially Synced Forms" -> status = 3

                "Fully Synced Forms" -> status = 4

                else -> status = 0
            }
            if (lstFormSet != null) {
                for (formSet in lstFormSet!!) {
                    if (status != 0) {
                        for (form in formSet.formsList) {
                            if (form.status == status) {
                                filteredList!!.add(formSet)
                                // A set qualifies if any one of its forms has the status; break
                                // keeps it from being added twice.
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
            filteredList = lstFormSet
        }

        //Search criteria
        if (filteredList != null) {
            for (formSet in filteredList) {
                // Builds one lowercase search string from metadata values, form names and
                // dateCreated, with commas removed. For example, value "Site A, North" and form
                // "Audit" give " site a north audit ...". The query is not comma-stripped, so a
                // query containing a comma never matches. An empty query matches every set.
                var str: String? = ""
                for (value in formSet.metaDataValues) {
                    str += " " + value.value
                }
                for (form in formSet.formsList) {
                    str += " " + form.name
                }
                str += " " + formSet.dateCreated!!
                str = str!!.lowercase(Locale.ENGLISH).replace(",", "")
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
     * Hides form sets queued for removal in the background and marks each removal complete, behind
     * a modal progress dialog.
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
                        val formSet = helper.getFormSetById(removalClass.formSetId)
                        helper.markFormSetForHiding(removalClass.formSetId)
                        // Passes the formset id to updateFilledFormData.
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

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, index: Int, id: Long) {
        filterList()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        filterList()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    }

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        binding?.apply {
            // Index 2 of getCompoundDrawables() is the right-hand drawable.
            val DRAWABLE_RIGHT: Int = 2
            if (event?.getAction() == MotionEvent.ACTION_UP) {
                // A release inside the right drawable's width from the field's right edge clears
                // the search. Returning true consumes the event.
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

    companion object {
        const val SET_FORM_LOCATION: Int = 1
    }
}
