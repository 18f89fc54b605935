package com.fendefen.formation.classes.datatables;

import org.json.JSONObject;

/**
 * One cell of a datatable row. The value keeps the JSON type it arrived with (String, Integer,
 * Double...).
 */
public class Column {
    private final String columnName;
    private final Object columnValue;

    public Column(JSONObject jObj) {
        columnName = jObj.optString("columnName");
        columnValue = jObj.opt("columnValue");
    }

    public String getColumnName() {
        return columnName;
    }

    public Object getColumnValue() {
        return columnValue;
    }
}
