/*
 * Adds a currency-dropdown flag to the summary row, taken from the "currencyConversion" key and
 * false when that key is missing.
 */
package com.fendefen.formation.controls.ui.uiConstructors;

import org.json.JSONObject;

public class NumericSummaryRowConstructor extends SummaryRowConstructor {
    private final Boolean showCurrencyDropdown;

    public NumericSummaryRowConstructor(JSONObject jsonRow, Integer formStructureId) {
        super(jsonRow, formStructureId);
        
        showCurrencyDropdown = jsonRow.optBoolean("currencyConversion", false);
    }

    public Boolean getShowCurrencyDropdown() {
        return showCurrencyDropdown;
    }
}
