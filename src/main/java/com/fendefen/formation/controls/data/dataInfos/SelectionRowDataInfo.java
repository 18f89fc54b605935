/*
 * Builds a single-selection row whose child labels are collected in JSON order. It then rewrites
 * the inherited metadata link, or failing that the default value, from a label into that label's
 * position in the child list, stored as text.
 */
package com.fendefen.formation.controls.data.dataInfos;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectionRowDataInfo extends RowDataInfo {
    private ArrayList<String> childItems;

    public SelectionRowDataInfo(JSONObject selectionRowJson, Double controlId, ArrayList<Integer> conditionGroupIds, ArrayList<Integer> selectConditionIds, String rowTag, String rowRef, int order) {
        super(selectionRowJson, controlId, conditionGroupIds, selectConditionIds, rowTag, rowRef, order);
        // This has to run before the rewrite below, because indexOf searches childItems.
        childItems = getChildrenFromJson(selectionRowJson);

        // The metadata link is stored as the index of the matching child
        if (!getMetaDataLink().equals("")) {
            // indexOf gives the first matching label, or -1 when none matches, so a link that
            // names no child becomes the string -1.
            setMetaDataLink(String.valueOf(childItems.indexOf(getMetaDataLink())));
        }
        //Otherwise the default value is stored as the index of the matching child
        else {
            // Example: children Red and Green with default Green give 1, and an unknown default
            // gives -1. When a link exists, the default stays as text.
            setDefaultValue(String.valueOf(childItems.indexOf(getDefaultValue())));
        }
    }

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

    public ArrayList<String> getChildItems() {
        return childItems;
    }

    public void setChildItems(ArrayList<String> childItems) {
        this.childItems = childItems;
    }
}
