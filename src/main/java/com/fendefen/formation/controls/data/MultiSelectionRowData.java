package com.fendefen.formation.controls.data;

import com.fendefen.formation.classes.UpdateInfo;
import com.fendefen.formation.controls.data.dataInfos.MultiSelectionRowDataInfo;
import com.fendefen.formation.controls.data.dataInfos.RowDataInfo;
import com.fendefen.formation.enums.SummaryType;

import java.util.ArrayList;
import java.util.Optional;

public class MultiSelectionRowData extends ConditionalRowData {

    private ArrayList<String> childItems;

    /**
     * Creates a row with an empty value
     */
    public MultiSelectionRowData() {
        // Without row info, childItems stays null, so updateObservers does nothing.
        this.value = "";
    }

    public MultiSelectionRowData(RowDataInfo rowDataInfo) {
        super(rowDataInfo);
        this.childItems = ((MultiSelectionRowDataInfo) rowDataInfo).getChildItems();
    }

    /**
     * Marks the row as filled when a selection is made on an empty row,
     * and as not filled when the selection is cleared
     */
    @Override
    public void setValidByValue(String value) {
        // "-1" and "" both mean no selection. this.value is still the old value here, so filled
        // only flips on a change between selected and unselected.
        if (!value.equals("-1") && (this.value.equals("-1") || this.value.equals(""))) {
            setFilled(true);
        } else if (value.equals("-1") && !this.value.equals("-1")) {
            setFilled(false);
        }
    }

    @Override
    public boolean emptyRow() {
        if (value.equals("-1") || value.equals("")) {
            return true;
        } else return false;
    }

    @Override
    public void setValue(String value) {
        // super.setValue already re-checks conditions when the value changes. Observers are
        // updated even when it stays the same.
        super.setValue(value);

        updateObservers();

    }

    @Override
    public void updateObservers() {
        if (childItems == null) return;
        // update the summary row with the selected items
        // calculate the selected items
        UpdateInfo updateInfo = null;
        // A null value makes updateInfo null, and that null is still broadcast.
        StringBuilder items = Optional.ofNullable(this.value).map(StringBuilder::new).orElse(null);
        if (items != null) {
            // build the entire selection string
            if (items.toString().equals("") || items.toString().equals("-1")) {
                items = new StringBuilder();
            } else {
                // Spaces are removed and the value split on commas. With childItems [a, b, c], "0,
                // 2" gives "a, c, ", keeping the trailing separator.
                String[] selectedItems = new StringBuilder(this.value.replace(" ", "")).toString().split(",");
                items = new StringBuilder();
                for (String item : selectedItems) {
                    try {
                        // values are indexes into the child items
                         if(!item.equals("-1")){
                            items.append(this.childItems.get(Integer.parseInt(item))).append(", ");
                        }

                    } catch (Exception e) {
                        // otherwise the value is the label itself
                        String cleanStr = item.replace("[", "").replace("]", "").replaceAll("\"", "");
                        // A non-numeric or out-of-range item falls back to a label match. ["b"]
                        // becomes b and is appended with no separator.
                        if (this.childItems.contains(cleanStr)){
                            items.append(cleanStr);
                        }
                    }
                }
            }

        }
        updateInfo = items != null ? new UpdateInfo(items.toString(), this.rowTag, SummaryType.NORMAL, this.includeIfHidden, this.currentVisibility, "", this.rowlabel) : null;

        setChanged();
        notifyObservers(updateInfo);
    }

    public ArrayList<String> getChildItems() {
        return childItems;
    }
}
