/*
 * Extends the grid row with one extra number, read from "tabsBasedUponId" after the grid parent
 * constructor has run.
 */
package com.fendefen.formation.controls.ui.uiConstructors;

import org.json.JSONObject;

public class VerticalGridRowConstructor extends GridRowConstructor {
    private final Double controlIdForTabCount;

    public VerticalGridRowConstructor(JSONObject jsonObject, Integer formStructureId) {
        super(jsonObject, formStructureId);

        // optDouble returns 0 when the key is missing or not numeric.
        controlIdForTabCount = jsonObject.optDouble("tabsBasedUponId", 0D);
    }

    public Double getControlIdForTabCount() {
        return controlIdForTabCount;
    }
}
