/*
 * Shows the forms of one form set as a list and sends the user on to pending media, form adding or
 * metadata editing. Arguments read in onCreate supply the form set and its ids. onCreateView
 * builds the list through prepareListData, which also loads each form's status and pending media
 * count from DatabaseHelper. Adding forms or editing item metadata runs NewFormSetActivity for a
 * result. onActivityResult then reloads the forms through updateFormSet and rebuilds the adapter.
 * setListener must be called before the view is created, or the first adapter is not attached.
 */
package com.fendefen.formation.fragments

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.databinding.DataBindingUtil
import com.fendefen.formation.R
import com.fendefen.formation.activities.InstanceInfoActivity
import com.fendefen.formation.activities.NewFormSetActivity
import com.fendefen.formation.adapters.InstanceInfoListAdapter
import com.fendefen.formation.classes.FormMedia
import com.fendefen.formation.classes.FormSet
import com.fendefen.formation.classes.UserForm
import com.fendefen.formation.controls.ui.EditMetadataModal
import com.fendefen.formation.databinding.InstanceInfoFragmentBinding
import com.fendefen.formation.helpers.DatabaseHelper
import com.fendefen.formation.helpers.MyApplication
import com.fendefen.formation.interfaces.ISubFormDeleteListener

class InstanceInfoFragment : Fragment() {
    private var iBinding: InstanceInfoFragmentBinding?=null
    private var formSet:FormSet?= null
    /**
     * Passed unchanged to NewFormSetActivity, and updateFormSet uses it to load the set when
     * formSet is null.
     */
    private var formSetId:Int?= null
    private var formSetOnlineId:Int ?=null
    private var listDataHeader: MutableList<UserForm>? = null
    /**
     * Blocks a second launch of NewFormSetActivity from addImage until a cancelled result clears
     * it.
     */
    private var inProgress = false
    private var listener: ISubFormDeleteListener?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // A missing key yields null, which the later safe calls tolerate.
            formSet = bundle.getSerializable("formSet") as FormSet?
            formSetId = bundle.getSerializable("formSetId") as Int?
            formSetOnlineId = bundle.getSerializable("formSetOnlineId") as Int?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // With no container nothing is inflated and null is returned, so no list or button
        // listeners are set.
        if (container != null) {
            iBinding = DataBindingUtil.inflate(inflater, R.layout.instance_info_fragment, container, false)
            var title = formSet?.name
            if (title.isNullOrEmpty()) {
                title = "Form Record Details"
            }
            (activity as InstanceInfoActivity).supportActionBar?.title = title

            //prepare the list data
            prepareListData()

            // If setListener has not been called yet, the list gets no adapter here.
            listener?.let {
                iBinding?.lvExp?.adapter = InstanceInfoListAdapter(activity, listDataHeader, it)
            }

            iBinding?.lvExp?.onItemClickListener = onFormClickListener()

            // These buttons live on the activity, so they are wired only if
            // InstanceInfoActivity.getInstance() returns an instance at this point.
            InstanceInfoActivity.getInstance()?.addImage?.setOnClickListener {
                if (!inProgress) {
                    inProgress = true
                    showNewFormSetDialog(true, false)
                }
            }

            InstanceInfoActivity.getInstance()?.editMetaData?.setOnClickListener {
                // Item template values (drop-downs, dates) are edited in ItemFragment through
                // NewFormSetActivity, the others in EditMetadataModal.
                if (formSet?.metaDatas?.any { it != null && it.itemId > 0 } == true) {
                    showNewFormSetDialog(false, true)
                    return@setOnClickListener
                }
                val modal = EditMetadataModal()
                val bundle = Bundle()
                bundle.putSerializable("formSet", formSet)
                modal.arguments = bundle
                // The modal replaces this fragment without a back stack entry.
                val ft = fragmentManager.beginTransaction()
                ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                ft.replace(R.id.activitiesContainer, modal, "Edit_Metadata_Modal")
                ft.commit()
            }
        }
        return iBinding?.root
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result, cancelled or not, reloads the forms before prepareListData copies them and
        // refreshes their statuses.
        updateFormSet()
        prepareListData()
        // The delete listener stays, so deletions after adding forms still reach the list.
        iBinding?.lvExp?.adapter = InstanceInfoListAdapter(activity, listDataHeader, listener)
        // Other result codes leave inProgress true, so later addImage taps are ignored.
        if (resultCode == Activity.RESULT_CANCELED) {
            inProgress = false
        }
    }

    private fun onFormClickListener(): AdapterView.OnItemClickListener? {
        return AdapterView.OnItemClickListener { parent, view, position, id ->
            val db = DatabaseHelper(activity)
            var pendingMediaByFilledFormID: ArrayList<FormMedia> = ArrayList()
            if (db.open()) {
                // position indexes listDataHeader, which holds the forms in formsList order, so it
                // picks the same form as parent.getItemAtPosition.
                pendingMediaByFilledFormID = db.getPendingMediaByFilledFormID(MyApplication.getCurrentUser().userID, listDataHeader!![position].id)
                db.close()
            }

            if (pendingMediaByFilledFormID.size > 0) {
                val bundle = Bundle()
                bundle.putSerializable("startedForm", parent.getItemAtPosition(position) as UserForm)
                bundle.putSerializable("formSet", formSet)
                val pendingMediaListFragment = PendingMediaListFragment()
                pendingMediaListFragment.arguments = bundle
                val ft = activity.fragmentManager.beginTransaction()
                ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                ft.replace(R.id.activitiesContainer, pendingMediaListFragment)
                ft.addToBackStack(null)
                ft.commit()
            }
        }
    }

    private fun prepareListData() {
        listDataHeader = ArrayList()
        // When formsList is null, the size check compares null with 0 and comes out true, so the
        // inner null check is the real guard.
        if (formSet != null && formSet?.formsList?.size != 0) {
            val formsList = formSet?.formsList
            if (formsList != null) {
                for (i in formsList.indices) {
                    val form = formsList[i]
                    listDataHeader?.add(form)
                    var pendingMediaByFilledFormID: ArrayList<FormMedia> = ArrayList()
                    // One helper is opened and closed per form, so a set of 5 forms opens the
                    // database 5 times.
                    val db = DatabaseHelper(activity)
                    if (db.open()) {
                        pendingMediaByFilledFormID = db.getPendingMediaByFilledFormID(MyApplication.getCurrentUser().userID, form.id)
                        val status = db.getStatusByLocalFormId(form.id)
                        form.status = status
                        // form and formsList[i] refer to the same object, which listDataHeader
                        // also holds, so the adapter sees the new status.
                        formsList[i].status = status
                        db.close()
                    }
                    form.pendingMediaCount = pendingMediaByFilledFormID.size
                }
            }
            return
        }
        val form = UserForm()
        form.pendingMediaCount = 0
    }

    private fun showNewFormSetDialog(showForms: Boolean, toEdit: Boolean) {
        // The instance only supplies its class for the Intent. Request code 0 brings the result
        // back to onActivityResult.
        val dialog = NewFormSetActivity()
        val intent = Intent(activity, dialog.javaClass)
        val b = Bundle()
        b.putBoolean("addForms", showForms)
        b.putBoolean("editMeta", toEdit)
        b.putSerializable("formSet", formSet)
        b.putSerializable("formSetId", formSetId)
        b.putSerializable("formSetOnlineId", formSetOnlineId)
        intent.putExtras(b) //pass bundle to dialog
        startActivityForResult(intent, 0)
    }

    private fun updateFormSet() {
        val db = DatabaseHelper(activity)

        if (db.open()) {
            // A known set keeps its object, and only its forms are reloaded by id. Otherwise the
            // set is loaded by formSetId and stays null when that id is null.
            if (formSet != null) {
                formSet?.let { it.formsList = db.populateFormInfoByFormSetId(it.id) as ArrayList<UserForm> }
            }
            else {
                val formSetsByID = formSetId?.let { db.getFormSetsByID(it) }
                formSet = formSetsByID
                if(formSetsByID!=null)
                formSetsByID.formsList = formSetId?.let { db.populateFormInfoByFormSetId(it) } as ArrayList<UserForm>
            }
            db.close()
        }
    }


    fun setListener(listener: ISubFormDeleteListener) {
        this.listener = listener
    }

}
