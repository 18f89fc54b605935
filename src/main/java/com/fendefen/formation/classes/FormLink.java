/*
 * Pairs a group id with a form id, set through setters only.
 */
package com.fendefen.formation.classes;

public class FormLink {
    private int groupID;
    private int formID;

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public void setFormID(int formID) {
        this.formID = formID;
    }
}
