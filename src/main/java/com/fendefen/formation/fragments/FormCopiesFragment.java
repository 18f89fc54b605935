/*
 * Shows one editable row per copy of each chosen form structure and turns those rows into stored
 * forms. onCreateView reads the bundle: in new-set mode it takes the prepared FormSet, and in
 * add-forms mode it makes an empty FormSet with the existing id. populateFormCopyTable fills the
 * static table, and advance reads it back into UserForm objects. saveNewFormSet inserts the set
 * when it is new, inserts each form and finishes the activity. The shared next button is rebound
 * to advance, and skip or sentinel users pass straight through without input.
 */
package com.fendefen.formation.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fendefen.formation.R;
import com.fendefen.formation.activities.FormsActivity;
import com.fendefen.formation.activities.NewFormSetActivity;
import com.fendefen.formation.classes.FormSet;
import com.fendefen.formation.classes.FormStructure;
import com.fendefen.formation.classes.UserForm;
import com.fendefen.formation.classes.customViews.CustomButton;
import com.fendefen.formation.helpers.DatabaseHelper;
import com.fendefen.formation.helpers.MyApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class FormCopiesFragment extends Fragment {

    /**
     * Static so its rows outlive this call; populateFormCopyTable fills it and advance walks its
     * children by index.
     */
    public static TableLayout formCopiesTableLayout;
    /**
     * Points to the last set built by advance; it stays unset when the table has no rows to walk.
     */
    public static FormSet addedFormSet;
    private View view;
    private EditText instanceEditText;
    private ArrayList<FormStructure> formStructures = new ArrayList<>();
    private ViewGroup container;
    private LayoutInflater inflater;
    private FormSet formset;
    /**
     * The literal 'T' puts a T between date and time, e.g. dd/MM/yyyyTHH:mm:ss; used only for the
     * stored creation date.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy'T'HH:mm:ss", Locale.ENGLISH);
    private final SimpleDateFormat instanceNameSDF = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (container != null) {
            this.inflater = inflater;
            this.container = container;
            view = inflater.inflate(R.layout.form_copies_fragment, container, false);

            if (getArguments() != null) {
                // An ArrayList of FormStructure written under "formStructures" by
                // FormGroupFragment.continueWithStuff.
                formStructures = (ArrayList<FormStructure>) getArguments().getSerializable("formStructures");
            }

            if(!NewFormSetActivity.getAddForms()) {
                if(getArguments() != null) {
                    formset = (FormSet) getArguments().getSerializable("formset");
                }
            } else {
                formset = new FormSet();
                if(getArguments() != null) {
                    // The set already exists, so only its id is carried and advance fills the
                    // forms list.
                    formset.setId(getArguments().getInt("existingID"));
                }
            }
        }

        formCopiesTableLayout = view.findViewById(R.id.formCopiesTable);

        if (getActivity() != null) {
            // Swaps the arrow icon for a check, since this is the last step; FormGroupFragment
            // restores the arrow when it is shown again.
            NewFormSetActivity.getNextImage().setBackground(ContextCompat.getDrawable(view.getContext(), R.drawable.drw_check_white));
        }

        NewFormSetActivity.getNextImage().setOnClickListener(okButtonOnClickListener());

        populateFormCopyTable();

        // Skip and sentinel users get a name filled in for them and the screen saves at once,
        // without a tap.
        if(MyApplication.getSkip() || MyApplication.isSentinel()) {
            String userName = MyApplication.getCurrentUser().getUserName();
            if ( userName != null && instanceEditText != null ) {
                // The user name is cut at "enu", and the text after it is used when present, e.g.
                // "abcenuxyz" gives "xyz-" plus the dno address; without the token the whole name
                // is used.
                String[] newValues = userName.split("enu");

                        if (newValues.length >1) {
                            instanceEditText.setText(String.format("%s-%s", newValues[1], MyApplication.getDnoAddress()));
                        } else {
                    instanceEditText.setText(String.format("%s-%s", userName, MyApplication.getDnoAddress()));
                  }
            }

            //Update database
            int newDno = MyApplication.getDno()+1;
            // The incremented dno is written for the user when the database opens; the in-memory
            // value below is raised either way.
            DatabaseHelper dbHelper = new DatabaseHelper(getActivity());
            if (dbHelper.open()) {
                dbHelper.updateUserDnoByUserId(MyApplication.getCurrentUser().getUserID(), newDno);
                dbHelper.close();
            }

            //Update Global
            MyApplication.setDno(newDno);
            // Runs the same save path as the check button, so the activity finishes during view
            // creation.
            advance();
        }

        return view;
    }

    private void populateFormCopyTable() {
        //add instance name
          if (!NewFormSetActivity.getAddForms()) {
            // The name row is built only for a new set; it is always child 0, which advance skips.
            final TableRow instanceNameRow = (TableRow) inflater.inflate(R.layout.selected_form_list_item, container, false);
            instanceEditText = instanceNameRow.findViewById(R.id.formName);
            TextView formNameTextView = instanceNameRow.findViewById(R.id.formNameTextView);
            formNameTextView.append(": ");
            // Captured once while the table is built, so the button later inserts the build-time
            // stamp, not the click time.
            final String dateTime = instanceEditText.getText().toString() + instanceNameSDF.format(new Date());
            final CustomButton dateTimeButtonCustomButton = instanceNameRow.findViewById(R.id.dateTimeButton);
            dateTimeButtonCustomButton.setVisibility(View.VISIBLE);
            dateTimeButtonCustomButton.setOnClickListener(view -> {
                instanceEditText.setText(dateTime);
            });
            formCopiesTableLayout.addView(instanceNameRow);
            if (MyApplication.getCurrentUser().isCanSkipMetaData()) {
                // Users allowed to skip metadata start with the timestamp already in place, so the
                // empty-name check in advance passes.
                instanceEditText.setText(dateTime);
            }
        }
        for (FormStructure fs : formStructures) {
            if (fs !=null) {
                // getCount gives the number of copies, so a structure with count 3 gets three rows
                // that share a label and tag.
                for (int i = 0; i < fs.getCount(); i++) {
                    TableRow tr = (TableRow) inflater.inflate(R.layout.selected_form_list_item, container, false);
                    TextView tv = tr.findViewById(R.id.formNameTextView);
                    tv.setText(fs.getLabel());
                    // The tag carries the form structure id that advance reads back into
                    // UserForm.setFormStructureId.
                    tv.setTag(fs.getFormJSONId());

                    EditText et = tr.findViewById(R.id.formName);
                    et.setText(fs.getLabel());

                    formCopiesTableLayout.addView(tr);
                }
            }
        }
    }

    private View.OnClickListener okButtonOnClickListener() {
        return view -> advance();
    }

    private void advance() {
        // A missing name row (add-forms mode) counts as valid; otherwise the instance name must
        // not be empty.
        boolean noError = instanceEditText == null || !instanceEditText.getText().toString().equals("");

        if (noError) {
            // The list is rebuilt from the table on each call, so a second tap does not add forms
            // twice.
            formset.setFormsList(new ArrayList<>());
            // Starts at 1 in new-set mode to step over the instance name row; in add-forms mode
            // every row is a form.
            for (int i = (!NewFormSetActivity.getAddForms()) ? 1 : 0; i < formCopiesTableLayout.getChildCount(); i++) {
                TableRow selectedTableRow = (TableRow) formCopiesTableLayout.getChildAt(i);

                // Only rows whose second child is an EditText yield a form; child 0 is the label
                // that holds the tag.
                if (selectedTableRow.getChildAt(1) instanceof EditText && selectedTableRow.getChildAt(1) instanceof TextView) {
                    EditText et = (EditText) selectedTableRow.getChildAt(1);
                    TextView tv = (TextView) selectedTableRow.getChildAt(0);

                    UserForm userForm = new UserForm();
                    userForm.setUserId(MyApplication.getCurrentUser().getUserID());
                    // An id of 0 means the set has no id yet, so FormsActivity.currentFormSetId is
                    // used and kept on the set.
                    if (formset.getId() == 0) {
                        userForm.setFormSetId(FormsActivity.currentFormSetId);
                        formset.setId(FormsActivity.currentFormSetId);
                    } else {
                        userForm.setFormSetId(formset.getId());
                    }
                    userForm.setFormStructureId((Integer) tv.getTag());
                    userForm.setFormJson(new JSONObject());
                    userForm.setStatus(0);
                    userForm.setName(et.getText().toString());
                    userForm.setFilledFormID(0);
                    formset.getFormsList().add(userForm);

                }
                addedFormSet = formset;
            }

            saveNewFormSet();
        } else {
            MyApplication.updateUser(view.getContext().getString(R.string.enter_instance_name), 0);
        }
    }

    private void saveNewFormSet() {
        if (!NewFormSetActivity.getAddForms()) {
            // Sentinel users get a timestamp name instead of whatever the name field holds.
            String name = (MyApplication.isSentinel()) ? instanceNameSDF.format(new Date()): instanceEditText.getText().toString();
            formset.setName(name);
            formset.setDateCreated(sdf.format(new Date()));
        }
        try {
            DatabaseHelper dbHelper = new DatabaseHelper(getActivity());
            if (dbHelper.open()) {
                if (!NewFormSetActivity.getAddForms()) {
                    formset.setOnlineID(0);
                    formset.setFormSetCreation("local");
                    // The object returned by insertFormSet replaces the local one, so its id is
                    // the one the forms below are linked to.
                    formset = dbHelper.insertFormSet(formset);
                }

                // New forms are numbered after the forms the set already holds; the list opens
                // a set's forms in displayOrderNumber order.
                int displayOrderNumber = dbHelper.populateFormInfoByFormSetId(formset.getId()).size();
                for(UserForm uf : formset.getFormsList()) {
                    // Overwrites the set id chosen in advance with the id the database now holds.
                    uf.setFormSetId(formset.getId());
                    uf.setFilledFormID(0);
                    uf.setOnlineFormat(true);
                    // Pre-increment: with 3 stored forms and 2 new ones, the new forms get 4 and
                    // 5.
                    uf.getFormJson().put("displayOrderNumber", ++displayOrderNumber);
                    dbHelper.insertUserForm(uf);
                }

                dbHelper.close();
            }
        } catch (Exception e) {
            // Any failure, including a JSON put, is only printed; the activity still finishes
            // below, so the user sees no error.
            e.printStackTrace();
        }

        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
