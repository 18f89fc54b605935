/*
 * Lets the user search one datatable's SQL table and pin a single matching record into this row's
 * result view. initialiseRow loads the sorted column headers and wires the search button to a
 * dialog with two modes. Simple mode matches one text against every visible column with OR;
 * advanced mode joins a table of column, operator and value criteria with AND. searchNow checks
 * the input and builds a SELECT string. showResultDialog runs it through DatatableHelper, lists at
 * most 50 non-deleted rows and lets one be chosen, which showResultTable then draws into the row.
 * The fields searchText, advanced and savedQueries outlive each dialog, so reopening the search
 * dialog (including via Back) restores the last criteria.
 */
package com.fendefen.formation.controls.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.fendefen.formation.R;
import com.fendefen.formation.classes.customViews.AutoTableLayout;
import com.fendefen.formation.classes.customViews.CustomSpinner;
import com.fendefen.formation.classes.datatables.ColumnHeader;
import com.fendefen.formation.classes.datatables.DatatableHelper;
import com.fendefen.formation.classes.datatables.DatatableQuery;
import com.fendefen.formation.controls.ui.uiConstructors.DatatableRowConstructor;
import com.fendefen.formation.databinding.DatatableSearchRowBinding;
import com.fendefen.formation.helpers.DimensionsHelper;
import com.fendefen.formation.helpers.MyApplication;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public class DatatableSearchRow extends CustomTableRow {
    private final DatatableSearchRowBinding mBinding;
    /**
     * Index 0 is a placeholder that validQueries rejects; every other entry is appended verbatim
     * as the SQL comparison operator by buildQueryFromTable.
     */
    private final String[] numberOperator = {"Operator...", "=", "<", "<=", ">", ">=", "<>"};
    /**
     * "Equals" becomes an exact quoted match and any other choice ("Contains") becomes LIKE
     * '%value%' in buildQueryFromTable.
     */
    private final String[] textOperator = {"Operator...", "Equals", "Contains"};
    private ArrayList<ColumnHeader> columnHeaders = new ArrayList<>();
    /**
     * Criteria of the last advanced search; searchNow empties it and buildQueryFromTable refills
     * it, and showSearchDialog rebuilds one criteria row per entry.
     */
    private ArrayList<DatatableQuery> savedQueries = new ArrayList<>();
    private TableLayout criteriaTable;
    private SwitchMaterial mySwitch;
    private AlertDialog searchDialog;
    /**
     * Row highlighted in the result dialog; its Integer tag is read as an index into rowValues,
     * and null means nothing is selected.
     */
    private TableRow selectedTableRow = null;
    private EditText searchTextBox;
    private String searchText;
    private String dTableName;
    /**
     * Last state of the advanced switch, re-applied when the search dialog is rebuilt.
     */
    private boolean advanced;
    /**
     * Rows of the current result dialog, keyed by column name; filled by getRowValuesFromQuery and
     * trimmed to 50 by showResultDialog.
     */
    private ArrayList<HashMap<String, String>> rowValues;

    public DatatableSearchRow(ViewDataBinding binding) {
        super(binding);
        mBinding = (DatatableSearchRowBinding) binding;
    }

    @Override
    public DatatableSearchRowBinding getMBinding() {
        return mBinding;
    }

    /**
     * Prepares the result view with the table's column headers and
     * sets up the search and delete click listeners.
     */
    @Override
    public void initialiseRow() {
        mBinding.resultView.removeAllViews();
        // The SQL table name is "t" followed by the table ID, e.g. ID 12 gives "t12".
        dTableName = "t" + constructor().getDbTableID();
        // Must run before the map and before any dialog opens, because getColumnNames,
        // getNameToIDMap and every column-type lookup read this field.
        columnHeaders = getColumnHeaders();
        mBinding.resultView.setColumnHeaders(columnHeaders);
        mBinding.resultView.setNameToIDMap(getNameToIDMap());

        mBinding.searchButton.setOnClickListener(view -> showSearchDialog());

        // Clears the pinned result and hides this button; showResultTable makes it visible again.
        mBinding.deleteImageView.setOnClickListener(view -> {
            mBinding.resultView.removeAllViews();
            mBinding.deleteImageView.setVisibility(View.GONE);
        });
    }

    private DatatableRowConstructor constructor() {
        return (DatatableRowConstructor) rowConstructor;
    }

    /**
     * Only visible columns, in sorted header order; these become the items of each criteria row's
     * column spinner.
     */
    private ArrayList<String> getColumnNames() {
        ArrayList<String> columnNames = new ArrayList<>();
        for (ColumnHeader cHeader : columnHeaders) {
            if (cHeader.isVisible()) {
                columnNames.add(cHeader.getName());
            }
        }
        return columnNames;
    }

    /**
     * Maps each column name to its column ID.
     */
    private HashMap<String, Integer> getNameToIDMap() {
        // A repeated name keeps the ID of the last header carrying it.
        HashMap<String, Integer> nameToID = new HashMap<>();
        for (ColumnHeader cHeader : columnHeaders) {
            nameToID.put(cHeader.getName(), cHeader.getColumnID());
        }
        return nameToID;
    }

    /**
     * Loads the sorted column headers of this row's datatable.
     *
     * @see DatatableHelper#getColumnHeadersForDTable(int)
     */
    private ArrayList<ColumnHeader> getColumnHeaders() {
        ArrayList<ColumnHeader> columnHeaders = new ArrayList<>();
        DatatableHelper dtHelper = new DatatableHelper(context);
        // If the database cannot be opened the list stays empty, so no columns are offered.
        if (dtHelper.open()) {
            columnHeaders = dtHelper.getColumnHeadersForDTable(constructor().getDbTableID());
            dtHelper.close();
        }
        // Relies on ColumnHeader's natural ordering.
        Collections.sort(columnHeaders);
        return columnHeaders;
    }

    /**
     * Displays {@link AlertDialog} from which the
     * {@code Datatable} columns can be {@code searched}.
     */
    private void showSearchDialog() {
        LayoutInflater factory = LayoutInflater.from(context);
        // The view is inflated afresh on every call, and the listeners below capture this
        // instance.
        View deleteDialogView = factory.inflate(R.layout.search_item_dialog, null);

        criteriaTable = deleteDialogView.findViewById(R.id.criteriaTable);
        mySwitch = deleteDialogView.findViewById(R.id.swtAdvanced);
        searchTextBox = deleteDialogView.findViewById(R.id.txtSearchString);

        mySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            LinearLayout simpleSearch = deleteDialogView.findViewById(R.id.layoutSimple);
            advanced = isChecked;

            if (isChecked) {
                criteriaTable.setVisibility(View.VISIBLE);
                simpleSearch.setVisibility(View.GONE);
                searchDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setVisibility(View.VISIBLE);
            } else {
                criteriaTable.setVisibility(View.GONE);
                simpleSearch.setVisibility(View.VISIBLE);
                searchDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setVisibility(View.GONE);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DarkPopUpTheme);
        builder.setTitle(context.getString(R.string.datatable_search_item));
        builder.setView(deleteDialogView);

        builder.setPositiveButton(context.getString(R.string.search), (dialog, which) -> {
        });

        builder.setNeutralButton(context.getString(R.string.add_criteria), (dialog, which) -> {
        });

        builder.setNegativeButton(context.getString(R.string.cancel), (dialog, which) -> dialog.dismiss());

        searchDialog = builder.create();
        // Calls show(), which must happen before getButton below, since the buttons do not exist
        // until the dialog is shown.
        setDialogDefaults(searchDialog, false);
        // Clearing these flags lets the dialog's text fields receive focus and raise the soft
        // keyboard.
        searchDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Replaces the tablet-dependent width chosen in setDialogDefaults with full width.
        searchDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        searchDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setVisibility(View.GONE);
        searchDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(deleteDialogView.getWindowToken(), 0);
            searchNow();
        });
        searchDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v -> addNewCriteriaRow(null));

        // Restores the previous advanced criteria, or starts with one blank row so advanced mode
        // never opens empty.
        if (savedQueries.size() > 0) {
            for (DatatableQuery dsQ : savedQueries) {
                addNewCriteriaRow(dsQ);
            }
        } else {
            addNewCriteriaRow(null);
        }

        if (searchText != null && searchText.length() > 0) {
            searchTextBox.setText(searchText);
        }

        // Placed after create so the switch listener can reach the neutral button; it restores the
        // last mode.
        mySwitch.setChecked(advanced);

        // Text typed into the row's own box is moved into the dialog and searched at once;
        // clearing it keeps the next opening from searching again.
        if (mBinding.txtSearchString.getText().toString().length() > 0) {
            searchText = mBinding.txtSearchString.getText().toString();
            searchTextBox.setText(searchText);
            mBinding.txtSearchString.setText("");
            searchNow();
        }
    }

    /**
     * On failure a message is shown and the search dialog stays open; on success the result dialog
     * is shown before this one is dismissed.
     */
    private void searchNow() {
        if (!mySwitch.isChecked()) {
            if (searchTextBox.getText().toString().length() > 0) {
                searchText = searchTextBox.getText().toString();
                showResultDialog(buildQueryFromSearchString());
                searchDialog.dismiss();
            } else {
                MyApplication.updateUser(context.getString(R.string.enter_search_string), 1);
            }
        } else {
            // Criteria rows can all be deleted, so an empty table is rejected here.
            if (criteriaTable.getChildCount() >= 1) {
                if (validQueries()) {
                    // Reset first because buildQueryFromTable appends every current row to
                    // savedQueries.
                    savedQueries = new ArrayList<>();
                    showResultDialog(buildQueryFromTable());
                    searchDialog.dismiss();
                } else {
                    MyApplication.updateUser(context.getString(R.string.error_check_valid_search), 1);
                }
            } else {
                MyApplication.updateUser(context.getString(R.string.error_add_one_search_criteria), 1);
            }
        }
    }

    /**
     * Width is full when fullScreen is set or the device is a tablet, otherwise
     * DimensionsHelper.getWidth; height is always full.
     */
    private void setDialogDefaults(AlertDialog dialog, boolean fullScreen) {
        dialog.show();
        dialog.getWindow().setLayout(fullScreen || DimensionsHelper.isTablet(context) ? WindowManager.LayoutParams.MATCH_PARENT : DimensionsHelper.getWidth(context), WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Constructs a new row for the search dialog
     */
    private void addNewCriteriaRow(final DatatableQuery dataSetQuery) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final TableRow tr = (TableRow) inflater.inflate(R.layout.criteria_row, criteriaTable, false);
        final CustomSpinner columnNameSpinner = tr.findViewById(R.id.columnSpinner);
        final EditText valueEditText = tr.findViewById(R.id.valueEditText);

        // An empty last selection marks a fresh row, so the first selection of a typed column
        // counts as a change, and the saved operator is passed on only at that first selection.
        columnNameSpinner.setLastSelected("");
        columnNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CustomSpinner spinner = (CustomSpinner) parent;
                String selectedItem = (String) spinner.getSelectedItem();
                // Operators and input type are rebuilt only when the column type changes: moving
                // between two TEXT columns keeps the chosen operator, while TEXT to INTEGER swaps
                // in numberOperator.
                boolean changed = !getHeaderTypeFromName(selectedItem).equals(getHeaderTypeFromName(spinner.getLastSelected()));
                String first = null;

                if (columnNameSpinner.getLastSelected().equals("")) {
                    if (dataSetQuery != null) {
                        first = dataSetQuery.getOperator();
                    }
                }
                if (changed) {
                    /* Updates that Spinner to filter operators
                     * based on selected column (int vs text) */
                    updateOperatorSpinner(spinner, selectedItem, first);

                    /* Switches the value field between numeric
                     * and text input based on the column type */
                    updateEditTextType(spinner, isNumericDataType(selectedItem));
                }
                spinner.setLastSelected(selectedItem);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_item, getColumnNames());
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        columnNameSpinner.setAdapter(spinnerAdapter);

        ImageView deleteImage = tr.findViewById(R.id.image);
        // Deletes just this criteria row.
        deleteImage.setOnClickListener(view -> criteriaTable.removeView(tr));

        criteriaTable.addView(tr);

        // A restored row gets its column, operator and value back here; the listener's first
        // callback again passes the saved operator so it survives the adapter being replaced.
        if (dataSetQuery != null) {
            columnNameSpinner.setSelection(spinnerAdapter.getPosition(dataSetQuery.getColumnName()));
            updateOperatorSpinner(columnNameSpinner, dataSetQuery.getColumnName(), dataSetQuery.getOperator());
            valueEditText.setText(dataSetQuery.getSearchValue());
        }
    }


    /**
     * Fills the operator Spinner of the same row with
     * {@code numberOperator} or {@code textOperator}.
     *
     * @param spinner      Column {@link Spinner} whose row
     *                     will be updated
     * @param columnName   Used to decide which operators
     *                     the {@link Spinner} offers
     * @param firstElement Operator to preselect, may be null
     */
    private void updateOperatorSpinner(Spinner spinner, String columnName, String firstElement) {
        // Depends on the criteria_row layout order: child 1 is the operator spinner and child 2 is
        // the value field.
        TableRow tr = (TableRow) spinner.getParent();
        CustomSpinner s = (CustomSpinner) tr.getChildAt(1);
        String[] part = isNumericDataType(columnName) ? numberOperator : textOperator;
        s.setNewArrayAdapter(part, context, firstElement);
    }

    private void updateEditTextType(Spinner spinner, boolean isNumberOrDouble) {
        TableRow tr = (TableRow) spinner.getParent();
        EditText e = (EditText) tr.getChildAt(2);
        // Numeric columns accept digits with a decimal point; other columns get the fixed input
        // type below.
        if (isNumberOrDouble) {
            e.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else {
            e.setInputType(0x00080000);
        }
    }

    /**
     * Displays the results of the search
     * taken from the given {@code query}
     *
     * @param query SQL query to run against the datatable
     * @see #buildQueryFromTable()
     * @see #buildQueryFromSearchString()
     */
    private void showResultDialog(String query) {
        // Both are reset before the query because getRowValuesFromQuery appends to rowValues and
        // an old selection would point at stale rows.
        rowValues = new ArrayList<>();
        selectedTableRow = null;
        boolean tooManyResults = getRowValuesFromQuery(query);
        LayoutInflater factory = LayoutInflater.from(context);
        View deleteDialogView = factory.inflate(R.layout.search_result_dialog, null);
        AutoTableLayout resultTable = deleteDialogView.findViewById(R.id.resultTable);

        // True only when the cursor held more than 50 rows; e.g. 120 matches with 3 deleted leave
        // 117 rows, cut to the first 50, and the limit notice is shown.
        if (tooManyResults) {
            if (rowValues.size() > 50) {
                rowValues.subList(50, rowValues.size()).clear();
            }
            TextView alertText = deleteDialogView.findViewById(R.id.txtMax50);
            alertText.setVisibility(View.VISIBLE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DarkPopUpTheme);
        builder.setTitle(context.getString(R.string.search_results));
        builder.setView(deleteDialogView);

        builder.setPositiveButton(context.getString(R.string.select), (dialog, which) -> {
        });

        // Back builds a new search dialog, which restores searchText, advanced and savedQueries.
        builder.setNegativeButton(context.getString(R.string.back), (dialog, which) -> {
            showSearchDialog();
            dialog.dismiss();
        });

        AlertDialog resultDialog = builder.create();
        setDialogDefaults(resultDialog, true);
        // Attached after show so a missing selection or empty result leaves the dialog open with a
        // message.
        resultDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (rowValues.size() == 0) {
                MyApplication.updateUser(context.getString(R.string.error_dataset_incorrectly_populated), 1);
            } else {
                if (selectedTableRow != null) {
                    showResultTable(getValueFromSelectedRow());
                    resultDialog.dismiss();
                } else {
                    MyApplication.updateUser(context.getString(R.string.please_select), 0);
                }
            }
        });
        resultTable.setClickListener(clickListener());
        // getColumnHeaders queries the database again instead of using the cached field.
        resultTable.buildTable(getColumnHeaders(), rowValues);

        // Runs once after the first layout, then sizes the dialog to the table: table width plus
        // 65, e.g. 800 gives 865 on a 1080 screen, while 1100 gives 1165, which exceeds 1080 and
        // becomes MATCH_PARENT.
        resultTable.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        resultTable.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int result = resultTable.getWidth() + 65;
                        int holder;
                        if (result > DimensionsHelper.getWidth(context)) {
                            holder = ViewGroup.LayoutParams.MATCH_PARENT;
                        } else {
                            holder = result;
                        }
                        resultDialog.getWindow().setLayout(
                                holder,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                }
        );
    }

    /**
     * Returns a one-element list so showResultTable can reuse buildTable for the chosen row.
     */
    private ArrayList<HashMap<String, String>> getValueFromSelectedRow() {
        ArrayList<HashMap<String, String>> result = new ArrayList<>();
        int index = (Integer) selectedTableRow.getTag();
        result.add(rowValues.get(index));
        return result;
    }

    private void showResultTable(ArrayList<HashMap<String, String>> rowValues) {
        mBinding.resultView.removeAllViews();
        mBinding.deleteImageView.setVisibility(View.VISIBLE);
        mBinding.resultView.buildTable(getColumnHeaders(), rowValues);
    }

    /**
     * Clicking a row clears the old highlight and highlights the new one; clicking the highlighted
     * row again deselects it.
     */
    private View.OnClickListener clickListener() {
        return view -> {
            if (selectedTableRow != null) {
                selectedTableRow.setBackgroundColor(Color.TRANSPARENT);
            }

            if (view != selectedTableRow) {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.light_grey_background));
                selectedTableRow = (TableRow) view;
            } else {
                selectedTableRow = null;
            }
        };
    }

    /**
     * A {@code query} is only deemed valid if
     * all {@code QueryRows} return valid {@code argument}
     * values.
     *
     * @return true if the {@code queryRows} arguments are valid
     */
    private boolean validQueries() {
        // Fails at the first row still showing "Operator..."; numeric columns also need a
        // non-empty value that parses fully, while text columns accept any value, including empty.
        boolean valid = true;
        for (int i = 0; i < criteriaTable.getChildCount(); i++) {
            TableRow row = (TableRow) criteriaTable.getChildAt(i);
            String columnName = (String) ((Spinner) row.findViewById(R.id.columnSpinner)).getSelectedItem();
            String operator = (String) ((Spinner) row.findViewById(R.id.operatorSpinner)).getSelectedItem();
            String value = ((EditText) row.findViewById(R.id.valueEditText)).getText().toString();

            if (operator != null && operator.equals("Operator...")) {
                valid = false;
                break;
            } else if (isNumericDataType(columnName)) {
                if (value.equals("")) {
                    valid = false;
                    break;
                }
                if (!isValidNumber(value)) {
                    valid = false;
                    break;
                }
            }
        }
        return valid;
    }

    /**
     * Valid only when the parser consumes the whole string: "12.5" passes, "12abc" stops at index
     * 2 and fails, and with grouping off "1,000" stops at 1 and fails. An empty string passes
     * (index 0 equals length 0), which is why validQueries checks for empty first.
     */
    private boolean isValidNumber(String s) {
        NumberFormat formatter = NumberFormat.getInstance(Locale.ROOT);
        formatter.setGroupingUsed(false);
        ParsePosition pos = new ParsePosition(0);
        formatter.parse(s, pos);
        return s.length() == pos.getIndex();
    }

    /**
     * Doubles single quotes so the value stays inside its SQL string literal.
     */
    private String escapeSql(String value) {
        // E.g. O'Brien becomes O''Brien.
        return value.replace("'", "''");
    }

    /**
     * Takes all view values from views defined in
     * {@code queryRows} to construct a {@link String}
     * that will return the results
     * shown in the final {@link AlertDialog}.
     *
     * @return Complete, validated query String
     */
    private String buildQueryFromTable() {
        // select * from t"tableID"
        StringBuilder query = new StringBuilder("SELECT * FROM " + dTableName + " WHERE ");
        // Each criteria row becomes one condition joined with AND and is also recorded in
        // savedQueries; e.g. (Name, Contains, ab) and (Age, >=, 30) give "Name LIKE '%ab%' AND Age
        // >= 30".
        for (int i = 0; i < criteriaTable.getChildCount(); i++) {
            TableRow row = (TableRow) criteriaTable.getChildAt(i);
            String columnName = (String) ((Spinner) row.findViewById(R.id.columnSpinner)).getSelectedItem();
            String operator = (String) ((Spinner) row.findViewById(R.id.operatorSpinner)).getSelectedItem();
            String value = ((EditText) row.findViewById(R.id.valueEditText)).getText().toString();
            savedQueries.add(new DatatableQuery(columnName, operator, value));

            if (i != 0) {
                query.append(" AND ");
            }

            if (!isNumericDataType(columnName) &&
                    operator != null) {
                query.append(columnName);
                if (operator.equals("Equals")) {
                    query.append(" = ");
                    query.append("'").append(escapeSql(value)).append("' ");
                } else {
                    query.append(" LIKE ");
                    query.append("'%").append(escapeSql(value)).append("%'");
                }
            } else {
                // Numeric columns, or rows with no operator, append column, operator and value as
                // typed, without quotes.
                query.append(columnName).append(" ");
                query.append(operator).append(" ");
                query.append(value);
            }
        }
        return query.toString();
    }

    /**
     * Returns a {@link String} built from all
     * visible columns of the given {@code table}, with a match
     * for {@link String} searchText
     *
     * @return {@link String} to be passed to
     * {@code DatatableHelper} query
     */
    private String buildQueryFromSearchString() {
        StringBuilder query = new StringBuilder("SELECT * FROM " + dTableName + " WHERE ");
        // Non-numeric search text turns the non-TEXT comparisons into "= NULL", which matches no
        // row in SQL.
        String numericValue = isValidNumber(searchText) ? searchText : "NULL";
        boolean valuesAdded = false;
        // Every visible column is ORed in: TEXT columns use LIKE with the escaped text and all
        // other types use equality; e.g. "42" over Name TEXT and Age INTEGER gives "Name LIKE
        // '%42%'  OR Age = 42 ".
        for (ColumnHeader cHeader : columnHeaders) {
            if (cHeader.isVisible()) {
                if (valuesAdded) {
                    if (cHeader.getType().equals("TEXT")) {
                        query.append(" OR ").append(cHeader.getName()).append(" LIKE '%").append(escapeSql(searchText)).append("%' ");
                    } else {
                        query.append(" OR ").append(cHeader.getName()).append(" = ").append(numericValue).append(" ");
                    }
                } else {
                    if (cHeader.getType().equals("TEXT")) {
                        query.append(cHeader.getName()).append(" LIKE '%").append(escapeSql(searchText)).append("%' ");
                    } else {
                        query.append(cHeader.getName()).append(" = ").append(numericValue).append(" ");
                    }
                    valuesAdded = true;
                }
            }
        }
        return query.toString();
    }

    /**
     * Goes through the column headers to find the
     * type of the named column.
     * Defaults to an empty string.
     *
     * @param columnName Compared with the {@code ColumnHeader}
     *                   name attribute
     * @return Type of the column passed in, else
     * an empty {@link String}
     */
    private String getHeaderTypeFromName(String columnName) {
        // Returns the type of the first header with this name; no match, including a null name,
        // gives "".
        for (ColumnHeader cHeader : columnHeaders) {
            if (cHeader.getName().equals(columnName)) {
                return cHeader.getType();
            }
        }
        return "";
    }

    private boolean isNumericDataType(String columName) {

        // Only REAL and INTEGER count as numeric; any other type is treated as text by the
        // criteria rows.
        return getHeaderTypeFromName(columName).equals("REAL") ||
                getHeaderTypeFromName(columName).equals("INTEGER");
    }

    /**
     * Returns true when the cursor held more than 50 rows, a count that includes deleted rows;
     * rows are appended to rowValues, which the caller must reset first.
     */
    private boolean getRowValuesFromQuery(String sqlQuery) {
        boolean max = false;
        DatatableHelper dtHelper = new DatatableHelper(context);
        if (dtHelper.open()) {
            Cursor result = null;
            try {
                // A failing query is swallowed, leaving the cursor null so the method returns
                // false with no rows.
                result = dtHelper.rawQuery(sqlQuery);
            } catch (Exception ignored) {
            }

            if (result != null) {
                if (result.getCount() > 50) {
                    max = true;
                }

                result.moveToFirst();
                while (!result.isAfterLast()) {
                    HashMap<String, String> row = new HashMap<>();
                    int rowDeleted = result.getInt(result.getColumnIndex("Stro_RowDeleted"));
                    // Only rows whose Stro_RowDeleted value is 0 are kept.
                    if (rowDeleted == 0) {
                        // Every header, visible or not, is copied into the row map under its
                        // column name.
                        for (int i = 0; i < columnHeaders.size(); i++) {
                            int columnIndex = result.getColumnIndex(columnHeaders.get(i).getName());
                            row.put(columnHeaders.get(i).getName(), result.getString(columnIndex));
                        }
                        rowValues.add(row);
                    }
                    result.moveToNext();
                }
                result.close();
                dtHelper.close();
            } else {
                dtHelper.close();
                return false;
            }
        }
        return max;
    }
}
