/*
 * Builds a form grid laid out sideways: each column definition becomes a table row with a bold
 * label cell and a typed value cell, and a spinner in the header picks which tab (data row) those
 * cells show. The values of all tabs sit in one flat list in gData, one block of columns per tab,
 * so tab t, column c is at t * columns + c. Switching tabs rebinds the same cell views to another
 * block instead of building new ones. initialiseRow builds the grid, restores saved extra tabs and
 * wires the add, delete and tab-counter controls, while formula, date-time-calc and sum cells are
 * linked to other values by their flat index. As an Observer of rowData it swaps a row's dropdown
 * options or changes its visibility when a GridUpdateInfo arrives.
 */
package com.fendefen.formation.controls.ui.grid;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.FormulaHelper;
import com.fendefen.formation.classes.GridItem;
import com.fendefen.formation.classes.GridRowInfo;
import com.fendefen.formation.classes.GridUpdateInfo;
import com.fendefen.formation.classes.LookupOption;
import com.fendefen.formation.classes.customViews.TextViewSpinner;
import com.fendefen.formation.controls.data.misc.GridValue;
import com.fendefen.formation.controls.ui.uiConstructors.VerticalGridRowConstructor;
import com.fendefen.formation.databinding.CurrencyCellBinding;
import com.fendefen.formation.databinding.DateTimeCalcLayoutBinding;
import com.fendefen.formation.databinding.DateTimeCellBinding;
import com.fendefen.formation.databinding.ImageCellBinding;
import com.fendefen.formation.databinding.LookupDropdownCellBinding;
import com.fendefen.formation.databinding.TextCellBinding;
import com.fendefen.formation.databinding.TotalColumnLayoutBinding;
import com.fendefen.formation.databinding.VerticalGridRowBinding;
import com.fendefen.formation.helpers.DateTimeCalcHelper;
import com.fendefen.formation.helpers.DecimalDigitsInputFilter;
import com.fendefen.formation.helpers.MyApplication;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class VerticalGridRow extends GridRow implements Observer {

    private final VerticalGridRowBinding mBinding;
    private VerticalGridRowConstructor gConstructor;
    /**
     * Maps each displayed row (column index) to the flat value index it shows for the current tab;
     * rewritten by setCurrentIndexes on every tab change.
     */
    private ArrayList<Integer> currentIndexes;
    /**
     * One binding per displayed row, in column order, so entry i can be rebound to another tab's
     * value for column i.
     */
    private ArrayList<ViewDataBinding> currentBindings;
    /**
     * Backed directly by rowsArray, so adding to or removing from rowsArray followed by
     * notifyDataSetChanged or setAdapter refreshes the spinner.
     */
    private ArrayAdapter<String> tabSpinnerAdapter;
    private Spinner tabSpinner;
    /**
     * Index of the selected tab in rowsArray; used as the block number when reading or writing
     * values.
     */
    private int currentTabPosition = 0;
    /**
     * Zero width with weight 1, so every value cell takes an equal share of its row next to the
     * label cell.
     */
    private TableRow.LayoutParams newParams;
    /**
     * Tab names dropped by lowering the tab counter, held so that raising the counter again reuses
     * them last-out first.
     */
    private final ArrayList<String> unusedTabs = new ArrayList<>();

    public VerticalGridRow(ViewDataBinding binding) {
        super(binding);
        this.mBinding = (VerticalGridRowBinding) binding;
    }

    @Override
    public VerticalGridRowBinding getMBinding() {
        return mBinding;
    }

    /**
     * Calls the base setup first, which supplies rowConstructor, rowData, gData and rowsArray used
     * below. setUpGrid must run before addExtraRowsFromData, because the spinner and its adapter
     * that prepareExtraTabInfo uses are only created inside setUpGrid.
     */
    @Override
    public void initialiseRow() {
        super.initialiseRow();
        gConstructor = (VerticalGridRowConstructor) rowConstructor;
        // Registers for GridUpdateInfo notifications handled in update.
        rowData.addObserver(this);

        mBinding.expandCollapseImage.setOnClickListener(v -> {
            switch (mBinding.gridTableLayout.getVisibility()) {
                case View.VISIBLE:
                    mBinding.expandCollapseImage.setImageResource(R.drawable.drw_expand);
                    mBinding.gridTableLayout.setVisibility(View.GONE);
                    mBinding.totalRow.setVisibility(View.GONE);
                    mBinding.newRowLayout.setVisibility(View.GONE);
                    break;
                case View.GONE:
                    mBinding.expandCollapseImage.setImageResource(R.drawable.drw_collapse);
                    mBinding.gridTableLayout.setVisibility(View.VISIBLE);
                    mBinding.newRowLayout.setVisibility(View.VISIBLE);
                    // The total row is shown again only when at least one column is summed,
                    // otherwise it stays hidden.
                    if (hasSumRow) {
                        mBinding.totalRow.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        });
        // Clears any views left in the table so setUpGrid starts with the header as child 0 and
        // one row per column after it, which showHideRows relies on.
        mBinding.gridTableLayout.removeAllViews();
        mBinding.deleteTab.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DarkPopUpTheme);

            builder.setMessage(R.string.delete_tab);
            builder.setCancelable(true);
            builder.setNegativeButton(R.string.no_text, (dialog, id) -> dialog.cancel());
            builder.setPositiveButton(R.string.yes_text, (dialog, id) -> {
                // Removes the tab name from the extra rows, the spinner list, its block of values
                // and the constructor's row list in that order; deleteGridValues needs
                // currentTabPosition still pointing at the deleted tab.
                gData.extraRows.remove(rowsArray.get(currentTabPosition));
                rowsArray.remove(currentTabPosition);
                deleteGridValues(currentTabPosition);
                getGridRows().remove(currentTabPosition);
                if (rowsArray.size() == 0) {
                    showHideRows(View.INVISIBLE);
                    mBinding.deleteTab.setVisibility(View.GONE);
                }
                else {
                    // Clamps the selection when the last tab was deleted: with 3 tabs and position
                    // 2 deleted, the position becomes 1.
                    if (currentTabPosition >= rowsArray.size()) {
                        currentTabPosition = rowsArray.size() - 1;
                    }

                    // Re-setting the adapter and selecting with animation re-runs onTabSelected,
                    // which rebinds the cells to the now-selected block.
                    tabSpinner.setAdapter(tabSpinnerAdapter);
                    tabSpinner.setSelection(currentTabPosition, true);
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        });

        mBinding.addRowButton.setOnClickListener(v -> {
            v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.scale));
            addButtonOnClickListener();
        });

        // The tab counter is wired only when the constructor names a control for it; a zero id
        // leaves the add button as the only way to add tabs.
        if (gConstructor.getControlIdForTabCount() != 0) {
            setUpTabCounter();
        }

        setUpGrid();
        addExtraRowsFromData();

        // With no tabs at all there are no values to show, so the value cells are hidden and
        // nothing can be deleted.
        if ((rowsArray.size() + gData.extraRows.size()) == 0) {
            showHideRows(View.INVISIBLE);
            mBinding.deleteTab.setVisibility(View.GONE);
        }

    }

    /**
     * Rows are found by their colID tag set in setUpGrid. A non-null update list replaces the
     * row's dropdown options, and an empty list restores the column's own selectGroupChildren; a
     * null list means the update only carries a visibility.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof GridUpdateInfo) {
            GridUpdateInfo updateInfo = (GridUpdateInfo) arg;
            TableRow gridRow = mBinding.gridTableLayout.findViewWithTag(updateInfo.getColID());
            if (gridRow != null) {
                if (updateInfo.getUpdateList() != null) {
                    TextViewSpinner textViewSpinner = gridRow.findViewById(R.id.rowTextViewSpinner);
                    if (updateInfo.getUpdateList().size() == 0) {
                        GridItem item = getGridItemByID(updateInfo.getColID());
                        if (item != null) {
                            textViewSpinner.setOptions(item.selectGroupChildren);
                        }
                    }
                    else {
                        textViewSpinner.setOptions(updateInfo.getUpdateList());
                    }
                }
                else {
                    gridRow.setVisibility(updateInfo.getVisibility());
                }
            }
        }
    }

    /**
     * Linear search by colID with equals, so the Double must match exactly; returns null when no
     * column matches.
     */
    private GridItem getGridItemByID(Double colID) {
        for (GridItem item : getGridColumns()) {
            if (item.colID.equals(colID)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Never returns null, so callers can loop or take the size without a check.
     */
    private ArrayList<GridItem> getGridColumns() {
        ArrayList<GridItem> columns = gConstructor.getGridColumns();

        return columns != null ? columns : new ArrayList<>();
    }

    /**
     * Returns the constructor's list itself; tabs are added to and removed from it through this
     * call.
     */
    private ArrayList<String> getGridRows() {
        return gConstructor.getGridRows();
    }

    /**
     * Registers each column in gData, creates empty totals for sum columns, builds the header row
     * with the tab spinner, then one row per column with a cell chosen by its type. Value objects
     * are created before the cells because setBindings and the formula setup read them by index,
     * and runLogic is run last once all cells exist.
     */
    private void setUpGrid() {
        if (getGridRows() != null) {
            int nOfRows = getGridRows().size();
            rowsArray = new ArrayList<>(nOfRows);
        }
        int rows = getGridColumns().size();
        for (GridItem item : getGridColumns()) {
            GridRowInfo grid = new GridRowInfo();
            grid.setVisibility(View.VISIBLE);
            grid.setRef(item.ref);
            // Keyed by the text form of the Double colID, so the key carries the decimal part.
            gData.idRefHashMap.put(String.valueOf(item.colID), grid);

            // Any summed column turns on the total row and gets an empty total value keyed by its
            // ref, which the sum watchers later fill.
            if (item.sum) {
                hasSumRow = true;
                GridValue gridValue = new GridValue(gData, item.ref, "");
                gData.getRefTotals().put(item.ref, gridValue);
            }
        }
        // Copies the constructor's tab names into the spinner list, so the spinner shows these
        // tabs first.
        rowsArray.addAll(getGridRows());

        newParams = new TableRow.LayoutParams(0,
                TableRow.LayoutParams.MATCH_PARENT, 1.0f);
        newParams.setMargins(1, 1, 1, 1);
        TableRow.LayoutParams hdrParams = new TableRow.LayoutParams(0,
                TableRow.LayoutParams.MATCH_PARENT, 1.0f);
        hdrParams.setMargins(1, 1, 1, 1);

        // The header row holds an empty label cell tagged r0c0 above the labels, and the tab
        // spinner above the value cells.
        TableRow headerRow = new TableRow(context);
        LinearLayout hdrColumn = new LinearLayout(context);
        hdrColumn.setBackgroundColor(Color.LTGRAY);
        hdrColumn.setGravity(Gravity.CENTER);
        TextView hdrView = new TextView(context);
        hdrView.setTag("r0c0");
        hdrView.setPadding(15, 10, 15, 10);
        hdrView.setTypeface(Typeface.DEFAULT_BOLD);
        hdrColumn.addView(hdrView);
        hdrColumn.setLayoutParams(hdrParams);
        headerRow.addView(hdrColumn);

        // Creates tabSpinner, which the header cell below needs.
        setupTabSpinner();
        LinearLayout lg = new LinearLayout(context);
        lg.setBackgroundColor(Color.WHITE);
        lg.setGravity(Gravity.CENTER);
        lg.addView(tabSpinner);
        lg.setLayoutParams(newParams);
        headerRow.addView(lg);
        mBinding.gridTableLayout.addView(headerRow);
        // Both lists must exist before the cell builders run, as setBindings reads currentIndexes
        // and appends to currentBindings.
        currentIndexes = new ArrayList<>();
        currentBindings = new ArrayList<>();

        // Values are only created when there is at least one tab; with none, setBindings skips
        // binding and the cells stay empty.
        if (rowsArray.size() > 0) {
            addGridValues();
        }

        for (int i = 0; i < rows; i++) {
            // Added before the cell is built because setBindings reads currentIndexes.get(i); on
            // the first tab, row i shows value i.
            currentIndexes.add(i);
            GridItem item = getGridColumns().get(i);
            TableRow tableRow = new TableRow(context);
            tableRow.setTag(item.colID);
            LinearLayout column = new LinearLayout(context);
            column.setBackgroundColor(Color.LTGRAY);
            column.setGravity(Gravity.CENTER);
            TextView rowView = new TextView(context);
            rowView.setTag("r" + (i + 1) + "c0");
            rowView.setPadding(15, 10, 15, 10);
            rowView.setTypeface(Typeface.DEFAULT_BOLD);
            SpannableString itemName = new SpannableString(item.name);
            ForegroundColorSpan textBlack = new ForegroundColorSpan(Color.BLACK);
            itemName.setSpan(textBlack, 0, itemName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Required columns get a red asterisk after the black name.
            if (item.isRequired) {
                SpannableString bullet = new SpannableString("*");
                ForegroundColorSpan bulletColour = new ForegroundColorSpan(Color.RED);
                bullet.setSpan(bulletColour, 0, bullet.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                rowView.setText(TextUtils.concat(itemName, bullet));
            }
            else {
                rowView.setText(itemName);
            }
            column.addView(rowView);
            column.setLayoutParams(hdrParams);
            tableRow.addView(column);

            // A type not listed here adds only the label cell to the row.
            switch (item.type) {
                case "input":
                    tableRow.addView(input(i, tableRow, item));
                    break;
                case "numeric":
                case "currency":
                    tableRow.addView(numericCurrency(i, tableRow, item));
                    break;
                case "date":
                    tableRow.addView(date(i, tableRow, item));
                    break;
                case "time":
                    tableRow.addView(time(i, tableRow, item));
                    break;
                case "lookup":
                case "selectGroup":
                    tableRow.addView(selectGroupLookup(i, tableRow, item));
                    break;
                case "image":
                case "docusign":
                    tableRow.addView(docuSignImage(i, tableRow, item));
                    break;
                case "datetimecalc":
                    tableRow.addView(dateTimeCalc(i, tableRow, item));
                    break;
            }

            mBinding.gridTableLayout.addView(tableRow);
        }

        if (hasSumRow) {
            // Drops the last child of the total row when it holds more than three, before one
            // total cell per sum column is added.
            if (mBinding.totalRow.getChildCount() > 3) {
                mBinding.totalRow.removeViews(mBinding.totalRow.getChildCount() - 1, 1);
            }
            for (GridItem item : getGridColumns()) {
                if (item.sum) {
                    TotalColumnLayoutBinding totalColBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
                            R.layout.total_column_layout, mBinding.totalRow, false);
                    totalColBinding.setGridItem(item);
                    totalColBinding.setGridValue(gData.getRefTotals().get(item.ref));

                    mBinding.totalRow.addView(totalColBinding.getRoot());
                }
            }
        }

        runLogic();
    }

    private void setupTabSpinner() {
        tabSpinner = new Spinner(context);
        tabSpinner.setMinimumWidth(200);
        tabSpinner.setLayoutParams(new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        ((LinearLayout.LayoutParams) tabSpinner.getLayoutParams()).setMargins(5, 5, 5, 5);
        tabSpinnerAdapter =
                new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, rowsArray);
        tabSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tabSpinner.setAdapter(tabSpinnerAdapter);
        tabSpinner.setOnItemSelectedListener(onTabSelected());
    }

    private View input(int index, TableRow tableRow, GridItem item) {
        TextCellBinding tcBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.text_cell, tableRow, false);
        // A positive rule is the maximum text length; zero or less leaves the length open.
        boolean charLimit = item.rule > 0;

        setBindings(tcBinding, index, item);

        tcBinding.getRoot().setLayoutParams(newParams);
        if (charLimit) {
            tcBinding.rowEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(item.rule)});
        }

        return tcBinding.getRoot();
    }

    private View date(int index, TableRow tableRow, GridItem item) {
        DateTimeCellBinding tcBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.date_time_cell, tableRow, false);

        tcBinding.rowEditText.setOnClickListener(v -> {
            TextView textView = (TextView) v;
            String currentDate = textView.getText().toString();
            // A blank field opens the picker on the current date instead.
            if (currentDate.equals("")) {
                currentDate = getCurrentDateString();
            }
            // Expects three slash-separated numbers and passes the last part first and the first
            // part last.
            String[] dateSplitted = currentDate.split("/");
            showDatePickerDialog(textView, Integer.parseInt(dateSplitted[2]), Integer.parseInt(dateSplitted[1]),
                    Integer.parseInt(dateSplitted[0]));
        });

        setBindings(tcBinding, index, item);

        // Runs after setBindings so the current date only fills a cell whose stored value is
        // blank.
        if (tcBinding.rowEditText.getText().toString().equals("")) {
            tcBinding.rowEditText.setText(getCurrentDateString());
        }

        tcBinding.getRoot().setLayoutParams(newParams);

        return tcBinding.getRoot();
    }

    private View time(int index, TableRow tableRow, GridItem item) {
        DateTimeCellBinding tcBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.date_time_cell, tableRow, false);

        tcBinding.rowEditText.setOnClickListener(v -> {
            TextView textView = (TextView) v;
            String[] currentTime = textView.getText().toString().split(":");
            String hour = currentTime[0];
            String minute = currentTime[1];
            // The picker only opens when both hour and minute parts are present.
            if (!hour.isEmpty() && !minute.isEmpty()) {
                showTimePickerDialog(textView, Integer.parseInt(hour), Integer.parseInt(minute));
            }
        });

        setBindings(tcBinding, index, item);

        if (tcBinding.rowEditText.getText().toString().equals("")) {
            tcBinding.rowEditText.setText(getCurrentTimeString());
        }

        tcBinding.getRoot().setLayoutParams(newParams);

        return tcBinding.getRoot();
    }

    /**
     * The selected position is stored as text in the current tab's value, and lookup columns also
     * show the three info lines of the chosen option.
     */
    private View selectGroupLookup(int index, TableRow tableRow, GridItem item) {
        LookupDropdownCellBinding lookupBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.lookup_dropdown_cell, tableRow, false);

        lookupBinding.rowTextViewSpinner.setOptions(item.selectGroupChildren);
        // The options are stored only on the first tab's value for this column.
        if (gData.getValues().size() != 0) {
            gData.getValues().get(index).setDropDownOptions(item.selectGroupChildren);
        }
        lookupBinding.rowTextViewSpinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int selectedPosition = lookupBinding.rowTextViewSpinner.getSelectedPosition();
                String list_element = String.valueOf(selectedPosition);
                // Adds one column block per tab before the selected one: with 3 columns, index 1
                // on tab 2 writes value 7.
                int pos = index;
                for (int t = 0; t < currentTabPosition; t++) {
                    pos += getGridColumns().size();
                }
                gData.getValues().get(pos).setValue(list_element);

                // Position 0 has no lookup option; position p shows option p - 1.
                if (item.type.equals("lookup") && (selectedPosition > 0)) {
                    lookupBinding.infoLayout.setVisibility(View.VISIBLE);
                    LookupOption lookupOption = item.lookupOptions.get(selectedPosition - 1);
                    lookupBinding.info1TextView.setText(lookupOption.info1);
                    lookupBinding.info2TextView.setText(lookupOption.info2);
                    lookupBinding.info3TextView.setText(lookupOption.info3);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        if(item.type.equals("lookup")) {
            lookupBinding.infoLayout.setVisibility(View.VISIBLE);
        }
        setBindings(lookupBinding, index, item);
        lookupBinding.getRoot().setLayoutParams(newParams);

        return lookupBinding.getRoot();
    }

    private View numericCurrency(int index, TableRow tableRow, GridItem item) {
        CurrencyCellBinding currencyBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.currency_cell, tableRow, false);
        // Rejects the whole inserted text if any character is not a digit or a dot; returning an
        // empty string drops it and null keeps it, so pasting 12a inserts nothing.
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            for (int i = start; i < end; i++) {
                if (!Character.isDigit(source.charAt(i)) && !(source.charAt(i) == ".".charAt(0))) {
                    return "";
                }
            }

            return null;
        };
        currencyBinding.rowEditText.setFilters(new InputFilter[]{filter, new DecimalDigitsInputFilter(item.rule)});
        currencyBinding.currencyTextView.setVisibility(View.VISIBLE);
        // Formula wiring starts at tab 0 with offset 0, which covers every tab that exists now;
        // tabs added later are wired by copyFormulaInfo.
        if (item.hasFormula) {
            setFormulaInfo(item.formula, index, 0, 0);
        }
        // Summed columns recompute their total after each edit.
        if (item.sum) {
            currencyBinding.rowEditText.addTextChangedListener(sumTextWatcher(index, item.ref, item.currency));
        }
        setBindings(currencyBinding, index, item);
        currencyBinding.getRoot().setLayoutParams(newParams);

        return currencyBinding.getRoot();
    }

    private View docuSignImage(int index, TableRow tableRow, GridItem item) {
        ImageCellBinding imageCellBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.image_cell, tableRow, false);
        imageCellBinding.myImageView.setBackgroundResource(R.drawable.rounded_edges);
        imageCellBinding.myImageView.setImageResource(R.drawable.tap_to_add);
        // The same cell serves both types; the flag tells the listener whether this is a docusign
        // cell.
        imageCellBinding.myImageView.setOnClickListener(imageOnClickListener(item.type.equals("docusign")));
        setBindings(imageCellBinding, index, item);
        imageCellBinding.getRoot().setLayoutParams(newParams);

        return imageCellBinding.getRoot();
    }

    private View dateTimeCalc(int index, TableRow tableRow, GridItem item) {
        DateTimeCalcLayoutBinding dateTimeCalcLayoutBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.date_time_calc_layout, tableRow, false);
        setBindings(dateTimeCalcLayoutBinding, index, item);
        // Wires the calculation for every existing tab, starting at tab 0.
        setDateTimeCalcInfo(item, index, 0, 0);
        dateTimeCalcLayoutBinding.getRoot().setLayoutParams(newParams);
        // The arguments are the column index, the output format and the ref, in the order the
        // watcher expects.
        if (item.sum) {
            dateTimeCalcLayoutBinding.rowEditText.addTextChangedListener(dateTimeCalcSumWatcher(index, item.output, item.ref));
        }

        return dateTimeCalcLayoutBinding.getRoot();
    }

    /**
     * Asks gData to re-check dependencies for every column ref; skipped while no values exist.
     */
    private void runLogic() {
        if (gData.getValues().size() > 0) {
            for (GridItem item : getGridColumns()) {
                gData.checkGridDependencies(item.ref);
            }
        }
    }

    /**
     * Starts at child 1 to skip the header row. Value cells that are layouts keep their space but
     * hide their children; any other cell only has clicks turned on or off.
     */
    private void showHideRows(int visibility) {
        for (int i = 1; i < mBinding.gridTableLayout.getChildCount(); i++) {
            TableRow row = (TableRow) mBinding.gridTableLayout.getChildAt(i);
            if (row.getChildAt(1) instanceof LinearLayout) {
                LinearLayout linearLayout = (LinearLayout) row.getChildAt(1);
                for (int j = 0; j < linearLayout.getChildCount(); j++) {
                    linearLayout.getChildAt(j).setVisibility(visibility);
                }
            }
            else {
                row.getChildAt(1).setClickable(visibility == View.VISIBLE);
            }
        }
    }

    /**
     * Restores tabs saved as extra rows; their values are expected to be in gData already, as this
     * path creates none.
     */
    private void addExtraRowsFromData() {
        for (String row : gData.extraRows) {
            prepareExtraTabInfo(row);
        }
    }

    /**
     * The title field is disabled, so tabs are added through the counter instead. Text that is not
     * an integer, an empty field included, is ignored.
     */
    private void setUpTabCounter() {
        mBinding.rowTitleEditText.setEnabled(false);
        mBinding.tabCounter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int numberOfTabs;
                try {
                    numberOfTabs = Integer.parseInt(s.toString());
                }
                catch (NumberFormatException e) {
                    return;
                }
                updateTabNumber(numberOfTabs);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Growing first takes names back from unusedTabs, then asks for names for any tabs still
     * missing. Shrinking parks the last tabs in unusedTabs but stops at originalRowNo: with 2
     * original tabs, 4 shown and a target of 1, it removes 2 and keeps 2.
     */
    public void updateTabNumber(int newTabsNumber) {
        if (newTabsNumber > rowsArray.size()) {
            int tabsDifference = newTabsNumber - rowsArray.size();
            int unusedCount = unusedTabs.size();

            // Takes reused names from the end of unusedTabs: with 2 tabs, one unused name and a
            // target of 4, one name is reused and one is asked for.
            for (int i = 0; i < unusedCount; i++) {
                if (tabsDifference > 0) {
                    rowsArray.add(unusedTabs.get(unusedTabs.size() - 1));
                    unusedTabs.remove(unusedTabs.size() - 1);
                    tabsDifference--;
                }
                else {
                    break;
                }
            }

            // The selection is only reset here when no names need asking for; named tabs reset
            // their own selection when confirmed.
            if (tabsDifference > 0) {
                promptForNewTabNames(tabsDifference);
            }
            else {
                currentTabPosition = 0;
                tabSpinnerAdapter.notifyDataSetChanged();
            }
        }
        else if (newTabsNumber < rowsArray.size()) {
            int tabsDifference = rowsArray.size() - newTabsNumber;

            for (int i = 0; i < tabsDifference; i++) {
                if (rowsArray.size() != gConstructor.originalRowNo) {
                    unusedTabs.add(rowsArray.get(rowsArray.size() - 1));
                    rowsArray.remove(rowsArray.size() - 1);
                }
                else {
                    break;
                }
            }
            currentTabPosition = 0;
            tabSpinnerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens one dialog per missing tab at once, titled with a countdown and the total. Each
     * confirmed name adds its tab.
     */
    private void promptForNewTabNames(int tabDifference) {
        for (int i = 0; i < tabDifference; i++) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.DarkPopUpTheme);
            alertDialog.setTitle(context.getString(R.string.tab_name, tabDifference - i, tabDifference));
            alertDialog.setMessage(R.string.new_tab_name);

            final EditText input = new EditText(context);
            input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            alertDialog.setView(input);

            alertDialog.setPositiveButton(R.string.ok_text, null);

            AlertDialog dialog = alertDialog.create();
            // The dialog's buttons only exist once it has been shown
            dialog.show();
            // Keeps the dialog open until a non-empty name is entered
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                String newTab = input.getText().toString();
                // An empty name is ignored and the dialog stays open.
                if (!newTab.equals("")) {
                    addNewRow(newTab);
                    tabSpinner.setSelection(currentTabPosition, true);
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Appends the tab before creating its values because addExtraRowValues names them after the
     * tab count, and copyFormulaInfo then needs those values in place.
     */
    private void addNewRow(String newTab) {
        currentTabPosition = tabSpinner.getSelectedItemPosition();
        rowsArray.add(newTab);
        addExtraRowValues();
        copyFormulaInfo();
        // The constructor's row list gets the name only once.
        if (!getGridRows().contains(newTab)) {
            getGridRows().add(newTab);
        }
        tabSpinnerAdapter.notifyDataSetChanged();
    }

    /**
     * Like addNewRow but creates no values and skips a tab already in the spinner list; formulas
     * are still wired for the last tab.
     */
    private void prepareExtraTabInfo(String tab) {
        currentTabPosition = tabSpinner.getSelectedItemPosition();
        if (!rowsArray.contains(tab)) {
            rowsArray.add(tab);
        }
        copyFormulaInfo();
        if (!getGridRows().contains(tab)) {
            getGridRows().add(tab);
        }
        tabSpinnerAdapter.notifyDataSetChanged();
    }

    /**
     * Rejects a name already in the spinner list. A blank name becomes the next free number: with
     * rows 1, 2 and 3 it tries 4, and steps up while that name exists.
     */
    private void addButtonOnClickListener() {
        String newTab = mBinding.rowTitleEditText.getText().toString();
        if (rowsArray.contains(newTab)) {
            MyApplication.updateUser(context.getString(R.string.tab_name_exists), Toast.LENGTH_SHORT);
        }
        else {
            if (newTab.isEmpty()) {
                newTab = String.valueOf(getGridRows().size() + 1);
                while (getGridRows().contains(newTab)) {
                    newTab = String.valueOf((Integer.parseInt(newTab) + 1));
                }
            }
            // Marking the tab as extra lets it be deleted and restored later.
            gData.extraRows.add(newTab);

            // Shows the cells again in case they were hidden while there were no tabs.
            showHideRows(View.VISIBLE);

            addNewRow(newTab);
            tabSpinner.setSelection(rowsArray.size() - 1, true);
            mBinding.rowTitleEditText.setText("");
        }
    }

    /**
     * Rebinds every cell to the chosen tab's block and records the tab in gData. The delete button
     * shows only for extra tabs, so tabs from the constructor cannot be deleted here.
     */
    private AdapterView.OnItemSelectedListener onTabSelected() {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                currentTabPosition = position;
                setCurrentIndexes(currentTabPosition);
                gData.selectedTab = currentTabPosition;
                if (gData.extraRows.contains(rowsArray.get(currentTabPosition))) {
                    mBinding.deleteTab.setVisibility(View.VISIBLE);
                }
                else {
                    mBinding.deleteTab.setVisibility(View.GONE);
                }
                runLogic();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
    }

    /**
     * Creates empty values named ref_n, n counting tabs from 1, tab by tab in column order.
     */
    private void addGridValues() {
        int rowSize = rowsArray.size();
        int colSize = gConstructor.getGridColumns().size();
        for (int i = 0; i < rowsArray.size(); i++) {
            for (GridItem item : gConstructor.getGridColumns()) {
                // Caps the list at tabs * columns values. Values already loaded, extra rows' too,
                // count toward the cap, so they are not added twice: with 2 tabs and 3 columns it
                // stops at 6.
                if (gData.getValues().size() >= rowSize * colSize) {
                    break;
                }
                GridValue gridValue = new GridValue(gData, item.ref + "_" + (i + 1), "");
                gData.getValues().add(gridValue);
            }
        }
    }

    /**
     * Creates the new last tab's values with the tab count as suffix: with 3 tabs, ref_3. Date and
     * time columns start with the current date or time, others blank.
     */
    private void addExtraRowValues() {
        int rowSize = rowsArray.size();
        for (GridItem item : getGridColumns()) {
            String value = "";
            if (item.type.equals("date")) {
                value = getCurrentDateString();
            }
            else if (item.type.equals("time")) {
                value = getCurrentTimeString();
            }
            GridValue gridValue = new GridValue(gData, item.ref + "_" + rowSize, value);
            gData.getValues().add(gridValue);
        }
    }

    /**
     * Removing the same index once per column removes the whole block, since each removal shifts
     * the rest down: with 3 columns and tab 1, index 3 is removed three times, taking old values
     * 3, 4 and 5.
     */
    private void deleteGridValues(int currentTabPosition) {
        for (int i = 0; i < getGridColumns().size(); i++) {
            int multiplier = getGridColumns().size() * currentTabPosition;
            gData.getValues().remove(multiplier);
        }
    }

    /**
     * Wires formulas for the last tab only, whose block starts at columns * (tabs - 1). Numeric
     * and currency formulas use setFormulaInfo and every other formula column the date-time
     * calculation.
     */
    private void copyFormulaInfo() {
        int offset = getGridColumns().size() * (rowsArray.size() - 1);
        for (int i = 0; i < getGridColumns().size(); i++) {
            GridItem item = getGridColumns().get(i);
            if (item.hasFormula && (item.type.equals("numeric") || item.type.equals("currency"))) {
                setFormulaInfo(item.formula, i, rowsArray.size() - 1, offset);
            }
            else if (item.hasFormula) {
                setDateTimeCalcInfo(item, i, rowsArray.size() - 1, offset);
            }
        }
    }

    private void setCurrentIndexes(int currentTabPosition) {
        // Values are stored tab by tab, one block of columns per tab
        for (int i = 0; i < currentIndexes.size(); i++) {
            int num = gConstructor.getGridColumns().size() * currentTabPosition;
            currentIndexes.set(i, num + i);
            // Rebinds under the same variable id that setBindings gives the GridValue, then forces
            // the view to update at once.
            currentBindings.get(i).setVariable(4, gData.getValues().get(currentIndexes.get(i)));
            currentBindings.get(i).executePendingBindings();
        }
    }

    /**
     * Binds the column and its current value only when values exist. The binding is kept either
     * way so its list position stays equal to the column index.
     */
    private void setBindings(ViewDataBinding binding, int position, GridItem item) {
        if (gData.getValues().size() != 0) {
            binding.setVariable(3, item);
            binding.setVariable(4, gData.getValues().get(currentIndexes.get(position)));
            binding.executePendingBindings();
        }
        currentBindings.add(binding);
    }

    /**
     * For each tab from currentTabIndex on, sets the formula on that tab's copy of the cell and
     * resolves each ref to the same tab's value. Each referenced value lists this cell as a
     * dependant, and the cell maps the ref name to its flat index.
     */
    private void setFormulaInfo(String formula, int position, int currentTabIndex, int offset) {
        FormulaHelper formulaHelper = new FormulaHelper();
        int rows = getGridColumns().size();

        ArrayList<String> refs = formulaHelper.getRefsFromFormula(formula);
        for (int i = currentTabIndex; i < rowsArray.size(); i++) {
            GridValue gridValue = gData.getValues().get(position + offset);
            gridValue.setFormula(formula);
            for (String ref : refs) {
                // With 3 columns, a ref at column 0 and offset 3 resolves to value 3.
                int refPosition = getIndexByRef(ref) + offset;
                GridValue value = gData.getValues().get(refPosition);
                // Skips a dependant already listed, so wiring a tab twice adds no duplicates.
                if (value.getFormulaDeps().contains(position + offset) == false) {
                    value.getFormulaDeps().add(position + offset);
                }
                gridValue.getVariables().put(ref, refPosition);
            }
            // Moves to the next tab's block.
            offset += rows;
        }
    }

    /**
     * Same walk as setFormulaInfo, also storing the output format. Time outputs register
     * dependants in the time list and other outputs in the date list.
     */
    private void setDateTimeCalcInfo(GridItem item, int position, int currentTabIndex, int offset) {
        FormulaHelper formulaHelper = new FormulaHelper();
        ArrayList<String> refs = formulaHelper.getRefsFromFormula(item.formula);
        int rows = getGridColumns().size();

        for (int i = currentTabIndex; i < rowsArray.size(); i++) {
            GridValue gridValue = gData.getValues().get(position + offset);
            gridValue.setFormula(item.formula);
            gridValue.setFormat(item.output);
            for (String ref : refs) {
                int refPosition = getIndexByRef(ref) + offset;
                GridValue value = gData.getValues().get(refPosition);
                if (isTime(item.output)) {
                    if (value.getTimeCalcDeps().contains(position + offset) == false) {
                        value.getTimeCalcDeps().add(position + offset);
                    }
                }
                else {
                    if (value.getDateCalcDeps().contains(position + offset) == false) {
                        value.getDateCalcDeps().add(position + offset);
                    }
                }
                gridValue.getVariables().put(ref, refPosition);
            }
            offset += rows;
        }
    }

    /**
     * Returns the column index of the first column with the given ref, or -1 when none has it.
     */
    private int getIndexByRef(String ref) {
        for (GridItem item : gConstructor.getGridColumns()) {
            if (item.ref.equals(ref)) {
                return gConstructor.getGridColumns().indexOf(item);
            }
        }

        return -1;
    }

    /**
     * Rebuilds the column's total from all tabs after each edit and stores it in the ref's total
     * with the format as prefix: format £ and a sum of 12.5 give £12.5.
     */
    private TextWatcher sumTextWatcher(int initPos, String ref, String format) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                double sum = 0;
                // Walks one column across all tabs by stepping the column count: with 3 columns
                // and initPos 1 it reads 1, 4, 7. Blank values are skipped, and a value that is
                // not a number, such as "1.2.", leaves the total as it was.
                for (int i = initPos; i < gData.getValues().size(); i += getGridColumns().size()) {
                    if (!gData.getValues().get(i).getValue().equals("")) {
                        try {
                            sum += parseCellNumber(gData.getValues().get(i).getValue());
                        } catch (NumberFormatException e) {
                            return;
                        }
                    }
                }

                GridValue gridValue = gData.getRefTotals().get(ref);
                if (gridValue != null) {
                    gridValue.setValue(format + sum);
                }
            }
        };
    }

    /**
     * Recomputes on text change, adding each non-blank value's millisecond difference down the
     * column across all tabs, then shows the sum as a time or date string by the output format.
     */
    private TextWatcher dateTimeCalcSumWatcher(int initPos, String format, String ref) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                long sum = 0;
                for (int i = initPos; i < gData.getValues().size(); i += getGridColumns().size()) {
                    if (!gData.getValues().get(i).getValue().equals("")) {
                        sum += gData.getValues().get(i).getDiffInMillis();
                    }
                }

                DateTimeCalcHelper helper = new DateTimeCalcHelper();
                String dateDifference = isTime(format) ? helper.convertToTimeString(sum) : helper.convertToDateString(sum);

                GridValue gridValue = gData.getRefTotals().get(ref);
                if (gridValue != null) {
                    gridValue.setValue(dateDifference);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }
}
