/*
 * Builds one input row per metadata field, either from an existing FormSet or from the chosen
 * type's metadata in the database. metaDatas and inputs always line up by index, and in edit mode
 * so does editValues. getValue(i) reads row i. The activity's shared next image calls next().
 * next() checks that the first field is filled, then either saves the edited values and finishes
 * the activity with RESULT_OK, or builds a new FormSet and shows FormGroupFragment over this
 * fragment.
 */
package com.fendefen.formation.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fendefen.formation.R;
import com.fendefen.formation.activities.NewFormSetActivity;
import com.fendefen.formation.classes.FormSet;
import com.fendefen.formation.classes.FormSetMetaValue;
import com.fendefen.formation.classes.MetaType;
import com.fendefen.formation.classes.Metadata;
import com.fendefen.formation.helpers.DatabaseHelper;
import com.fendefen.formation.helpers.MyApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * ItemFragment (Fragment):
 *      Enters the Meta Data values of the chosen MetaType (argument "metaType": Company, Person,
 *      Property or an Item template) and hands a new FormSet holding them on to FormGroupFragment
 *
 *      With a "formSet" argument the values of that FormSet are edited and saved instead
 */
public class ItemFragment extends Fragment {
    // Meta data types, as stored by MetaDataService and ItemTemplateService
    private static final int NUMERIC = 2;
    private static final int DATE = 3;
    /**
     * Any type other than these three gets a plain text field.
     */
    private static final int DROPDOWN = 5;

    private MetaType metaType;
    private FormSet editFormSet;
    private TableLayout table;
    /**
     * Entry i of metaDatas, editValues and inputs belongs to row i. editValues is filled only when
     * editing.
     */
    private final ArrayList<Metadata> metaDatas = new ArrayList<>();
    private final ArrayList<FormSetMetaValue> editValues = new ArrayList<>();
    private final ArrayList<View> inputs = new ArrayList<>();

    public ItemFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_item, container, false);
        table = view.findViewById(R.id.itemFragmentTable);
        TextView titleTextView = view.findViewById(R.id.itemFragmentTitle);

        // Without arguments both stay null, so no rows and no title are shown.
        if (getArguments() != null) {
            metaType = (MetaType) getArguments().getSerializable("metaType");
            editFormSet = (FormSet) getArguments().getSerializable("formSet");
        }

        ArrayList<String> values = new ArrayList<>();
        // A formSet argument wins over the metaType argument, because metaType is replaced by the
        // set's own.
        if (editFormSet != null) {
            // The set's own values, paired with their meta data by index; id 10 is the date taken
            MyApplication.refreshMetadata(editFormSet, requireContext());
            metaType = editFormSet.getMetatype();
            // Pairing is by position. Entries past the end of the shorter list are ignored.
            int count = Math.min(editFormSet.getMetaDatas().size(), editFormSet.getMetaDataValues().size());
            for (int i = 0; i < count; i++) {
                Metadata metadata = editFormSet.getMetaDatas().get(i);
                FormSetMetaValue metaValue = editFormSet.getMetaDataValues().get(i);
                // A skipped pair leaves all three lists together, so their indices stay aligned.
                if (metadata != null && metadata.getId() != 10 && metaValue.getMetaDataId() != 10) {
                    metaDatas.add(metadata);
                    editValues.add(metaValue);
                    values.add(metaValue.getValue() != null ? metaValue.getValue() : "");
                }
            }
        } else if (metaType != null) {
            //the fields of the chosen type
            DatabaseHelper dbHelper = new DatabaseHelper(getContext());
            // If the database does not open, no rows are added.
            if (dbHelper.open()) {
                for (Metadata metadata : dbHelper.getMetaDataByMetaTypeId(metaType.getMetaTypeId())) {
                    if (metadata != null) {
                        metaDatas.add(metadata);
                        values.add("");
                    }
                }
                dbHelper.close();
            }
        }

        if (metaType != null) {
            titleTextView.setText(metaType.getName());
        }

        // values grows in step with metaDatas, so values.get(i) always exists.
        for (int i = 0; i < metaDatas.size(); i++) {
            addRow(metaDatas.get(i), values.get(i));
        }

        // The next image belongs to the activity, so this fragment puts its own click listener on
        // it.
        showNextImage();

        return view;
    }

    /**
     * When this fragment is shown again (back from FormGroupFragment) the next image is its own
     * again
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            showNextImage();
        }
        super.onHiddenChanged(hidden);
    }

    private void showNextImage() {
        ImageView nextImage = NewFormSetActivity.getNextImage();
        nextImage.setVisibility(View.VISIBLE);
        nextImage.setOnClickListener(v -> next());
    }

    /**
     * One row per field: its description and an input fitting its type
     */
    private void addRow(Metadata metadata, String value) {
        Context context = requireContext();
        TableRow tableRow = new TableRow(context);

        TextView label = new TextView(context);
        label.setText(metadata.getDescription());
        label.setPadding(0, 0, 16, 0);
        tableRow.addView(label);

        View input;
        if (metadata.getType() == DROPDOWN) {
            // The options are stored comma separated; the first entry leaves the value empty
            ArrayList<String> options = new ArrayList<>();
            // Options "A,B" give ["", "A", "B"]. split does not trim, so "A, B" gives " B".
            options.add("");
            String selectOptions = metadata.getMDataSelectOptions();
            if (selectOptions != null && !selectOptions.isEmpty()) {
                options.addAll(Arrays.asList(selectOptions.split(",")));
            }
            Spinner spinner = new Spinner(context);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, options);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // A stored "B" selects index 2. An empty or unknown value stays on index 0, the empty
            // entry.
            if (options.indexOf(value) > 0) {
                spinner.setSelection(options.indexOf(value));
            }
            input = spinner;
        } else {
            final EditText editText = new EditText(context);
            editText.setHint(metadata.getDescription());
            editText.setText(value);
            if (metadata.getType() == NUMERIC) {
                // Allows a sign and a decimal point, for example -12.5.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            } else if (metadata.getType() == DATE) {
                // Dates are picked, not typed
                editText.setFocusable(false);
                editText.setOnClickListener(v -> showDatePicker(editText));
            } else {
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            input = editText;
        }
        // Width 0 with weight 1 makes the input fill the row width left beside the label.
        input.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
        tableRow.addView(input);

        inputs.add(input);
        table.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
    }

    private void showDatePicker(final EditText editText) {
        // The same dd/MM/yyyy pattern both parses and formats, so a picked date opens the dialog
        // on that day next time.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.UK);
        final Calendar calendar = Calendar.getInstance();
        // An empty or differently formatted text fails to parse, and the calendar keeps the
        // current date.
        try {
            Date date = dateFormat.parse(editText.getText().toString());
            if (date != null) {
                calendar.setTime(date);
            }
        } catch (Exception e) {
            // no date entered yet: today
        }
        new DatePickerDialog(requireContext(), (picker, year, month, day) -> {
            // The picker's month is zero-based like Calendar's, so it is passed as is.
            calendar.set(year, month, day);
            editText.setText(dateFormat.format(calendar.getTime()));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * The entered value of a field; postcodes are kept in upper case, as EditMetadataModal does
     */
    private String getValue(int index) {
        View input = inputs.get(index);
        String value;
        // The empty first spinner entry yields an empty value.
        if (input instanceof Spinner) {
            Object selected = ((Spinner) input).getSelectedItem();
            value = selected != null ? selected.toString() : "";
        } else {
            value = ((EditText) input).getText().toString();
        }
        // For example, "ab1 2cd" becomes "AB1 2CD".
        if ("Postcode".equals(metaDatas.get(index).getDescription())) {
            value = value.toUpperCase(Locale.ROOT);
        }
        return value;
    }

    private void next() {
        // The first field names the company, person, property or item, so it must be filled in
        if (!metaDatas.isEmpty() && getValue(0).isEmpty()) {
            String message = getString(R.string.item_fragment_required, metaDatas.get(0).getDescription());
            // A spinner gets no inline error, only the updateUser message.
            if (inputs.get(0) instanceof EditText) {
                ((EditText) inputs.get(0)).setError(message);
            }
            MyApplication.updateUser(message, 1);
            return;
        }

        // In edit mode no new FormSet is made and no fragment is shown.
        if (editFormSet != null) {
            saveEditedValues();
            return;
        }

        FormSet formSet = new FormSet();
        formSet.setMetatype(metaType);
        formSet.setUserId(MyApplication.getCurrentUser().getUserID());
        // The creation date is stored as the text of Date.toString().
        formSet.setDateCreated(new Date().toString());

        ArrayList<FormSetMetaValue> metaValues = new ArrayList<>();
        for (int i = 0; i < metaDatas.size(); i++) {
            // One value per field, in field order, carrying the metadata id and the new set's id.
            metaValues.add(new FormSetMetaValue(metaDatas.get(i).getId(), formSet.getId(), getValue(i)));
        }
        // A copy, so the set's list does not follow later changes to this fragment's list.
        formSet.setMetaDatas(new ArrayList<>(metaDatas));
        formSet.setMetaDataValues(metaValues);

        Bundle args = new Bundle();
        // The key is "formset", spelled differently from the "formSet" key this fragment reads.
        args.putSerializable("formset", formSet);
        Fragment formGroupFragment = new FormGroupFragment();
        formGroupFragment.setArguments(args);

        // Added over this fragment, which is hidden, so back returns to the entered values
        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out);
        transaction.add(R.id.activitiesContainer, formGroupFragment);
        transaction.hide(this);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void saveEditedValues() {
        // Value i comes from input i. Both lists were filled together, so the indices match.
        for (int i = 0; i < editValues.size(); i++) {
            editValues.get(i).setValue(getValue(i));
        }

        DatabaseHelper dbHelper = new DatabaseHelper(getContext());
        // The values are already changed in memory. They reach the database only if it opens.
        if (dbHelper.open()) {
            for (FormSetMetaValue metaValue : editValues) {
                dbHelper.updateFormSetMetaValue(metaValue);
            }
            dbHelper.close();
        }
        MyApplication.updateUser(getString(R.string.item_fragment_updated), 0);
        MyApplication.reloadFormsList = true;

        // Returns RESULT_OK to whatever started the activity, then closes it.
        requireActivity().setResult(Activity.RESULT_OK);
        requireActivity().finish();
    }
}
