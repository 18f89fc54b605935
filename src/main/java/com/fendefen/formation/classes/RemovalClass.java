/*
 * Carries a removal record: an id, a form set ID and a removal date-time string.
 */
package com.fendefen.formation.classes;

import android.database.Cursor;

public class RemovalClass {
    private int id;
    private String removalDateTime;
    private int formSetId;

    public RemovalClass() {
    }

    /**
     * Reads column 0 as the id and column 1 as the form set ID, so the query must select them in
     * that order; the date-time stays null.
     */
    public RemovalClass(Cursor c) {
        this.setId(c.getInt(0));
        this.setFormSetId(c.getInt(1));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFormSetId() {
        return formSetId;
    }

    public void setFormSetId(int formSetId) {
        this.formSetId = formSetId;
    }

    public String getRemovalDateTime() {
        return removalDateTime;
    }

    public void setRemovalDateTime(String removalDateTime) {
        this.removalDateTime = removalDateTime;
    }
}
