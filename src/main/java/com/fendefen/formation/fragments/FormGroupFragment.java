/*
 * Lets the user pick form structures from a tree and passes them on to FormCopiesFragment.
 * onCreateView builds the tree, marks the forms of the chosen metadata template and binds the
 * shared next button. A search replaces the tree with a filtered one. On next, new-set mode builds
 * a FormSet that copies metadata from the FormSet it was given, while add-forms mode passes only
 * the existing id. The copies screen is added on top while this fragment is hidden, and
 * onHiddenChanged restores the button when the user comes back.
 */
package com.fendefen.formation.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fendefen.formation.R;
import com.fendefen.formation.activities.NewFormSetActivity;
import com.fendefen.formation.classes.FormSet;
import com.fendefen.formation.classes.FormStructure;
import com.fendefen.formation.classes.TreeView;
import com.fendefen.formation.classes.customViews.CustomButton;
import com.fendefen.formation.helpers.DatabaseHelper;
import com.fendefen.formation.helpers.MyApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class FormGroupFragment extends Fragment implements View.OnClickListener {

    private TreeView tv;
    private View view;
    private ActionBar actionBar;
    private FormSet formset;
    private FormSet newFormSet;
    /**
     * Set when the fragment is built, so every new set made here gets that creation date, not the
     * time of the tap.
     */
    private final Calendar cal = new GregorianCalendar();
    private EditText searchEditText;
    private CustomButton searchButton;
    private ViewGroup containerView;
    private int existingID;
    /**
     * Stops a double tap from starting two transactions; continueWithStuff clears it on both
     * branches.
     */
    private boolean inProgress = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (container != null) {
            NewFormSetActivity newFormSetActivity = (NewFormSetActivity) getActivity();

            if (newFormSetActivity != null) {
                actionBar = newFormSetActivity.getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setSubtitle(R.string.select_forms);
                }
            }

            //Setup view
            view = inflater.inflate(R.layout.form_group_fragment, container, false);
            searchEditText = view.findViewById(R.id.searchText);
            searchButton = view.findViewById(R.id.searchButton);
            searchButton.setOnClickListener(this);
            containerView =view.findViewById(R.id.container);
            tv = new TreeView(getActivity());
            tv.setDefaultContainerStyle(R.style.TreeNodeStyleDivided);
            tv.setGroupName(MyApplication.getCurrentUser().getUserName());
            // -1 and an empty filter build the full tree; doTheSearch passes the typed text
            // instead.
            ScrollView sView = tv.getView(-1, "");
            tv.prune(tv);
            tv.expand();
            DatabaseHelper dbHelper = new DatabaseHelper(getContext());

            if (dbHelper.open()) {
                try {
                    // Marks the forms tied to the template id that ItemMetaDataListFragment stored
                    // when the user picked a metadata type.
                    ArrayList<FormStructure> selectedForms = dbHelper.getFormStructureByMetaDataId(MyApplication.getMetaDataTemplateId());
                    for (FormStructure sf : selectedForms) {
                        tv.setItemSelected(sf.getFormJSONId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dbHelper.close();
            }
            containerView.addView(sView);

            //Set up the next image
            if (getArguments() != null) {
                if(NewFormSetActivity.getAddForms()) {
                    existingID = getArguments().getInt("existingID");
                    // Only add-forms mode makes the next button visible here; in new-set mode its
                    // visibility is left as it is.
                    NewFormSetActivity.getNextImage().setVisibility(View.VISIBLE);
                } else {
                    // Needed by the next listener, which copies its metatype, metadata values and
                    // skipped flag in new-set mode.
                    formset = (FormSet) getArguments().getSerializable("formset");
                }
            }

            NewFormSetActivity.getNextImage().setOnClickListener(okButtonOnClickListener());

            if (MyApplication.isSentinel()) {
                view.findViewById(R.id.searchLayoutFGF).setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        if (hidden) {
            // Hidden while FormCopiesFragment sits on top of this fragment.
            searchButton.setVisibility(View.GONE);
        } else {

            if (getActivity() != null) {
                // FormCopiesFragment swapped the icon to a check and the click to its own advance,
                // so both are reset on return.
                NewFormSetActivity.getNextImage().setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.drw_arrow_right_white));
            }

            NewFormSetActivity.getNextImage().setOnClickListener(okButtonOnClickListener());

            searchButton.setVisibility(View.VISIBLE);
        }

        super.onHiddenChanged(hidden);
    }

    @Override
    public void onClick(View v) {
        String searchText = searchEditText.getText().toString();
        doTheSearch(searchText);
        tv.expand();
    }

    private void doTheSearch(String text) {

        // Replaces the tree field, so later selection reads come from the filtered tree; the
        // template preselection from onCreateView is not repeated.
        tv = new TreeView(getActivity());
        tv.setDefaultContainerStyle(R.style.TreeNodeStyleDivided);
        tv.setGroupName(MyApplication.getCurrentUser().getUserName());
        ScrollView sView = tv.getView(-1, text);
        tv.prune(tv);

        containerView.removeAllViews();
        containerView.addView(sView);

    }

    private View.OnClickListener okButtonOnClickListener() {
        return view -> {
            if (!inProgress) {
                inProgress = true;
                if (!NewFormSetActivity.getAddForms()) {
                    //New FormSets
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                    Calendar calendar = new GregorianCalendar();
                    // Pushes the expiry 999999 days ahead (about 2738 years), so new sets in
                    // effect never expire.
                    calendar.add(Calendar.DATE, 999999);
                    newFormSet = new FormSet();
                    newFormSet.setUserId(MyApplication.getCurrentUser().getUserID());
                    newFormSet.setOnlineID(0);
                    newFormSet.setDateCreated(sdf.format(cal.getTime()));
                    // Requires the FormSet from the arguments; in new-set mode a missing argument
                    // leaves formset null here.
                    newFormSet.setMetatype(formset.getMetatype());
                    newFormSet.setMetaDataValues(formset.getMetaDataValues());
                    newFormSet.setExpiryDate(sdf.format(calendar.getTime()));
                    newFormSet.setSkipped(formset.getSkipped());
                }
                continueWithStuff();
            }
        };
    }

    private void continueWithStuff() {
        ArrayList<FormStructure> selectedForms = new ArrayList<>();
        // The empty list is filled by the tree and returned.
        selectedForms = tv.getSelectedForms(selectedForms);
        if (selectedForms.size() > 0) {
            FormCopiesFragment form = new FormCopiesFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("formStructures", selectedForms);
            if(NewFormSetActivity.getAddForms()) {
                bundle.putInt("existingID", existingID);
            } else {
                // Carries the prepared set, which FormCopiesFragment names and inserts.
                bundle.putSerializable("formset", newFormSet);
            }
            form.setArguments(bundle);

            if (actionBar != null) {
                actionBar.setSubtitle(R.string.copy_forms);
            }
            if (getActivity() != null) {
                MyApplication.setNoShowForm(false);
                FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
                trans.setCustomAnimations(R.anim.slide_in, R.anim.slide_out);
                // Uses add and hide, not replace, so this fragment and its tree stay alive; going
                // back shows it again and calls onHiddenChanged(false).
                trans.add(R.id.activitiesContainer, form);
                trans.hide(this);
                trans.addToBackStack(null);
                trans.commit();
            }

        } else {
            MyApplication.updateUser(view.getContext().getString(R.string.select_at_least_one), 1);
        }
        // Cleared on both branches, so the button works again after an empty selection or a
        // completed hand-off.
        inProgress = false;
    }
}
