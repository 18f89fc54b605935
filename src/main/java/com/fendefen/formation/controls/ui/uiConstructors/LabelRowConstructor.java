/*
 * Reads a label row's warning flag and its theme and colour settings from top-level JSON keys;
 * each missing key gives false or "".
 */
package com.fendefen.formation.controls.ui.uiConstructors;

import org.json.JSONObject;

public class LabelRowConstructor extends RowConstructor {
    private final Boolean warning;
    private final Boolean ignoreTheme;
    private final Boolean customColour;
    private final String customColourValue;

    public LabelRowConstructor(JSONObject rowData, Integer sortNo) {
        super(rowData, sortNo);

        warning =  rowData.optBoolean("isWarning");
        ignoreTheme = rowData.has("ignoreTheme")? rowData.optBoolean("ignoreTheme"): false;
        customColour = rowData.has("customColour")? rowData.optBoolean("customColour"): false;
        // The colour value is stored as given; its format is not checked here.
        customColourValue = rowData.has("customColourValue")? rowData.optString("customColourValue"): "";
    }

    public Boolean getWarning() {
        return warning;
    }

    public Boolean getIgnoreTheme() { return ignoreTheme; }

    public Boolean getCustomColour() { return customColour; }

    public String getCustomColourValue() { return customColourValue; }
}
