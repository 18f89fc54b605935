/*
 * Adds the refs of a grid's columns to a row, taken from option.grid_columns in column order after
 * the base constructor has read the common settings.
 */
package com.fendefen.formation.controls.data.dataInfos;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GridRowDataInfo extends RowDataInfo {

    private ArrayList<String> refs;

    public GridRowDataInfo(JSONObject jsonObject, Double controlId, ArrayList<Integer> conditionGroupIds, ArrayList<Integer> selectConditionIds, String rowTag, String rowRef, int order) {
        super(jsonObject, controlId, conditionGroupIds, selectConditionIds, rowTag, rowRef, order);
        // The list has to exist before addRefsFromJson appends to it.
        refs = new ArrayList<>();
        addRefsFromJson(jsonObject);
    }

    public ArrayList<String> getRefs() {
        return refs;
    }

    public void setRefs(ArrayList<String> refs) {
        this.refs = refs;
    }

    /**
     * Leaves the list empty when option or grid_columns is absent. A column with no ref adds an
     * empty string, so positions in refs still line up with the columns.
     */
    private void addRefsFromJson(JSONObject mainJson) {
        JSONObject option = mainJson.optJSONObject("option");
        if (option != null) {
            JSONArray columns = option.optJSONArray("grid_columns");
            if (columns != null) {
                for (int i = 0; i < columns.length(); i++) {
                    JSONObject column = columns.optJSONObject(i);
                    refs.add(column.optString("ref"));
                }
            }
        }
    }
}
