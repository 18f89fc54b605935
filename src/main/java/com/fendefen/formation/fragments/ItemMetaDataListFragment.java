/*
 * Lists the current user's metadata types and starts item entry for the one tapped. getMetaDatas
 * loads the types, drops those with no name and, when the user has allocations with ids above 4,
 * keeps only types whose template id matches one of them. A tap stores the template id globally
 * and opens ItemFragment with the chosen type. A long press confirms and then removes the type by
 * blanking its name, which the name filter hides on later loads.
 */
package com.fendefen.formation.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fendefen.formation.R;
import com.fendefen.formation.activities.NewFormSetActivity;
import com.fendefen.formation.adapters.MetaTypeListAdapter;
import com.fendefen.formation.classes.MetaType;
import com.fendefen.formation.classes.customViews.CustomListView;
import com.fendefen.formation.helpers.DatabaseHelper;
import com.fendefen.formation.helpers.MyApplication;
import com.fendefen.formation.serviceClasses.MetaDataAllocation;

import java.util.ArrayList;

public class ItemMetaDataListFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private ArrayList<MetaType> metaDataNoNames = new ArrayList<>();
    private CustomListView metaDataListView;
    private View view = null;
    private ActionBar actionBar;
    private int metaTypeId;
    private DatabaseHelper dbHelper;
    private MetaTypeListAdapter metaTypeListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (container != null) {
            view = inflater.inflate(R.layout.meta_data_dialog, container, false);

            actionBar = (((NewFormSetActivity) requireActivity()).getSupportActionBar());
            if (actionBar != null) {
                actionBar.setSubtitle(R.string.metadata_choose);
            }

            metaDataListView = view.findViewById(R.id.metaDataListView);
            metaDataListView.setFooterDividersEnabled(true);
            // Hidden because this step advances by tapping a list item rather than through the
            // next button.
            NewFormSetActivity.getNextImage().setVisibility(View.GONE);

            //construct the list of Meta Data from db
            getMetaDatas();

            showMetaDataList();
        }

        return view;
    }

    private void getMetaDatas() {
        try {
            dbHelper = new DatabaseHelper(getActivity());
            if (dbHelper.open()) {
                ArrayList<MetaType> metaDatas = dbHelper.getMetaTypesByUserId(MyApplication.getCurrentUser().getUserID());
                // A copy is filtered while the original list is iterated, so removing entries does
                // not disturb the loop.
                metaDataNoNames = new ArrayList<>(metaDatas);

                for (MetaType metaType : metaDatas) {
                    String name = metaType.getName();
                    if (name == null || name.isEmpty()) {
                        metaDataNoNames.remove(metaType);
                    }
                }

                ArrayList<MetaDataAllocation> myMetaAllocations = dbHelper.getMyMetaDataAllocations(MyApplication.getCurrentUser().getUserID());
                ArrayList<Integer> metaTypeTemplateIds = new ArrayList<>();

                for (int i = 0; i < myMetaAllocations.size(); i++) {
                    // Allocations with a metadata id of 4 or less are ignored by the template
                    // filter.
                    if (myMetaAllocations.get(i).getMetaDataId() > 4) {
                        metaTypeTemplateIds.add(myMetaAllocations.get(i).getMetaDataId());
                    }
                }

                // With no qualifying allocation the template filter is skipped, and every named
                // type is shown.
                if (metaTypeTemplateIds.size() > 0) {

                    for (MetaType metaType : metaDatas) {
                        boolean add_to_metaDataNoNames = false;
                        for (Integer id : metaTypeTemplateIds) {
                            // With allocation ids 5 and 7, a type with template id 7 is kept and
                            // one with template id 6 is removed.
                            if (metaType.getTemplateID() == id) add_to_metaDataNoNames = true;
                        }

                        // The contains check skips types the name filter has already removed.
                        if (!add_to_metaDataNoNames && metaDataNoNames.contains(metaType)) {
                            metaDataNoNames.remove(metaType);

                        }
                    }

                }

                dbHelper.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showMetaDataList() {
        metaTypeListAdapter = new MetaTypeListAdapter(view.getContext(), metaDataNoNames);
        metaDataListView.setAdapter(metaTypeListAdapter);
        metaDataListView.setOnItemClickListener(this);
        metaDataListView.setOnItemLongClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        MetaType selectedItem = (MetaType) adapterView.getItemAtPosition(i);
        metaTypeId = selectedItem.getMetaTypeId();
        // FormGroupFragment reads this id to preselect that template's forms in its tree.
        MyApplication.setMetaDataTemplateId(selectedItem.getTemplateID());

        ItemFragment newFrag = new ItemFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("metaType", selectedItem);
        newFrag.setArguments(bundle);

        FragmentTransaction trans = requireActivity().getSupportFragmentManager().beginTransaction();
        trans.addToBackStack("n");
        trans.setCustomAnimations(R.anim.slide_in, R.anim.slide_out);

        trans.replace(R.id.activitiesContainer, newFrag);
        trans.hide(this);
        trans.addToBackStack(null);
        trans.commit();

        if (actionBar != null) {
            actionBar.setSubtitle(R.string.metadata_enter);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.DarkPopUpTheme);

        alert.setMessage(R.string.metadata_delete);
        alert.setCancelable(true);
        // Yes deletes the item at the long-pressed position; No just closes the dialog.
        alert.setPositiveButton(R.string.yes_text, (dialogInterface, i1) -> DeleteMetaData(adapterView, i));

        alert.setNegativeButton(R.string.no_text, (dialogInterface, i12) -> dialogInterface.cancel());

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
        // Returning true consumes the long press, so onItemClick does not also open the item.
        return true;
    }

    /**
     * Drops the item from the shown list at once, then writes an empty name so that getMetaDatas
     * filters it out on later loads.
     */
    void DeleteMetaData(AdapterView<?> adapterView, int i) {
        MetaType selectedItem = (MetaType) adapterView.getItemAtPosition(i);

        metaDataNoNames.remove(selectedItem);
        // The adapter was built on metaDataNoNames, so notifying it redraws the list without the
        // removed item.
        metaTypeListAdapter.notifyDataSetChanged();
        metaTypeId = selectedItem.getMetaTypeId();

        try {

            dbHelper = new DatabaseHelper(getActivity());
            if (dbHelper.open()) {

                dbHelper.updateMetaDataName("", metaTypeId);
                dbHelper.close();

            }
        } catch (Exception e) {
            // If the database write fails, the item is gone from the list but comes back the next
            // time the list is loaded.
            e.printStackTrace();
        }
    }


}
