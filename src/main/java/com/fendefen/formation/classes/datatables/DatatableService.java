/*
 * Keeps a local copy of the current user's datatables in step with a remote web service.
 * getDatatableIDsByUserID asks the service for the user's table IDs and, in
 * GetDatatableIDsByUserID, unlinks local tables the service no longer lists. A table is deleted
 * and dropped only when no user is linked to it any more. For each listed ID,
 * getDTableInfoFromService then downloads the whole table when it is unknown locally, or only
 * changes since its dateModified when it is known. Those changes update headers, rebuild or extend
 * columns and upsert rows. Every local read or write opens its own DatatableHelper and closes it
 * afterwards.
 */
package com.fendefen.formation.classes.datatables;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.fendefen.formation.R;
import com.fendefen.formation.helpers.MyApplication;
import com.fendefen.formation.helpers.NetworkClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DatatableService
{
  /**
   * Operation codes for the execDBQueryNoReturn overloads; each overload switches only on the
   * codes it handles and does nothing for any other value.
   */
  private final static int INSERT_DATATABLE = 1, UPDATE_DATATABLE = 2, INSERT_COLUMN_HEADER = 3, UPDATE_COLUMN_HEADER = 4,
      ADD_COLUMN_TO_DTABLE = 5, INSERT_DTABLE_LINK = 6, DELETE_DTABLE_LINK = 7, DELETE_DTABLE = 8, DROP_TABLE = 9, ADD_ROW = 10,
      UPDATE_ROW = 9;
  private final Context context;
  private final Gson gson;
  /**
   * Stamps dateModified with local time and no zone; Locale.ENGLISH keeps the digits ASCII
   * whatever the device locale, and the stamp is later sent back as lastUpdateDate.
   */
  private final SimpleDateFormat longSdf;

  public DatatableService(Context context)
  {
    this.context = context;

    gson = new Gson();
    longSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
  }

  public void getDatatableIDsByUserID()
  {
    // Returns at once; the request runs in GetDatatableIDsByUserID, and all local syncing happens
    // in its onPostExecute.
    Map<String, Object> reqHashMap = new HashMap<>();
    reqHashMap.put("method", "GetUserDataTables");
    Map<String, Object> params = new NetworkClient().getServiceParams();
    params.put("securityData", gson.toJson(new SecurityData()));
    params.put("getDeleted", false);
    params.put("CompanyID", MyApplication.getCurrentUser().getCompanyID());
    reqHashMap.put("params", params);
    reqHashMap.put("id", 3);

    new GetDatatableIDsByUserID(reqHashMap).execute();
  }

  //***
  //*** DTable IDs ***
  //***
  private ArrayList<Integer> getIDsFromJArray(JSONArray JArray)
  {
    // Removes duplicates while keeping first-seen order, e.g. [4, 7, 4] gives [4, 7]; optInt
    // yields 0 for a non-numeric entry. A null array gives an empty list, which makes the caller
    // unlink every local table.
    ArrayList<Integer> ret = new ArrayList<>();

    if (JArray != null)
    {
      for (int c = 0; c < JArray.length(); c++)
      {
        if (!ret.contains(JArray.optInt(c)))
        {
          ret.add(JArray.optInt(c));
        }
      }
    }

    return ret;
  }

  //***
  //*** DTables ***
  //***
  private void getDTableInfoFromService(int dTableID)
  {
    // A missing local record means a full download that creates the table; an existing one means
    // an incremental fetch based on its stored dateModified.
    Datatable dTable = getDatatableByID(dTableID);
    if (dTable == null)
    {
      getDTableFromService(dTableID);
    }
    else
    {
      getUpdatedDTableFromService(dTable);
    }
  }

  //***
  //*** DTable information from service
  //***
  public void getDTableFromService(int dTableID)
  {
    // Full download including deleted entries; the response is applied by GetDatatableByID, which
    // creates the local record, table, headers and rows.
    Map<String, Object> reqHashMap = new HashMap<>();
    reqHashMap.put("method", "GetDataTableData");
    Map<String, Object> params = new NetworkClient().getServiceParams();
    params.put("dataTableID", dTableID);
    params.put("getDeleted", true);
    params.put("securityData", gson.toJson(new SecurityData()));
    reqHashMap.put("params", params);
    reqHashMap.put("id", 3);

    new GetDatatableByID(reqHashMap).execute();
  }

  //***
  //*** Updated DTable information from service
  //***
  public void getUpdatedDTableFromService(Datatable dTable)
  {
    // The stored dateModified is sent wrapped in single quotes, so a stored value X goes out as
    // 'X'. The reply is applied to this same Datatable object by GetUpdatedDatatableByID.
    Map<String, Object> reqHashMap = new HashMap<>();
    reqHashMap.put("method", "GetDataTableData");
    Map<String, Object> params = new NetworkClient().getServiceParams();
    params.put("datatableID", dTable.getdTableID());
    params.put("lastUpdateDate", "'" + dTable.getDateModified() + "'");
    params.put("securityData", gson.toJson(new SecurityData()));
    params.put("getDeleted", true);
    reqHashMap.put("params", params);
    reqHashMap.put("id", 3);

    new GetUpdatedDatatableByID(reqHashMap, dTable).execute();
  }

  //***
  //*** Updated DTable information from service for sync
  //***
  public boolean updateForSync(Datatable dTable)
  {
    // Same request as getUpdatedDTableFromService, but the caller's thread waits in get() because
    // GetUpdateForSync does all parsing and writing in doInBackground. The result is false only
    // when get() throws; otherwise it is true, since the task always returns true.
    Map<String, Object> reqHashMap = new HashMap<>();
    reqHashMap.put("method", "GetDataTableData");
    Map<String, Object> params = new NetworkClient().getServiceParams();
    params.put("datatableID", dTable.getdTableID());
    params.put("lastUpdateDate", "'" + dTable.getDateModified() + "'");
    params.put("securityData", gson.toJson(new SecurityData()));
    params.put("getDeleted", true);
    reqHashMap.put("params", params);
    reqHashMap.put("id", 3);

    boolean ok = false;
    try
    {
      ok = new GetUpdateForSync(reqHashMap, dTable).execute().get();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return ok;
  }

  //***
  //*** Check for changes to column headers
  //***
  private void checkForChanges(int dTableID, ArrayList<ColumnHeader> columnHeaders)
  {
    // Only one rename is needed to trigger a full column rebuild, hence the break after the first
    // one. The second loop then brings the header records in line with the incoming list.
    ArrayList<ColumnHeader> dbColumnHeaders = getColumnHeaders(dTableID);
    // Set when createNewDatatable has already built columns for every incoming header, so the
    // second loop must not add them again.
    boolean rebuilt = false;
    //Check if the name of any column headers have changed
    for (ColumnHeader columnHeader : columnHeaders)
    {
      ColumnHeader dbColumnHeader = headerFromList(columnHeader.getColumnID(), dbColumnHeaders);
      if (dbColumnHeader != null && !columnHeader.getName().equals(dbColumnHeader.getName()))
      {
        // Rebuilds from the full incoming list. Example: local {1:"Qty"} and incoming
        // {1:"Quantity", 2:"Price"} give a table with both columns; the second loop then updates
        // header 1 and inserts the record for header 2 without adding another column.
        updateDTableColumns(dTableID, columnHeaders, dbColumnHeaders);
        rebuilt = true;
        break;
      }
    }
    //Check if any column headers have been added or updated
    for (ColumnHeader columnHeader : columnHeaders)
    {
      // This runs after any rebuild. Header records are updated for known IDs; unknown IDs get
      // a header record, and a new table column unless the rebuild already created it.
      if (headerFromList(columnHeader.getColumnID(), dbColumnHeaders) != null)
      {
        //Column header exists for data table, updating
        execDBQueryNoReturn(UPDATE_COLUMN_HEADER, dTableID, columnHeader);
      }
      else
      {
        //Column header doesn't exist for data table, inserting new column and column header
        execDBQueryNoReturn(INSERT_COLUMN_HEADER, dTableID, columnHeader);
        if (!rebuilt)
        {
          execDBQueryNoReturn(ADD_COLUMN_TO_DTABLE, dTableID, columnHeader);
        }
      }
    }
  }

  //***
  //*** Update DTable Columns (only applicable when column header(s) name changes)
  //***
  private void updateDTableColumns(Integer dTableID, ArrayList<ColumnHeader> newColumnHeaders, ArrayList<ColumnHeader> oldColumnHeaders)
  {
    // The order matters: the old table is renamed to a temporary name, a new one is created with
    // the new headers, data is copied across by name mapping, and then the temporary table is
    // dropped. dTable is read before the rename so its details serve for the new table. If open()
    // fails nothing changes.
    DatatableHelper dh = new DatatableHelper(context);
    if (dh.open())
    {
      Datatable dTable = dh.getDataTableByID(dTableID);
      dh.alterDTableName(dTableID);
      dh.createNewDatatable(dTable, newColumnHeaders);
      dh.copyDataFromOldToNew(dTable, columnHeaderHashMap(newColumnHeaders, oldColumnHeaders));
      dh.dropTempTable(dTableID);
      dh.close();
    }
  }

  //***
  //*** Map of old column header names to new column header names
  //***
  private HashMap<String, String> columnHeaderHashMap(ArrayList<ColumnHeader> newColumnHeaders, ArrayList<ColumnHeader> oldColumnHeaders)
  {
    // Maps each old header name to the name with the same column ID in the new list. Old {1:"Qty",
    // 2:"Price"} and new {1:"Quantity", 2:"Price"} give {"Qty"→"Quantity", "Price"→"Price"}. Every
    // old column ID must appear in the new list, because the lookup result is dereferenced
    // directly.
    HashMap<String, String> retHashMap = new HashMap<>();
    for (ColumnHeader columnHeader : oldColumnHeaders)
    {
      String columnName = headerFromList(columnHeader.getColumnID(), newColumnHeaders).getName();
      retHashMap.put(columnHeader.getName(), columnName);
    }
    return retHashMap;
  }

  /**
   * Linear search by column ID; the first match wins, and null is returned when no header has that
   * ID.
   */
  private ColumnHeader headerFromList(int columnID, ArrayList<ColumnHeader> columnHeaders)
  {
    for (ColumnHeader columnHeader : columnHeaders)
    {
      if (columnHeader.getColumnID() == columnID)
      {
        return columnHeader;
      }
    }
    return null;
  }

  //***
  //*** Column Headers
  //***
  public ArrayList<ColumnHeader> getColumnHeadersFromJArray(JSONArray headersJArray)
  {
    // headersJArray must be non-null, because length() is called on it without a check, unlike the
    // row parsers. Each element goes to the ColumnHeader constructor as given by optJSONObject.
    ArrayList<ColumnHeader> ret = new ArrayList<>();
    for (int c = 0; c < headersJArray.length(); c++)
    {
      JSONObject obj = headersJArray.optJSONObject(c);
      ColumnHeader ch = new ColumnHeader(obj);
      ret.add(ch);
    }

    return ret;
  }

  //***
  //*** Rows
  //***
  private ArrayList<Row> getRowsFromJArray(JSONArray dTableData)
  {
    // Each element should be an object holding a "columnData" array; if that array is missing, the
    // row gets an empty column list. A null input yields no rows.
    ArrayList<Row> retRows = new ArrayList<>();

    if (dTableData != null)
    {
      for (int c = 0; c < dTableData.length(); c++)
      {
        JSONArray columnData = dTableData.optJSONObject(c).optJSONArray("columnData");
        Row row = new Row(getColumnsFromJArray(columnData));
        retRows.add(row);
      }
    }

    return retRows;
  }

  private ArrayList<Column> getColumnsFromJArray(JSONArray columnDataArray)
  {
    // Builds one Column per entry of the row's "columnData" array, in order; a null array gives an
    // empty list.
    ArrayList<Column> retColumns = new ArrayList<>();
    if (columnDataArray != null)
    {
      for (int c = 0; c < columnDataArray.length(); c++)
      {
        JSONObject jObj = columnDataArray.optJSONObject(c);
        Column column = new Column(jObj);
        retColumns.add(column);
      }
    }
    return retColumns;
  }

  private HashMap<String, String> getNameTypeHashMap(ArrayList<ColumnHeader> columnHeaders)
  {
    // Keyed by header name for the row writers; when two headers share a name, the later header's
    // type wins.
    HashMap<String, String> retHashMap = new HashMap<>();
    for (ColumnHeader columnHeader : columnHeaders)
    {
      retHashMap.put(columnHeader.getName(), columnHeader.getType());
    }
    return retHashMap;
  }

  //***
  //*** Datatable
  //***
  private void execDBQueryNoReturn(int CRUD, Datatable datatable)
  {
    // Each overload opens its own helper, runs one operation and closes it; if open() fails the
    // operation is skipped silently.
    DatatableHelper dh = new DatatableHelper(context);
    if (dh.open())
    {
      switch (CRUD)
      {
        case INSERT_DATATABLE:
          dh.insertDatatable(datatable);
          break;
        case UPDATE_DATATABLE:
          dh.updateDatatable(datatable);
          break;
        default:
          break;
      }
      dh.close();
    }
  }

  /**
   * Header-level operations for one table: insert or update the header record, or add its column
   * to the physical table.
   */
  private void execDBQueryNoReturn(int CRUD, Integer dTableID, ColumnHeader columnHeader)
  {
    DatatableHelper dh = new DatatableHelper(context);
    if (dh.open())
    {
      switch (CRUD)
      {
        case INSERT_COLUMN_HEADER:
          dh.insertColumnHeader(dTableID, columnHeader);
          break;
        case UPDATE_COLUMN_HEADER:
          dh.updateColumnHeader(dTableID, columnHeader);
          break;
        case ADD_COLUMN_TO_DTABLE:
          dh.addColumnToDTable(dTableID, columnHeader);
          break;
        default:
          break;
      }
      dh.close();
    }
  }

  /**
   * Operations keyed only by table ID: create or remove the current user's link, delete the table
   * record, or drop the physical table.
   */
  private void execDBQueryNoReturn(int CRUD, Integer dTableID)
  {
    DatatableHelper dh = new DatatableHelper(context);
    if (dh.open())
    {
      switch (CRUD)
      {
        case INSERT_DTABLE_LINK:
          dh.insertDTableLink(dTableID);
          break;
        case DELETE_DTABLE_LINK:
          dh.deleteDTableLink(dTableID);
          break;
        case DELETE_DTABLE:
          dh.deleteDTable(dTableID);
          break;
        case DROP_TABLE:
          dh.dropTable(dTableID);
          break;
        default:
          break;
      }
      dh.close();
    }
  }

  private void execDBQueryNoReturn(int CRUD, Datatable dTable, ArrayList<Row> rows, HashMap<String, String> nameTypeHashMap)
  {
    // The whole batch uses one open helper. For UPDATE_ROW each row is upserted: rowExists decides
    // between updating the row and adding it.
    DatatableHelper dh = new DatatableHelper(context);
    if (dh.open())
    {
      for (Row row : rows)
      {
        switch (CRUD)
        {
          case ADD_ROW:
            dh.addRow(dTable, row, nameTypeHashMap);
            break;
          case UPDATE_ROW:
            if (dh.rowExists(dTable, row))
            {
              dh.updateRow(dTable, row, nameTypeHashMap);
            }
            else
            {
              dh.addRow(dTable, row, nameTypeHashMap);
            }
          default:
            break;
        }
      }
      dh.close();
    }
  }

  //***
  //*** CREATE a new Datatable table
  //***
  private void createDTable(Datatable dTable, ArrayList<ColumnHeader> columnHeaders)
  {
    // Builds the physical table for a brand-new datatable, from the incoming headers only.
    DatatableHelper dh = new DatatableHelper(context);
    if (dh.open())
    {
      dh.createNewDatatable(dTable, columnHeaders);
      dh.close();
    }
  }

  //***
  //*** GET Datatable with id
  //***
  private Datatable getDatatableByID(int dTableID)
  {
    // Null when the helper cannot open or no record exists; either case sends
    // getDTableInfoFromService down the full-download path.
    Datatable retDatatable = null;
    DatatableHelper dh = new DatatableHelper(context);
    if (dh.open())
    {
      retDatatable = dh.getDataTableByID(dTableID);
      dh.close();
    }
    return retDatatable;
  }

  private ArrayList<Integer> getDTableIDsForUser()
  {
    // Table IDs linked to the current user; if the helper cannot open, the list stays empty and
    // the sync treats every service ID as new.
    ArrayList<Integer> ret = new ArrayList<>();
    DatatableHelper dh = new DatatableHelper(context);
    if (dh.open())
    {
      ret = dh.getDTableIDsForUser(MyApplication.getCurrentUser().getUserID());
      dh.close();
    }
    return ret;
  }

  private ArrayList<Integer> getUserIDsForDTable(int dTableID)
  {
    // An empty list, including when the helper cannot open, is what allows the sync to delete and
    // drop the table.
    ArrayList<Integer> ret = new ArrayList<>();
    DatatableHelper dh = new DatatableHelper(context);
    if (dh.open())
    {
      ret = dh.getUserIDsForDTable(dTableID);
      dh.close();
    }
    return ret;
  }

  private ArrayList<ColumnHeader> getColumnHeaders(Integer dTableID)
  {
    // Empty if the helper cannot open, in which case checkForChanges treats every incoming header
    // as new.
    ArrayList<ColumnHeader> retColumnHeaders = new ArrayList<>();
    DatatableHelper dh = new DatatableHelper(context);
    if (dh.open())
    {
      retColumnHeaders = dh.getColumnHeadersForDTable(dTableID);
      dh.close();
    }
    return retColumnHeaders;
  }

  //***
  //*** Async Tasks
  //***
  private class GetUpdatedDatatableByID extends AsyncTask<String, String, JSONObject>
  {
    Map<String, Object> reqHashMap;
    Datatable dTable;

    public GetUpdatedDatatableByID(Map<String, Object> reqHashMap, Datatable datatable)
    {
      this.reqHashMap = reqHashMap;
      this.dTable = datatable;
    }

    @Override
    protected JSONObject doInBackground(String... params)
    {
      // Only the network call runs off the main thread; every database step of this task runs in
      // onPostExecute.
      return new NetworkClient().callWebService(reqHashMap, NetworkClient.FORM_MANAGER_SERVICE);
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject)
    {
      super.onPostExecute(jsonObject);

      // A null response means the call produced nothing; the user is told the service is
      // unavailable and nothing local changes.
      if (jsonObject == null)
      {
        MyApplication.updateUser(context.getString(R.string.error_datatable_service_unavailable),
                                 0);
        return;
      }

      JSONObject result = jsonObject.optJSONObject("result");
      if (result != null)
      {
        boolean success = result.optBoolean("success", false);
        String errors = result.optString("errors");
        if (success)
        {
          //Loaded DTable info successfully from service
          JSONObject dataTableDetails = result.optJSONObject("dataTableDetails");
          if (dataTableDetails != null)
          {
            //***
            //*** UPDATE EXISTING DATATABLE
            //***
            dTable.setDateModified(longSdf.format(new Date()));
            dTable.setDatatableName(dataTableDetails.optString("dataTableName"));
            execDBQueryNoReturn(UPDATE_DATATABLE, dTable);

            //Populate/Update DTable Headers
            JSONArray dataTableHeaders = dataTableDetails.optJSONArray("dataTableHeaders");
            ArrayList<ColumnHeader> columnHeaders = getColumnHeadersFromJArray(dataTableHeaders);
            // Headers are reconciled before rows so that the rows can be written to columns that
            // exist and carry the new names.
            checkForChanges(dTable.getdTableID(), columnHeaders);
            final HashMap<String, String> nameTypeHashMap = getNameTypeHashMap(columnHeaders);

            //Insert any new rows, update rows that exist
            JSONArray dataTableData = dataTableDetails.optJSONArray("dataTableData");
            ArrayList<Row> rows = getRowsFromJArray(dataTableData);
            // Rows are upserted rather than inserted, since an incremental reply can hold rows
            // already stored locally.
            execDBQueryNoReturn(UPDATE_ROW, dTable, rows, nameTypeHashMap);
          }
        }
        else
        {
          MyApplication.updateUser(context.getString(R.string.error_occurred, errors), 0);
        }
      }
      else
      {
        MyApplication.updateUser(context.getString(R.string.error_datatable_service_unavailable),
                                 0);
      }
    }
  }

  private class GetUpdateForSync extends AsyncTask<String, String, Boolean>
  {
    Map<String, Object> reqHashMap;
    Datatable dTable;

    public GetUpdateForSync(Map<String, Object> reqHashMap, Datatable datatable)
    {
      this.reqHashMap = reqHashMap;
      this.dTable = datatable;
    }

    @Override
    protected Boolean doInBackground(String... params)
    {
      // Same processing as GetUpdatedDatatableByID, but done here in doInBackground so that
      // updateForSync's get() returns only after the local writes finish.
      JSONObject jsonObject = new NetworkClient().callWebService(reqHashMap, NetworkClient.FORM_MANAGER_SERVICE);

      if (jsonObject != null)
      {
        JSONObject result = jsonObject.optJSONObject("result");
        if (result != null)
        {
          boolean success = result.optBoolean("success", false);
          String errors = result.optString("errors");
          if (success)
          {
            //Loaded DTable info successfully from service
            JSONObject dataTableDetails = result.optJSONObject("dataTableDetails");
            if (dataTableDetails != null)
            {
              //***
              //*** UPDATE EXISTING DATATABLE
              //***
              dTable.setDateModified(longSdf.format(new Date()));
              dTable.setDatatableName(dataTableDetails.optString("dataTableName"));
              execDBQueryNoReturn(UPDATE_DATATABLE, dTable);

              //Populate/Update DTable Headers
              JSONArray dataTableHeaders = dataTableDetails.optJSONArray("dataTableHeaders");
              ArrayList<ColumnHeader> columnHeaders = getColumnHeadersFromJArray(dataTableHeaders);
              checkForChanges(dTable.getdTableID(), columnHeaders);
              final HashMap<String, String> nameTypeHashMap = getNameTypeHashMap(columnHeaders);

              //Insert any new rows, update rows that exist
              JSONArray dataTableData = dataTableDetails.optJSONArray("dataTableData");
              ArrayList<Row> rows = getRowsFromJArray(dataTableData);
              execDBQueryNoReturn(UPDATE_ROW, dTable, rows, nameTypeHashMap);
            }
          }
          else
          {
            MyApplication.updateUser(context.getString(R.string.error_occurred, errors), 0);
          }
        }
      }

      return true;
    }

    @Override
    protected void onPostExecute(Boolean ok)
    {
      super.onPostExecute(ok);
    }
  }

  private class GetDatatableIDsByUserID extends AsyncTask<String, String, JSONObject>
  {
    Map<String, Object> reqHashMap;

    public GetDatatableIDsByUserID(Map<String, Object> reqHashMap)
    {
      this.reqHashMap = reqHashMap;
    }

    @Override
    protected JSONObject doInBackground(String... params)
    {
      return new NetworkClient().callWebService(reqHashMap, NetworkClient.FORM_MANAGER_SERVICE);
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject)
    {
      super.onPostExecute(jsonObject);

      if (jsonObject != null)
      {
        Log.d("", jsonObject.toString());
        JSONObject result = jsonObject.optJSONObject("result");
        if (result != null)
        {
          boolean success = result.optBoolean("success", false);
          String errors = result.optString("errors");
          if (success)
          {
            //Loaded DTable info successfully from service
            //Check existing DTable IDs against service list of IDs, insert or delete to keep in sync
            ArrayList<Integer> dbDTableIDs = getDTableIDsForUser();
            ArrayList<Integer> serviceIDs = getIDsFromJArray(result.optJSONArray("dataTablesList"));

            for (Integer dbDTableID : dbDTableIDs)
            {
              if (!serviceIDs.contains(dbDTableID))
              {
                //Doesn't exist on backend for user, delete
                //Delete DTable to user link
                execDBQueryNoReturn(DELETE_DTABLE_LINK, dbDTableID);
                // Example: table 5 linked to users A and B, and A loses it; A's link goes, B
                // remains linked, so the table is kept.
                if (getUserIDsForDTable(dbDTableID).size() == 0)
                {
                  //Table only exists for this user, delete as well as DataTable
                  execDBQueryNoReturn(DELETE_DTABLE, dbDTableID);
                  execDBQueryNoReturn(DROP_TABLE, dbDTableID);
                }
              }
            }

            // Every service ID gets a detail fetch, new or not. Each fetch is a separate async
            // task, so their local writes may interleave.
            for (Integer serviceID : serviceIDs)
            {
              if (!dbDTableIDs.contains(serviceID))
              {
                //Insert a link between dtable and user
                execDBQueryNoReturn(INSERT_DTABLE_LINK, serviceID);
              }
              //Get DTables' details from service
              getDTableInfoFromService(serviceID);
            }
          }
          else
          {
            MyApplication.updateUser(context.getString(R.string.error_occurred, errors), 0);
          }
        }
        else
        {
          MyApplication.updateUser(context.getString(R.string.error_datatable_service_unavailable),
                                   0);
        }
      }
      else
      {
        MyApplication.updateUser(context.getString(R.string.error_datatable_service_unavailable),
                                 0);
      }
    }
  }

  private class GetDatatableByID extends AsyncTask<String, String, JSONObject>
  {
    Map<String, Object> reqHashMap;

    public GetDatatableByID(Map<String, Object> reqHashMap)
    {
      this.reqHashMap = reqHashMap;
    }

    @Override
    protected JSONObject doInBackground(String... params)
    {
      return new NetworkClient().callWebService(reqHashMap, NetworkClient.FORM_MANAGER_SERVICE);
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject)
    {
      super.onPostExecute(jsonObject);

      if (jsonObject == null)
      {

        MyApplication.updateUser(context.getString(R.string.error_datatable_service_unavailable),
                                 0);
        return;
      }

      JSONObject result = jsonObject.optJSONObject("result");
      Log.d("", jsonObject.toString());
      if (result != null)
      {
        boolean success = result.optBoolean("success", false);
        String errors = result.optString("errors");
        if (success)
        {
          //Loaded DTable info successfully from service
          JSONObject dataTableDetails = result.optJSONObject("dataTableDetails");
          if (dataTableDetails != null)
          {
            //***
            //*** CREATE NEW DATATABLE
            //***
            Datatable datatable = new Datatable();
            // optInt gives 0 when the reply has no dataTableID, and that ID is then used for the
            // record, the table and the headers.
            datatable.setdTableID(dataTableDetails.optInt("dataTableID"));
            datatable.setDateModified(longSdf.format(new Date()));
            datatable.setDatatableName(dataTableDetails.optString("dataTableName"));
            execDBQueryNoReturn(INSERT_DATATABLE, datatable);

            JSONArray dataTableHeaders = dataTableDetails.optJSONArray("dataTableHeaders");
            //Populate Headers list to create columns
            ArrayList<ColumnHeader> columnHeaders = getColumnHeadersFromJArray(dataTableHeaders);
            //Loop through row data
            JSONArray dataTableData = dataTableDetails.optJSONArray("dataTableData");
            ArrayList<Row> rows = getRowsFromJArray(dataTableData);
            //Perform some db work
            createDTable(datatable, columnHeaders);
            final HashMap<String, String> nameTypeHashMap = getNameTypeHashMap(columnHeaders);
            for (ColumnHeader columnHeader : columnHeaders)
            {
              execDBQueryNoReturn(INSERT_COLUMN_HEADER, datatable.getdTableID(), columnHeader);
            }
            execDBQueryNoReturn(ADD_ROW, datatable, rows, nameTypeHashMap);
          }
        }
        else
        {
          MyApplication.updateUser("An error occurred: " + errors,
                                   0);
        }
      }
      else
      {
        MyApplication.updateUser(context.getString(R.string.error_datatable_service_unavailable),
                                 0);
      }
    }
  }
}
