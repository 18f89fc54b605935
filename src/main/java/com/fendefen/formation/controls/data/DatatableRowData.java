/*
 * Stores a data table row as a list of rows, each mapping a column number to its cell text, and
 * converts it to and from a flat JSON object keyed by column. Every change of rows goes through
 * setRows, which pushes each cell to the summary rows that reference it and flags the form
 * activity as changed. Summary observers are also kept in their own list so their variables can be
 * matched against cell names.
 */
package com.fendefen.formation.controls.data;

import com.fendefen.formation.activities.FormsActivity;
import com.fendefen.formation.classes.UpdateInfo;
import com.fendefen.formation.controls.data.dataInfos.RowDataInfo;
import com.fendefen.formation.enums.SummaryType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatatableRowData extends RowData {

    public ArrayList<HashMap<Integer, String>> rows = new ArrayList<>();
    /**
     * Summary rows registered through addObserver, without duplicates; only these are checked for
     * matching variables in updateObservers.
     */
    private final ArrayList<SummaryRowData> observers = new ArrayList<>();

    public DatatableRowData(RowDataInfo rowDataInfo) {
        super(rowDataInfo);
    }

    public ArrayList<HashMap<Integer, String>> getRows() {
        return rows;
    }

    public void setRows(ArrayList<HashMap<Integer, String>> rows) {
        this.rows = rows;
        updateObservers();
        FormsActivity.getInstance().hasChanges = true;
    }

    @Override
    public void updateObservers() {
        if (this.rows == null) return;
        for (HashMap<Integer, String> row : rows) {
            for (Map.Entry<Integer, String> cell : row.entrySet()) {
                Integer column = cell.getKey();
                String cellValue = cell.getValue();
                for (SummaryRowData summary : observers) {
                    for (String var : summary.getVariables()) {
                        // A cell is named by row reference and column, so rowRef "T1" with column
                        // 2 gives "T1_2". One notification is sent for each summary variable equal
                        // to that name.
                        String updateVar = rowRef + "_" + column;
                        if (updateVar.equals(var)) {
                            UpdateInfo updateInfo = new UpdateInfo(
                                    cellValue,
                                    rowRef + "_" + column,
                                    SummaryType.DATATABLE,
                                    includeIfHidden,
                                    currentVisibility,
                                    "",
                                    rowlabel);
                            setChanged();
                            notifyObservers(updateInfo);

                        }
                    }
                }
            }
        }
    }

    @Override
    public void addObserver(Observer observer) {
        super.addObserver(observer);
        if (observer instanceof SummaryRowData) {
            SummaryRowData summary = (SummaryRowData) observer;
            if (!observers.contains(summary)) {
                observers.add(summary);
            }
        }
    }

    public JSONObject getSaveValue() {
        JSONObject json = new JSONObject();
        try {
            // All rows are merged into one object, so a column that appears in a later row
            // replaces the earlier cell's text.
            for (HashMap<Integer, String> row : rows) {
                for (Map.Entry<Integer, String> cell : row.entrySet()) {
                    Integer column = cell.getKey();
                    String cellValue = cell.getValue();
                    json.put(column.toString(), cellValue);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void setValue(String value) {
        // Parses a JSON object such as {"1":"a","2":"b"} into a single row {1="a", 2="b"}, while
        // an empty object gives no row. Invalid JSON is printed, and the empty list still replaces
        // rows through setRows. Keys must be integer strings, since a NumberFormatException from
        // Integer.parseInt is not caught here.
        ArrayList<HashMap<Integer, String>> rows = new ArrayList<>();
        try {

            JSONObject json = new JSONObject(value);
            if (json.names() != null) {
                HashMap<Integer, String> row = new HashMap<>();
                JSONArray cols = json.names();
                if (cols != null) {
                    for (int c = 0; c < cols.length(); c++) {
                        String cellColumn = cols.optString(c);
                        String cellValue = json.getString(cellColumn);
                        row.put(Integer.parseInt(cellColumn), cellValue);
                    }
                }
                rows.add(row);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setRows(rows);
    }
}
