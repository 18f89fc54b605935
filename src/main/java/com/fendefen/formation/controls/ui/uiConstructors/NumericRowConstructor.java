/*
 * Adds a decimal limit and a grid-row flag, read from the row JSON after the base fields.
 */
package com.fendefen.formation.controls.ui.uiConstructors;

import org.json.JSONObject;

public class NumericRowConstructor extends RowConstructor{

    private final Integer decimalLimit;
    private final Boolean showGridRow;

    public NumericRowConstructor(JSONObject jsonRow, Integer formStructureId) {
        super(jsonRow, formStructureId);

        // The limit comes from the "rule" key and is 0 when that key is absent.
        decimalLimit = jsonRow.optInt("rule");
        showGridRow = jsonRow.optBoolean("showGridRow", false);
    }

    public Integer getDecimalLimit() {
        return decimalLimit;
    }
    public Boolean isShowGridRow() { return showGridRow; }
}
