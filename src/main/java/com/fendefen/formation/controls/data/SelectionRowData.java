/*
 * Adapts the row model to choice rows, where the value is normally the position of the chosen item
 * in childItems and "-1" or empty means nothing is chosen. The overrides redefine filled and empty
 * for that convention. updateObservers sends the chosen item's text rather than its position, so
 * summaries see item labels.
 */
package com.fendefen.formation.controls.data;

import com.fendefen.formation.activities.FormsActivity;
import com.fendefen.formation.classes.UpdateInfo;
import com.fendefen.formation.controls.data.dataInfos.RowDataInfo;
import com.fendefen.formation.controls.data.dataInfos.SelectionRowDataInfo;
import com.fendefen.formation.enums.SummaryType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This create data for selection rows such as spinner(drop down) or list views.
 */
public class SelectionRowData extends ConditionalRowData {

    /**
     * Item texts indexed by the stored position; while this is null, updateObservers sends
     * nothing.
     */
    private ArrayList<String> childItems;
    public ArrayList<HashMap<Integer, String>> rows = new ArrayList<>();

    public SelectionRowData() {
        value = "";
    }

    public SelectionRowData(RowDataInfo rowDataInfo) {
        super(rowDataInfo);
        this.childItems = ((SelectionRowDataInfo) rowDataInfo).getChildItems();

    }

    @Override
    public void setValidByValue(String newVal) {
        // The row is filled once a real choice replaces no choice, and only a change to -1 clears
        // it, not a change to empty.
        if (!newVal.equals("-1") && !newVal.equals("") && (value.equals("-1") || value.equals(""))) {
            setFilled(true);

        } else if (newVal.equals("-1") && !value.equals("-1")) {
            setFilled(false);
        }
    }

    @Override
    public boolean emptyRow() {
        return value.equals("-1") || value.equals("");
    }

    @Override
    public void setValue(String value) {
        // super.setValue already notifies through this override when the value changed, so
        // observers get two messages then and one when it did not.
        super.setValue(value);
        updateObservers();

    }

    /**
     * Updates observers when row is changed by user.
     */
    @Override
    public void updateObservers() {
        if (childItems != null) {
            //include if hidden, current is hidden etc passed in.
            String displayString = "";
            if (!value.equals("") && !value.equals("-1")) {
                int pos;
                try {
                    // For example, value 2 with items A, B, C sends C, while a non-numeric value
                    // is sent unchanged.
                    pos = Integer.parseInt(value);
                    displayString = childItems.get(pos);
                } catch (NumberFormatException nfe) {
                    displayString = value;
                } catch (IndexOutOfBoundsException iobe) {
                    // out-of-range position: nothing is displayed
                }
            }
            UpdateInfo info = new UpdateInfo(displayString, rowTag, SummaryType.NORMAL, includeIfHidden, currentVisibility, "",rowlabel);

            setChanged();
            notifyObservers(info);
        }
    }

    public void setRows(ArrayList<HashMap<Integer, String>> rows) {
        this.rows = rows;
        updateObservers();
        // Marks the open form as changed after observers have been notified of the new rows.
        FormsActivity.getInstance().hasChanges = true;
    }

    public ArrayList<HashMap<Integer, String>> getRows() {
        return rows;
    }

    public ArrayList<String> getChildItems() {
        return childItems;
    }
}
