/*
 * Passes the row data and sort number to RowConstructor and adds no parsing of its own.
 */
package com.fendefen.formation.controls.ui.uiConstructors;

import org.json.JSONObject;

public class FormHistoryRowConstructor extends RowConstructor {

    private JSONObject formItemData;

    public FormHistoryRowConstructor(JSONObject rowData, Integer sortNo) {
        super(rowData, sortNo);
    }
}
