/*
 * Holds a form name and its count, both kept as text rather than numbers.
 */
package com.fendefen.formation.classes;

import android.database.Cursor;

public class FormCountClass {

    private String FormName;
    private String FormCount;

    public FormCountClass() {
    }

    /**
     * Reads the cursor's current row, so the caller must have moved it onto a row first; column 0
     * becomes the name and column 1 the count.
     */
    public FormCountClass(Cursor cursor) {
        setFormName(cursor.getString(0));
        setFormCount(cursor.getString(1));
    }

    public String getFormName() {
        return FormName;
    }

    public void setFormName(String formName) {
        FormName = formName;
    }

    public String getFormCount() {
        return FormCount;
    }

    public void setFormCount(String formCount) {
        FormCount = formCount;
    }
}
