/*
 * Holds a data-table row's database id, read from "DatabaseID" (0 when missing), and its table
 * name, read from "TableName" ("" when missing). The database name starts as a fixed text and only
 * changes through setdBName. All three values have public setters.
 */
package com.fendefen.formation.controls.ui.uiConstructors;

import org.json.JSONObject;

public class DatatableRowConstructor extends RowConstructor {

    private int dbTableID;
    private String dTableName;
    private String dBName;

    public DatatableRowConstructor(JSONObject rowData, Integer sortNo) {
        super(rowData, sortNo);

        dbTableID = rowData.optInt("DatabaseID");
        dTableName = rowData.optString("TableName");
        dBName = "DATABASE NAME";
    }

    public String getdBName() {
        return dBName;
    }

    public void setdBName(String dBName) {
        this.dBName = dBName;
    }

    public int getDbTableID() {
        return dbTableID;
    }

    public void setDbTableID(int dbTableID) {
        this.dbTableID = dbTableID;
    }

    public String getdTableName() {
        return dTableName;
    }

    public void setdTableName(String dTableName) {
        this.dTableName = dTableName;
    }
}
