/*
 * Reads two settings for a currency row: whether to show a currency dropdown, taken from
 * option.changeCurr, and the number of decimal places allowed, taken from the top-level "rule".
 */
package com.fendefen.formation.controls.ui.uiConstructors;

import org.json.JSONObject;

public class CurrencyRowConstructor extends RowConstructor {
    /**
     * Stays false when the row has no "option" object or no "changeCurr" key.
     */
    private boolean showCurrencyDropdown;
    private final Integer decimalLimit;

    public CurrencyRowConstructor(JSONObject rowData, Integer sortNo) {
        super(rowData, sortNo);

        JSONObject optionData = rowData.optJSONObject("option");

        if (optionData != null) {
            showCurrencyDropdown = optionData.optBoolean("changeCurr", false);
        }

        // get the number of decimal places allowed
        decimalLimit = rowData.optInt("rule");
    }

    public Integer getDecimalLimit() {
        return decimalLimit;
    }

    public boolean isShowCurrencyDropdown() {
        return showCurrencyDropdown;
    }
}
