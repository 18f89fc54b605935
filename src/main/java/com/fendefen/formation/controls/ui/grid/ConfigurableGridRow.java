/*
 * Builds and maintains an editable table for a configurable grid form field: a header row of
 * column names, one row per configured or user-added row, and an optional totals row. Each cell is
 * tied to a GridValue in gData.getValues(), a flat list where the value for row r and column c
 * (both 0-based) sits at r * columnCount + c, so row creation, deletion, copying, formulas, totals
 * and subform links all find positions with that rule. Configured rows come first; user-added
 * rows, remembered by name in gData.extraRows, follow them and are placed above the totals row.
 * Initialising, adding and finding rebuild the whole table with setUpGrid and then re-append the
 * extra rows with addExtraRowsFromData, which must come second because it inserts rows relative to
 * the totals row. Subform cells hand clicks to FormsActivity, using an id read from the stored
 * form structure and an order taken from the item tag.
 */
package com.fendefen.formation.controls.ui.grid;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;
import com.fendefen.formation.activities.FormsActivity;
import com.fendefen.formation.classes.FormulaHelper;
import com.fendefen.formation.classes.GridItem;
import com.fendefen.formation.classes.LookupOption;
import com.fendefen.formation.classes.ObservableGridRow;
import com.fendefen.formation.controls.data.misc.GridValue;
import com.fendefen.formation.controls.ui.uiConstructors.GridRowConstructor;
import com.fendefen.formation.databinding.ConfigTotalLayoutBinding;
import com.fendefen.formation.databinding.CurrencyCellBinding;
import com.fendefen.formation.databinding.DateTimeCalcLayoutBinding;
import com.fendefen.formation.databinding.DateTimeCellBinding;
import com.fendefen.formation.databinding.GridRowBinding;
import com.fendefen.formation.databinding.ImageCellBinding;
import com.fendefen.formation.databinding.LookupDropdownCellBinding;
import com.fendefen.formation.databinding.SubFormRowBinding;
import com.fendefen.formation.databinding.TextCellBinding;
import com.fendefen.formation.helpers.DatabaseHelper;
import com.fendefen.formation.helpers.DateTimeCalcHelper;
import com.fendefen.formation.helpers.DecimalDigitsInputFilter;
import com.fendefen.formation.helpers.MyApplication;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the search text and two mode flags that change what setUpGrid and addRow display; each
 * flag is true only for the length of its button's click handler.
 */
public class ConfigurableGridRow extends GridRow {
    private final GridRowBinding mBinding;
    private GridRowConstructor gConstructor;
    /**
     * Set to the subform id, an underscore and the item tag by getSubformData once an id is found,
     * and used as the key for the activity's per-grid subform data; it stays empty until then.
     */
    private String gridKey = "";
    /**
     * Text captured from rowTitleEditText by the search and find buttons; it keeps its value after
     * the click but only filters while isSearchRow or isFindValue is true.
     */
    private String searchString = "";
    private boolean hasSubform = false;
    /**
     * True only inside the search click handler, where setUpGrid filters rows by title instead of
     * skipping the extra rows.
     */
    private boolean isSearchRow = false;
    /**
     * True only inside the find click handler, where addRow drops rows whose searchable cell
     * values do not contain searchString.
     */
    private boolean isFindValue = false;
    /**
     * A value of -1 means not yet known; getSubformData and subform cell clicks set it, and
     * setUpGrid only looks the id up while it is still -1.
     */
    private int subFormStructureID = -1; // initialise to -1
    /**
     * Parsed from the item tag when a subform cell is built; the subform click handler only opens
     * the subform once both this and subFormStructureID differ from -1.
     */
    private int subFormOrder = -1;

    // Focus the touched cell and make it the barcode target
    View.OnTouchListener focusHandler = (view, event) -> {
        view.requestFocusFromTouch();
        // The cast holds because this listener is only attached to the rowEditText of text and
        // currency cells.
        MyApplication.setBarcodeEditText((EditText) view);
        // Returning false lets the EditText still handle the touch itself, so the cursor and
        // keyboard behave as usual.
        return false;
    };

    /**
     * The binding must be a GridRowBinding; the cast throws otherwise.
     */
    public ConfigurableGridRow(ViewDataBinding binding) {
        super(binding);

        mBinding = (GridRowBinding) binding;
    }

    /*
    Initialise rows
     */
    @Override
    public void initialiseRow() {
        super.initialiseRow();
        // Every grid lookup in this class goes through gConstructor, so the row must have been
        // built with a GridRowConstructor.
        gConstructor = (GridRowConstructor) rowConstructor;

        mBinding.expandCollapseImage.setOnClickListener(view -> {
            // Toggles on the table's current visibility; INVISIBLE matches neither case, so a
            // click in that state does nothing.
            switch(mBinding.gridTableLayout.getVisibility()) {
                case View.VISIBLE:
                    mBinding.expandCollapseImage.setImageResource(R.drawable.drw_expand);
                    mBinding.gridTableLayout.setVisibility(View.GONE);
                    mBinding.addRow.setVisibility(View.GONE);
                    break;
                case View.GONE:
                    mBinding.expandCollapseImage.setImageResource(R.drawable.drw_collapse);
                    mBinding.gridTableLayout.setVisibility(View.VISIBLE);
                    mBinding.addRow.setVisibility(View.VISIBLE);
                    break;
            }
        });

        // need to set up grid programmatically
        // adding row wise by iterating through columns - label/row
        setUpGrid();

        // Add extra rows from user input
        addExtraRowsFromData();

        // Add row button
        mBinding.addRowButton.setOnClickListener(addButtonOnClickListener());

        // Find row button
        mBinding.findButton.setOnClickListener(findButtonOnClickListener());

        // Search row button
        mBinding.searchRowButton.setOnClickListener(searchButtonOnClickListener());
    }

    /**
     * Rebuilds the table from scratch: resets rowsArray and the column totals, tops up the
     * GridValue list for every cell, then adds the header, the rows that pass the current mode's
     * filter and the totals row. Rows listed in gData.extraRows are left out unless a title search
     * is running, so callers outside search re-add them with addExtraRowsFromData.
     */
    private void setUpGrid() {
        int rIndex;
        GridValue rowTotalGridValue;

        // Remove all views from grid before rebuilding it
        mBinding.gridTableLayout.removeAllViews();

        if (getGridRows() != null) {
            // rowsArray is replaced on every rebuild so it mirrors the current grid rows instead
            // of growing with each call.
            rowsArray = new ArrayList<>(gConstructor.originalRowNo);
        }

        int NUM_COLS = getGridColumns().size();

        // Each rebuild puts a fresh, empty total GridValue for every summed column, replacing the
        // one the previous totals row was bound to; the totals refill the next time a sum watcher
        // runs.
        for (GridItem column : getGridColumns()) {
            if (column.sum) {
                hasSumRow = true;

                // Initialise the row totals
                rowTotalGridValue = new GridValue(gData, column.ref, "");
                gData.getRefTotals().put(column.ref, rowTotalGridValue);
            }
        }

        // Init amend options
        rowsArray.addAll(getGridRows());

        // Add Column headers -> Column IDS
        TableRow.LayoutParams cellTextViewLp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.MATCH_PARENT);
        cellTextViewLp.setMargins(1, 1, 1, 1);

        // The header's first cell carries the grid's label above the row-name column; the column
        // names follow in column order.
        TableRow headerTableRow = new TableRow(context);
        LinearLayout cellLayout = new LinearLayout(context);
        cellLayout.setBackgroundColor(Color.LTGRAY);
        cellLayout.setGravity(Gravity.CENTER);
        cellLayout.setLayoutParams(cellTextViewLp);
        TextView cellTextView = new TextView(context);
        cellTextView.setText(rowConstructor.getLabel());
        cellTextView.setPadding(15, 10, 15, 10);
        cellTextView.setTypeface(Typeface.DEFAULT_BOLD);

        cellLayout.addView(cellTextView);
        headerTableRow.addView(cellLayout);

        // Called before any row is built so that each configured cell already has its GridValue
        // when addRow binds it by position.
        addGridValues();

        // iterate through only columns
        for (int iColumn = 0; iColumn < NUM_COLS; iColumn++) {
            GridItem gridItem = getGridColumns().get(iColumn);
            SpannableString name = new SpannableString(gridItem.name);

            cellLayout = new LinearLayout(context);
            cellLayout.setBackgroundColor(Color.LTGRAY);
            cellLayout.setGravity(Gravity.CENTER);
            cellLayout.setLayoutParams(cellTextViewLp);
            cellTextView = new TextView(context);
            cellTextView.setPadding(15, 10, 15, 10);
            cellTextView.setTypeface(Typeface.DEFAULT_BOLD);
            cellTextView.setGravity(Gravity.CENTER);

            // add colour to name
            name.setSpan(new ForegroundColorSpan(Color.BLACK), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (gridItem.isRequired) {
                // add colour to *
                SpannableString star = new SpannableString("*");
                star.setSpan(new ForegroundColorSpan(Color.RED), 0, star.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // add star
                cellTextView.setText(TextUtils.concat(name, star));
            } else {
                cellTextView.setText(name);
            }
            // Tags are 1-based by column, so the first column's header is tagged r0c1.
            cellTextView.setTag("r0c" + (iColumn + 1)); // Add column name tag

            cellLayout.addView(cellTextView);
            headerTableRow.addView(cellLayout);
        }

        mBinding.gridTableLayout.addView(headerTableRow, new TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT));

        // rIndex is the row's position in the full row list, not on screen, so a filtered-out row
        // still reserves its values at rIndex * columnCount and later rows keep their positions.
        for (rIndex = 0; rIndex < rowsArray.size(); rIndex++) {
            String rowTitle = rowsArray.get(rIndex);

            // Title matching ignores case and also covers extra rows, since rowsArray holds them
            // too.
            if (isSearchRow && !searchString.isEmpty()) {
                if (rowTitle.toLowerCase(Locale.ROOT).contains(searchString.toLowerCase(Locale.ROOT))) {
                    addRow(rowTitle, rIndex, false);
                }
            } else if (!gData.extraRows.contains(rowTitle)) { // Add all row not from data
                addRow(rowTitle, rIndex, false);
            }
        }

        // Add totals
        if (hasSumRow) {
            // The totals row is added after the configured rows, which is why rows added later
            // with fromExtraRow are inserted just above it.
            TableRow totalRow = new TableRow(context);

            cellLayout = new LinearLayout(context);
            cellLayout.setBackgroundColor(Color.LTGRAY);
            cellLayout.setGravity(Gravity.CENTER);
            cellLayout.setLayoutParams(cellTextViewLp);
            cellTextView = new TextView(context);
            cellTextView.setText(context.getText(R.string.text_view_total));
            cellTextView.setPadding(15, 10, 15, 10);
            cellTextView.setTypeface(Typeface.DEFAULT_BOLD);
            cellTextView.setGravity(Gravity.CENTER);

            cellLayout.addView(cellTextView);
            totalRow.addView(cellLayout);

            for (GridItem gridItem : getGridColumns()) {
                // One total cell per column keeps the totals row aligned with the header; a
                // non-summed column has no entry in getRefTotals, so it is bound to null.
                ConfigTotalLayoutBinding totalHeaderBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
                        R.layout.config_total_layout, totalRow, false);

                totalHeaderBinding.setGridItem(gridItem);
                totalHeaderBinding.setGridValue(gData.getRefTotals().get(gridItem.ref));
                totalHeaderBinding.getRoot().setLayoutParams(cellTextViewLp);

                if (gridItem.sum) {
                    totalHeaderBinding.totalView.setVisibility(View.VISIBLE);
                } else {
                    // Invisible needed to keep the layout alignment
                    totalHeaderBinding.totalView.setVisibility(View.INVISIBLE);
                }

                totalRow.addView(totalHeaderBinding.getRoot());
            }

            mBinding.gridTableLayout.addView(totalRow, new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.WRAP_CONTENT,
                    TableLayout.LayoutParams.WRAP_CONTENT));
        }

        // Only do this once and need the correct structID
        if (subFormStructureID == -1 && (hasSubform || FormsActivity.getInstance().hasGridSubform())) {
            getSubformData();
        }
    }

    /*
    Add rows from user input data extra rows
     */
    private void addExtraRowsFromData() {
        // Extra rows are stored after the configured rows, so their values start at originalRowNo
        // * columnCount; e.g. with 3 configured rows and 4 columns, the second extra row starts at
        // (3 + 1) * 4 = 16. Must run after setUpGrid, because with a totals row addRow inserts
        // each extra row above the last child.
        int rIndex = gConstructor.originalRowNo;

        for (String rowName : gData.extraRows) {
            // Check if row has already been added
            if (!getGridRows().contains(rowName)) {
                // Add rows from grid value
                getGridRows().add(rowName);
            }

            // Add row view from grid value rows
            addRow(rowName, rIndex, true);

            rIndex++;
        }
    }

    /*
    Add grid values
     */
    private void addGridValues() {
        // Tops the value list up to rowCount * columnCount, appending empty values in
        // row-then-column order; when the list already holds that many, nothing is added.
        int NUM_ROWS = getGridRows().size();
        int NUM_COLS = getGridColumns().size();

        GridValue newGridValue;

        for (int rIndex = 0; rIndex < getGridRows().size(); rIndex++) {
            for (GridItem column : gConstructor.getGridColumns()) {
                if (gData.getValues().size() < NUM_ROWS * NUM_COLS) {
                    // Add grid value ref: ref_rowNo, ie, 'cl2_2'
                    newGridValue = new GridValue(gData, column.ref + "_" + (rIndex + 1), "");
                    gData.getValues().add(newGridValue);
                } else {
                    // Once the list is full every remaining inner loop breaks at once, so the
                    // outer loop finishes without adding anything.
                    break;
                }
            }
        }
    }

    /*
    Add row values for extra rows
     */
    private void addExtraRowValues() {
        // Add row count
        int count = mBinding.gridTableLayout.getChildCount();

        // Remove sum row
        if (hasSumRow) {
            count--;
        }

        // The child count minus the totals row is the header plus every displayed row, which
        // equals the new row's 1-based number; e.g. header, 3 rows and totals give 5 - 1 = 4, so
        // values ending in _4 are appended. This relies on doAddRow having redrawn all rows first
        // and on running before the new row's view is added.
        for (GridItem column : getGridColumns()) {
            GridValue newGridValue = new GridValue(gData, column.ref + "_" + count, "");
            gData.getValues().add(newGridValue);
        }
    }

    /**
     * The value variable is set only when vIndex lies inside the list, otherwise the cell is left
     * without one; executePendingBindings applies both variables at once rather than on the next
     * frame.
     */
    private void setBindings(ViewDataBinding binding, int vIndex, GridItem gColumn) {
        binding.setVariable(3, gColumn); // grid item variable

        if (vIndex < gData.getValues().size()) {
            binding.setVariable(4, gData.getValues().get(vIndex)); // grid value variable
        }

        binding.executePendingBindings();
    }

    /**
     * Links one formula cell to the cells it reads, all in the same row: each ref in the formula
     * becomes its column index plus this row's offset. The formula cell maps ref to index in its
     * variables, and each referenced cell adds the formula cell's index to its formulaDeps once.
     * E.g. with 4 columns, a formula in row index 2 reading the first column resolves that ref to
     * 0 + 8 = 8. Each ref must name a grid column.
     */
    private void setFormulaInfo (String formula, int gridVIndex, int rIndex) {
        ArrayList<String> formulaVariables = new FormulaHelper().getRefsFromFormula(formula);
        int cells = getGridColumns().size() * rIndex; // extra rows
        GridValue gValue = gData.getValues().get(gridVIndex);
        gValue.setFormula(formula);
        GridValue gDependantValue;
        int dependantIndex;

        for (String formulaVar : formulaVariables) {
            // Get formula variable dep index
            dependantIndex = getIndexByRef(formulaVar) + cells;

            // Get formula var dep value
            gDependantValue = gData.getValues().get(dependantIndex);

            if (!gDependantValue.getFormulaDeps().contains(gridVIndex)) {
                gDependantValue.getFormulaDeps().add(gridVIndex);
            }

            gValue.getVariables().put(formulaVar, dependantIndex);
        }
    }

    /**
     * Same row-local linking as setFormulaInfo, but each referenced cell records the calc cell in
     * its time or date dependency list according to isTime of the column's output format, and the
     * calc runs once at the end so the cell has a result as soon as it is built.
     */
    private void setDateTimeCalcInfo(GridItem gColumn, int gridVIndex, int rIndex) {
        ArrayList<String> dateTimeCalcVariables = new FormulaHelper().getRefsFromFormula(gColumn.formula);
        int cells = getGridColumns().size() * rIndex; // extra rows
        GridValue gValue = gData.getValues().get(gridVIndex);
        gValue.setFormula(gColumn.formula);
        gValue.setFormat(gColumn.output);
        GridValue gDependantValue;
        int dependantIndex;

        for (String dateTimeCalcVar : dateTimeCalcVariables) {
            // Get dateTimeCalc variable dep index
            dependantIndex = getIndexByRef(dateTimeCalcVar) + cells;

            // Get dateTimeCalc var dep value
            gDependantValue = gData.getValues().get(dependantIndex);

            if (isTime(gColumn.output)) {
                if (!gDependantValue.getTimeCalcDeps().contains(gridVIndex)) {
                    gDependantValue.getTimeCalcDeps().add(gridVIndex);
                }
            } else {
                if (!gDependantValue.getDateCalcDeps().contains(gridVIndex)) {
                    gDependantValue.getDateCalcDeps().add(gridVIndex);
                }
            }

            gValue.getVariables().put(dateTimeCalcVar, dependantIndex);
        }

        if (isTime(gColumn.output)) {
            gData.runTimeCalc(gridVIndex);
        } else {
            gData.runDateCalc(gridVIndex);
        }
    }

    /**
     * Returns the 0-based position of the first column with this ref, which is also that column's
     * value index in row 0; -1 when no column matches.
     */
    private int getIndexByRef(String ref) {
        // Iterate columns
        for (GridItem gColumn : gConstructor.getGridColumns()) {
            if (gColumn.ref.equals(ref)) {
                return gConstructor.getGridColumns().indexOf(gColumn);
            }
        }

        return -1;
    }

    /**
     * Recomputes a column's total from the stored values rather than from the edited text, so any
     * change in the column, or a direct call with a null Editable as the delete handler makes,
     * gives the same result.
     */
    private TextWatcher sumTextWatcher(final String ref, final String currency) {
        return new TextWatcher() {
            public void afterTextChanged(Editable eText) {
                GridValue gridValue;
                // Starting at a scale of one means a column with only empty cells shows 0.0 rather
                // than 0.
                BigDecimal rowTotal = new BigDecimal("0.0");
                // Starts at the column's row-0 value and steps down one row per pass; e.g. with 4
                // columns, column index 1 reads values 1, 5, 9 and so on. Every row in the list is
                // counted, including rows a search has hidden.
                int gridVIndex = getIndexByRef(ref);

                // Iterate through user input columns
                while (gridVIndex < gData.getValues().size()) {
                    if (!gData.getValues().get(gridVIndex).getValue().equals("")) {
                        String input = gData.getValues().get(gridVIndex).getValue();

                        // Each value passes through a double before it becomes a BigDecimal, so
                        // the total adds the double's decimal form. A cell that is not a number,
                        // such as "2,5", leaves the total as it was.
                        try {
                            rowTotal = rowTotal.add(BigDecimal.valueOf(parseCellNumber(input)));
                        } catch (NumberFormatException e) {
                            return;
                        }
                    }

                    gridVIndex += getGridColumns().size(); // down the column
                }

                gridValue = gData.getRefTotals().get(ref);

                if (gridValue != null) {
                    // The stored total is the column's currency text directly followed by the
                    // decimal string.
                    gridValue.setValue(currency + rowTotal);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        };
    }

    /**
     * Works like sumTextWatcher but on onTextChanged: it adds each non-empty cell's
     * getDiffInMillis down the column and stores the sum as a time string when the output format
     * is a time, otherwise as a date string.
     */
    private TextWatcher dateTimeCalcSumWatcher(final String format, final String ref) {
        return new TextWatcher() {
            public void afterTextChanged(Editable eText) { }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                long rowTotal = 0; // in milli seconds

                int gridVIndex = getIndexByRef(ref);

                // Iterate through user input columns
                while (gridVIndex < gData.getValues().size()) {
                    if (!gData.getValues().get(gridVIndex).getValue().equals("")) {
                        rowTotal += gData.getValues().get(gridVIndex).getDiffInMillis();
                    }

                    gridVIndex += getGridColumns().size(); // down the column
                }

                GridValue gridValue;
                DateTimeCalcHelper dateTimeCalcHelper = new DateTimeCalcHelper();

                // Set totals string
                String dateTimeString = isTime(format) ?
                        dateTimeCalcHelper.convertToTimeString(rowTotal)
                        : dateTimeCalcHelper.convertToDateString(rowTotal);

                // Set grid value
                gridValue = gData.getRefTotals().get(ref);

                if (gridValue != null) {
                    gridValue.setValue(dateTimeString);
                }
            }
        };
    }

    /*
     Add new rows
   */
    private void addRow(final String rowName, final Integer valueIndex, final boolean fromExtraRow) {
        // Remember row as extra row
        if (fromExtraRow && !gData.extraRows.contains(rowName)) {
            // Builds one table row whose values begin at valueIndex * columnCount. Extra rows are
            // recorded by name here, before the find filter can return, so an extra row hidden by
            // find stays in extraRows.
            gData.extraRows.add(rowName);
        }

        // Add new row
        TableRow tableRow = new TableRow(context);

        // Add row name column
        TableRow.LayoutParams cellTextViewLp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                TableRow.LayoutParams.MATCH_PARENT);
        cellTextViewLp.setMargins(1, 1, 1, 1);

        LinearLayout cellLayout = new LinearLayout(context);
        cellLayout.setBackgroundColor(Color.LTGRAY);
        cellLayout.setGravity(Gravity.CENTER);
        cellLayout.setLayoutParams(cellTextViewLp);

        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        iconLp.setMargins(10, 0, 20, 0);

        // Copy button
        if (gConstructor.getCanAddRows()) {
            // The tag is the row's 0-based position, which copyRowButtonOnClickListener turns into
            // the 1-based row to copy.
            ImageView copyButton = new ImageView(context);
            copyButton.setBackground(ContextCompat.getDrawable(context, R.drawable.drw_copy));
            copyButton.setClickable(true);
            copyButton.setOnClickListener(copyRowButtonOnClickListener());
            copyButton.setTag(valueIndex);
            copyButton.setLayoutParams(iconLp);

            cellLayout.addView(copyButton);
        }

        // Add delete option
        if (fromExtraRow && !gConstructor.getRestrictDeletingRow()) {
            // Only extra rows get a delete button; its tag is the row name, which the delete
            // handler uses to find the row in extraRows and the grid rows.
            ImageView deleteButton = new ImageView(context);
            deleteButton.setBackground(ContextCompat.getDrawable(context, R.drawable.drw_delete));
            deleteButton.setClickable(true);
            deleteButton.setOnClickListener(deleteRowOnClickListener());
            deleteButton.setTag(rowName);

            cellLayout.addView(deleteButton);
        }

        TextView rowNameTextView = new TextView(context);
        rowNameTextView.setText(rowName);
        rowNameTextView.setPadding(15, 10, 15, 10);
        rowNameTextView.setTypeface(Typeface.DEFAULT_BOLD);
        cellLayout.addView(rowNameTextView);

        tableRow.addView(cellLayout);

        int NUM_COLS = getGridColumns().size();
        // Index of this row's first value; it advances by one per column in the loop below.
        int childCount = valueIndex * NUM_COLS;

        // Only add rows which match the search string
        if (isFindValue && !searchString.isEmpty()) {
            // A row is kept when any searchable cell contains the search text, ignoring case;
            // image, docusign, subform, time, date and datetimecalc columns are not compared. A
            // failing row returns before any cell view is built or the row is added to the table.
            boolean found = false;
            String gridType;

            for (int iColumn = 0; iColumn < NUM_COLS; iColumn++) {
                gridType = getGridColumns().get(iColumn).type;

                // Skip these types
                if (gridType.equals("subform") || gridType.equals("image") || gridType.equals("docusign")
                        || gridType.equals("time") || gridType.equals("date") || gridType.equals("datetimecalc")) {
                    continue;
                }

                // childCount has not advanced yet, so childCount + iColumn is this row's value for
                // column iColumn.
                String gValueString = gData.getValues().get(childCount + iColumn).getValue();
                gValueString = gValueString.toLowerCase(Locale.ROOT);

                if (gValueString.contains(searchString.toLowerCase(Locale.ROOT))) {
                    // Contains value
                    found = true;
                    break;
                }
            }

            // Only return if row is found
            if (!found) {
                return;
            }
        }

        // Column types with no case below add no view, but childCount still advances so later
        // columns keep their value positions.
        for (final GridItem gColumn : getGridColumns()) {
            switch (gColumn.type) {
                case "image":
                case "docusign":
                    ImageCellBinding imageBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
                            R.layout.image_cell, tableRow, false);

                    imageBinding.myImageView.setMaxDimensions();
                    imageBinding.myImageView.setBackgroundResource(R.drawable.rounded_edges);
                    imageBinding.myImageView.setImageResource(R.drawable.tap_to_add);
                    // Docusign columns share the image cell; the flag tells the click handler
                    // which kind it is.
                    imageBinding.myImageView.setOnClickListener(imageOnClickListener(gColumn.type.equals("docusign")));

                    setBindings(imageBinding, childCount, gColumn);

                    imageBinding.getRoot().setLayoutParams(cellTextViewLp);
                    tableRow.addView(imageBinding.getRoot());
                    break;
                case "input":
                case "observer":
                    TextCellBinding inputBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
                            R.layout.text_cell, tableRow, false);

                    // Add filter
                    boolean hasRule = false;

                    // A rule above zero is the maximum text length; zero or less leaves the field
                    // unrestricted.
                    if (gColumn.rule > 0) {
                        hasRule = true;
                    }

                    setBindings(inputBinding, childCount, gColumn);

                    inputBinding.getRoot().setLayoutParams(cellTextViewLp);
                    tableRow.addView(inputBinding.getRoot());

                    inputBinding.rowEditText.setOnTouchListener(focusHandler);

                    // Set max length
                    if (hasRule) {
                        // setFilters replaces any filters already on the field, so this length
                        // filter is the only one.
                        inputBinding.rowEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(gColumn.rule)});
                    }

                    break;
                case "numeric":
                case "currency":
                    CurrencyCellBinding currencyBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
                            R.layout.currency_cell, tableRow, false);

                    // Add filter
                    currencyBinding.rowEditText.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(gColumn.rule)});

                    // set secondary symbol
                    if (gColumn.type.equals("currency")) {
                        currencyBinding.currencyTextView.setVisibility(View.VISIBLE);
                    } else {
                        currencyBinding.currencyTextView.setVisibility(View.GONE);
                    }

                    // Initialise formula and listeners
                    if (gColumn.hasFormula) {
                        // Wired before setBindings so the formula's links exist by the time the
                        // value is bound.
                        setFormulaInfo(gColumn.formula, childCount, valueIndex);
                    }

                    // Manage row and column totals
                    if (gColumn.sum) {
                        // Add listener to calc totals
                        TextWatcher listener = sumTextWatcher(gColumn.ref, gColumn.currency);
                        // Attached before setBindings, so a text change made while the bindings
                        // execute also updates the total.
                        currencyBinding.rowEditText.addTextChangedListener(listener);
                    }

                    setBindings(currencyBinding, childCount, gColumn);

                    currencyBinding.getRoot().setLayoutParams(cellTextViewLp);
                    tableRow.addView(currencyBinding.getRoot());

                    currencyBinding.rowEditText.setOnTouchListener(focusHandler);
                    break;
                case "lookup":
                case "selectGroup":
                    LookupDropdownCellBinding lookupDropdownCellBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
                            R.layout.lookup_dropdown_cell, tableRow, false);

                    // Set dropdown options
                    gData.getValues().get(childCount).setDropDownOptions(gColumn.selectGroupChildren);
                    lookupDropdownCellBinding.rowTextViewSpinner.setOptions(gColumn.selectGroupChildren);

                    // Copied to a final local because childCount keeps changing while the lambda
                    // below needs this cell's index.
                    final int dropDownIndex = childCount;

                    // Add event listener to set the values and listen for info change
                    lookupDropdownCellBinding.rowTextViewSpinner.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void afterTextChanged(Editable eText) { }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            int selectedIndex = lookupDropdownCellBinding.rowTextViewSpinner.getSelectedPosition();

                            String selectedIndexString = String.valueOf(selectedIndex);
                            // The stored value is the selected position as text, not the option's
                            // label; a negative position is stored the same way.
                            gData.getValues().get(dropDownIndex).setValue(selectedIndexString);

                            if (selectedIndex > -1 && gColumn.type.equals("lookup")) { // only update with look up has info fields
                                // Set info fields
                                LookupOption temp = gColumn.lookupOptions.get(selectedIndex);
                                // lookupOptions is read at the spinner position, so it must be in
                                // the same order as selectGroupChildren.
                                lookupDropdownCellBinding.info1TextView.setText(temp.info1);
                                lookupDropdownCellBinding.info2TextView.setText(temp.info2);
                                lookupDropdownCellBinding.info3TextView.setText(temp.info3);
                            }
                        }
                    });

                    // Show info
                    if (gColumn.type.equals("lookup")) {
                        lookupDropdownCellBinding.infoLayout.setVisibility(View.VISIBLE);
                    }

                    setBindings(lookupDropdownCellBinding, childCount, gColumn);
                    lookupDropdownCellBinding.getRoot().setLayoutParams(cellTextViewLp);

                    tableRow.addView(lookupDropdownCellBinding.getRoot());
                    break;
                case "time":
                    DateTimeCellBinding timeBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
                            R.layout.date_time_cell, tableRow, false);

                    timeBinding.rowEditText.setOnClickListener(v -> {
                        TextView editText = (TextView)v;
                        // An empty cell splits into one empty element, which opens the picker at
                        // the current time; otherwise the text is read as hour:minute, e.g. 14:30
                        // opens it at 14 and 30.
                        String[] time = editText.getText().toString().split(":");
                        int hour;
                        int minute;

                        Calendar mCalendar = Calendar.getInstance();
                        hour = mCalendar.get(Calendar.HOUR_OF_DAY);
                        minute = mCalendar.get(Calendar.MINUTE);

                        // Empty cell shows the current time, otherwise the entered time
                        if (time.length == 1 && time[0].equals("")) {
                            showTimePickerDialog(editText, hour, minute);
                        } else {
                            showTimePickerDialog(editText, Integer.parseInt(time[0]), Integer.parseInt(time[1]));
                        }
                    });

                    setBindings(timeBinding, childCount, gColumn);

                    timeBinding.getRoot().setLayoutParams(cellTextViewLp);
                    tableRow.addView(timeBinding.getRoot());
                    break;
                case "date":
                    DateTimeCellBinding dateBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
                            R.layout.date_time_cell, tableRow, false);

                    dateBinding.rowEditText.setOnClickListener( v -> {
                        TextView editText = (TextView)v;
                        String currentValue = editText.getText().toString();

                        if (currentValue.isEmpty()) {
                            Calendar mCalendar = Calendar.getInstance();
                            String year = String.valueOf(mCalendar.get(Calendar.YEAR));
                            // Calendar months count from 0, so 1 is added; both branches pass a
                            // 1-based month to showDatePickerDialog.
                            String month = String.valueOf(mCalendar.get(Calendar.MONTH) + 1);
                            String day = String.valueOf(mCalendar.get(Calendar.DAY_OF_MONTH));

                            // Show today's date
                            showDatePickerDialog(editText, Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
                        } else {
                            // Clear or enter date
                            AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                            builder.setTitle(R.string.action);
                            builder.setMessage(R.string.date_enter_or_clear);

                            builder.setPositiveButton(R.string.clear, (dialog, which) -> {
                                editText.setText("");
                                dialog.dismiss();
                            });

                            builder.setNegativeButton(R.string.enter_date, (dialog, which) -> {
                                // Stored dates are read day first, as day/month/year separated by
                                // slashes.
                                String[] date = currentValue.split("/");
                                String day = date[0];
                                String month = date[1];
                                String year = date[2];

                                showDatePickerDialog(editText, Integer.parseInt(year), Integer.parseInt(month), Integer.parseInt(day));
                            });

                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    });

                    setBindings(dateBinding, childCount, gColumn);

                    dateBinding.getRoot().setLayoutParams(cellTextViewLp);
                    tableRow.addView(dateBinding.getRoot());
                    break;
                case "datetimecalc":
                    DateTimeCalcLayoutBinding dateTimeCalcLayoutBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
                            R.layout.date_time_calc_layout, tableRow, false);

                    // Manage row and column totals
                    if (gColumn.sum) {
                        // Add listener to calc totals
                        TextWatcher calcListener = dateTimeCalcSumWatcher(gColumn.output, gColumn.ref);
                        dateTimeCalcLayoutBinding.rowEditText.addTextChangedListener(calcListener);
                    }

                    // Init date time calcs
                    setDateTimeCalcInfo(gColumn, childCount, valueIndex);

                    setBindings(dateTimeCalcLayoutBinding, childCount, gColumn);

                    dateTimeCalcLayoutBinding.getRoot().setLayoutParams(cellTextViewLp);
                    tableRow.addView(dateTimeCalcLayoutBinding.getRoot());
                    break;
                case "subform":
                    // Makes setUpGrid look up the subform structure id after the rows are built.
                    hasSubform = true;
                    int columnNumber = 0;

                    String tag = gConstructor.getItemTag();

                    // The order is the number in the tag's last bracket, e.g. 3[2] loses its
                    // closing bracket to become 3[2, splits into 3 and 2, and yields 2; a tag
                    // without brackets must itself be a number.
                    if (tag.contains("[")) {
                        String newtag = tag.replaceAll("]", "");
                        String[] tagArr = newtag.split("\\[");
                        subFormOrder = Integer.parseInt(tagArr[tagArr.length - 1]);
                    } else {
                        subFormOrder = Integer.parseInt(tag);
                    }

                    String columnID = String.valueOf(gColumn.colID);

                    // E.g. a colID of 1.3 gives 3, while 1.12 is formatted to 1.12 and gives 12.
                    String[] split = columnID.split("\\.");
                    String value = split[1];

                    // The column number is the part of colID after the point. A single digit is
                    // used as it is; otherwise the value is rounded to two places, with a point
                    // whatever the device's language, and a leading zero is dropped, so "05"
                    // gives 5.
                    if (value.length() == 1) {
                        columnNumber = Integer.parseInt(value);
                    } else {
                        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
                        df.setRoundingMode(RoundingMode.HALF_UP);
                        value = df.format(gColumn.colID);

                        split = value.split("\\.");
                        value = split[1];

                        if (value.startsWith("0")) {
                            value = value.replace("0", "");
                        }

                        columnNumber = Integer.parseInt(value);
                    }

                    final int colNum = columnNumber;

                    SubFormRowBinding subFormRowBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
                            R.layout.sub_form_row, tableRow, false);

                    subFormRowBinding.getRoot().setBackgroundColor(Color.WHITE);

                    subFormRowBinding.getRoot().setOnClickListener(v -> {
                        // Uses the column's own id when it has one, otherwise keeps the id found
                        // by getSubformData.
                        initSubFormID(gColumn.subFormStructureId);

                        if (subFormStructureID != -1 && subFormOrder != -1) { // structure id and order are known
                            // The row number is taken against the full row list: a configured row
                            // keeps valueIndex, while an extra row is placed after the configured
                            // rows by adding their count, the grid rows minus the extra rows.
                            int rowNumber = mBinding.getData().extraRows.indexOf(rowName);

                            if (rowNumber == -1) { // not an extra row
                                rowNumber = valueIndex;
                            } else {
                                rowNumber += getGridRows().size() - mBinding.getData().extraRows.size();
                            }

                            // +1 to match row
                            rowNumber += 1;

                            // Look for the correct column index
                            int subFormColumn = colNum - 1;
                            // Flat value index of the clicked cell; e.g. with 4 columns, column 2
                            // of row 3 gives 1 + 4 * 2 = 9.
                            subFormColumn += (getGridColumns().size() * (rowNumber - 1));

                            // on row and column clicks, check if one of the columns has subform observer data
                            ObservableGridRow observableGridRow = null;
                            // Only the first column with a row observer is used, whether or not
                            // its column number turns out valid.
                            for (GridItem gColumn1 : getGridColumns()) {
                                // Check for observer rows
                                if (gColumn1.gridRowObserver.isEmpty()) {
                                    continue;
                                }

                                // Get column ID
                                String[] split1 = gColumn1.colID.toString().split("\\.");
                                // The fraction of colID is the 1-based column number, so 1.3 maps
                                // to column index 2; a result below 0 leaves observableGridRow
                                // null.
                                long col = Long.parseLong(split1[1]) - 1L; // colID is 1 based

                                // Only get the correct value -> -1 OB
                                if (col >= 0) {
                                    observableGridRow = new ObservableGridRow();
                                    observableGridRow.setObserverColumnID((int) col);
                                    observableGridRow.setObserverRowID(rowNumber);
                                    observableGridRow.setObservableRowID(gColumn1.gridRowObserver);
                                }

                                break; // no need to check the other columns
                            }

                            // observableGridRow is null here when no column has a usable observer.
                            FormsActivity.getInstance().loadGridSubForm(subFormStructureID, subFormOrder,
                                    subFormColumn, valueIndex, gConstructor.getLabel(), observableGridRow, rowName);
                        } else {
                            Toast.makeText(context, context.getString(R.string.error_cannot_find_subform, subFormStructureID), Toast.LENGTH_SHORT).show();
                        }
                    });

                    setBindings(subFormRowBinding, childCount, gColumn);

                    subFormRowBinding.getRoot().setLayoutParams(cellTextViewLp);
                    tableRow.addView(subFormRowBinding.getRoot());
                    break;
            }

            childCount++; // ensure next column value is on the same row
        }

        // Only if the row is an extra row
        if (hasSumRow && fromExtraRow) {
            // The totals row is the last child, so an extra row goes just before it; other rows
            // are appended, which suits setUpGrid because it adds them before the totals row.
            mBinding.gridTableLayout.addView(tableRow, mBinding.gridTableLayout.getChildCount() - 1);
        } else {
            mBinding.gridTableLayout.addView(tableRow);
        }
    }

    /**
     * A null id leaves the current subFormStructureID unchanged.
     */
    private void initSubFormID(Integer id) {
        if (id != null) {
            subFormStructureID = id;
        }
    }

    /**
     * Reads the stored form structure JSON, finds the configurableGrid field whose order equals
     * this grid's, and takes the default_value of its first subform column as the subform
     * structure id. The id is copied to the first subform GridItem and used to build gridKey, and
     * the activity is then asked to load subform data unless it already holds data under gridKey.
     */
    private void getSubformData() {
        int subformID = -1;

        DatabaseHelper db = new DatabaseHelper(context);
        String structString = null;

        // Any failure while reading leaves structString null, which skips the JSON step; the
        // database is closed whether or not the read worked.
        if (db.open()) {
            try {
                structString = db.getFormStructureById(rowConstructor.getFormStructureId()).getStructureJSON();
            } catch (Exception e) {
                e.printStackTrace();
            }

            db.close();
        }

        if (structString != null && !structString.isEmpty()) {
            // Get subforms
            try {
                JSONObject mainObject = new JSONObject(structString);
                JSONObject jsonObject = mainObject.getJSONObject("form_fields");
                JSONArray jsonArray;

                Iterator<String> keys = jsonObject.keys();

                while(keys.hasNext()) {
                    String key = keys.next();
                    JSONObject formField = jsonObject.getJSONObject(key);

                    // validate
                    if (formField.has("type")) {
                        // Determine state
                        String type = formField.get("type").toString();
                        int order = formField.optInt("order", -1);

                        // Only the grid field matching this grid's structure order is used; other
                        // fields, and fields without a type, are passed over.
                        if (type.equals("configurableGrid") && order == mBinding.getStructure().getOrder()) {
                            // Extract field options
                            JSONObject option = formField.getJSONObject("option");
                            // Extract grid columns
                            jsonArray = new JSONArray(option.get("grid_columns").toString());

                            // grid_columns is parsed from its string form, which accepts it
                            // whether stored as a JSON array or as a string holding one.
                            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                                // Extract column item
                                JSONObject jsonColumn = jsonArray.getJSONObject(i);

                                // default_value must parse as an integer.
                                if (jsonColumn.get("type").toString().equals("subform")) {
                                    // Get subform Id
                                    subformID = Integer.parseInt(jsonColumn.get("default_value").toString());

                                    // Set the id on the first subform column
                                    for (GridItem gColumn : getGridColumns()) {
                                        if (gColumn.type.equals("subform")) {
                                            gColumn.subFormStructureId = subformID;
                                            break;
                                        }
                                    }

                                    break;
                                }
                            }
                        }
                    }

                    // Checked after every field. A found id ends the search when the grid is not
                    // yet initialised, or when it is but this row has no id yet; otherwise the id
                    // is dropped and the search moves on to the next field.
                    if (subformID != -1) {
                        // Init grid key
                        gridKey = subformID + "_" + rowConstructor.getItemTag();

                        // Valid subform id has been found for the grid
                        // Can exit loop
                        // only set these if not initialised yet
                        if (!FormsActivity.getInstance().isGridSubformInitialised(gridKey)) {
                            subFormStructureID = subformID;
                            break;
                        } else if (FormsActivity.getInstance().isGridSubformInitialised(gridKey)
                                && subFormStructureID == -1) {
                            subFormStructureID = subformID;
                            break;
                        }

                        // keep looping...
                        subformID = -1;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Only add subform data once
        if (!FormsActivity.getInstance().isGridSubformInitialised(gridKey)) {
            // need to load sub form data
            FormsActivity.getInstance().loadGridSubformData(subFormStructureID, subFormOrder);
        }
    }

    /*
    Add row button
     */
    private View.OnClickListener addButtonOnClickListener() {
        return v -> doAddRow();
    }

    /**
     * Adds a row named from rowTitleEditText, or numbered automatically when the field is empty,
     * after redrawing the whole table so that every row is on screen; this matters because both
     * the new values' refs and the new row's valueIndex come from the table's child count. A name
     * already in the grid only shows a message, and the input is cleared either way.
     */
    private void doAddRow() {
        String rowName = mBinding.rowTitleEditText.getText().toString();

        // If any rows have been deleted
        setUpGrid();

        // Re-add user input rows
        addExtraRowsFromData();

        // Recomputed from the columns because the redraw sets it only when it builds a subform
        // cell, which it does not do when no row is drawn.
        hasSubform = false;

        // Check if sub form is present
        for (GridItem gridItem : getGridColumns()) {
            if (gridItem.type.equals("subform")) {
                hasSubform = true;
                break;
            }
        }

        // Check if value exists for name
        if (getGridRows().contains(rowName)) {
            // Name exists
            MyApplication.updateUser(context.getString(R.string.row_name_exists), 0);
        } else {
            int count = 0;

            // Automatic names count upward from the row count plus one, skipping names in use;
            // e.g. rows 1, 2 and 4 give 4, which exists, so the new row is named 5.
            if (rowName.isEmpty()) {
                // Get new count
                count = getGridRows().size();
                count += 1;
                rowName = String.valueOf(count);

                // If user has deleted a row already
                while (getGridRows().contains(rowName)) {
                    count = Integer.parseInt(rowName);
                    count += 1;
                    rowName = String.valueOf(count);
                }
            }

            // Initialise values and create extra rows
            addExtraRowValues();

            getGridRows().add(rowName);
            // The child count minus the header and, when present, the totals row is the number of
            // rows shown, which is the new row's 0-based position and matches where
            // addExtraRowValues appended its values; e.g. header, 3 rows and totals give 5 - 2 =
            // 3.
            addRow(rowName, mBinding.gridTableLayout.getChildCount() - (hasSumRow ? 2 : 1), true);

            // Check if the row has subform with required
            if (hasSubform && FormsActivity.getInstance().hasGridSubformRequiredFields(subFormStructureID)) {
                // The number passed to the activity is the row name when it is an integer,
                // otherwise the row's position in extraRows plus 2; the delete handler computes
                // the same number to unmark it.
                count = mBinding.getData().extraRows.indexOf(rowName);

                // Rows start from 2
                count += 2;

                int rowNumber = isInt(rowName) ? Integer.parseInt(rowName) : count;

                // Necessary to add it as an invalid field as it cannot pass requirements at this stage
                FormsActivity.getInstance().markGridSubFormAsInvalid(gConstructor.getLabel(), rowNumber);
            }
        }

        mBinding.rowTitleEditText.getText().clear();
    }

    /*
    Delete row
     */
    private View.OnClickListener deleteRowOnClickListener() {
        return v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DarkPopUpTheme);
            builder.setMessage(R.string.delete_grid_row);
            builder.setCancelable(true);

            builder.setNegativeButton(R.string.no_text,
                    (dialog, id) -> dialog.cancel());

            builder.setPositiveButton(R.string.yes_text,
                    (dialog, id) -> {
                        // Get tag -> row name
                        final String rowName = v.getTag().toString();
                        // Position among the extra rows, read before the name is removed; it
                        // locates both the values and the subform data to delete.
                        int rowNumber = gData.extraRows.indexOf(rowName);

                        // Delete grid rows
                        deleteGridValues(rowNumber);

                        // Remove from data
                        gData.extraRows.remove(rowName);
                        getGridRows().remove(rowName);

                        // The delete button sits in the row-name cell, whose parent is the table
                        // row itself.
                        View row = (View) v.getParent().getParent();
                        mBinding.gridTableLayout.removeView(row);

                        // Recalculate column totals without the deleted row
                        for (GridItem gColumn : getGridColumns()) {
                            if (gColumn.sum && (gColumn.type.equals("numeric") || gColumn.type.equals("currency"))) {
                                // afterTextChanged ignores its argument, so calling it with null
                                // recomputes the total from the values left after deletion.
                                sumTextWatcher(gColumn.ref, gColumn.currency).afterTextChanged(null);
                            }
                        }

                        // Remove data for subform
                        if (hasSubform) {
                            // Both lists have already lost this row, so their difference is still
                            // the configured row count, and adding the extra-row position gives
                            // the deleted row's 0-based position in the full grid.
                            int subformRowNumber = getGridRows().size() - gData.extraRows.size() + rowNumber;

                            FormsActivity.getInstance().deleteGridSubformRowValuesJSON(subformRowNumber, getGridColumns().size(), gridKey);

                            // Must match the number doAddRow used when marking the row invalid:
                            // the integer name when there is one, otherwise the extra-row position
                            // plus 2.
                            rowNumber += 2; // for headers
                            rowNumber = isInt(rowName) ? Integer.parseInt(rowName) : rowNumber;

                            if (FormsActivity.getInstance().hasGridSubformRequiredFields(subFormStructureID)) {
                                FormsActivity.getInstance().unMarkGridSubFormAsInvalid(gConstructor.getLabel(), rowNumber);
                            }
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        };
    }

    /**
     * True only when the whole string parses as a 32-bit int, so 12 and -3 pass while a value with
     * spaces or a decimal point, or beyond the int range, fails.
     */
    private static boolean isInt(String num) {
        // Just ensure an integer is passed
        if (num == null) {
            return false;
        }

        try {
            Integer.parseInt(num);
        } catch (NumberFormatException nfe) {
            return false;
        }

        return true;
    }

    /**
     * Removes the columnCount values of an extra row, which begin after all configured rows at
     * (originalRowNo + rowNumber) * columnCount. The same index is removed repeatedly because each
     * removal shifts the rest left; e.g. with 3 columns, 2 configured rows and extra row 1, index
     * 9 is removed three times, dropping the old values 9, 10 and 11.
     */
    private void deleteGridValues(final int rowNumber) {
        final int NUM_COLS = getGridColumns().size();
        int itemsToSkip = 0;

        // Number of line items to skip
        itemsToSkip += (NUM_COLS * gConstructor.originalRowNo);

        for (int cIndex = 0; cIndex < NUM_COLS; cIndex++) {
            // Delete single grid row
            gData.getValues().remove((rowNumber * NUM_COLS) + itemsToSkip);
        }
    }

    /*
    Search row button
     */
    private View.OnClickListener searchButtonOnClickListener() {
        // The redraw keeps only rows whose title contains the text; with empty text setUpGrid
        // shows the configured rows only, so the extra rows are re-added here.
        return v -> {
            searchString = mBinding.rowTitleEditText.getText().toString();
            isSearchRow = true;

            setUpGrid();

            if (searchString.isEmpty()) {
                // Re-add user input rows
                addExtraRowsFromData();
            }

            isSearchRow = false;
        };
    }

    /*
    Find rows that contain string
     */
    private View.OnClickListener findButtonOnClickListener() {
        // addRow drops rows with no searchable cell containing the text, and the extra rows are
        // re-added through the same filter, so empty text shows every row.
        return v -> {
            searchString = mBinding.rowTitleEditText.getText().toString();
            isFindValue = true;

            setUpGrid();

            // Re-add user input rows
            addExtraRowsFromData();

            isFindValue = false;
        };
    }

    /*
    Copy an existing row
     */
    private View.OnClickListener copyRowButtonOnClickListener() {
        return v -> {
            final int rowNo = Integer.parseInt(v.getTag().toString());

            // The items are 1 based
            copyRow(rowNo + 1);
        };
    }

    /**
     * Adds a new row through doAddRow and copies row rowNo (1-based) into it column by column;
     * subform cells are copied by the activity under gridKey and other cells copy only their value
     * text. E.g. with 3 columns, copying row 2 into a new fifth row reads values 3 to 5 and writes
     * 12 to 14. Any name typed in rowTitleEditText becomes the copy's name.
     */
    private void copyRow(final int rowNo) {
        int rowsBefore = getGridRows().size();
        doAddRow();

        // No row was added, so there is nothing to copy into
        if (getGridRows().size() == rowsBefore) {
            return;
        }

        ArrayList<GridItem> columns = getGridColumns();
        ArrayList<String> rows = getGridRows(); // already added
        GridValue cloneFromValue;
        GridValue gridValue;

        int NUM_ROWS = rows.size();
        int NUM_COLS = columns.size();

        int cloneFromIndex;
        int cloneToIndex;

        for (int cIndex = 0; cIndex < NUM_COLS; cIndex++) {
            cloneFromIndex = ((rowNo - 1) * NUM_COLS) + cIndex;
            cloneToIndex = ((NUM_ROWS - 1) * NUM_COLS) + cIndex;

            if (columns.get(cIndex).type.equals("subform")) {
                FormsActivity.getInstance().copyGridSubFormValues(gridKey, cloneFromIndex, cloneToIndex);
            } else {
                cloneFromValue = gData.getValues().get(cloneFromIndex);
                gridValue = gData.getValues().get(cloneToIndex);
                gridValue.setValue(cloneFromValue.getValue());
            }
        }
    }

    @Override
    public GridRowBinding getMBinding() {
        return mBinding;
    }

    private ArrayList<GridItem> getGridColumns() {
        return gConstructor.getGridColumns();
    }

    private ArrayList<String> getGridRows() {
        return gConstructor.getGridRows();
    }
}
