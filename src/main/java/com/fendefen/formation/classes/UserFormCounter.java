/*
 * Holds one stored counter value for a control tag within a form structure and user, built from a
 * database Cursor row or through setters, with no logic beyond field access.
 */
package com.fendefen.formation.classes;

import android.database.Cursor;

public class UserFormCounter {
    private int id;
    private String controlTag;
    private int userID;
    private int formStructureID;
    private int counterValue;

    /**
     * Reads by position: id, counter value, control tag, form structure ID, then user ID; the
     * query must select its columns in exactly that order.
     */
    public UserFormCounter(Cursor c){
        this.setId(c.getInt(0));
        this.setCounterValue(c.getInt(1));
        this.setControlTag(c.getString(2));
        this.setFormStructureID(c.getInt(3));
        this.setUserID(c.getInt(4));
    }

    public UserFormCounter(){}

    public String getControlTag() {
        return this.controlTag;
    }

    public void setControlTag(String controlTag) {
        this.controlTag = controlTag;
    }

    public int getCounterValue() {
        return this.counterValue;
    }

    public void setCounterValue(int counterValue) {
        this.counterValue = counterValue;
    }

    public int getFormStructureID() {
        return this.formStructureID;
    }

    public void setFormStructureID(int formStructureID) {
        this.formStructureID = formStructureID;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }
}
