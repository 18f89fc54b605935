/*
 * Holds one link row that pairs a data table id with a user id, along with the row's own ID,
 * stored and read through plain getters and setters.
 */
package com.fendefen.formation.classes.datatables;

public class DatatableLink {

    private int ID;
    private int userID;
    private int dTableID;

    public DatatableLink() {}

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getdTableID() {
        return dTableID;
    }

    public void setdTableID(int dTableID) {
        this.dTableID = dTableID;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }
}
