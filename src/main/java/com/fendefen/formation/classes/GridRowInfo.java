package com.fendefen.formation.classes;

/**
 * State of one grid column: its reference and its current visibility (a View visibility value).
 */
public class GridRowInfo {
    private String ref;
    private int visibility;

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }
}
