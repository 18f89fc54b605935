package com.fendefen.formation.classes;

import java.util.ArrayList;

/**
 * Sent to a grid's observers when a condition changes one column. A null updateList means the
 * update is a visibility change.
 */
public class GridUpdateInfo {
    private Double colID;
    private ArrayList<String> updateList;
    private int visibility;

    public Double getColID() {
        return colID;
    }

    public void setColID(Double colID) {
        this.colID = colID;
    }

    public ArrayList<String> getUpdateList() {
        return updateList;
    }

    public void setUpdateList(ArrayList<String> updateList) {
        this.updateList = updateList;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }
}
