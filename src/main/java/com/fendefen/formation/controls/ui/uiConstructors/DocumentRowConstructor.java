/*
 * Builds a Document from the row's "option" object, reading the description, the numeric id and
 * the file name; missing keys give "" or 0.
 */
package com.fendefen.formation.controls.ui.uiConstructors;

import com.fendefen.formation.classes.Document;

import org.json.JSONObject;

public class DocumentRowConstructor extends RowConstructor {
    private final Document document;

    public DocumentRowConstructor(JSONObject rowData, Integer sortNo) {
        super(rowData, sortNo);

        document = new Document();
        // The row must carry an "option" object; without one, the optString call below runs on
        // null and throws NullPointerException.
        JSONObject optionData = rowData.optJSONObject("option");

        document.description = optionData.optString("description");
        document.docID = optionData.optInt("id");
        document.fileName = optionData.optString("name");
    }

    public Document getDocument() {
        return document;
    }
}
