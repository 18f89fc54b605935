/*
 * Describes one datatable column header (its id, name, type, length and its visible and deleted
 * flags), built from a JSON object or through the setters. Headers compare by columnID, so a list
 * of them sorts into column id order.
 */
package com.fendefen.formation.classes.datatables;

import org.json.JSONObject;

/**
 * Ordered by columnID.
 */
public class ColumnHeader implements Comparable<ColumnHeader> {
    /**
     * A boxed Integer, so set it before sorting: the no-argument constructor leaves it null, and
     * compareTo unboxes it.
     */
    private Integer columnID;
    private String name;
    private String type;
    private int length;
    private boolean visible;
    private boolean deleted;

    public ColumnHeader() {}

    /**
     * Each opt call falls back when its key is missing: 0 for columnID and length, an empty string
     * for name and type, false for both flags, so a header without a columnID sorts as 0.
     */
    public ColumnHeader(JSONObject obj) {
        columnID = obj.optInt("columnID");
        name = obj.optString("name");
        type = obj.optString("type");
        length = obj.optInt("length");
        visible = obj.optBoolean("visible");
        deleted = obj.optBoolean("deleted");
    }

    public Integer getColumnID() {
        return columnID;
    }

    public void setColumnID(int columnID) {
        this.columnID = columnID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    @Override
    public int compareTo(ColumnHeader other) {
        // Integer.compare avoids the overflow that subtracting ids could cause; ids 3 and 7 give a
        // negative result, so 3 sorts first.
        return Integer.compare(columnID, other.columnID);
    }
}
