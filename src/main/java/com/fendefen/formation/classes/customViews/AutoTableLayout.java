package com.fendefen.formation.classes.customViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.datatables.ColumnHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a custom TableLayout to be used in a datagrid.
 */
public class AutoTableLayout extends TableLayout {
    /**
     * Rows in memory are keyed by column name, while save data is keyed by column ID through
     * nameToIDMap.
     */
    private ArrayList<HashMap<String, String>> rowValues; //List<ColumnName, Value>
    private HashMap<String, Integer> nameToIDMap; //String Column Name, Int column ID
    private ArrayList<ColumnHeader> columnHeaders;
    private LayoutParams tableLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    private TableRow.LayoutParams tableRowLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
    private int headerTextStyle = android.R.style.TextAppearance_Small;
    private int rowValueTextStyle = android.R.style.TextAppearance_Small;
    private OnClickListener clickListener;
    private OnRowsChangeListener onRowsChangeListener;
    private final Context context;

    /**
     * Defines a callback that will be invoked when the values in the AutoTableLayout are updated.
     */
    public interface OnRowsChangeListener {
        /**
         * Will be invoked when the values in the AutoTableLayout are updated.
         *
         * @param autoTableLayout The AutoTableLayout that was updated.
         * @param rows The new row values.
         */
        void onRowsChanged(AutoTableLayout autoTableLayout, ArrayList<HashMap<String, String>> rows);
    }

    /**
     * Constructs an AutoTableLayout.
     *
     * @param context The context for the activity that will hold this AutoTableLayout.
     * @param attributeSet The list of attributes for this AutoTableLayout.
     */
    public AutoTableLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    /**
     * Allows custom events when the user clicks on a row.
     */
    public void setClickListener(OnClickListener clickListener){
        this.clickListener = clickListener;
    }

    /**
     * Builds the entire table from a previous save file.
     *
     * @param savedRowValues The row values from the save file.
     */
    public void buildTableFromSave(ArrayList<HashMap<Integer, String>> savedRowValues){
        // nameToIDMap and columnHeaders must be set before this, because the conversion and header
        // building read them.
        setRowValues(getRowValuesFromSave(savedRowValues));
        addColumnNamesHeader();
        addRows();
        addRowDividers();
    }

    /**
     * Builds the entire table with the column header values and values.
     *
     * @param columnHeaders The values for the column headers.
     * @param rowValues The values for the row values.
     */
    public void buildTable(ArrayList<ColumnHeader> columnHeaders, ArrayList<HashMap<String, String>> rowValues){
        this.columnHeaders = columnHeaders;
        setRowValues(rowValues);
        // Views are only added, never removed, so building twice duplicates the table.
        addColumnNamesHeader();
        addRows();
        addRowDividers();
    }

    /**
     * Setter for row values. Triggers onRowsChanged callback if a listener is set.
     *
     * @param rowValuesTemp Values for rows.
     */
    public void setRowValues(ArrayList<HashMap<String, String>> rowValuesTemp){
        rowValues = rowValuesTemp;

        if (onRowsChangeListener != null) {
            // Fires on every call, including from both build methods, before any views exist.
            onRowsChangeListener.onRowsChanged(this, rowValuesTemp);
        }
    }

    /**
     * Sets the mapping of column names and their IDs in the datagrid.
     *
     * @param nameToIDMap The map of column names and their IDs.
     */
    public void setNameToIDMap(HashMap<String, Integer> nameToIDMap){
        this.nameToIDMap = nameToIDMap;
    }

    /**
     * Setter for column headers.
     *
     * @param columnHeaders Values for column headers.
     */
    public void setColumnHeaders(ArrayList<ColumnHeader> columnHeaders){
        this.columnHeaders = columnHeaders;
    }

    /**
     * Convenience getter for save values. Saves row values using column ID mapping.
     *
     * @return Row values with the column ID as keys.
     */
    public ArrayList<HashMap<Integer, String>> getSaveValues(){
        ArrayList<HashMap<Integer, String>> saveValues = new ArrayList<>();

        for(HashMap<String, String> row : rowValues){
            HashMap<Integer, String> saveRow = new HashMap<>();

            for(Map.Entry<String,String> item: row.entrySet()){
                String columnName = item.getKey();
                String value =  item.getValue();
                // Names missing from the map become a null key. HashMap allows this, and several
                // such names collapse into one entry holding the last value.
                Integer columnId = nameToIDMap.get(columnName);
                saveRow.put(columnId, value);
            }

            saveValues.add(saveRow);
        }

        return saveValues;
    }

    /**
     * Convenience getter for save values. Saves row values using column ID mapping.
     *
     * @return A JsonObject of ColumnId: Value.
     */
    public JSONObject getJsonValues(){
        JSONObject jsonObject = new JSONObject();

        // All rows are merged into one object, so later rows overwrite earlier ones: rows {A:1}
        // and {A:2}, with A mapped to 5, give {"5":"2"}.
        for(HashMap<String, String> row : rowValues){
            for(Map.Entry<String,String> item: row.entrySet()){
                String columnName = item.getKey();
                String value =  item.getValue();
                Integer columnId = nameToIDMap.get(columnName);

                try {
                    // Names without an ID are dropped here, unlike in getSaveValues.
                    if(columnId != null) {
                        jsonObject.put(columnId.toString(), value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return jsonObject;
    }

    /**
     * Convenience method to get row values based on a saved set of row values.
     *
     * @param inRowValues Row values based on a saved set of row values.
     *
     * @return A list of rows with row values.
     */
    public ArrayList<HashMap<String, String>> getRowValuesFromSave(ArrayList<HashMap<Integer, String>> inRowValues){
        ArrayList<HashMap<String, String>> saveValues = new ArrayList<>();

        for(HashMap<Integer, String> row : inRowValues){
            HashMap<String, String> saveRow = new HashMap<>();

            for(Map.Entry<Integer,String> item: row.entrySet()){
                Integer columnId = item.getKey();
                String value =  item.getValue();
                // Unknown IDs map to the empty name, so if a row has several of them only the last
                // value remains.
                String columnName = getNameFromID(columnId);

                saveRow.put(columnName, value);
            }

            saveValues.add(saveRow);
        }

        return saveValues;
    }

    /**
     * Converts a given ID to its corresponding name.
     *
     * @param id An column ID.
     *
     * @return The name corresponding to the given ID, empty if not found.
     */
    private String getNameFromID(Integer id){

        // This is a linear scan; if two names share an ID, which one is returned depends on
        // HashMap iteration order.
        for(Map.Entry<String, Integer> entry : nameToIDMap.entrySet()){
            String columnName = entry.getKey();
            Integer columnID = entry.getValue();

            if(columnID.equals(id)){
                return columnName;
            }
        }

        return "";
    }

    public void setHeaderTextStyle(int headerTextStyle) {
        this.headerTextStyle = headerTextStyle;
    }

    public void setRowValueTextStyle(int rowValueTextStyle) {
        this.rowValueTextStyle = rowValueTextStyle;
    }

    public void setTableLayoutParams(LayoutParams tableLayoutParams) {
        this.tableLayoutParams = tableLayoutParams;
    }

    public void setTableRowLayoutParams(TableRow.LayoutParams tableRowLayoutParams) {
        this.tableRowLayoutParams = tableRowLayoutParams;
    }

    /**
     * Adds a header containing column names to the TableLayout that uses this AutoTableLayout.
     */
    private void addColumnNamesHeader() {
        addView(getDividerRow());
        TableRow row = new TableRow(context);
        row.setLayoutParams(tableLayoutParams);
        // Each row is a leading divider, then a text cell and a divider per visible column, so v
        // visible columns give 2v+1 cells.
        row.addView(getHorizontalDivider(true));

        for (ColumnHeader columnHeader : columnHeaders){
            if (columnHeader.isVisible()){
                TextView tv = new TextView(context);
                // The single-argument setTextAppearance needs API level 23.
                tv.setTextAppearance(headerTextStyle);
                tv.setText(columnHeader.getName());
                tv.setLayoutParams(tableRowLayoutParams);
                tv.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_row_background));
                tv.setPadding(5, 5, 5, 5);
                tv.setTypeface(null, Typeface.BOLD);
                row.addView(tv);
                row.addView(getHorizontalDivider(false));
            }
        }
        addView(row);
        addView(getDividerRow());
    }

    /**
     * Adds row data values.
     */
    private void addRows() {
        int rowIndex = 0;
        for(HashMap<String, String> rowValue : rowValues){
            TableRow row = new TableRow(context);
            row.setLayoutParams(tableLayoutParams);
            row.addView(getHorizontalDivider(true));
            // The tag is the position in rowValues, not the child index: row i is child 3+2i,
            // after the header's three views.
            row.setTag(rowIndex++);

            for (ColumnHeader columnHeader : columnHeaders){
                if (columnHeader.isVisible()){
                    TextView tv = new TextView(context);
                    tv.setTextAppearance(rowValueTextStyle);
                    tv.setText(rowValue.get(columnHeader.getName()));
                    tv.setLayoutParams(tableRowLayoutParams);

                    // Cells get a white background only when no click listener is set.
                    if (clickListener == null)
                        tv.setBackgroundColor(ContextCompat.getColor(context, R.color.text_colour_white));

                    tv.setPadding(5, 5, 5, 5);
                    row.addView(tv);
                    row.setOnClickListener(clickListener);
                    row.addView(getHorizontalDivider(false));
                }
            }
            addView(row);
            addView(getDividerRow());
        }
    }

    /**
     * Makes the value columns stretchable; they sit at odd indices between the divider columns.
     */
    private void addRowDividers() {
        // Odd indices 1, 3, ..., 2n-1 are the text cells, so with 3 headers columns 1, 3 and 5
        // stretch. n counts hidden headers too.
        for (int i=1 ; i < columnHeaders.size()*2; i += 2) {
            setColumnStretchable(i, true);
        }
    }


    /**
     * Returns a single TableRow that consists of a lot of thin horizontal divider views. This forms the row/column design.
     *
     * @return A TableRow that consists of a lot of thin horizontal divider views.
     */
    private TableRow getDividerRow() {
        // Sized from the visible headers only: 3 visible headers give 7 divider cells.
        int visibleCount = 0;
        for (ColumnHeader columnHeader : columnHeaders){
            if (columnHeader.isVisible()){
                visibleCount++;
            }
        }
        int columnSize = visibleCount*2+1;

        TableRow row = new TableRow(context);
        // Sizes here are raw pixels, giving a 2 px line with 2 px side margins.
        LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
        rowParams.setMargins(2, 0, 2, 0);
        row.setLayoutParams(rowParams);

        for (int i=0;i<columnSize;i++) {
            View horizontalDivider = new View(context);
            TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 2);
            horizontalDivider.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_background));
            horizontalDivider.setLayoutParams(params);
            row.addView(horizontalDivider);
        }

        return row;
    }

    /**
     * Returns a vertical divider view. Used with the TableRows of the AutoTableLayout.
     *
     * @param isFirst Represents if this divider is at the very beginning of a TableRow
     * @return A divider view. Used with the TableRows of the AutoTableLayout.
     */
    private View getHorizontalDivider(boolean isFirst) {
        View horizontalDivider = new View(context);
        // Each divider is 3 px wide; only the first in a row gets a 3 px left margin.
        TableRow.LayoutParams params = new TableRow.LayoutParams(3, TableRow.LayoutParams.MATCH_PARENT);
        params.setMargins(isFirst ? 3 : 0, 0, 0, 0);
        horizontalDivider.setLayoutParams(params);
        horizontalDivider.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_background));
        return horizontalDivider;
    }


    /**
     * Setter for the OnRowsChangeListener.
     *
     * @param onRowsChangeListener The listener to be invoked when the rows change.
     */
    public void setOnRowsChangeListener(OnRowsChangeListener onRowsChangeListener) {
        this.onRowsChangeListener = onRowsChangeListener;
    }
}
