/*
 * Holds one pending form record: its own id, the user, form, filled-form and formset ids, the
 * form's name, its JSON and its row tags. The setters store values as given and nothing links the
 * ids to each other.
 */
package com.fendefen.formation.classes;

public class PendingForm {
    /**
     * The record's own id is separate from formID and filledFormID, and each of the three is set
     * on its own.
     */
    private int id;
    private int userId;
    private int formID;
    private int filledFormID;
    private int formsetID;
    private String formName;
    /**
     * The form JSON stays as one String, and nothing here parses or checks it.
     */
    private String formJson;
    /**
     * All row tags share one String rather than a list, so joining and splitting them happens
     * outside this class.
     */
    private String rowTags;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getFormID() {
        return formID;
    }

    public void setFormID(int formID) {
        this.formID = formID;
    }

    public int getFilledFormID() {
        return filledFormID;
    }

    public void setFilledFormID(int filledFormID) {
        this.filledFormID = filledFormID;
    }

    public int getFormsetID() {
        return formsetID;
    }

    public void setFormsetID(int formsetID) {
        this.formsetID = formsetID;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getFormJson() {
        return formJson;
    }

    public void setFormJson(String formJson) {
        this.formJson = formJson;
    }

    public String getRowTags() {
        return rowTags;
    }

    public void setRowTags(String rowTags) {
        this.rowTags = rowTags;
    }
}
