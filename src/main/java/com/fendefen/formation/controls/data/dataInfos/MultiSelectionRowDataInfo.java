/*
 * Adds the child labels of a multi-selection row, read in JSON order. Unlike the single-selection
 * row, it keeps the inherited default value and metadata link as text rather than turning them
 * into indices.
 */
package com.fendefen.formation.controls.data.dataInfos;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultiSelectionRowDataInfo extends RowDataInfo {
    private ArrayList<String> childItems;

    public MultiSelectionRowDataInfo(JSONObject rowJson, Double controlId, ArrayList<Integer> conditionGroupIds, ArrayList<Integer> selectConditionIds, String rowTag, String rowRef, int order) {
        super(rowJson, controlId, conditionGroupIds, selectConditionIds, rowTag, rowRef, order);
        childItems = getChildrenFromJson(rowJson);
    }

    /**
     * Returns an empty list when the object or its child array is missing. A child with no label
     * adds an empty string, so indices stay aligned with the JSON array.
     */
    private ArrayList<String> getChildrenFromJson(JSONObject obj) {
        ArrayList<String> el = new ArrayList<>();
        if (obj != null) {
            JSONArray child = obj.optJSONArray("child");
            if (child != null) {
                int length = child.length();
                for (int i = 0; i < length; i++) {
                    el.add(child.optJSONObject(i).optString("label"));
                }
            }
        }
        return el;
    }

    /**
     * Returns the live list, so changes made through it change the row.
     */
    public ArrayList<String> getChildItems() {
        return childItems;
    }

    public void setChildItems(ArrayList<String> childItems) {
        this.childItems = childItems;
    }
}
