/*
 * Adds to a summary row the formula it evaluates and two flags, taken from the row JSON after the
 * base constructor has read the common settings.
 */
package com.fendefen.formation.controls.data.dataInfos;

import java.util.ArrayList;

import org.json.JSONObject;

public class SummaryRowDataInfo extends RowDataInfo {

    private String formula;
    private Boolean isFocusable;
    private final Boolean isMainToGrid;

    public SummaryRowDataInfo(JSONObject rowJson, Double controlId, ArrayList<Integer> conditionGroupIds, ArrayList<Integer> selectConditionIds, String rowTag, String rowRef, int order) {
        super(rowJson, controlId, conditionGroupIds, selectConditionIds, rowTag, rowRef, order);

        // summary wins when both keys exist and makes the row non-focusable; databaseSummary makes
        // it focusable. With neither key, formula and isFocusable stay null, so getFocusable can
        // return null.
        if (rowJson.has("summary")) {
            setFormula(rowJson.optString("summary"));
            isFocusable = false;
        } else if (rowJson.has("databaseSummary")){
            setFormula(rowJson.optString("databaseSummary"));
            isFocusable = true;
        }

        // Final and without a setter, so it is fixed at construction; it is false when the key is
        // absent.
        isMainToGrid= rowJson.optBoolean("mainToGrid", false);

    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public Boolean getFocusable() {
        return isFocusable;
    }

    public void setFocusable(Boolean focusable) {
        isFocusable = focusable;
    }

    public Boolean getMainToGrid() {
        return isMainToGrid;
    }
}
