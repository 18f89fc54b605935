/*
 * Adds nothing to the base row; all parsing happens in RowConstructor's JSON constructor.
 */
package com.fendefen.formation.controls.ui.uiConstructors;

import org.json.JSONObject;

public class SummaryRowConstructor extends RowConstructor {

    public SummaryRowConstructor(JSONObject jsonRow, Integer formStructureId) {
        super(jsonRow, formStructureId);
    }

}
