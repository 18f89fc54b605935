/*
 * Drives a searchable dropdown whose options come from the row constructor. It stores either the
 * chosen option's index or, in dataset mode, a JSON record looked up from a data table. In dataset
 * mode, choosing an option runs a query and shows the matching rows in a full-screen dialog. The
 * row picked there is rendered in resultView and saved as JSON through showResultTable. Column
 * headers from the data table decide which cursor columns are read, how tables are built and how
 * saved JSON is turned back into a table. initialiseRow must run before the other methods, since
 * it sets constructor, options and columnHeaders.
 */
package com.fendefen.formation.controls.ui.selection;

import android.app.AlertDialog;
import android.database.Cursor;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TableRow;

import androidx.core.content.ContextCompat;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;
import com.fendefen.formation.activities.FormsActivity;
import com.fendefen.formation.classes.customViews.AutoTableLayout;
import com.fendefen.formation.classes.datatables.ColumnHeader;
import com.fendefen.formation.classes.datatables.DatatableHelper;
import com.fendefen.formation.controls.ui.CustomTableRow;
import com.fendefen.formation.controls.ui.uiConstructors.SelectRowConstructor;
import com.fendefen.formation.databinding.SelectGroupRowBinding;
import com.fendefen.formation.helpers.DimensionsHelper;
import com.fendefen.formation.helpers.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DatasetDropdownRow extends CustomTableRow {

    /**
     * Row list set from outside; setRows also flags the forms activity as changed.
     */
    public ArrayList<HashMap<Integer, String>> rows = new ArrayList<>();

    private final SelectGroupRowBinding mBinding;
    private SelectRowConstructor constructor;
    private ArrayList<String> options;
    private ArrayList<ColumnHeader> columnHeaders = new ArrayList<>();
    /**
     * Guards the listener setup, so calling initialiseRow again does not stack duplicate text
     * watchers or rerun the value restore.
     */
    private boolean alreadySet = false;
    /**
     * Row highlighted in whichever table last received a click. It is shared by the dialog table
     * and resultView, because both use clickListener().
     */
    private TableRow selectedTableRow = null;

    public DatasetDropdownRow(ViewDataBinding mBinding) {
        super(mBinding);
        this.mBinding = (SelectGroupRowBinding) mBinding;
    }

    @Override
    public void initialiseRow() {
        super.initialiseRow();

        // Clears old results and hides the filter box and clear button on every initialisation.
        mBinding.resultView.removeAllViews();
        mBinding.filterEditText.setVisibility(View.GONE);
        mBinding.clearButton.setVisibility(View.GONE);

        // The constructor must be cast before getColumnHeaders, which reads the data table ID from
        // it.
        constructor = (SelectRowConstructor) rowConstructor;
        options = constructor.getChildItems();

        mBinding.spinner.setOptions(options);
        columnHeaders = getColumnHeaders();

        mBinding.resultView.setColumnHeaders(columnHeaders);
        mBinding.resultView.setNameToIDMap(getNameToIDMap());

        String currentSelection = mBinding.spinner.getText().toString();
        // Empty or "-1" spinner text means nothing is chosen and is shown as the please-select
        // text. On the first call this happens before the spinner watcher is added, so it does not
        // write "-1" to the value.
        if (currentSelection.equals("") || currentSelection.equals("-1")) {
            mBinding.spinner.setText(context.getString(R.string.please_select));
        }

        if (!alreadySet) {
            mBinding.filterEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    // Case-insensitive substring match, so typing "abc" keeps "ABCD" but not
                    // "xyz".
                    ArrayList<String> filteredOptions = new ArrayList<>();

                    for (int j = 0; j < options.size(); j++) {
                        if (options.get(j).toLowerCase().contains(charSequence.toString().toLowerCase())) {
                            filteredOptions.add(options.get(j));
                        }
                    }

                    // Three or more characters apply the filtered list and reopen the dialog to
                    // show it. One or two characters only close an open list, leaving the previous
                    // options in place. Clearing the text restores the full list.
                    if (charSequence.length() > 2) {
                        mBinding.spinner.setOptions(filteredOptions);
                        //to show list again
                        mBinding.spinner.dismiss();
                        mBinding.spinner.showDialog();
                    } else if (charSequence.length() > 0) {
                        if (mBinding.spinner.isOpen())
                            mBinding.spinner.dismiss();
                    } else {
                        mBinding.spinner.setOptions(options);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            mBinding.spinner.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    String val = charSequence.toString();

                    // The placeholder, an empty string or "-1" all store "-1".
                    if (val.isEmpty() || val.equals("-1") || val.equals(context.getString(R.string.please_select))) {
                        mBinding.getData().setValue("-1");
                    } else {
                        // Only the first option whose text equals the spinner text counts; text
                        // that matches no option changes nothing.
                        for (int i3 = 0; i3 < options.size(); i3++) {
                            if (options.get(i3).equals(val)) {
                                // In dataset mode the value is not the index. The lookup runs only
                                // when spinner.isCalled() is true, and the value is set later,
                                // when a result row is selected.
                                if (constructor.isDatasetAsDropdown()) {
                                    if (mBinding.spinner.isCalled()) {
                                        getRowValuesFromSelection(val);
                                    }
                                } else {
                                    // Plain mode stores the option's position as text, so the
                                    // third option stores "2".
                                    String selectedIndex = String.valueOf(i3);
                                    mBinding.getData().setValue(selectedIndex);
                                }
                                break;
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            // A stored value is either an option index or a JSON record; the index form is tried
            // first.
            if (!rowData.value.isEmpty() && !rowData.value.equals("-1")) {
                try {
                    // Both a non-numeric value and an index past the end of options throw and fall
                    // through to the JSON branch. Setting the spinner text here fires the watcher
                    // above, which in plain mode writes the same index back.
                    int v = Integer.parseInt(rowData.value);
                    String val = options.get(v);
                    mBinding.spinner.setText(val);
                } catch (Exception ignored) {
                    // JSON keys are column IDs, and each one matching a header is copied under
                    // that header's name. For example, {"5":"Blue"} with header 5 named "Colour"
                    // gives Colour=Blue.
                    if (rowData.value.contains("}")) {
                        //Values are json - populate the results table with the values from the dataset
                        HashMap<String, String> headerValues = new HashMap<>();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(rowData.value);
                            for (ColumnHeader header : columnHeaders) {
                                String columnId = header.getColumnID().toString();
                                if (jsonObject.has(columnId)) {
                                    String key = header.getName();
                                    String value = jsonObject.get(columnId).toString();
                                    headerValues.put(key, value);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (headerValues.size() > 0) {
                            ArrayList<HashMap<String, String>> list = new ArrayList<>();
                            list.add(headerValues);

                            // False keeps the saved value as it is instead of rewriting it from
                            // the rebuilt table.
                            showResultTable(list, false);
                        }
                    }
                }
            }

            mBinding.clearButton.setOnClickListener(clearOnClickListener());

            alreadySet = true;
        }
    }

    private View.OnClickListener clearOnClickListener() {
        return view -> {
            mBinding.filterEditText.setText("");
            mBinding.spinner.setOptions(options);
        };
    }

    /**
     * If the database cannot be opened the list is empty; headers are sorted by ColumnHeader's own
     * ordering.
     */
    private ArrayList<ColumnHeader> getColumnHeaders() {
        ArrayList<ColumnHeader> headers = new ArrayList<>();
        DatatableHelper db = new DatatableHelper(context);
        if (db.open()) {
            headers = db.getColumnHeadersForDTable(constructor.getDataTableID());
            db.close();
        }
        Collections.sort(headers);
        return headers;
    }

    /**
     * Runs the constructor's query for the chosen option. If the database does not open or the
     * query throws, it returns without showing anything.
     */
    private void getRowValuesFromSelection(String selectedKey) {
        ArrayList<HashMap<String, String>> rowList = new ArrayList<>();
        String query = constructor.getQueryForSelectedDropdownResult(selectedKey);
        DatatableHelper db = new DatatableHelper(MyApplication.getContext());
        Cursor c = null;
        if (db.open()) {
            try {
                c = db.rawQuery(query);
            } catch (Exception e) {
                c = null;
                db.close();
            }
        }
        if (c == null) return;

        c.moveToFirst();
        while (!c.isAfterLast()) {
            HashMap<String, String> row = new HashMap<>();
            // Rows whose Stro_RowDeleted is not 0 are skipped. Each kept row maps every header
            // name to that column's string value.
            if (c.getInt(c.getColumnIndex("Stro_RowDeleted")) == 0) {
                for (ColumnHeader header : columnHeaders) {
                    int colIndex = c.getColumnIndex(header.getName());
                    String value = c.getString(colIndex);
                    row.put(header.getName(), value);
                }
                rowList.add(row);
            }
            c.moveToNext();
        }

        c.close();
        db.close();

        // Shown even when no rows matched; the Select button then reports the error.
        showResultDialog(rowList);
    }

    /**
     * Rebuilds resultView from tableData and makes its rows selectable. With setValue true, the
     * table's JSON is stored as the row value unless it is empty.
     */
    private void showResultTable(ArrayList<HashMap<String, String>> tableData, boolean setValue) {

        mBinding.resultView.removeAllViews();
        mBinding.resultView.setOnClickListener(clickListener());
        mBinding.resultView.buildTable(columnHeaders, tableData);

        if (setValue) {
            JSONObject jo = mBinding.resultView.getJsonValues();
            if (jo.length() > 0) {
                mBinding.getData().setValue(jo.toString());
            }
        }
    }

    /**
     * Maps each header name to its column ID; a repeated name keeps the last ID.
     */
    private HashMap<String, Integer> getNameToIDMap() {
        HashMap<String, Integer> map = new HashMap<>();
        for (ColumnHeader header : columnHeaders) {
            map.put(header.getName(), header.getColumnID());
        }
        return map;
    }

    private void showResultDialog(ArrayList<HashMap<String, String>> rowList) {
        // Clears any earlier highlight, so a row from a previous table cannot count as selected.
        selectedTableRow = null;
        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.search_result_dialog, null);
        AutoTableLayout table = dialogLayout.findViewById(R.id.resultTable);

        AlertDialog.Builder dlg = new AlertDialog.Builder(context, R.style.DarkPopUpTheme);
        dlg.setTitle(context.getString(R.string.search_results));
        dlg.setView(dialogLayout);

        dlg.setNegativeButton(context.getString(R.string.back), (dialogInterface, i) -> dialogInterface.dismiss());

        dlg.setPositiveButton(context.getString(R.string.select), (dialogInterface, i) -> {

            // With no rows, Select reports the error through updateUser. Otherwise the highlighted
            // row's tag is cast to int and used as an index into rowList, so each table row's tag
            // must be its Integer position.
            if (rowList.size() == 0) {
                String strError = context.getString(R.string.error_dataset_incorrectly_populated);
                MyApplication.updateUser(strError, 1);

            } else {
                if (selectedTableRow != null) {
                    int id = (int) selectedTableRow.getTag();
                    ArrayList<HashMap<String, String>> list = new ArrayList<>();
                    list.add(rowList.get(id));
                    showResultTable(list, true);
                } else {
                    String strError = context.getString(R.string.please_select);
                    MyApplication.updateUser(strError, 0);
                }
                dialogInterface.dismiss();
            }
        });

        AlertDialog resultDialog = dlg.create();
        // The dialog is shown full screen before the table is built; its width is adjusted once
        // layout is done.
        setDialogDefaults(resultDialog);

        table.setClickListener(clickListener());
        // Headers are read from the database again here rather than taken from columnHeaders.
        table.buildTable(getColumnHeaders(), rowList);
        ViewTreeObserver vto = table.getViewTreeObserver();
        // Runs once and then removes itself. The dialog is sized to the table width plus 65 px, or
        // to full width if that exceeds the screen; a 500 px table on a 1080 px screen gives 565
        // px.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                table.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (table.getWidth() + 65 > DimensionsHelper.getWidth(context))
                    resultDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                else
                    resultDialog.getWindow().setLayout(table.getWidth() + 65, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

    }

    /**
     * Clicking a row highlights it and unhighlights the previous one. Clicking the highlighted row
     * again, or any view that is not a TableRow, clears the selection.
     */
    private View.OnClickListener clickListener() {
        return view -> {
            if (selectedTableRow != null)
                selectedTableRow.setBackgroundColor(Color.TRANSPARENT);

            if (view != selectedTableRow && view instanceof TableRow) {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.light_grey_background));
                selectedTableRow = (TableRow) view;
            } else {
                selectedTableRow = null;
            }
        };
    }

    /**
     * The dialog is shown first, and its window is then set to fill the screen, centred and
     * without the status bar.
     */
    private void setDialogDefaults(AlertDialog alert) {
        //SHOW DIALOG
        alert.show();
        alert.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        alert.getWindow().setGravity(Gravity.CENTER);
        alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public SelectGroupRowBinding getMBinding() {
        return mBinding;
    }

    /**
     * Also sets hasChanges on FormsActivity's current instance.
     */
    public void setRows(ArrayList<HashMap<Integer, String>> rows) {
        this.rows = rows;
        FormsActivity.getInstance().hasChanges = true;
    }

    public ArrayList<HashMap<Integer, String>> getRows() {
        return rows;
    }
}
