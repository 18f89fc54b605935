/*
 * Holds one row's ids, name and modified date, each set through its setter.
 */
package com.fendefen.formation.classes.datatables;

/**
 * Holds one datatables row: ID is the row id and dTableID the datatable's online id.
 */
public class Datatable {

    /**
     * ID has a setter but no getter, so it can be stored here but not read back through this
     * class.
     */
    private int ID;
    private int dTableID;
    private String datatableName;
    /**
     * The date is kept as text, so any ordering by date depends on the string's format.
     */
    private String dateModified;

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getdTableID() {
        return dTableID;
    }

    public void setdTableID(int dTableID) {
        this.dTableID = dTableID;
    }

    public String getDatatableName() {
        return datatableName;
    }

    public void setDatatableName(String datatableName) {
        this.datatableName = datatableName;
    }

    public String getDateModified() {
        return dateModified;
    }

    public void setDateModified(String dateModified) {
        this.dateModified = dateModified;
    }
}
