/*
 * Holds one link between an observer grid position, given by integer column and row IDs, and an
 * observable row identified by a string ID; fields are read and written only through plain getters
 * and setters.
 */
package com.fendefen.formation.classes;

public class ObservableGridRow {
    private int observerColumnID;
    private int observerRowID;
    private String observableRowID;

    public int getObserverColumnID() {
        return observerColumnID;
    }

    public void setObserverColumnID(int observerColumnID) {
        this.observerColumnID = observerColumnID;
    }

    public int getObserverRowID() {
        return observerRowID;
    }

    public void setObserverRowID(int observerRowID) {
        this.observerRowID = observerRowID;
    }

    public String getObservableRowID() {
        return observableRowID;
    }

    public void setObservableRowID(String observableRowID) {
        this.observableRowID = observableRowID;
    }
}
