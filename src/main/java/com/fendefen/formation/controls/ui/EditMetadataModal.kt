/*
 * Fragment that lets the user edit a form set's metadata values. onCreateView refreshes the
 * metadata, pairs each Metadata with the value at the same index and leaves out pairs where either
 * id is 10. It then shows the pairs in a list and wires the host activity's add button to save.
 * submitMetadataChanges walks the same indices in the same order to copy the edited strings back.
 * It then writes every value to the database and finishes the activity only if the save succeeded.
 */
package com.fendefen.formation.controls.ui

import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import com.fendefen.formation.R
import com.fendefen.formation.activities.InstanceInfoActivity
import com.fendefen.formation.adapters.EditMetadataListAdapter
import com.fendefen.formation.classes.FormSet
import com.fendefen.formation.classes.FormSetMetaValue
import com.fendefen.formation.classes.Metadata
import com.fendefen.formation.classes.MetadataPair
import com.fendefen.formation.classes.customViews.CustomListView
import com.fendefen.formation.databinding.EditMetadataBindingImpl
import com.fendefen.formation.helpers.DatabaseHelper
import com.fendefen.formation.helpers.MyApplication
import kotlin.math.min

class EditMetadataModal : Fragment() {
    private var binding: EditMetadataBindingImpl? = null

    private lateinit var formSet: FormSet
    private lateinit var listView: CustomListView
    private lateinit var appContext : Context
    /**
     * Starts true, so an early return from submitMetadataChanges with no pairs still lets the
     * activity finish.
     */
    private var metadataSaved = true

    @Suppress("DEPRECATION")
    @Deprecated("Deprecated in Java")
    /**
     * This creates the View element of the class
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflate the layout for this fragment
        appContext = MyApplication.getContext()
        // The form set must be passed as a Serializable argument under "formSet"; it is refreshed
        // before the list is built.
        this.formSet = arguments.getSerializable("formSet") as FormSet

        MyApplication.refreshMetadata(formSet, appContext)

        // Without a container nothing is inflated, and the fragment returns a null view.
        if (container != null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.edit_metadata, container, false)
            listView = binding!!.root.findViewById(R.id.metadataList)

            InstanceInfoActivity.getInstance()?.let {
                it.supportActionBar?.title = appContext.getString(R.string.edit_metadata)

                // Saving runs before finish, and a failed database open keeps the activity open.
                it.addImage.setOnClickListener { _ ->
                    submitMetadataChanges()
                    if (metadataSaved) it.finish()
                }

                val lines = arrayListOf<MetadataPair>()

                val metaDataCount = formSet.metaDatas.size
                val metaDataValCount = formSet.metaDataValues.size
                // Only indices present in both lists are paired; for example, 5 metadata items and
                // 4 values give 4 candidate rows.
                for (i in 0 until min(metaDataCount, metaDataValCount)) {
                    if (formSet.metaDatas[i].id != 10 && formSet.metaDataValues[i].metaDataId != 10) {
                        val md: Metadata = formSet.metaDatas[i]
                        val mdv: FormSetMetaValue = formSet.metaDataValues[i]

                        lines.add(MetadataPair(md, mdv))
                    }
                }

                if (lines.isEmpty()) {
                    binding!!.root.findViewById<LinearLayout>(R.id.noMetadataLabel).visibility = View.VISIBLE
                }

                val mdListAdapter = EditMetadataListAdapter(appContext, lines)
                listView.setAdapter(mdListAdapter)

                // The edit-metadata control is hidden while this editor is open.
                it.editMetaData.visibility = View.INVISIBLE
            }
        }

        return binding?.root
    }

    /**
     * This copies the values from the list view into the form set and saves them
     */
    private fun submitMetadataChanges() {
        // The adapter values are copied into a mutable list so the postcode entry can be replaced
        // in place before it is written back.
        val mdPairs = (listView.adapter as EditMetadataListAdapter).getValues().toMutableList()
        if (mdPairs.isEmpty()) {
            return
        }
        val metaDataCount = formSet.metaDatas.size
        val metaDataValCount = formSet.metaDataValues.size
        // The adapter holds only the pairs kept in onCreateView, so j counts those.
        var j = 0
        for (i in 0 until min(metaDataCount, metaDataValCount)) {
            if (formSet.metaDatas[i].id != 10 && formSet.metaDataValues[i].metaDataId != 10) {
                if (formSet.metaDatas[i].description == "Postcode") {
                    // Postcode values are stored in upper case, whatever the user typed.
                    val newVal = (mdPairs[j] as String).uppercase()
                    mdPairs[j] = newVal
                }
                formSet.metaDataValues[i].value = mdPairs[j] as String
                j++
            }
        }

        val dbHelper = DatabaseHelper(appContext)
        // Every metadata value is written back, including those with id 10. If open fails, nothing
        // is saved and the activity stays open.
        metadataSaved = dbHelper.open()
        if (metadataSaved) {
            for (mdv in formSet.metaDataValues) {
                dbHelper.updateFormSetMetaValue(mdv)
            }
            dbHelper.close()
        }
        // When the save fails, the confirmation and the forms-list reload flag are skipped.
        if (!metadataSaved) return
        MyApplication.updateUser(appContext.getString(R.string.metadata_updated), 0)
        MyApplication.reloadFormsList = true
    }
}
