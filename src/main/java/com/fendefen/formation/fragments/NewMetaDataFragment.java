/*
 * Builds a user-defined meta type template on screen and saves it. The first table row takes the
 * template's name and is followed by a divider. Each input-type button appends rows whose tag
 * records the metadata type. The OK listener walks the rows and checks the name against the
 * current user's existing meta types. It then writes the meta type and one metadata record per
 * input row through DatabaseHelper, and shows ItemFragment with the meta type in its arguments.
 */
package com.fendefen.formation.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fendefen.formation.R;
import com.fendefen.formation.activities.NewFormSetActivity;
import com.fendefen.formation.classes.MetaType;
import com.fendefen.formation.classes.Metadata;
import com.fendefen.formation.helpers.DatabaseHelper;
import com.fendefen.formation.helpers.MyApplication;

import java.util.ArrayList;

public class NewMetaDataFragment extends Fragment {

    /**
     * Filled in by the OK listener from row 0 and handed to ItemFragment in the bundle; the same
     * instance is written again if OK is pressed more than once.
     */
    private final MetaType metaType = new MetaType();
    /**
     * Id returned by inserting metaType; every metadata record of this template is stamped with it
     * before its own insert.
     */
    private int metaTypeId;
    /**
     * Kept from onCreateView, together with container, so the click listeners can inflate new rows
     * long after creation.
     */
    private LayoutInflater inflater;
    private ViewGroup container;
    /**
     * Placeholder shown until the first input button is pressed; the OK listener treats it still
     * being shown as meaning no inputs were added.
     */
    private TextView initalTexView;
    private LinearLayout superView;
    private TableLayout table;
    private ScrollView scrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // With no parent container nothing is inflated and the current superView is returned as it
        // stands.
        if (container == null)
            return this.superView;

        this.superView = (LinearLayout) inflater.inflate(
                R.layout.new_meta_data, container, false);
        // Without a host activity the layout is returned but no rows or listeners are set up.
        if (getActivity() == null)
            return this.superView;
        this.inflater = inflater;
        this.container = container;

        initialiseObjects();

        return this.superView;
    }

    /**
     * Initialise view objects
     */
    private void initialiseObjects() {
        // The cast requires the host activity to be a NewFormSetActivity.
        ActionBar bar = ((NewFormSetActivity) getActivity()).getSupportActionBar();

        if (bar != null && getContext() != null)
            bar.setSubtitle(getContext().getString(R.string.create_meta_template));

        table = this.superView.findViewById(R.id.newMetaDataTable);
        scrollView = this.superView.findViewById(R.id.scrollView);
        // Meta type name row
        final TableRow row = (TableRow) inflater.inflate(R.layout.item_row,
                container, false);

        // This first row sits at table index 0 and holds the meta type name; the OK listener reads
        // its EditText as child 1 of the row.
        TextView label = row.findViewById(R.id.label);
        if (getContext() != null)
            label.setText(getContext().getString(R.string.meta_type_name));
        // Add the TableRow
        table.addView(row);

        // Add the divider row
        final TableRow divider = (TableRow) inflater.inflate(R.layout.divider,
                container, false);
        // The divider sits at index 1, which the OK listener steps over right after reading the
        // name.
        table.addView(divider);

        initalTexView = this.superView.findViewById(R.id.initalTextView);
        Button textButton = this.superView.findViewById(R.id.textButton);
        Button numericButton = this.superView.findViewById(R.id.numericButton);
        Button dateButton = this.superView.findViewById(R.id.dateButton);
        Button timeButton = this.superView.findViewById(R.id.timeButton);
        Button addressButton = this.superView.findViewById(R.id.addressButton);
        // All five input buttons share one listener that tells them apart only by their view tag.
        Button okBtn = this.superView.findViewById(R.id.okButton);


        //OK button
        okBtn.setOnClickListener(okButtonOnClickListener(table));
        //Text input button
        textButton.setOnClickListener(inputButtonOnClickListener());
        //Numeric input button
        numericButton.setOnClickListener(inputButtonOnClickListener());
        //Date input button
        dateButton.setOnClickListener(inputButtonOnClickListener());
        //Time input button
        timeButton.setOnClickListener(inputButtonOnClickListener());
        //Address input button
        addressButton.setOnClickListener(inputButtonOnClickListener());

    }


    /**
     * OnClick listener for button input click action
     *
     * @return OnClickListener
     */
    private View.OnClickListener inputButtonOnClickListener() {
        // Each click appends rows to the table, so repeated clicks can give one template several
        // inputs of the same type.
        return view -> {

            // Removing the placeholder makes initalTexView.isShown() false, which is how the OK
            // listener knows at least one input exists; the scroll view holding the table is made
            // visible in its place.
            superView.removeView(initalTexView);
            scrollView.setVisibility(View.VISIBLE);
            // The button tag tells the input type
            int tag = Integer.parseInt(view.getTag().toString());
            // Tags 1 to 4 add one editable row whose label names the type, and the user types that
            // input's name into it; tag 5 adds a fixed address block; any other tag value adds
            // nothing.
            if (tag < 5) {
                final TableRow row = (TableRow) inflater.inflate(
                        R.layout.item_row, container, false);

                TextView label = row.findViewById(R.id.label);
                EditText inputEditText = row.findViewById(R.id.inputEditText);
                Context con = getContext();
                if (con != null) {
                    if (tag == 1)
                        label.setText(con.getString(R.string.text_input));
                    else if (tag == 2)
                        label.setText(con.getString(R.string.numeric_input));
                    else if (tag == 3)
                        label.setText(con.getString(R.string.date_input));
                    else if (tag == 4)
                        label.setText(con.getString(R.string.datetime_input));
                }

                label.setPadding(5, 5, 5, 5);
                inputEditText.setPadding(5, 5, 5, 5);
                // The row keeps its metadata type for the OK listener
                row.setTag(tag);
                // Add the TableRow
                table.addView(row);
            } else if (tag == 5) {//address input
                // Five rows are added, one per address part, each with the part name already
                // filled in.
                ArrayList<String> list = new ArrayList<>();
                list.add("Address Line 1");
                list.add("Address Line 2");
                list.add("Address Line 3");
                list.add("Postcode");
                list.add("City");
                for (String item : list) {
                    final TableRow row = (TableRow) inflater.inflate(
                            R.layout.item_row, container, false);

                    TextView label = row.findViewById(R.id.label);
                    EditText inputEditText = row.findViewById(R.id.inputEditText);
                    // Only the first part's row gets the address label, so the five rows read as
                    // one grouped input; indexOf finds the right position because the part names
                    // are all distinct.
                    if (list.indexOf(item) < 1 && getContext() != null)
                        label.setText(getContext().getString(R.string.address_input));
                    inputEditText.setText(item);
                    // A null key listener stops typing, so these part names reach the OK listener
                    // unchanged as the metadata names.
                    inputEditText.setKeyListener(null);

                    label.setPadding(5, 5, 5, 5);
                    inputEditText.setPadding(5, 5, 5, 5);
                    // Each address part is kept as a text input
                    row.setTag(1);
                    // Add the TableRow
                    table.addView(row);
                }
            }
        };
    }

    /**
     * OnClick listener for OK button click action
     *
     * @return OnClickListener
     */
    private View.OnClickListener okButtonOnClickListener(final TableLayout table) {
        return view -> {

            ArrayList<Metadata> metaDataList = new ArrayList<>();
            // Row 0 is the name row added in initialiseObjects; in every item row child 0 is the
            // label and child 1 the EditText.
            TableRow tableRow = (TableRow) table.getChildAt(0);
            EditText et = (EditText) tableRow.getChildAt(1);

            boolean valid = false;
            Context con = getContext();
            //Meta type name must be filled
            if (et.getText().length() > 0) {
                // A name the current user already has blocks saving and only shows a message.
                if (duplicate(et.getText().toString())) {
                    if (con != null) {
                        MyApplication.updateUser(con.getString(R.string.meta_name_exists), 0);
                    }
                } else {
                    valid = true;
                    //Check inputs have been added
                    if (initalTexView.isShown()) {
                        if (con != null) {
                            MyApplication.updateUser(con.getString(R.string.select_one_input_type), 0);
                        }
                        valid = false;
                    } else {
                        for (int i = 0; i < table.getChildCount(); i++) {

                            tableRow = (TableRow) table.getChildAt(i);
                            TextView tv = (TextView) tableRow.getChildAt(0);
                            et = (EditText) tableRow.getChildAt(1);
                            // An empty input name sets valid to false and nothing later sets it
                            // back, so one empty row stops the save; the loop still runs on and
                            // can show the message once per empty row.
                            if (et != null && tv != null) {
                                //Check input text is not empty
                                if (et.getText().length() == 0) {
                                    if (con != null) {
                                        MyApplication.updateUser(con.getString(R.string.meta_name_empty), 0);
                                    }
                                    valid = false;
                                } else {
                                    // Example: with two inputs the table holds name, divider,
                                    // input, input at indexes 0 to 3; here i becomes 1, the loop
                                    // raises it to 2, and the rows at 2 and 3 become metadata.
                                    if (i == 0) {//Row 0 holds the meta type name; skip the divider after it
                                        metaType.setUserId(MyApplication.getCurrentUser().getUserID());
                                        metaType.setName(et.getText().toString());
                                        i++;
                                    } else {//Each input row is saved as meta data of its type
                                        // The row tag set by the input listener supplies the
                                        // metadata type; address parts carry 1, the text type.
                                        metaDataList.add(new Metadata(0, 0, et.getText().toString(), (int) tableRow.getTag(), "", 0));
                                    }

                                }
                            }
                        }
                    }
                }
            } else {
                if (con != null) {
                    MyApplication.updateUser(con.getString(R.string.meta_type_cannot_empty), 0);
                }
            }

            // The bundle and the database writes are built only once every check above has passed.
            if (valid) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("metaType", metaType);

                try {
                    //Insert meta type into database
                    DatabaseHelper dbHelper = new DatabaseHelper(getActivity());
                    if (dbHelper.open()) {
                        // The meta type returned by the insert supplies the new id used for each
                        // metadata record below.
                        metaTypeId = dbHelper.insertMetaType(metaType).getMetaTypeId();
                        dbHelper.close();
                    }
                } catch (Exception e) {
                    // A failure is only logged; the flow continues to the metadata inserts and the
                    // screen change.
                    e.printStackTrace();
                }

                for (Metadata metaData : metaDataList) {
                    //Set meta type ID
                    metaData.setMetaTypeId(metaTypeId);

                    try {
                        //Insert meta data into database
                        DatabaseHelper dbHelper = new DatabaseHelper(getActivity());
                        if (dbHelper.open()) {
                            dbHelper.insertMetaData(metaData);
                            dbHelper.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The next screen opens even if a database step failed, because those exceptions
                // were caught above.
                changeFragment(bundle);
            }
        };
    }

    /**
     * Returns true only when the lookup finds a meta type for the current user whose name equals
     * this one exactly; if anything in the lookup throws, it is logged and false is returned.
     */
    private boolean duplicate(String name) {
        boolean duplicate = false;
        try {
            //Look up an existing meta type with this name
            DatabaseHelper dbHelper = new DatabaseHelper(getActivity());
            if (dbHelper.open()) {
                MetaType metaType = dbHelper.getMetaTypeByUserIdAndName(
                        MyApplication.getCurrentUser().getUserID(), name);

                duplicate = metaType.getName().equals(name);
                dbHelper.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return duplicate;
    }


    /**
     * Change to ItemFragment once the meta type has been created
     *
     * @param bundle bundle containing the meta type
     */
    private void changeFragment(Bundle bundle) {
        // The new fragment is added over this one, which is hidden rather than replaced, and the
        // back stack entry lets Back bring the form into view again.
        ItemFragment itemFragment = new ItemFragment();
        itemFragment.setArguments(bundle);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out);
        transaction.add(R.id.activitiesContainer, itemFragment);
        transaction.hide(NewMetaDataFragment.this);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
