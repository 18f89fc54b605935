package com.fendefen.formation.interfaces;

/**
 * The value, tag, filled state and visibility that every row's data exposes.
 */
public interface RowDataInterface {
    String getRowTag();

    void setRowTag(String rowTag);

    String getValue();

    void setValue(String value);

    boolean emptyRow();

    boolean isFilled();

    int getCurrentVisibility();

    void setCurrentVisibility(int currentVisibility);
}
