/*
 * Wraps one SQLite database that holds the app's user-defined data tables. Three fixed tables hold
 * the metadata: datatables stores each table's id, date and name; datatableLinks pairs tables with
 * users; and datatableColumns stores each column's id, name, type, length, visible flag and
 * deleted flag. The rows of each user table live in their own SQLite table, named "t" plus the
 * table id. That table is created, renamed, refilled and dropped here with SQL built from quoted
 * column names and mapped types. open must succeed before any other call, because every query runs
 * on the database it stores.
 */
package com.fendefen.formation.classes.datatables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.fendefen.formation.helpers.MyApplication;
import com.fendefen.formation.helpers.MySQLiteHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DatatableHelper {

    private final MySQLiteHelper mySQLiteHelper;
    private SQLiteDatabase database;

    /**
     * This column order fixes the cursor positions: dbDatatable reads indexes 0 to 3 by position.
     */
    private final String[] dTableColumns = {
            "id",
            "datatableID",
            "dateModified",
            "name"};

    /**
     * From this order, getDTableIDsForUser reads index 1 and getUserIDsForDTable reads index 2.
     */
    private final String[] dTableLinkColumns = {
            "id",
            "datatableID",
            "userId"
    };

    /**
     * dBColumnHeader and the visibility filter read indexes 1 and 3 to 7 by position, so
     * reordering this array changes what they read.
     */
    private final String[] dTableColumnColumns = {
            "id",
            "column_id",
            "datatableID",
            "name",
            "type",
            "length",
            "visible",
            "isDeleted"
    };

    public DatatableHelper(Context context) {
        mySQLiteHelper = new MySQLiteHelper(context);
    }

    public boolean open() {
        // Returns false instead of throwing when the database cannot be opened. The database field
        // then keeps its earlier value, which is null on a fresh helper.
        try {
            database = mySQLiteHelper.getWritableDatabase();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public void close() {
        mySQLiteHelper.close();
    }

    //***************Data tables****************
    public void insertDatatable(Datatable dt) {
        ContentValues values = new ContentValues();
        values.put("datatableID",  dt.getdTableID());
        values.put("dateModified",  dt.getDateModified());
        values.put("name",  dt.getDatatableName());

        // The id column is not set here; only the table id, date and name are written.
        database.insert("datatables", null,
                values);
    }

    public void updateDatatable(Datatable dt) {
        ContentValues values = new ContentValues();
        values.put("dateModified",  dt.getDateModified());
        values.put("name",  dt.getDatatableName());

        // Update row
        String where = "datatableID=" + dt.getdTableID();

        database.update("datatables", values,
                where,
                null);
    }

    public Datatable getDataTableByID(int dTableID) {
        Cursor cursor = database.query("datatables",
                dTableColumns,
                "datatableID = " + dTableID,
                null, null, null, null);

        // moveToFirst runs before the count check so the cursor already sits on the first row for
        // dbDatatable. With no match the result stays null, and with several matches only the
        // first row is read.
        cursor.moveToFirst();

        Datatable post = null;
        if (cursor.getCount() > 0) {
            try {
                post = dbDatatable(cursor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Make sure to close the cursor
        cursor.close();
        return post;

    }

    public void deleteDTable(int dTableID) throws SQLiteException {
        // Deletes only the metadata row; links, column headers and the t table are removed by
        // other methods.
        database.delete("datatables", "datatableID = " + dTableID, null);
    }


    //********************************Data table links********************************
    public void insertDTableLink(int dTableID) {
        ContentValues values = new ContentValues();
        values.put("datatableID",  dTableID);
        // The user comes from MyApplication.getCurrentUser rather than from an argument.
        values.put("userId",  MyApplication.getCurrentUser().getUserID());

        database.insert("datatableLinks", null, values);
    }

    public ArrayList<Integer> getDTableIDsForUser(int userID) {
        ArrayList<Integer> dataTables = new ArrayList<>();

        Cursor cursor = database.query("datatableLinks",
                dTableLinkColumns,
                "userId = " + userID,
                null, null, null, null);

        cursor.moveToFirst();
        // On an empty result isAfterLast is already true, so the loop is skipped and an empty list
        // is returned.
        while (!cursor.isAfterLast()) {
            int dTableIDFromTable = cursor.getInt(1);
            dataTables.add(dTableIDFromTable);

            cursor.moveToNext();
        }

        // Make sure to close the cursor
        cursor.close();

        return dataTables;
    }

    public ArrayList<Integer> getUserIDsForDTable(int dTableID) {
        ArrayList<Integer> ids = new ArrayList<>();

        Cursor cursor = database.query("datatableLinks",
                dTableLinkColumns,
                "datatableID = " + dTableID,
                null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int userID = cursor.getInt(2);
            ids.add(userID);
            cursor.moveToNext();
        }

        // Make sure to close the cursor
        cursor.close();

        return ids;
    }

    public void deleteDTableLink(int dTableID) throws SQLiteException {
        // Removes only the current user's link, so other users' links to the same table remain.
        String where = "datatableID = " + dTableID + " AND userId = " + MyApplication.getCurrentUser().getUserID();

        database.delete("datatableLinks", where, null);
    }


    //********************************Data table columns********************************

    public void insertColumnHeader(int datatableID, ColumnHeader columnHeader) {
        ContentValues values = new ContentValues();
        values.put("column_id",  columnHeader.getColumnID());
        values.put("datatableID",  datatableID);
        values.put("name",  columnHeader.getName());
        // Stores the mapped SQLite type (TEXT, REAL, INTEGER or NULL) rather than the app's type
        // name, so headers read back carry the mapped name.
        values.put("type",  getLiteTypeFromType(columnHeader.getType()));
        values.put("length",  columnHeader.getLength());
        values.put("visible",  columnHeader.isVisible() ? 1 : 0);
        values.put("isDeleted",  columnHeader.isDeleted() ? 1 : 0);

        database.insert("datatableColumns", null, values);
    }

    public void updateColumnHeader(int datatableID, ColumnHeader columnHeader) {
        ContentValues values = new ContentValues();
        values.put("column_id",  columnHeader.getColumnID());
        values.put("datatableID",  datatableID);
        values.put("name",  columnHeader.getName());
        values.put("type",  getLiteTypeFromType(columnHeader.getType()));
        values.put("length",  columnHeader.getLength());
        values.put("visible",  columnHeader.isVisible() ? 1 : 0);
        values.put("isDeleted",  columnHeader.isDeleted() ? 1 : 0);

        // Matches on both column_id and datatableID, so the same column id can exist under
        // different tables.
        String where = "column_id=" + columnHeader.getColumnID() + " AND datatableID = " + datatableID;

        database.update("datatableColumns", values, where, null);
    }

    public ColumnHeader getColumnHeader(int datatableColumnID, String columnName) {
        Cursor cursor = database.query("datatableColumns",
                dTableColumnColumns,
                "datatableID = " + datatableColumnID + " AND name = ?",
                new String[]{String.valueOf(columnName)}, null, null, null);

        cursor.moveToFirst();

        ColumnHeader post = null;
        if (cursor.getCount() > 0) {
            try {
                post = dBColumnHeader(cursor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Make sure to close the cursor
        cursor.close();
        return post;
    }

    public ArrayList<ColumnHeader> getColumnHeadersForDTable(int dTableID) {
        ArrayList<ColumnHeader> dataTables = new ArrayList<>();

        Cursor cursor = database.query("datatableColumns",
                dTableColumnColumns,
                "datatableID = " + dTableID,
                null, null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            ColumnHeader columnHeader = dBColumnHeader(cursor);
            dataTables.add(columnHeader);

            cursor.moveToNext();
        }

        // Make sure to close the cursor
        cursor.close();

        return dataTables;
    }

    public ArrayList<ColumnHeader> getVisibleColumnHeadersForDTable(int dTableID) {
        ArrayList<ColumnHeader> dataTables = new ArrayList<>();

        Cursor cursor = database.query("datatableColumns",
                dTableColumnColumns,
                "datatableID = " + dTableID,
                null, null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            // visible and not deleted
            if (cursor.getInt(6) == 1 && cursor.getInt(7) != 1) {
                ColumnHeader columnHeader = dBColumnHeader(cursor);
                dataTables.add(columnHeader);
            }

            cursor.moveToNext();
        }

        cursor.close();

        return dataTables;
    }


    private ColumnHeader dBColumnHeader(Cursor cursor) {
        ColumnHeader columnHeader = new ColumnHeader();

        columnHeader.setColumnID(cursor.getInt(1));
        columnHeader.setName(cursor.getString(3));
        // Holds the stored SQLite name; for example, a column declared as numeric reads back as
        // REAL.
        columnHeader.setType(cursor.getString(4));
        columnHeader.setLength(cursor.getInt(5));
        columnHeader.setVisible(cursor.getInt(6) == 1);
        columnHeader.setDeleted(cursor.getInt(7) == 1);

        return columnHeader;
    }

    //****************Helper functions*************
    private Datatable dbDatatable(Cursor cursor) {
        Datatable post = new Datatable();
        post.setID(cursor.getInt(0));
        post.setdTableID(cursor.getInt(1));
        post.setDateModified(cursor.getString(2));
        post.setDatatableName(cursor.getString(3));

        return post;
    }


    //*************Create dynamic datatable**********
    public void createNewDatatable(Datatable dTable, ArrayList<ColumnHeader> columnHeader) {
        // Builds CREATE TABLE t<id> (...). For table 7 with columns Name (varChar) and Price
        // (numeric), the SQL is CREATE TABLE t7 ("Name" TEXT, "Price" REAL). The closing
        // parenthesis is added only with the last column, so the list needs at least one column.
        String tableName = "t" + dTable.getdTableID();

        StringBuilder CMD_CREATE_TABLE = new StringBuilder("CREATE TABLE " + tableName + " (");

        for (int i = 0; i < columnHeader.size(); i++) {
            ColumnHeader column = columnHeader.get(i);

            String type = getLiteTypeFromType(column.getType());

            if (i + 1 != columnHeader.size()) {
                CMD_CREATE_TABLE.append(quoteIdentifier(column.getName())).append(" ").append(type).append(", ");
            } else {
                CMD_CREATE_TABLE.append(quoteIdentifier(column.getName())).append(" ").append(type).append(")");
            }
        }

        database.execSQL(CMD_CREATE_TABLE.toString());
    }


    public void addColumnToDTable(int dTableID, ColumnHeader columnHeader) {
        String tableName = "t" + dTableID;
        String CMD_ADD_COLUMN = "ALTER TABLE " + tableName + " ADD COLUMN ";
        String type = getLiteTypeFromType(columnHeader.getType());

        // INTEGER and REAL columns get DEFAULT 0, so rows that already exist read 0. TEXT columns
        // get no default, and any other type adds no column definition.
        switch (type) {
            case "TEXT":
                CMD_ADD_COLUMN += quoteIdentifier(columnHeader.getName()) + " TEXT";
                break;
            case "INTEGER":
                CMD_ADD_COLUMN += quoteIdentifier(columnHeader.getName()) + " INTEGER DEFAULT 0";
                break;
            case "REAL":
                CMD_ADD_COLUMN += quoteIdentifier(columnHeader.getName()) + " REAL DEFAULT 0";
                break;
        }

        database.execSQL(CMD_ADD_COLUMN);
    }

    /**
     * Reads from t<id>_temp, which alterDTableName leaves behind, into t<id>. Each map key names a
     * source column in the temp table and its value names the target column. For example, {"Old":
     * "New"} on table 7 gives INSERT INTO t7 ("New")SELECT "Old" FROM t7_temp.
     */
    public void copyDataFromOldToNew(Datatable dTable, HashMap<String, String> columns) {
        String tableName = "t" + dTable.getdTableID();
        String tempTableName = "t" + dTable.getdTableID() + "_temp";

        String CMD_INSERT_DATA = "INSERT INTO " + tableName + " (";

        // Both lists walk the same HashMap in the same iteration order, so each target lines up
        // with its source even though the order is not sorted.
        CMD_INSERT_DATA += getStringList(columns, true);
        CMD_INSERT_DATA += ")";
        CMD_INSERT_DATA += "SELECT ";

        CMD_INSERT_DATA += getStringList(columns, false);

        CMD_INSERT_DATA += " FROM " + tempTableName;

        database.execSQL(CMD_INSERT_DATA);
    }

    private String getStringList(HashMap<String,String> columns, boolean vals) {
        StringBuilder result = new StringBuilder();
        int i = 0;

        for (Map.Entry<String, String> entry : columns.entrySet()) {
            String key = entry.getKey();
            String val = entry.getValue();

            if (vals) {
                result.append(quoteIdentifier(val));
            } else {
                result.append(quoteIdentifier(key));
            }

            i++;
            // Adds a separator after every entry except the last, counting entries with i against
            // the map size.
            if (i != columns.size()) {
                result.append(", ");
            }

        }

        return result.toString();
    }



    public void alterDTableName(int dTableID) {
        String tableName = "t" + dTableID;
        String tempTableName = "t" + dTableID + "_temp";
        String CMD_ALTER_TABLE = "ALTER TABLE " + tableName + " RENAME TO " + tempTableName;

        database.execSQL(CMD_ALTER_TABLE);
    }

    //****************Row cells*************
    public void addRow(Datatable dTable, Row row, HashMap<String, String> columns) {
        ContentValues values = getContentValues(row, columns);

        String tableName = "t" + dTable.getdTableID();

        database.insert(tableName, null, values);
    }

    public void updateRow(Datatable dTable, Row row, HashMap<String, String> columns) {
        ContentValues values = getContentValues(row, columns);

        String tableName = "t" + dTable.getdTableID();

        // Get the row id
        int rowID = row.getRowID();

        // A row id of -1 skips the update entirely.
        if (rowID != -1) {
            // Rows in the t table are matched by their Stro_Row_ID column.
            database.update(tableName, values, "Stro_Row_ID = " + rowID, null);
        }
    }

    public boolean rowExists(Datatable datatable, Row row) {
        String tableName = "t" + datatable.getdTableID();
        // Selects the row's own columns only so the query has columns to return; the row count
        // alone decides the result.
        String[] cols = getColumnsFromRow(row);

        Cursor cursor = database.query(tableName,
                cols,
                "Stro_Row_ID = " + row.getRowID(),
                null, null, null, null);

        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        }

        cursor.close();
        return false;
    }


    public Cursor rawQuery(String cmd) {
        // Runs caller-supplied SQL with no bound arguments, and the caller must close the returned
        // cursor.
        return database.rawQuery(cmd, null);
    }

    private String[] getColumnsFromRow(Row row) {
        String[] result = new String[row.getColumnData().size()];

        for (int i = 0; i < row.getColumnData().size(); i++) {
            result[i] = row.getColumnData().get(i).getColumnName();
        }

        return result;
    }

    private ContentValues getContentValues(Row row, HashMap<String, String> columns) {
        ContentValues values = new ContentValues();

        for (Column c : row.getColumnData()) {
            // Each column's type is looked up by name in the map. A name missing from the map maps
            // to NULL and matches no branch, so that column is left out of the values.
            String type = columns.get(c.getColumnName());

            if (type == null) {
                type = "";
            }

            type = getLiteTypeFromType(type);

            // Stro_Row_ID is stored under its lower-cased name as an int. TEXT values keep the
            // column name as given, while INTEGER and REAL values use the lower-cased name.
            if (c.getColumnName().equals("Stro_Row_ID")) {
                values.put(c.getColumnName().toLowerCase(), (int) c.getColumnValue());
            } else if (type.equals("TEXT")) {
                values.put(c.getColumnName(), c.getColumnValue().toString());
            } else if (type.equals("INTEGER")) {
                int val = (int) c.getColumnValue();
                values.put(c.getColumnName().toLowerCase(), val);
            } else if (type.equals("REAL")) {
                // A REAL value is stored as an int when it arrives as Integer (3 stays 3) and as a
                // double when it arrives as Double (2.5 stays 2.5). An empty string is stored as
                // 0, and any other value is cast to Float.
                if (c.getColumnValue() instanceof Integer) {
                    int val = (int) c.getColumnValue();
                    values.put(c.getColumnName().toLowerCase(), val);
                } else if (c.getColumnValue() instanceof Double) {
                    double val = (double) c.getColumnValue();
                    values.put(c.getColumnName().toLowerCase(), val);
                } else if(c.getColumnValue().equals("")) {
                    values.put(c.getColumnName().toLowerCase(), 0);
                } else {
                    float val = (float) c.getColumnValue();
                    values.put(c.getColumnName().toLowerCase(), val);
                }
            }
        }

        return values;
    }

    public void dropTable(int datatableID) {
        // Reads the metadata row first, so the datatables entry must still exist when this runs;
        // the table name is built from that row's table id.
        Datatable datatable = getDataTableByID(datatableID);
        String tableName = "t" + datatable.getdTableID();
        String CMD_DROP_TABLE = "DROP TABLE IF EXISTS " + tableName;
        database.execSQL(CMD_DROP_TABLE);
    }

    public void dropTempTable(int datatableID) {
        String tableName = "t" + datatableID + "_temp";
        String CMD_DROP_TABLE = "DROP TABLE IF EXISTS " + tableName;
        database.execSQL(CMD_DROP_TABLE);
    }

    private static String quoteIdentifier(String name) {
        // Wraps a name in double quotes and doubles any quote inside it; for example, a"b becomes
        // "a""b". This lets names with spaces or quotes work as identifiers.
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Maps the app's type names to SQLite types: varChar and datetime to TEXT, numeric to REAL,
     * bit to INTEGER, and anything else to NULL. A null columnType throws in the switch.
     */
    private String getLiteTypeFromType(String columnType) {
        String type = "NULL"; // default
        switch (columnType) {
            case "varChar":
            case "datetime":
                type = "TEXT";
                break;
            case "numeric":
                type = "REAL";
                break;
            case "bit":
                type = "INTEGER";
                break;
        }
        return type;
    }
}
