package com.fendefen.formation.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fendefen.formation.R;
import com.fendefen.formation.activities.NewFormSetActivity;
import com.fendefen.formation.adapters.MetaDataListAdapter;
import com.fendefen.formation.classes.FormSet;
import com.fendefen.formation.classes.FormSetMetaValue;
import com.fendefen.formation.classes.MetaType;
import com.fendefen.formation.classes.customViews.CustomListView;
import com.fendefen.formation.helpers.DatabaseHelper;
import com.fendefen.formation.helpers.MyApplication;
import com.fendefen.formation.serviceClasses.MetaDataAllocation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * MetaDataListFragment (Fragment):
 *      Shows the list of Meta Data Items with which a new FormSet can be created
 *      Items: Company, Property, Person, Item and Skip
 *      Users can only create FormSets with a Meta Data Type they have been allocated permission to access
 */
public class MetaDataListFragment extends Fragment implements AdapterView.OnItemClickListener
{
    private View view;
    private CustomListView metaDataListView;
    private List<MetaType> metaDataList;
        /*
            onCreateView() is the system callback that the system calls when it's time for the Fragment to draw its user interface for the first time.
         */

    @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        if (container != null)
        {
            view = inflater.inflate(R.layout.meta_data_dialog, container, false);

            metaDataList = new ArrayList<>();

            metaDataListView = view.findViewById(R.id.metaDataListView);
            metaDataListView.setFooterDividersEnabled(true);

            //Determine what permissions user has to view Meta Data items
            DatabaseHelper db = new DatabaseHelper(getContext());
            db.open();
            ArrayList<MetaDataAllocation> metaDataAllocations = db.getMyMetaDataAllocations(MyApplication.getCurrentUser().getUserID());
            db.close();

            // With no allocations at all, every flag starts true and every type is offered.
            // Otherwise each flag starts false and only a matching allocation id in the loop turns
            // it on.
            boolean personAllocated = metaDataAllocations.isEmpty();
            boolean companyAllocated = metaDataAllocations.isEmpty();
            boolean propertyAllocated = metaDataAllocations.isEmpty();
            boolean itemAllocated = metaDataAllocations.isEmpty();

            // Only allocation ids 1 to 4 matter; other ids are ignored and repeated ids just set
            // the same flag again.
            for (int i = 0; i < metaDataAllocations.size(); i++)
            {
                //is access allocated to Meta Data: Person (1)?
                if (metaDataAllocations.get(i).getMetaDataId() == 1)
                    personAllocated = true;

                //is access allocated to Meta Data: company (2)?
                if (metaDataAllocations.get(i).getMetaDataId() == 2)
                    companyAllocated = true;

                //is access allocated to Meta Data: Property (3)?
                if (metaDataAllocations.get(i).getMetaDataId() == 3)
                    propertyAllocated = true;

                //is access allocated to Meta Data: Item (4)?
                if (metaDataAllocations.get(i).getMetaDataId() == 4)
                    itemAllocated = true;
            }

            //does user have access to Property?
            if(propertyAllocated)
            {
                MetaType metaType = new MetaType();
                metaType.setName("Property");
                // MetaType ids are numbered separately from the allocation ids above: Property is
                // allocation 3 but MetaType 2.
                metaType.setMetaTypeId(2);
                metaDataList.add(metaType);
            }

            //if the user is also a Sentinel, go straight to a new ItemFragment for a new Property FormSet
            if (MyApplication.isSentinel())
            {
                // This branch runs whether or not Property was allocated. For a Sentinel, Company,
                // Person, Item and Skip are never added, and ItemFragment opens at once with a
                // Property MetaType.
                ItemFragment itemFragment = new ItemFragment();
                Bundle args = new Bundle();
                MetaType metaType = new MetaType();
                metaType.setName("Property");
                metaType.setMetaTypeId(2);
                if (!propertyAllocated)
                    metaDataList.add(metaType);

                args.putSerializable("metaType", metaType);
                itemFragment.setArguments(args);

                openFragment(itemFragment);
            }
            else
            {
                //does user have access to Company?
                if(companyAllocated)
                {
                    MetaType metaType = new MetaType();
                    metaType.setName("Company");
                    metaType.setMetaTypeId(1);
                    metaDataList.add(metaType);
                }
                //does user have access to Person?
                if(personAllocated)
                {
                    MetaType metaType = new MetaType();
                    metaType.setName("Person");
                    metaType.setMetaTypeId(3);
                    metaDataList.add(metaType);
                }
                //does user have access to Item?
                if(itemAllocated)
                {
                    MetaType metaType = new MetaType();
                    metaType.setName("Item");
                    metaType.setMetaTypeId(0);
                    metaDataList.add(metaType);
                }

                //Skip option
                if(propertyAllocated || personAllocated || companyAllocated || itemAllocated)
                {
                    MetaType metaType = new MetaType();
                    metaType.setName("Skip");
                    metaType.setMetaTypeId(3);
                    metaDataList.add(metaType);
                }
            }

            // This is reached only when allocations exist but none has an id from 1 to 4, because
            // an empty allocation list makes every flag true.
            if(!propertyAllocated && !itemAllocated && !personAllocated && !companyAllocated)
            {
                //user has not been allocated any of these Meta Data types - therefore skip collecting MD
                FormSet formSet = new FormSet();
                MetaType metaType = new MetaType();
                metaType.setName("Skip");
                metaType.setMetaTypeId(3);
                formSet.setMetatype(metaType);
                formSet.setUserId(MyApplication.getCurrentUser().getUserID());
                // The creation date is stored as Date.toString() text, not as a timestamp.
                formSet.setDateCreated(new Date().toString());
                formSet.setSkipped(true);

                ArrayList<FormSetMetaValue> metaValues = new ArrayList<FormSetMetaValue>();
                // The meta value takes whatever id the newly constructed FormSet holds at this
                // point.
                FormSetMetaValue dateTaken = new FormSetMetaValue(10, formSet.getId(), new Date().toString());
                metaValues.add(dateTaken);

                formSet.setMetaDataValues(metaValues);

                Bundle dataBundle = new Bundle();
                dataBundle.putSerializable("formset", formSet);
                Fragment formGroupFragment = new FormGroupFragment();
                formGroupFragment.setArguments(dataBundle);

                NewFormSetActivity.getNextImage().setVisibility(View.VISIBLE);
                openFragment(formGroupFragment);

                // Returning here skips both showMetaDataList, so no adapter is set, and the
                // getSkip check below.
                return view;
            }
            else
                showMetaDataList();
        }

        // Runs whether or not a view was inflated above.
        if(MyApplication.getSkip())
        {
            Fragment itemMetaDataListFragment = new ItemMetaDataListFragment();

            openFragment(itemMetaDataListFragment);
        }

        return view;
    }

    /*
        onHiddenChanged() is a listener that is triggered when this fragment is shown to the user
         *
         * When this fragment is shown, the NextImage in the NewFormSetActivity is hidden
         *
         * The listView with the list of meta data is made clickable
         */
    @Override
    public void onHiddenChanged (boolean hidden)
    {
        // Returning through the back stack un-hides this fragment. The list must be enabled again
        // here because onItemClick disabled it.
        if(!hidden)
        {
            NewFormSetActivity.getNextImage().setVisibility(View.GONE);
            metaDataListView.setEnabled(true);
        }

        super.onHiddenChanged(hidden);
    }

    /*
        Items from the metaDataListView ListView can be clicked.
        This is the registered listener
     */

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        Fragment fragmentToOpen;

        // Blocks a second tap from opening another fragment before this transaction runs;
        // onHiddenChanged enables the list again.
        metaDataListView.setEnabled(false);

        MetaType metaType = (MetaType) parent.getItemAtPosition(position);

        //Item option selected
        if (Objects.equals(metaType.getName(), "Item"))
        {
            fragmentToOpen = new ItemMetaDataListFragment();
        }
        //Not Item...find out which option selected
        else
        {
            Bundle args = new Bundle();

            if (Objects.equals(metaType.getName(), "Skip"))
            {
                FormSet formSet = new FormSet();
                formSet.setMetatype(metaType);
                formSet.setUserId(MyApplication.getCurrentUser().getUserID());
                formSet.setDateCreated(new Date().toString());
                formSet.setSkipped(true);

                ArrayList<FormSetMetaValue> metaValues = new ArrayList<FormSetMetaValue>();
                FormSetMetaValue dateTaken = new FormSetMetaValue(10, formSet.getId(), new Date().toString());
                metaValues.add(dateTaken);

                formSet.setMetaDataValues(metaValues);

                args.putSerializable("formset", formSet);
                fragmentToOpen = new FormGroupFragment();
                fragmentToOpen.setArguments(args);

                NewFormSetActivity.getNextImage().setVisibility(View.VISIBLE);
            }
            else
            {
                // Company, Person and Property all open ItemFragment, carrying the chosen
                // MetaType.
                fragmentToOpen = new ItemFragment();
                args.putSerializable("metaType", metaType);
                fragmentToOpen.setArguments(args);
            }
        }

        openFragment(fragmentToOpen);
    }

    /**
     * The new fragment is added over this one and this one is hidden rather than replaced, so its
     * view and list survive. Back reverses both the add and the hide.
     */
    private void openFragment(Fragment fragment)
    {
        FragmentManager fm = requireActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        transaction.setCustomAnimations(R.anim.slide_in,R.anim.slide_out);
        transaction.add(R.id.activitiesContainer, fragment);
        transaction.hide(this);
        transaction.addToBackStack(null);                         // allow transaction to be reversed
        transaction.commit();
    }

    /**
     * Needs view and metaDataList, which are set in onCreateView.
     */
    private void showMetaDataList()
    {
        MetaDataListAdapter metaDataListAdapter = new MetaDataListAdapter(view.getContext(), metaDataList);
        metaDataListView.setAdapter(metaDataListAdapter);
        metaDataListView.setOnItemClickListener(this);
    }
}
