package com.fendefen.formation.classes;

/**
 * Sent to a row's observers when the row's filled state is set.
 */
public class ValidInfo {
    private String rowTag;
    private boolean valid;

    public String getRowTag() {
        return rowTag;
    }

    public void setRowTag(String rowTag) {
        this.rowTag = rowTag;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
