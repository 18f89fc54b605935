/*
 * Wraps one SQLiteDatabase, opened by open(), with read and write methods for the app's local
 * tables: users, form sets and their meta values, filled forms, form structures with their group
 * and form links, pending media and forms, counters, themes, currency rates, notifications,
 * scheduled removals and meta data allocations. Writes fill ContentValues from model getters.
 * Reads query with one of the column arrays and pass the positioned Cursor to a private db* mapper
 * or to a model constructor that takes a Cursor, so column order and mapper indexes must stay in
 * step. Some reads nest further queries, such as a form set loading its forms and each form
 * checking that its structure exists. Form JSON, meta values, user names and notification text go
 * through LoginEncryption on the way in or out, and many methods read the signed-in user from
 * MyApplication.
 */
package com.fendefen.formation.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.fendefen.formation.classes.ExchangeItem;
import com.fendefen.formation.classes.FormCountClass;
import com.fendefen.formation.classes.FormLink;
import com.fendefen.formation.classes.FormMedia;
import com.fendefen.formation.classes.FormSet;
import com.fendefen.formation.classes.FormSetMetaValue;
import com.fendefen.formation.classes.FormStructure;
import com.fendefen.formation.classes.Group;
import com.fendefen.formation.classes.MetaType;
import com.fendefen.formation.classes.Metadata;
import com.fendefen.formation.classes.PendingForm;
import com.fendefen.formation.classes.RemovalClass;
import com.fendefen.formation.classes.TreeView;
import com.fendefen.formation.classes.User;
import com.fendefen.formation.classes.UserForm;
import com.fendefen.formation.classes.UserFormCounter;
import com.fendefen.formation.classes.mediaUpload.MediaID;
import com.fendefen.formation.classes.themes.Theme;
import com.fendefen.formation.enums.MetaDataType;
import com.fendefen.formation.serviceClasses.MetaDataAllocation;
import com.fendefen.formation.serviceClasses.Notification;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

public class DatabaseHelper {

    /**
     * Set by open() and used by every query and write below; until open() succeeds it is null, so
     * any other method called first fails with a NullPointerException.
     */
    private SQLiteDatabase database;
    /**
     * Owns the connection; getWritableDatabase() is called on it in open(), and close() closes it.
     */
    private final MySQLiteHelper mySQLiteHelper;


    /**
     * Each array lists the columns a query returns, in order. The mappers and Cursor constructors
     * read by position, so index 0 here is cursor.getInt(0) there; inserting or reordering a name
     * shifts every later index read for that table.
     */
    private final String[] formSetColumns = {"id", "userId", "formsetID", "DateCreated", "expiryDate", "name", "formSetCreation", "isHidden", "isSkpped"};
    private final String[] formsetMetaDataValuesColumns = {"id", "formsetID", "metadataID", "value"};
    /**
     * The form row keeps two ids: id is the local key and filledFormID the online one; formsetID
     * points at the local formset.id, not the online set id.
     */
    private final String[] formColumns = {"id", "userId", "formsetID", "formsStructureID", "formJSON", "Status", "name", "filledFormID", "onlineForm", "onlineCheckSum", "dateModified", "localCheckSum", "isSubmitted", "invalidGridSubforms", "validGridSubforms"};
    private final String[] formsStructureColumns = {"id", "formJSONId", "userId", "name", "GroupLinkID", "StructureJSON", "checksum", "ParentID", "rowTag", "metaDataLink", "dispatchOnly"};
    private final String[] userColumns = {"id", "userId", "userName", "firstName", "lastName", "companyName", "companyID", "mediaRule", "expiryDays", "autoSaveDelay", "encrypt", "icons", "formsetPermissions", "canSkipMeta", "dno"};
    private final String[] metaDataColumns = {"id", "metaTypeId", "description", "Datatype", "mDataSelectOptions", "ItemId"};
    private final String[] metaTypeColumns = {"id", "userId", "name", "templateID"};
    private final String[] groupColumns = {"id", "onlineGroupID", "description"};
    private final String[] formlinkColumns = {"id", "onlineGroupID", "formsStructureID", "userId"};
    private final String[] groupLinkColumns = {"id", "ParentID", "onlineGroupID", "userId"};
    /**
     * Index 8 (gridRef) is never written by insertFormMedia or read by dbFormMedia; the mapper
     * jumps from 7 to 9.
     */
    private final String[] pendingMediaColumns = {"id", "location", "rowTag", "mediaFileType", "userId", "formId", "filledFormID", "pendingFormID", "gridRef", "locationID", "rowLabel", "localFormId", "uuid", "Status", "Extension"};
    private final String[] pendingFormColumns = {"id", "rowTags", "formId", "formJSON", "name", "userId", "filledFormID", "formsetID"};
    private final String[] formCounterColumns = {"id", "counterValue", "controlID", "formsStructureID", "userId"};
    private final String[] currencyDataColumns = {"id", "companyID", "code", "description", "rate", "DateCreated"};
    private final String[] userGroupColumns = {"id", "userId", "groupID"};
    private final String[] themesColumns = {"id", "companyID", "appIcon", "appName", "backdrop", "dashboardBackgroundColour", "defaultViewBackgroundColour", "themeOnlineID", "loginScreen", "loginTextColour", "logoLarge", "logoLogin", "logoNormal", "mainButtonBackground", "mianButtonResizebackground", "mainButtonTextColour", "mainColour", "subButtonBackground", "subButtonTextColour", "subColour", "themeName", "themeDate"};
    private final String[] removalColumns = {"id", "formsetID", "removal_Date_time", "isDeleted"};

    /**
     * Column 11 (status) is 0 for unread rows and set to 1 by markNotificationAsRed.
     */
    private final String[] notificationColumns = {"id", "notification_id", "user_id", "instant_id",
            "filled_form_id", "company_id", "title", "message",
            "return_message", "date_added", "notification_type", "status", "active", "form_field"};


    private final String[] metaDataAllocationColumns = {"id", "userId", "metadataID", "isDeleted"};

    /**
     * Passing this name as the table to deleteRecord makes it return without touching the
     * database.
     */
    private static final String NO_TABLE = "NONE";

    public DatabaseHelper(Context context) {
        this.mySQLiteHelper = new MySQLiteHelper(context);
    }

    /**
     * Returns true only when a writable database was obtained; any exception from creating or
     * upgrading the database is swallowed and reported as false, leaving the field as it was.
     */
    public boolean open() {
        boolean flag;
        try {
            database = mySQLiteHelper.getWritableDatabase();
            flag = database != null;
        } catch (Exception sqlException) {
            //Continue with flag as false
            flag = false;
        }

        return flag;
    }

    /**
     * Closes the helper's connection; the database field keeps its old reference, so open() must
     * be called again before further use.
     */
    public void close() {

        mySQLiteHelper.close();
    }


    /**
     * Deletes every row whose column equals the value, for example deleteRecord("currencyData",
     * "companyID", 12) runs DELETE ... WHERE companyID = 12. Errors from the delete are printed
     * and swallowed, so the declared SQLiteException never reaches the caller.
     */
    public void deleteRecord(String tableName, String selectionColumn, int columnValue) throws SQLiteException {
        if (tableName.equals(NO_TABLE))
            return;
        else {
            try {
                database.delete(tableName, selectionColumn + " = " + columnValue, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Finds the counter for one control of one form structure for one user; the ids are
     * concatenated into the selection while the control id is bound as an argument. Returns null
     * when no row matches or the constructor throws.
     */
    public UserFormCounter getCounterByFormAndControlID(int userID, int formstructureId, String controlID) {
        Cursor cursor = database.query("formCounters", formCounterColumns, "userId = " + userID + " AND formsStructureID = " + formstructureId + " AND controlID = ?", new String[]{String.valueOf(controlID)}, null, null, null);
        cursor.moveToFirst();
        UserFormCounter userFormCounter = null;
        try {
            if (cursor.getCount() > 0)
                userFormCounter = new UserFormCounter(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        return userFormCounter;
    }

    /**
     * Two lookups: reads the form row by local id, then loads its form set by the local set id
     * held in that row. Returns 0 when the form is missing, and also when the set is missing,
     * because the NullPointerException from getOnlineID() on a null set is caught here.
     */
    public int getOnlineFormsetIDbyFormID(int localFormID) {
        Cursor cursor = database.query("form", formColumns, "id = " + localFormID, null, null, null, null);
        cursor.moveToFirst();
        UserForm userForm = null;
        int formsetId = 0;
        try {
            if (cursor.getCount() > 0) {
                userForm = new UserForm(cursor);

                // The form row holds the local set id; the online id is the set's formsetID
                formsetId = getFormSetsByID(userForm.getFormSetId()).getOnlineID();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        return formsetId;
    }

    /**
     * Overwrites only the Status column of the form with this local id; no row changes if the id
     * does not exist.
     */
    public void setStatus(int formID, int status) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Status", status);
        database.update("form", contentValues, "id = " + formID, null);
    }

    /**
     * Returns 0 both when the form has status 0 and when no form has this local id, so callers
     * cannot tell the two apart.
     */
    public int getStatusByLocalFormId(int formID) {
        int status = 0;
        Cursor cursor = database.query("form", formColumns, "id = " + formID, null, null, null, null);
        cursor.moveToFirst();
        UserForm userForm = null;
        try {
            if (cursor.getCount() > 0) {
                userForm = new UserForm(cursor);

                status = userForm.getStatus();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        return status;
    }

    /**
     * Adds a new counter row; it does not check for an existing row with the same user, structure
     * and control, so calling it twice creates duplicates that getCounterByFormAndControlID would
     * return only the first of.
     */
    public void insertUserFormCounter(UserFormCounter formCounter) throws SQLiteException {
        ContentValues contentValues = new ContentValues();
        contentValues.put("formsStructureID", formCounter.getFormStructureID());
        contentValues.put("counterValue", formCounter.getCounterValue());
        contentValues.put("userId", formCounter.getUserID());
        contentValues.put("controlID", formCounter.getControlTag());
        database.insert("formCounters", null, contentValues);
    }


    /**
     * Matches on the same three keys it writes back, so in effect only counterValue changes; no
     * row is created when the counter does not exist yet, which is why insertUserFormCounter
     * exists.
     */
    public void updateFormCounter(UserFormCounter formCounter) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("formsStructureID", formCounter.getFormStructureID());
        contentValues.put("counterValue", formCounter.getCounterValue());
        contentValues.put("userId", formCounter.getUserID());
        contentValues.put("controlID", formCounter.getControlTag());

        database.update("formCounters", contentValues, "formsStructureID = " + formCounter.getFormStructureID() + " AND controlID = ? AND userId = " + formCounter.getUserID(), new String[]{String.valueOf(formCounter.getControlTag())});
    }


    /**
     * Groups the user's forms by name and counts them: three forms named "Audit" and one named
     * "Visit" give two FormCountClass items with counts 3 and 1. SQLite column names are
     * case-insensitive, so Name and name refer to the same column.
     */
    public ArrayList<FormCountClass> getFormCounts(int userId) {
        ArrayList<FormCountClass> onlineForms = new ArrayList<>();

        String selectQuery = "select Name, count(name) as 'Count' from form where userId = " + userId + " group by name;";

        Cursor cursor = database.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            try {
                if (cursor.getCount() > 0) {

                    FormCountClass formCountClass = new FormCountClass(cursor);

                    onlineForms.add(formCountClass);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            cursor.moveToNext();
        }

        cursor.close();

        return onlineForms;
    }


    /**
     * Returns every stored rate row for the company in table order, or an empty list when none
     * exist.
     */
    public ArrayList<ExchangeItem> getCurrencyData(int companyID) {
        ArrayList<ExchangeItem> currencyData = new ArrayList<>();

        Cursor cursor = database.query("currencyData", currencyDataColumns, "companyID = " + companyID, null, null, null, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            try {
                if (cursor.getCount() > 0) {
                    ExchangeItem exchangeItem = new ExchangeItem(cursor);
                    currencyData.add(exchangeItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            cursor.moveToNext();
        }

        cursor.close();

        return currencyData;
    }

    /**
     * Replaces the current user's company rates: all its rows are deleted first, then one row per
     * item is inserted, so an empty list leaves the company with no rates. It needs a current
     * user.
     */
    public void saveCurrencyData(ArrayList<ExchangeItem> exchangeItems) {
        int companyID = MyApplication.getCurrentUser().getCompanyID();
        deleteRecord("currencyData", "companyID", companyID);
        // One ContentValues is reused; each iteration puts the same five keys, so every insert
        // carries only the current item's values.
        ContentValues contentValues = new ContentValues();

        for (int i = 0; i < exchangeItems.size(); i++) {
            contentValues.put("companyID", companyID);
            contentValues.put("code", exchangeItems.get(i).getCurrencyCode());
            contentValues.put("description", exchangeItems.get(i).getCurrencyDesc());
            contentValues.put("rate", exchangeItems.get(i).getExchangeRate());
            contentValues.put("DateCreated", exchangeItems.get(i).getDateAdded());
            database.insert("currencyData", null, contentValues);
        }
    }


    /**
     * Inserts the set, stores the new local row id on the object, then inserts each meta value
     * pointing at that local id. isHidden always starts at 0 and skipped is stored as 1 or 0.
     */
    public FormSet insertFormSet(FormSet formSet) throws SQLiteException {
        //FormSets
        ContentValues initialValues = new ContentValues();
        initialValues.put("userId", formSet.getUserId());
        initialValues.put("formsetID", formSet.getOnlineID());
        initialValues.put("DateCreated", formSet.getDateCreated());
        initialValues.put("expiryDate", formSet.getExpiryDate());
        initialValues.put("name", formSet.getName());
        initialValues.put("formSetCreation", formSet.getFormSetCreation());
        initialValues.put("isHidden", 0);
        initialValues.put("isSkpped", formSet.getSkipped() ? 1 : 0);


        // SQLiteDatabase.insert returns -1 on failure; that -1 would then become the set id and
        // the formsetID of every meta value inserted below.
        int formSetId = (int) database.insert("formset", null, initialValues);

        formSet.setId(formSetId);

        ArrayList<FormSetMetaValue> metaValues = formSet.getMetaDataValues();

        // The meta value rows refer to the local formset.id, which is why getMetaValuesByFormSetId
        // is given a local id.
        for (FormSetMetaValue metaValue : metaValues) {
            metaValue.setFormSetId(formSetId);
            insertFormSetMetaValue(metaValue);
        }


        return formSet;
    }

/**
     * Inserts a form set meta value, storing its value encrypted
     */
public FormSetMetaValue insertFormSetMetaValue(FormSetMetaValue metaValue) throws SQLiteException {
        // A null value, or an encryption failure, leaves the value column out of the insert; the
        // row is still inserted with only its two ids.
        ContentValues initialValues = new ContentValues();
        initialValues.put("metadataID", metaValue.getMetaDataId());
        initialValues.put("formsetID", metaValue.getFormSetId());
        try {
        LoginEncryption encryption = new LoginEncryption();
        String value = metaValue.getValue();
        if (value != null) {
        value = encryption.encrypt(value);
        initialValues.put("value", value);
        }
        } catch (Exception e) {
        e.printStackTrace();
        }
        int metaValueID = (int) database.insert("formsetMetavalues", null, initialValues);
        metaValue.setId(metaValueID);
        return metaValue;
        }


/**
 * Rewrites only the encrypted value of the row with this meta value id; formsetID and metadataID
 * are not changed.
 */
public void updateFormSetMetaValue(FormSetMetaValue fsMetaValue) throws SQLiteException {
        ContentValues contentValues = new ContentValues();
        try {
        LoginEncryption encryption = new LoginEncryption();
        String value = fsMetaValue.getValue();
        if (value != null) {
        value = encryption.encrypt(value);
        contentValues.put("value", value);
        }
        } catch (Exception e) {
        e.printStackTrace();
        }


        String uidSelector = "id = " + fsMetaValue.getId();
        database.update("formsetMetavalues", contentValues, uidSelector, null);
        }


/**
 * Selects by the online id column, so every user's row with that online set id is marked;
 * formSetCreation values read elsewhere are 'online' and 'fromPermission'.
 */
public void updateFormSetCreationToOnline(int formsetID) throws SQLiteException {
        ContentValues contentValues = new ContentValues();
        String selector = "formsetID = " + formsetID;
        contentValues.put("formSetCreation", "online");
        database.update("formset", contentValues, selector, null);
        }

/**
 * Stores the generated local row id back on the object as its meta type id and returns the same
 * object.
 */
public MetaType insertMetaType(MetaType metaType) throws SQLiteException {
        ContentValues initialValues = new ContentValues();
        initialValues.put("userId", metaType.getUserId());
        initialValues.put("name", metaType.getName());
        initialValues.put("templateID", metaType.getTemplateID());

        int id = (int) database.insert("metatype", null, initialValues);
        metaType.setMetaTypeId(id);

        return metaType;
        }

/**
 * Datatype is written from getType() and read back as an int at index 3 by dbMetaData; the
 * generated row id becomes the object's id.
 */
public Metadata insertMetaData(Metadata metaData) throws SQLiteException {
        ContentValues initialValues = new ContentValues();
        initialValues.put("metaTypeId", metaData.getMetaTypeId());
        initialValues.put("description", metaData.getDescription());
        initialValues.put("Datatype", metaData.getType());
        initialValues.put("mDataSelectOptions", metaData.getMDataSelectOptions());
        initialValues.put("ItemId", metaData.getItemId());

        int id = (int) database.insert("metadata", null, initialValues);

        metaData.setId(id);

        return metaData;
        }

/**
 * Lists the child groups of one parent for the signed-in user, each turned into a TreeView by
 * dbTreeView with a second query for its name. With no current user the list is empty and no query
 * runs.
 */
public ArrayList<TreeView> getGroupChildren(int parentID) throws SQLiteException {
        ArrayList<TreeView> treeViews = new ArrayList<>();

        User user = MyApplication.getCurrentUser();

        if (user != null) {
        String query = "ParentID = " + parentID + " AND userId = " + MyApplication.getCurrentUser().getUserID();
        Cursor cursor = database.query("groupLink", groupLinkColumns, query, null, null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
        try {
        if (cursor.getCount() > 0) {
        TreeView treeView = dbTreeView(cursor);
        treeViews.add(treeView);
        }
        } catch (Exception e) {
        e.printStackTrace();
        }
        cursor.moveToNext();
        }

        cursor.close();
        }


        return treeViews;
        }

/**
 * Column 2 of a groupLink row is the online group id and column 0 its local id. The group name
 * comes from the formGroup row with that online id (its column 2, description); when there is none
 * the name stays unset.
 */
private TreeView dbTreeView(Cursor cursor) {
        TreeView treeView = new TreeView();
        treeView.setGroupID(cursor.getInt(2));
        treeView.setGroupLinkID(cursor.getInt(0));

        String query = "onlineGroupID = " + treeView.getGroupID();

        Cursor cursor1 = database.query("formGroup", groupColumns, query, null, null, null, null);
        cursor1.moveToFirst();
        try {
        if (cursor1.getCount() > 0) {
            String groupName = cursor1.getString(2);
            treeView.setGroupName(groupName);
        }

        } catch (Exception e) {
        e.printStackTrace();
        }

        cursor1.close();


        return treeView;
        }

/**
 * Both checksum columns start as the last downloaded checksum, so a fresh form has localCheckSum
 * equal to onlineCheckSum until updateUserForm writes the current one.
 */
public UserForm insertUserForm(UserForm userForm) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("userId", userForm.getUserId());
        initialValues.put("formsetID", userForm.getFormSetId());
        initialValues.put("Status", userForm.getStatus());
        initialValues.put("formsStructureID", userForm.getFormStructureId());
        initialValues.put("name", userForm.getName());
        initialValues.put("filledFormID", userForm.getFilledFormID());
        // Stored as the text "true" or "false"; getLocalFormatUserForms compares against 'true'
        // and dbUserFormInfo parses it back with Boolean.parseBoolean.
        initialValues.put("onlineForm", String.valueOf(userForm.isOnlineFormat()));
        initialValues.put("onlineCheckSum", userForm.getLastDownloadedCS());
        initialValues.put("dateModified", userForm.getLastDownloadedDate());
        initialValues.put("localCheckSum", userForm.getLastDownloadedCS());
        initialValues.put("isSubmitted", userForm.isSubmit());
        initialValues.put("invalidGridSubforms", userForm.getInvalidGridSubforms());
        initialValues.put("validGridSubforms", userForm.getValidGridSubforms());

        // formJSON is written encrypted only when JSON is present and encryption succeeds;
        // otherwise the column is left out of the insert.
        if (userForm.getFormJson() != null)
            try {
                LoginEncryption encryption = new LoginEncryption();
                String json = encryption.encrypt(userForm.getFormJson().toString());
                initialValues.put("formJSON", json);
            } catch (Exception e) {
                e.printStackTrace();
            }

        long id = database.insert("form", null, initialValues);
        // The returned object carries the new local id, which later lookups such as
        // getUserFormByID and media rows (localFormId) use.
        userForm.setId((int) id);
        return userForm;
        }

/**
 * Unlike the form table, formJSON is stored here exactly as given, with no encryption, and
 * dbPendingForm reads it back unchanged.
 */
public PendingForm insertPendingForm(PendingForm pendingForm) throws SQLiteException {
        ContentValues initialValues = new ContentValues();
        initialValues.put("rowTags", pendingForm.getRowTags());
        initialValues.put("formId", pendingForm.getFormID());
        initialValues.put("formJSON", pendingForm.getFormJson());
        initialValues.put("formsetID", pendingForm.getFormsetID());
        initialValues.put("filledFormID", pendingForm.getFilledFormID());
        initialValues.put("name", pendingForm.getFormName());
        initialValues.put("userId", pendingForm.getUserId());

        int id = (int) database.insert("pendingForms", null, initialValues);
        pendingForm.setId(id);
        return pendingForm;
        }


/**
 * GroupLinkID always starts at 0 here; only updateFormStructure writes the structure's own value.
 * formJSONId is the id the lookup methods match on.
 */
public void insertFormsStructure(FormStructure formStructure) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("formJSONId", formStructure.getFormJSONId());
        initialValues.put("userId", formStructure.getUserId());
        initialValues.put("StructureJSON", formStructure.getStructureJSON());
        initialValues.put("name", formStructure.getLabel());
        initialValues.put("GroupLinkID", 0);
        initialValues.put("checksum", formStructure.getChecksum());
        initialValues.put("ParentID", formStructure.getParentID());
        initialValues.put("rowTag", formStructure.getRowTag());
        initialValues.put("metaDataLink", formStructure.getMetaDataLink());
        initialValues.put("dispatchOnly", formStructure.getDispatchOnly());


        database.insert("formsStructure", null, initialValues);
        }


/**
 * Uses dbFormStructureMetaLink, so the returned structures also carry metaDataLink and
 * dispatchOnly. A row whose mapping throws ParseException is added as null.
 */
public ArrayList<FormStructure> getMetaDataLinkedForms(int templateSelected) throws SQLiteException {
        ArrayList<FormStructure> userForms = new ArrayList<>();

        String query = "metaDataLink = " + templateSelected;

        Cursor cursor = database.query("formsStructure", formsStructureColumns, query, null, null, null, null);

        // looping through all rows and adding to list
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
        FormStructure formStructure = null;
        try {
        formStructure = dbFormStructureMetaLink(cursor);

        } catch (ParseException e) {
        e.printStackTrace();
        }

        userForms.add(formStructure);
        cursor.moveToNext();
        }

        cursor.close();
        return userForms;
        }


/* MetaData */

public ArrayList<Metadata> getMetaDataByMetaTypeId(int metaTypeId) throws SQLiteException {
        // Returns all meta data rows of one meta type in table order; a row that fails mapping is
        // added as null.
        ArrayList<Metadata> metadataList = new ArrayList<>();

        String query = "metaTypeId = " + metaTypeId;

        Cursor cursor = database.query("metadata", metaDataColumns, query, null, null, null, null);

        // looping through all rows and adding to list
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
        Metadata form = null;
        try {
        form = dbMetaData(cursor);

        } catch (ParseException e) {
        e.printStackTrace();
        }

        metadataList.add(form);
        cursor.moveToNext();
        }

        cursor.close();

        return metadataList;
        }


/**
 * Looks up one meta data row by its local id; null when missing.
 */
public Metadata getMetaDataById(int id) throws SQLiteException {
        Metadata metadata = null;
        String query = "id = " + id;

        Cursor cursor = database.query("metadata", metaDataColumns, query, null, null, null, null);

        cursor.moveToFirst();

        try {
        if (cursor.getCount() > 0) {
        metadata = dbMetaData(cursor);
        }
        } catch (Exception e) {
        e.printStackTrace();
        }
        cursor.close();
        return metadata;
        }

/**
 * The description is bound as an argument, so it is compared exactly, case included; only the
 * first matching row is returned.
 */
public Metadata getMetaDataByTypeAndDesc(@MetaDataType int metaTypeId, String description) throws SQLiteException {
        Metadata metadata = null;
        String query = "metaTypeId = " + metaTypeId + " AND description = ?";

        Cursor cursor = database.query("metadata", metaDataColumns, query, new String[]{String.valueOf(description)}, null, null, null);

        cursor.moveToFirst();

        try {
        if (cursor.getCount() > 0) {
        metadata = dbMetaData(cursor);
        }
        } catch (Exception e) {
        e.printStackTrace();
        }
        cursor.close();
        return metadata;
        }

/**
 * Despite the parameter name, it is matched against formsetID, the local form set id stored by
 * insertFormSet. Each value is decrypted by the mapper.
 */
public ArrayList<FormSetMetaValue> getMetaValuesByFormSetId(int metaTypeId) throws SQLiteException {
        ArrayList<FormSetMetaValue> metaDataValues = new ArrayList<>();

        String query = "formsetID = " + metaTypeId;

        Cursor cursor = database.query("formsetMetavalues", formsetMetaDataValuesColumns, query, null, null, null, null);

        // looping through all rows and adding to list
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
        FormSetMetaValue metaValue = null;
        try {
        metaValue = dbFormSetMetaDataValues(cursor);

        } catch (ParseException e) {
        e.printStackTrace();
        }
        metaDataValues.add(metaValue);
        cursor.moveToNext();
        }

        cursor.close();

        return metaDataValues;
        }


/**
 * Returns the meta types still owned by this user; types moved to user 0 by
 * updateMetaTemplateByUserId no longer appear.
 */
public ArrayList<MetaType> getMetaTypesByUserId(int userId) throws SQLiteException {
        ArrayList<MetaType> metaTypes = new ArrayList<>();

        String query = "userId = " + userId;

        Cursor cursor = database.query("metatype", metaTypeColumns, query, null, null, null, null);

        // looping through all rows and adding to list
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
        MetaType form = null;

        try {
        form = dbMetaType(cursor);
        } catch (ParseException e) {
        e.printStackTrace();
        }

        metaTypes.add(form);
        cursor.moveToNext();
        }

        cursor.close();

        return metaTypes;
        }

/**
 * Moves the meta type to userId 0, which takes it out of every per-user lookup. rawQuery compiles
 * the statement lazily, so moveToFirst is what makes the UPDATE run.
 */
public void updateMetaTemplateByUserId(int metaTypeId) throws SQLiteException {

        String sql = "UPDATE metatype SET userId = 0 WHERE id = " + metaTypeId;
        Cursor cursor = database.rawQuery(sql, null);
        cursor.moveToFirst();
        cursor.close();
        }

/**
 * The name is bound as an argument and compared exactly; null when no type of that user has the
 * name, otherwise the first row.
 */
public MetaType getMetaTypeByUserIdAndName(int userId, String metatypeName) throws SQLiteException {
        MetaType metaType = null;
        String query = "userId = " + userId + " AND name = ?";

        Cursor cursor = database.query("metatype", metaTypeColumns, query, new String[]{String.valueOf(metatypeName)}, null, null, null);
        cursor.moveToFirst();

        int numRows = cursor.getCount();

        if (numRows > 0) {

        try {
        metaType = dbMetaType(cursor);
        } catch (ParseException e) {
        e.printStackTrace();
        }

        cursor.moveToNext();
        }

        cursor.close();

        return metaType;
        }


/**
 * Returns the user's first meta type built from this template, or null.
 */
public MetaType getMetaTypeByTemplateIdAndUserID(int templateID, int userID) throws SQLiteException {
        MetaType metaType = null;
        String query = "templateID = " + templateID + " AND userId = " + userID;

        Cursor cursor = database.query("metatype", metaTypeColumns, query, null, null, null, null);
        cursor.moveToFirst();

        int numRows = cursor.getCount();

        if (numRows > 0) {

        try {
        metaType = dbMetaType(cursor);
        } catch (ParseException e) {
        e.printStackTrace();
        }

        cursor.moveToNext();
        }

        cursor.close();

        return metaType;
        }

/**
 * Unlike the other single lookups, a missing row gives an empty MetaType rather than null, so
 * callers need no null check but must not treat the result as found.
 */
public MetaType getMetaTypeByMetaTypeId(int metaTypeId) throws SQLiteException {
        MetaType metaType = new MetaType();
        String query = "id = " + metaTypeId;

        Cursor cursor = database.query("metatype", metaTypeColumns, query, null, null, null, null);

        cursor.moveToFirst();
        try {
        if (cursor.getCount() > 0) {
        metaType = dbMetaType(cursor);

        }
        } catch (Exception e) {
        e.printStackTrace();
        }
        cursor.close();
        return metaType;
        }


/**
 * Walks metatype to metadata to formsetMetavalues to collect every stored value whose meta data
 * belongs to this type, across all form sets. The first four selected columns are in the order
 * dbFormSetMetaDataValues reads, so each value is decrypted there.
 */
public ArrayList<FormSetMetaValue> getMetaDataValuesByMetaTypeId(int metaTypeId) {
        ArrayList<FormSetMetaValue> metaData = new ArrayList<>();
        String selectQuery = "SELECT v.id, v.formsetID, v.metadataID, v.value, m.mDataSelectOptions FROM metatype t INNER JOIN metadata m ON m.metaTypeId = t.id INNER JOIN formsetMetavalues v ON m.id = v.metadataID WHERE t.id = " + metaTypeId + " ORDER BY t.id Asc ";

        Cursor cursor = database.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

        try {
        metaData.add(dbFormSetMetaDataValues(cursor));
        } catch (ParseException e) {
        e.printStackTrace();
        }
        cursor.moveToNext();
        }

        cursor.close();

        return metaData;
        }


/**
 * Stores the server theme id in themeOnlineID and the image fields as paths; the column
 * "mianButtonResizebackground" is spelled as in the themes table and themesColumns.
 */
public void insertTheme(Theme theme) throws SQLiteException {
        ContentValues contentValues = new ContentValues();

        contentValues.put("companyID", theme.getCompanyID());
        contentValues.put("appIcon", theme.getAppIconImagePath());
        contentValues.put("appName", theme.getAppName());
        contentValues.put("backdrop", theme.getBackdropImagePath());
        contentValues.put("dashboardBackgroundColour", theme.getDashboardBackgroundColour());
        contentValues.put("defaultViewBackgroundColour", theme.getDefaultViewBackgroundColour());
        contentValues.put("themeOnlineID", theme.getId());
        contentValues.put("loginScreen", theme.getLoginScreenImagePath());
        contentValues.put("loginTextColour", theme.getLoginTextColour());
        contentValues.put("logoLarge", theme.getLogoLargeImagePath());
        contentValues.put("logoLogin", theme.getLogoLoginImagePath());
        contentValues.put("logoNormal", theme.getLogoNormalImagePath());
        contentValues.put("mainButtonBackground", theme.getMainButtonBackgroundImagePath());
        contentValues.put("mianButtonResizebackground", theme.getMainButtonResizeBackgroundImagePath());
        contentValues.put("mainButtonTextColour", theme.getMainButtonTextColour());
        contentValues.put("mainColour", theme.getMainColour());
        contentValues.put("subButtonBackground", theme.getSubButtonBackgroundImagePath());
        contentValues.put("subButtonTextColour", theme.getSubButtonTextColour());
        contentValues.put("subColour", theme.getSubColour());
        contentValues.put("themeName", theme.getThemeName());
        contentValues.put("themeDate", theme.getLastUpdated());

        database.insert("themes", null, contentValues);
        }

/**
 * Returns the company's first theme row, or null when none is stored or the Theme constructor
 * throws.
 */
public Theme getTheme(int companyID) throws SQLiteException {
        Theme theme = null;
        String query = "companyID = " + companyID;

        Cursor cursor = database.query("themes", themesColumns, query, null, null, null, null);

        cursor.moveToFirst();


        try {

        if (cursor.getCount() > 0) {
        theme = new Theme(cursor);
        }
        } catch (Exception e) {
        e.printStackTrace();
        }


        cursor.close();

        return theme;

        }

/**
 * Keyed by companyID, so every theme row of that company gets these values; when none exists
 * nothing is written, and insertTheme must be used instead. Exceptions are printed and swallowed.
 */
public void updateTheme(Theme theme) throws SQLiteException {
        try {
        ContentValues contentValues = new ContentValues();

        contentValues.put("companyID", theme.getCompanyID());
        contentValues.put("appIcon", theme.getAppIconImagePath());
        contentValues.put("appName", theme.getAppName());
        contentValues.put("backdrop", theme.getBackdropImagePath());
        contentValues.put("dashboardBackgroundColour", theme.getDashboardBackgroundColour());
        contentValues.put("defaultViewBackgroundColour", theme.getDefaultViewBackgroundColour());
        contentValues.put("themeOnlineID", theme.getId());
        contentValues.put("loginScreen", theme.getLoginScreenImagePath());
        contentValues.put("loginTextColour", theme.getLoginTextColour());
        contentValues.put("logoLarge", theme.getLogoLargeImagePath());
        contentValues.put("logoLogin", theme.getLogoLoginImagePath());
        contentValues.put("logoNormal", theme.getLogoNormalImagePath());
        contentValues.put("mainButtonBackground", theme.getMainButtonBackgroundImagePath());
        contentValues.put("mianButtonResizebackground", theme.getMainButtonResizeBackgroundImagePath());
        contentValues.put("mainButtonTextColour", theme.getMainButtonTextColour());
        contentValues.put("mainColour", theme.getMainColour());
        contentValues.put("subButtonBackground", theme.getSubButtonBackgroundImagePath());
        contentValues.put("subButtonTextColour", theme.getSubButtonTextColour());
        contentValues.put("subColour", theme.getSubColour());
        contentValues.put("themeName", theme.getThemeName());
        contentValues.put("themeDate", theme.getLastUpdated());

        String selection = "companyID = " + theme.getCompanyID();
        database.update("themes", contentValues, selection, null);
        } catch (Exception e) {
        e.printStackTrace();
        }

        }


/**
 * The first parameter is matched against formJSONId, the id the structure carries from its JSON,
 * not the local row id; null when the user has no such structure.
 */
public FormStructure getFormStructureByUserId(int formStructureID, int userId) throws SQLiteException {
        FormStructure formStructure = null;
        String query = "formJSONId = " + formStructureID + " AND userId = " + userId;

        Cursor cursor = database.query("formsStructure", formsStructureColumns, query, null, null, null, null);

        cursor.moveToFirst();


        try {

        if (cursor.getCount() > 0) {
        formStructure = dbFormStructure(cursor);
        }
        } catch (Exception e) {
        e.printStackTrace();
        }


        cursor.close();

        return formStructure;
        }


/**
 * Matches the local id column, not filledFormID, whatever the parameter name.
 */
public UserForm getUserFormByID(int filledformID) throws SQLiteException {
        UserForm form = null;
        String query = "id = " + filledformID;

        Cursor cursor = database.query("form", formColumns, query, null, null, null, null);

        cursor.moveToFirst();


        try {

        if (cursor.getCount() > 0) {
        form = new UserForm(cursor);
        }
        } catch (Exception e) {
        e.printStackTrace();
        }


        cursor.close();

        return form;

        }

/**
 * Matches the online filled form id for the signed-in user, so it needs a current user.
 */
public UserForm getUserFormByOnlineID(int onlineFormID) throws SQLiteException {
        UserForm form = null;
        String query = "filledFormID = " + onlineFormID + " AND userId = " + MyApplication.getCurrentUser().getUserID();

        Cursor cursor = database.query("form", formColumns, query, null, null, null, null);

        cursor.moveToFirst();


        try {

        if (cursor.getCount() > 0) {
        form = new UserForm(cursor);
        }
        } catch (Exception e) {
        e.printStackTrace();
        }


        cursor.close();

        return form;
        }

/**
 * Same lookup for an explicit user; without a try block here, an exception from the UserForm
 * constructor reaches the caller.
 */
public UserForm getUserFormByOnlineIDAndUserID(int onlineFormID, int userId) throws SQLiteException {
        UserForm form = null;
        String query = "filledFormID = " + onlineFormID + " AND userId = " + userId;

        Cursor cursor = database.query("form", formColumns, query, null, null, null, null);

        cursor.moveToFirst();


        if (cursor.getCount() > 0) {
        form = new UserForm(cursor);
        }


        cursor.close();

        return form;
        }


/**
 * Collects the structure ids linked to one group for one user, then keeps each structure that
 * passes getFormStructureByIdWithMetaDataLink and whose label contains modelValue, ignoring case.
 * An empty modelValue keeps every found structure; "aud" matches "Site Audit".
 */
public ArrayList<FormStructure> getFormStructureByGroupId(int formPermissionId, int userId, String modelValue)
        throws SQLiteException {
        ArrayList<FormStructure> formStructureList = new ArrayList<>();

        ArrayList<Integer> formIdList = new ArrayList<>();

        //Step 1: Query FormLink table by GroupPermissionId
        String query = "onlineGroupID = " + formPermissionId + " AND userId = " + userId;
        Cursor cursor = database.query("formLink", formlinkColumns, query, null, null, null, null);

        // Step 2: looping through all rows and adding to formIdList
        cursor.moveToFirst();

        if (cursor.getCount() > 0)
        while (!cursor.isAfterLast()) {
        // Column 2 of a formLink row is formsStructureID, which holds a structure's formJSONId.
        int localFormId = cursor.getInt(2);

        formIdList.add(localFormId);

        cursor.moveToNext();
        }

        //Step 3: Query formstructure table to extract structures displayed by formIdList
        for (int localFormId : formIdList) {
        FormStructure formStructure = null;
        try {
        formStructure = getFormStructureByIdWithMetaDataLink(localFormId);
        if (formStructure != null) {
        String formName = formStructure.getLabel();


        if (formName != null && formName.toLowerCase().contains(modelValue.toLowerCase())) {
        formStructureList.add(formStructure);
        }
        }

        } catch (ParseException e) {
        e.printStackTrace();
        }
        }

        // The link cursor stays open across the structure lookups above and is closed only here.
        cursor.close();

        return formStructureList;
        }

/**
 * Arguments follow the constructor's order, not the column order: id 0, formJSONId 1, userId 2,
 * StructureJSON 5, name 3, GroupLinkID 4, checksum 6, ParentID 7, rowTag 8.
 */
private FormStructure dbFormStructure(Cursor cursor) throws ParseException {
        FormStructure formStructure = null;

        if (cursor != null) {

        formStructure = new FormStructure(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getString(5), cursor.getString(3), cursor.getInt(4), cursor.getString(6), cursor.getInt(7), cursor.getString(8));

        }

        return formStructure;
        }


/**
 * Same mapping as dbFormStructure, plus metaDataLink (9) and dispatchOnly (10) read as ints, so a
 * NULL dispatchOnly becomes 0.
 */
private FormStructure dbFormStructureMetaLink(Cursor cursor) throws ParseException {
        FormStructure formStructure = null;

        if (cursor != null) {

        formStructure = new FormStructure(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getString(5), cursor.getString(3), cursor.getInt(4), cursor.getString(6), cursor.getInt(7), cursor.getString(8), cursor.getInt(9), cursor.getInt(10));

        }

        return formStructure;
        }


/**
 * Returns all the user's sets, hidden and skipped ones included, since no flag is filtered.
 */
public ArrayList<FormSet> getFormSetsForUser(int userID) throws SQLiteException {
        ArrayList<FormSet> formSetsList = new ArrayList<>();
        String query = "userId = " + userID;

        Cursor cursor = database.query("formset", formSetColumns, query, null, null, null, null);

        // looping through all rows and adding to list
        cursor.moveToFirst();


        while (!cursor.isAfterLast()) {
        FormSet formSet = null;
        try {
        formSet = dbFormSet(cursor);
        } catch (ParseException e) {
        e.printStackTrace();
        }

        formSetsList.add(formSet);


        cursor.moveToNext();
        }


        cursor.close();


        return formSetsList;
        }

/**
 * Keys are online set ids; two rows with the same online id leave only the later one in the map.
 */
public HashMap<Integer, FormSet> getOnlineFormSetsForUser(int userID) throws SQLiteException {
        HashMap<Integer, FormSet> formSetsList = new HashMap<>();
        String query = "userId = " + userID + " AND formSetCreation = 'online'";


        Cursor cursor = database.query("formset", formSetColumns, query, null, null, null, null);

        // looping through all rows and adding to list
        cursor.moveToFirst();


        while (!cursor.isAfterLast()) {
        try {
        FormSet formSet = dbFormSet(cursor);
        formSetsList.put(formSet.getOnlineID(), formSet);

        } catch (ParseException e) {
        e.printStackTrace();
        }

        cursor.moveToNext();
        }


        cursor.close();


        return formSetsList;
        }

/**
 * Same as getOnlineFormSetsForUser but for sets whose formSetCreation is 'fromPermission'.
 */
public HashMap<Integer, FormSet> getFormSetsFromPermissionForUser(int userID) throws SQLiteException {
        HashMap<Integer, FormSet> formSetsList = new HashMap<>();
        String query = "userId = " + userID + " AND formSetCreation = 'fromPermission'";


        Cursor cursor = database.query("formset", formSetColumns, query, null, null, null, null);

        // looping through all rows and adding to list
        cursor.moveToFirst();


        while (!cursor.isAfterLast()) {
        try {
        FormSet formSet = dbFormSet(cursor);
        formSetsList.put(formSet.getOnlineID(), formSet);

        } catch (ParseException e) {
        e.printStackTrace();
        }

        cursor.moveToNext();
        }


        cursor.close();


        return formSetsList;
        }

/**
 * Looks up by the local row id, not the online formsetID; null when missing.
 */
public FormSet getFormSetsByID(int formSetID) throws SQLiteException {

        FormSet formSet = null;
        String query = "id = " + formSetID;


        Cursor cursor = database.query("formset", formSetColumns, query, null, null, null, null);

        cursor.moveToFirst();

        int numRows = cursor.getCount();

        if (numRows > 0) {

        try {
        formSet = dbFormSet(cursor);
        } catch (ParseException e) {
        e.printStackTrace();
        }

        cursor.moveToNext();
        }


        cursor.close();


        return formSet;
        }


public MetaType getMetaTypeIdByFormSetMetaValue(FormSetMetaValue metaValue) throws SQLiteException {
        // First reads the meta data row to get its metaTypeId, then reads that meta type. An empty
        // MetaType is returned when the meta data or meta type row is missing.
        MetaType metaType = new MetaType();
        String query = "id = " + metaValue.getMetaDataId();


        Cursor cursor = database.query("metadata", metaDataColumns, query, null, null, null, null);

        cursor.moveToFirst();

        int numRows = cursor.getCount();

        Metadata metadata = null;
        if (numRows > 0) {

        try {
        metadata = dbMetaData(cursor);
        } catch (ParseException e) {
        e.printStackTrace();
        }

        cursor.moveToNext();
        }


        cursor.close();

        if (metadata == null)
        return metaType;

        // Second step: the meta data row's metaTypeId selects the meta type row.
        String query1 = "id = " + metadata.getMetaTypeId();

        Cursor cursor1 = database.query("metatype", metaTypeColumns, query1, null, null, null, null);

        cursor1.moveToFirst();

        if (cursor1.getCount() > 0) {

        try {
        metaType = dbMetaType(cursor1);
        } catch (ParseException e) {
        e.printStackTrace();
        }

        cursor1.moveToNext();
        }

        cursor1.close();

        return metaType;
        }


/**
 * Deletes by online set id for every user and returns true when at least one row went; the set's
 * forms, meta values and removal rows are not touched here.
 */
public boolean deleteFormSet(int formsetID) {
        String query = "formsetID" + "=" + formsetID;
        return  database.delete("formset", query, null) > 0;
        }

/**
 * Finds the user's set by online id and attaches its forms, fetched by the set's local id.
 */
public FormSet getFormSetsByOnlineID(int formSetID, int userId) throws SQLiteException {

        FormSet formSet = null;
        String query = "formsetID = " + formSetID + " AND userId = " + userId;


        Cursor cursor = database.query("formset", formSetColumns, query, null, null, null, null);

        cursor.moveToFirst();

        int numRows = cursor.getCount();

        if (numRows > 0) {

        try {
        formSet = dbFormSet(cursor);
        } catch (ParseException e) {
        e.printStackTrace();
        }

        cursor.moveToNext();
        }


        if (formSet != null)
        formSet.setFormsList(getFormsByFormSet(formSet.getId()));

        cursor.close();

        return formSet;
        }


/**
 * Each form row triggers a structure lookup, and a form whose structure is missing for its user is
 * left out of the list.
 */
public ArrayList<UserForm> getFormsByFormSet(int formSetID) throws SQLiteException {
        ArrayList<UserForm> userForms = new ArrayList<>();
        String query = "formsetID = " + formSetID;

        Cursor cursor = database.query("form", formColumns, query, null, null, null, null);

        // looping through all rows and adding to list
        cursor.moveToFirst();


        while (!cursor.isAfterLast()) {
        UserForm form = new UserForm(cursor);

        FormStructure formStructure = getFormStructureByUserId(form.getFormStructureId(), form.getUserId());
        if (formStructure != null)
        userForms.add(form);

        cursor.moveToNext();
        }


        cursor.close();

        return userForms;
        }

/**
 * Same filter as getFormsByFormSet but maps with the lighter dbUserFormInfo.
 */
public ArrayList<UserForm> populateFormInfoByFormSetId(int formSetID) throws SQLiteException {
        ArrayList<UserForm> userForms = new ArrayList<>();
        String query = "formsetID = " + formSetID;

        Cursor cursor = database.query("form", formColumns, query, null, null, null, null);

        // looping through all rows and adding to list
        cursor.moveToFirst();


        while (!cursor.isAfterLast()) {
        try {
        UserForm form = dbUserFormInfo(cursor);

        FormStructure formStructure = getFormStructureByUserId(form.getFormStructureId(), form.getUserId());
        if (formStructure != null)
        userForms.add(form);
        } catch (ParseException e) {
        e.printStackTrace();
        }

        cursor.moveToNext();
        }


        cursor.close();

        return userForms;
        }

/**
 * Positions follow formSetColumns; isHidden and isSkpped are true only for the value 1.
 */
private FormSet dbFormSet(Cursor cursor) throws ParseException {
        FormSet formSet = new FormSet();

        formSet.setId(cursor.getInt(0));
        formSet.setUserId(cursor.getInt(1));
        formSet.setOnlineID(cursor.getInt(2));
        formSet.setDateCreated(cursor.getString(3));
        formSet.setExpiryDate(cursor.getString(4));
        formSet.setName(cursor.getString(5));
        formSet.setFormSetCreation(cursor.getString(6));
        formSet.setHidden(cursor.getInt(7) == 1);
        formSet.setSkipped(cursor.getInt(8) == 1);
        return formSet;
        }

/**
 * This lighter mapping skips the checksum columns; it still decrypts formJSON (column 4), whose
 * displayOrderNumber orders the forms of a set.
 */
private UserForm dbUserFormInfo(Cursor cursor) throws ParseException {
        UserForm form = new UserForm();
        form.setId(cursor.getInt(0));
        form.setUserId(cursor.getInt(1));
        form.setFormSetId(cursor.getInt(2));
        form.setFormStructureId(cursor.getInt(3));
        form.setStatus(cursor.getInt(5));
        form.setName(cursor.getString(6));
        form.setFilledFormID(cursor.getInt(7));
        form.setOnlineFormat(Boolean.parseBoolean(cursor.getString(8)));
        // With its form JSON: the list opens a set's forms in their displayOrderNumber order
        form.setFormJson(new UserForm(cursor).getFormJson());
        try {
        // Column 12 is isSubmitted; only the value 1 counts as submitted.
        form.setSubmit(cursor.getInt(12) == 1);
        } catch (Exception e) {
        e.printStackTrace();
        }

        return form;
        }


/**
 * Arguments follow metaDataColumns in order: id, metaTypeId, description, Datatype,
 * mDataSelectOptions, ItemId.
 */
private Metadata dbMetaData(Cursor cursor) throws ParseException {

        return new Metadata(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getInt(3), cursor.getString(4), cursor.getInt(5));
        }


/**
 * Decrypts the stored value; when decryption throws, the stored text is kept as the value. The
 * constructor takes metadataID before formsetID, the reverse of the column order.
 */
private FormSetMetaValue dbFormSetMetaDataValues(Cursor cursor) throws ParseException {
        int id = cursor.getInt(0);
        int formsetID = cursor.getInt(1);
        int metadataID = cursor.getInt(2);
        String value = cursor.getString(3);

        try {
        LoginEncryption encryption = new LoginEncryption();
        value = encryption.decrypt(value);
        } catch (Exception e) {
        e.printStackTrace();
        }

        return new FormSetMetaValue(id, metadataID, formsetID, value);
        }

/**
 * Positions follow metaTypeColumns: id, userId, name, templateID.
 */
private MetaType dbMetaType(Cursor cursor) throws ParseException {
        MetaType metaType = new MetaType();
        metaType.setMetaTypeId(cursor.getInt(0));
        metaType.setUserId(cursor.getInt(1));
        metaType.setName(cursor.getString(2));
        metaType.setTemplateID(cursor.getInt(3));
        return metaType;
        }

/**
 * Writes the server-assigned online id onto the local set row, after which lookups by online id,
 * such as getFormSetsByOnlineID, can find it.
 */
public void updateFormSetInstanceID(int onlineFormSetID, int localFormSetID) {
        try {
        ContentValues contentValues = new ContentValues();
        contentValues.put("formsetID", onlineFormSetID);

        String selection = "id = " + localFormSetID;
        database.update("formset", contentValues, selection, null);
        } catch (Exception e) {
        e.printStackTrace();
        }

        }

/**
 * The local id is bound as an argument; only expiryDate changes.
 */
public void updateFormSetExpiryDate(int localFormSetID, String expiryDate) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("expiryDate", expiryDate);
        database.update("formset", contentValues, "id = ?", new String[]{String.valueOf(localFormSetID)});
        }

/**
 * Renames the meta type with this id; it updates metatype.name, not the metadata table.
 */
public void updateMetaDataName(String metaDataName, int metaDataTypeID) {
        try {
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", metaDataName);

        String selection = "id = " + metaDataTypeID;
        database.update("metatype", contentValues, selection, null);
        } catch (Exception e) {
        e.printStackTrace();
        }
        }

/**
 * Replaces the stored form JSON with the plain text "Submitted", unencrypted, so the form's filled
 * data is no longer kept in this row.
 */
public void updateFilledFormData(int filledFormID) {
        try {
        ContentValues contentValues = new ContentValues();
        contentValues.put("formJSON", "Submitted");
        database.update("form", contentValues, "id=" + filledFormID, null);
        } catch (Exception e) {
        e.printStackTrace();
        }

        }


/**
 * Encrypts and stores new JSON for the signed-in user's form only; a form of another user with
 * that id is left alone.
 */
public void updateFilledFormJson(int filledFormID, String FormJson) {
        try {
        ContentValues contentValues = new ContentValues();
        try {
        LoginEncryption encryption = new LoginEncryption();
        FormJson = encryption.encrypt(FormJson);
        contentValues.put("formJSON", FormJson);
        } catch (Exception e) {
        e.printStackTrace();
        }

        String query = "id=" + filledFormID + " AND userId = " + MyApplication.getCurrentUser().getUserID();

        database.update("form", contentValues, query, null);
        } catch (Exception e) {
        e.printStackTrace();
        }
        }


/**
 * Keyed by formJSONId and userId, which are not rewritten; insertFormsStructure is needed when the
 * structure is not yet stored.
 */
public void updateFormStructure(FormStructure formStructure) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("StructureJSON", formStructure.getStructureJSON());
        initialValues.put("name", formStructure.getLabel());
        initialValues.put("GroupLinkID", formStructure.getGroupLinkId());
        initialValues.put("checksum", formStructure.getChecksum());
        initialValues.put("ParentID", formStructure.getParentID());
        initialValues.put("rowTag", formStructure.getRowTag());
        initialValues.put("metaDataLink", formStructure.getMetaDataLink());
        initialValues.put("dispatchOnly", formStructure.getDispatchOnly());
        String formStructID = "formJSONId = " + formStructure.getFormJSONId() + " AND userId = " + formStructure.getUserId();
        database.update("formsStructure", initialValues, formStructID, null);
        }


/**
 * Rewrites the whole form row by local id; unlike insertUserForm, localCheckSum gets the current
 * checksum here.
 */
public void updateUserForm(UserForm userForm) {

        ContentValues initialValues = new ContentValues();
        initialValues.put("userId", userForm.getUserId());
        initialValues.put("formsetID", userForm.getFormSetId());
        initialValues.put("formsStructureID", userForm.getFormStructureId());

        // When getFormJson() returns null, the NullPointerException is caught here and formJSON is
        // left out, so the stored JSON stays as it was.
        try {
        LoginEncryption encryption = new LoginEncryption();
        String finalJSON = encryption.encrypt(userForm.getFormJson().toString());
        initialValues.put("formJSON", finalJSON);
        } catch (Exception e) {
        e.printStackTrace();
        }

        initialValues.put("Status", userForm.getStatus());
        initialValues.put("onlineForm", String.valueOf(userForm.isOnlineFormat()));
        initialValues.put("filledFormID", userForm.getFilledFormID());
        initialValues.put("localCheckSum", userForm.getCurrentCS());
        initialValues.put("onlineCheckSum", userForm.getLastDownloadedCS());
        initialValues.put("dateModified", userForm.getLastDownloadedDate());
        initialValues.put("invalidGridSubforms", userForm.getInvalidGridSubforms());
        initialValues.put("validGridSubforms", userForm.getValidGridSubforms());
        // Stored as 1 or 0, the values dbUserFormInfo checks against 1.
        initialValues.put("isSubmitted", userForm.isSubmit() ? 1 : 0);


        String formID = "id=" + userForm.getId();
        database.update("form", initialValues, formID, null);
        }

/**
 * Deletes only the form row; its pendingMedia rows and counters are not removed here.
 */
public void deleteUserForm(UserForm userForm) {

        String query = "id=" + userForm.getId();
        database.delete("form", query, null);
        }


/**
 * onlineForm holds "true" or "false" text; rows with "false" match, while rows with NULL do not,
 * because a comparison with NULL is never true in SQL.
 */
public ArrayList<UserForm> getLocalFormatUserForms() throws SQLiteException {
        ArrayList<UserForm> localFormats = new ArrayList<>();


        String query = " onlineForm != 'true' AND userId = " + MyApplication.getCurrentUser().getUserID();


        Cursor cursor = database.query("form", formColumns, query, null, null, null, null);

        // looping through all rows and adding to list
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
        localFormats.add(new UserForm(cursor));
        cursor.moveToNext();
        }


        cursor.close();


        return localFormats;
        }

/**
 * Returns all the signed-in user's forms whose structure still exists for that user, one extra
 * query per form.
 */
public ArrayList<UserForm> getAllFormsByUserID() throws SQLiteException {
        ArrayList<UserForm> forms = new ArrayList<>();


        String query = " userId = " + MyApplication.getCurrentUser().getUserID();


        Cursor cursor = database.query("form", formColumns, query, null, null, null, null);

        // looping through all rows and adding to list
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
        UserForm form = new UserForm(cursor);
        FormStructure formStructure = getFormStructureByUserId(form.getFormStructureId(), form.getUserId());
        if (formStructure != null)
        forms.add(form);
        cursor.moveToNext();
        }


        cursor.close();


        return forms;
        }


/**
 * Matches formJSONId for any user and returns the first row, or null.
 */
public FormStructure getFormStructureById(int id) throws ParseException {
        FormStructure formStructure = null;
        String query = "formJSONId = " + id;

        Cursor cursor = database.query("formsStructure", formsStructureColumns, query, null, null, null, null);

        cursor.moveToFirst();


        if (cursor.getCount() > 0) {
        formStructure = dbFormStructure(cursor);
        }


        cursor.close();

        return formStructure;
        }


/**
 * Returns every structure of every user linked to this meta data template.
 */
public ArrayList<FormStructure> getFormStructureByMetaDataId(int metaDataID) throws ParseException {
        ArrayList<FormStructure> formStructures = new ArrayList<>();
        FormStructure formStructure = null;
        String query = "metaDataLink = " + metaDataID;

        Cursor cursor = database.query("formsStructure", formsStructureColumns, query, null, null, null, null);

        cursor.moveToFirst();


        while (!cursor.isAfterLast()) {
        formStructure = dbFormStructure(cursor);
        formStructures.add(formStructure);
        cursor.moveToNext();
        }


        cursor.close();

        return formStructures;
        }

/**
 * Keeps a structure only when it is linked to the app's current meta data template or to none (0),
 * and is not dispatch-only. With template 7: metaDataLink 7 or 0 passes, 5 does not; dispatchOnly
 * NULL or 0 passes, 1 does not.
 */
public FormStructure getFormStructureByIdWithMetaDataLink(int id) throws ParseException {
        FormStructure formStructure = null;
        String query = "formJSONId = " + id + " AND (metaDataLink = " + MyApplication.getMetaDataTemplateId() + " OR metaDataLink = 0) AND (dispatchOnly IS NULL OR dispatchOnly = 0)";

        Cursor cursor = database.query("formsStructure", formsStructureColumns, query, null, null, null, null);

        cursor.moveToFirst();


        if (cursor.getCount() > 0) {
        formStructure = dbFormStructure(cursor);
        }


        cursor.close();

        return formStructure;
        }

/**
 * Returns column 7 (ParentID) of the first structure with this formJSONId, or -1 when none exists,
 * so -1 is distinct from a parent id of 0.
 */
public int getParentIDByFormID(int id) {
        String query = "formJSONId = " + id;

        Cursor cursor = database.query("formsStructure", formsStructureColumns, query, null, null, null, null);

        cursor.moveToFirst();

        int parentID = -1;

        if (cursor.getCount() > 0) {
        parentID = cursor.getInt(7);
        }


        cursor.close();

        return parentID;
        }

/**
 * Leaves out structures with no label or with the label "subform Name".
 */
public ArrayList<FormStructure> getFormStructuresByUserId(int userID) throws ParseException {
        ArrayList<FormStructure> formStructures = new ArrayList<>();
        String query = "userId = " + userID;

        Cursor cursor = database.query("formsStructure", formsStructureColumns, query, null, null, null, null);

        // looping through all rows and adding to list
        cursor.moveToFirst();


        while (!cursor.isAfterLast()) {
        try {
        FormStructure formStructure = dbFormStructure(cursor);

        if (cursor.getInt(0) == 608 || cursor.getInt(0) == 596){
            Log.e("FormStructures", "Null");
        }

        String name = formStructure.getLabel();

        if (name != null && !name.equals("subform Name"))
        formStructures.add(formStructure);

        } catch (ParseException e) {
        e.printStackTrace();
        }
        if (formStructures.size() == 490)
        Log.d("STRUCT", String.valueOf(formStructures.get(formStructures.size() - 1).getId()));

        cursor.moveToNext();
        }


        cursor.close();

        return formStructures;
        }


    /**
     * Only top-level structures (ParentID 0), sorted by name by the query, with the same label
     * filter as getFormStructuresByUserId.
     */
    public ArrayList<FormStructure> getMainFormStructuresByUserId(int userID) throws ParseException {
        ArrayList<FormStructure> formStructures = new ArrayList<>();
        String query = "userId = " + userID + " AND ParentID = " + 0;

        Cursor cursor = database.query("formsStructure", formsStructureColumns, query, null, null, null, "name");

        // looping through all rows and adding to list
        cursor.moveToFirst();


        while (!cursor.isAfterLast()) {
            try {
                FormStructure formStructure = dbFormStructure(cursor);

                if (cursor.getInt(0) == 608 || cursor.getInt(0) == 596){
                    Log.e("FormStructures", "Null");
                }

                String name = formStructure.getLabel();

                if (name != null && !name.equals("subform Name"))
                    formStructures.add(formStructure);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (formStructures.size() == 490)
                Log.d("STRUCT", String.valueOf(formStructures.get(formStructures.size() - 1).getId()));

            cursor.moveToNext();
        }


        cursor.close();

        return formStructures;
    }



    /**
     * Returns the new row id, or -1 when the insert fails; gridRef is not written.
     */
    public int insertFormMedia(FormMedia formMedia) {

        ContentValues initialValues = new ContentValues();

        initialValues.put("location", formMedia.getMediaLocation());
        initialValues.put("rowTag", formMedia.getRowTag());
        initialValues.put("mediaFileType", formMedia.getType());
        initialValues.put("userId", formMedia.getUserID());
        initialValues.put("formId", formMedia.getFormID());
        initialValues.put("filledFormID", formMedia.getFilledFormID());
        initialValues.put("pendingFormID", formMedia.getPendingFormID());
        initialValues.put("locationID", formMedia.getLocationID());
        initialValues.put("rowLabel", formMedia.getFormRowLabel());
        initialValues.put("uuid", formMedia.getUuid());
        initialValues.put("Status", formMedia.getStatus());
        initialValues.put("localFormId", formMedia.getLocalFormID());
        initialValues.put("Extension", formMedia.getFileExtension());

        long id = database.insert("pendingMedia", null, initialValues);

            return (int) id;
        }


    /**
     * Returns how many rows changed, 0 when no media row has this uuid.
     */
    public int updateFormMedia(FormMedia formMedia) {

        ContentValues initialValues = new ContentValues();

        initialValues.put("location", formMedia.getMediaLocation());
        initialValues.put("rowTag", formMedia.getRowTag());
        initialValues.put("mediaFileType", formMedia.getType());
        initialValues.put("userId", formMedia.getUserID());
        initialValues.put("formId", formMedia.getFormID());
        initialValues.put("filledFormID", formMedia.getFilledFormID());
        initialValues.put("pendingFormID", formMedia.getPendingFormID());
        initialValues.put("Status", formMedia.getStatus());
        initialValues.put("locationID", formMedia.getLocationID());
        initialValues.put("rowLabel", formMedia.getFormRowLabel());
        initialValues.put("localFormId", formMedia.getLocalFormID());
        initialValues.put("Extension", formMedia.getFileExtension());
        // uuid is left unchanged; it selects the media row
        String selection = "uuid = ?";

        return database.update("pendingMedia", initialValues, selection, new String[]{String.valueOf(formMedia.getUuid())});

    }


    /**
     * Updates the location ID of the media with the given uuid
     */

    public void updateLocationIdByUUID(String uuid, Integer locationID) {
        ContentValues initialValues = new ContentValues();

        initialValues.put("locationID", locationID);

        String selection = "uuid = ?"; //Select Media File using uuid

        database.update("pendingMedia", initialValues, selection, new String[]{String.valueOf(uuid)});
    }

    /**
     * Sets Status to 1, which takes the row out of the Status = 0 selections used by
     * getUnSubmittedMediaByUserId, getRemainingMediaByFormId and getPendingMediaByFilledFormID.
     */
    public void setSubmissionByUUID(String uuid, int status){
        ContentValues contentValues = new ContentValues();
        contentValues.put("Status", 1);
        contentValues.put("locationID", status);
        String selection = "uuid = ?";
        database.update("pendingMedia", contentValues, selection, new String[]{String.valueOf(uuid)});
    }

    /**
     * Deletes every media row with this uuid.
     */
    public void deleteFormMedia(String mediaUuid) {

        String deleteMediaID = "uuid = ?";

        database.delete("pendingMedia", deleteMediaID, new String[]{String.valueOf(mediaUuid)});
    }


    /**
     * Adds a group name row keyed by its online id; no check for an existing row, updateFormGroup
     * rewrites one.
     */
    public void insertFormGroup(Group group) {

        ContentValues initialValues = new ContentValues();
        initialValues.put("description", group.getName());
        initialValues.put("onlineGroupID", group.getOnlineGroupID());


        database.insert("formGroup", null, initialValues);
    }

    /**
     * Records where the group sits in the tree for the signed-in user, so a current user is
     * needed.
     */
    public void insertGroupLink(Group group) {

        ContentValues initialValues = new ContentValues();
        initialValues.put("ParentID", group.getGroupParentID());
        initialValues.put("onlineGroupID", group.getOnlineGroupID());
        initialValues.put("userId", MyApplication.getCurrentUser().getUserID());


        database.insert("groupLink", null, initialValues);
    }

    /**
     * Links a structure, by its formJSONId, to a group for a user; getFormStructureByGroupId and
     * getFormLinkByFormID read these rows.
     */
    public void insertFormLink(int onlineGroupID, int formStructureID, int userId) {

        ContentValues initialValues = new ContentValues();
        initialValues.put("onlineGroupID", onlineGroupID);
        initialValues.put("formsStructureID", formStructureID);
        initialValues.put("userId", userId);

        database.insert("formLink", null, initialValues);
    }


    /**
     * The limit "0, 1" returns at most one row, so at most one media item is returned per call.
     * The status argument is matched against locationID, and only rows with Status 0 are
     * considered.
     */
    public FormMedia getUnSubmittedMediaByUserId(int userId, int status) throws SQLiteException {

        FormMedia formMedia = null;

        String query = "userId = " + userId + " AND Status = 0 AND locationID = " + status;

        Cursor cursor = database.query("pendingMedia", pendingMediaColumns, query, null, null, null, null, "0, 1");

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            try {
                formMedia = dbFormMedia(cursor);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            cursor.moveToNext();
        }
        cursor.close();

        return formMedia;
    }


    /**
     * Returns column 12, the uuid, of every media row of the local form, whatever its Status.
     */
    public ArrayList<String> getUnSubmittedMediaByFormId(int formId ) throws SQLiteException {

        ArrayList<String> formMedia = new ArrayList<>();

        String query = "localFormId = " + formId;

        Cursor cursor = database.query("pendingMedia", pendingMediaColumns, query, null, null, null, null);

        // looping through all rows and adding to list
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            formMedia.add(cursor.getString(12));
            cursor.moveToNext();
        }
        cursor.close();

        return formMedia;
    }


    /**
     * Counts the local form's media still at Status 0; 0 when none remain.
     */
    public int getRemainingMediaByFormId(int formID) throws SQLiteException {

        int uploads = 0;

        String query = "localFormId = " + formID + " AND Status = 0";

        Cursor cursor = database.query("pendingMedia", pendingMediaColumns, query, null, null, null, null);

        cursor.moveToFirst();

        uploads = cursor.getCount();

        cursor.close();

        return uploads;
    }


    /**
     * Returns the location id and uuid of every media row of the local form.
     */
    public ArrayList<MediaID> getAllMediaByFormID(int formID) throws SQLiteException {

        ArrayList<MediaID> ids = new ArrayList<>();


        String query = "localFormId = " + formID;

        Cursor cursor = database.query("pendingMedia", pendingMediaColumns, query, null, null, null, null);

        // looping through all rows and adding to list
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            try {
                MediaID mediaID = dbFormMediaIds(cursor);
                ids.add(mediaID);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            cursor.moveToNext();
        }

        cursor.close();

        return ids;
    }


    /**
     * Returns the first media row with this uuid, closing the cursor before returning; null when
     * none matches.
     */
    public FormMedia getMediaByUUID(String uuid) throws SQLiteException {

        FormMedia formMedia = null;

        String query = "uuid = ?";

        Cursor cursor = database.query("pendingMedia", pendingMediaColumns, query, new String[]{String.valueOf(uuid)}, null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            try {
                formMedia = dbFormMedia(cursor);
                cursor.close();

                return formMedia;

            } catch (ParseException e) {
                e.printStackTrace();
            }
            cursor.moveToNext();
        }

        cursor.close();

        return formMedia;
    }

    /**
     * Returns the first media row with this location id, or null.
     */
    public FormMedia getMediaByLocationID(int locationID) throws SQLiteException {

        FormMedia formMedia = null;

        String query = "locationID = "+ locationID;

        Cursor cursor = database.query("pendingMedia", pendingMediaColumns, query, null, null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            try {
                formMedia = dbFormMedia(cursor);
                cursor.close();

                return formMedia;

            } catch (ParseException e) {
                e.printStackTrace();
            }
            cursor.moveToNext();
        }

        cursor.close();

        return formMedia;
    }

    /**
     * The filledFormID argument is matched against localFormId, and only Status 0 rows are
     * returned; a row that fails mapping is added as null.
     */
    public ArrayList<FormMedia> getPendingMediaByFilledFormID(int userId, int filledFormID) throws SQLiteException {

        ArrayList<FormMedia> formMedia = new ArrayList<>();

        String query = "userId = " + userId + " AND localFormId = " + filledFormID + " AND Status = 0";


        Cursor cursor = database.query("pendingMedia", pendingMediaColumns, query, null, null, null, null);

        // looping through all rows and adding to list
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            FormMedia tmpMedia = null;
            try {
                tmpMedia = dbFormMedia(cursor);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            formMedia.add(tmpMedia);
            cursor.moveToNext();
        }

        cursor.close();

        return formMedia;
    }

    /**
     * Returns every pending form of the user in table order; when mapping throws, an empty
     * PendingForm is added in its place.
     */
    public ArrayList<PendingForm> getPendingForm(int userId) {

        ArrayList<PendingForm> pendingForms = new ArrayList<>();



        String query = "userId = " + userId;

        Cursor cursor = database.query("pendingForms", pendingFormColumns, query, null, null, null, null);

        // looping through all rows and adding to list
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            PendingForm pendingForm = new PendingForm();
            try {
                pendingForm = dbPendingForm(cursor);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            pendingForms.add(pendingForm);
            cursor.moveToNext();
        }

        cursor.close();

        return pendingForms;
    }

    /**
     * Positions follow pendingMediaColumns; index 8 is skipped.
     */
    private FormMedia dbFormMedia(Cursor cursor) throws ParseException {

        FormMedia formMedia = new FormMedia();

        formMedia.setId(cursor.getInt(0));
            formMedia.setMediaLocation(cursor.getString(1));
        formMedia.setRowTag(cursor.getString(2));
        formMedia.setType(cursor.getInt(3));
        formMedia.setUserID(cursor.getInt(4));
        formMedia.setFormID(cursor.getInt(5));
        formMedia.setFilledFormID(cursor.getInt(6));
        formMedia.setPendingFormID(cursor.getInt(7));
        formMedia.setLocationID(cursor.getInt(9));
        formMedia.setFormRowLabel(cursor.getString(10));
        formMedia.setLocalFormID(cursor.getInt(11));
        formMedia.setUuid(cursor.getString(12));
        formMedia.setStatus(cursor.getInt(13));
        formMedia.setFileExtension(cursor.getString(14));


        return formMedia;
    }

    private MediaID dbFormMediaIds(Cursor cursor) throws ParseException {

        MediaID formMedia = new MediaID();
        formMedia.setLocationID(cursor.getInt(9));
        formMedia.setUUID(cursor.getString(12));

        return formMedia;
    }


    /**
     * Positions follow pendingFormColumns; the JSON at index 3 is returned as stored.
     */
    private PendingForm dbPendingForm(Cursor cursor) throws ParseException {

        PendingForm pendingForm = new PendingForm();

        pendingForm.setId(cursor.getInt(0));
        pendingForm.setRowTags(cursor.getString(1));
        pendingForm.setFormID(cursor.getInt(2));
        pendingForm.setFormJson(cursor.getString(3));
        pendingForm.setFormName(cursor.getString(4));
        pendingForm.setUserId(cursor.getInt(5));
        pendingForm.setFilledFormID(cursor.getInt(6));
        pendingForm.setFormsetID(cursor.getInt(7));


        return pendingForm;
    }

    /**
     * Finds the group by online id and rewrites its description.
     */
    public void updateFormGroup(Group group) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("onlineGroupID", group.getOnlineGroupID());
            contentValues.put("description", group.getName());
            String selection = "onlineGroupID = " + group.getOnlineGroupID();
            database.update("formGroup", contentValues, selection, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the group and structure ids of the first link for this structure and user, or null.
     */
    public FormLink getFormLinkByFormID(int formsStructureID, int userId) {
        FormLink formLink = null;
        Cursor cursor = database.query("formLink", formlinkColumns, "formsStructureID = " + formsStructureID + " AND userId = " + userId, null, null, null, null);
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            try {

                formLink = dbFormLink(cursor);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        cursor.close();

        return formLink;
    }


    /**
     * Returns the stored name and online id of the group, or null when none exists.
     */
    public Group getFormGroupByOnlineGroupID(int onlineGroupID) {
        Group group = null;
        Cursor cursor = database.query("formGroup", groupColumns, "onlineGroupID = " + onlineGroupID, null, null, null, null);
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            try {

                group = dbGroup(cursor);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();


        return group;
    }


    /**
     * Finds the tree entry for a group under one parent for one user; null when it is not linked
     * there.
     */
    public Group getGroupLinkByOnlineGroupID(int onlineGroupID, int parentId, int userId) {
        Group group = null;
        Cursor cursor = database.query("groupLink", groupLinkColumns, "onlineGroupID = " + onlineGroupID + " AND ParentID = " + parentId + " AND userId = " + userId, null, null, null, null);
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            try {

                group = dbGroupLink(cursor);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();


        return group;
    }


    //Database operations

    private Group dbGroup(Cursor cursor) {

        Group group = new Group();
        group.setOnlineGroupID(cursor.getInt(1));
        group.setName(cursor.getString(2));

        return group;
    }


    /**
     * Column 1 of a groupLink row is ParentID and column 2 the online group id.
     */
    private Group dbGroupLink(Cursor cursor) {

        Group group = new Group();
        group.setGroupParentID(cursor.getInt(1));
        group.setOnlineGroupID(cursor.getInt(2));

        return group;
    }


    /**
     * Column 1 is the online group id and column 2 the structure's formJSONId.
     */
    private FormLink dbFormLink(Cursor cursor) {
        FormLink formString = new FormLink();
        formString.setGroupID(cursor.getInt(1));
        formString.setFormID(cursor.getInt(2));
        return formString;
    }


    /**
     * Only the identity, company and permission columns are written; settings such as expiryDays
     * and autoSaveDelay are set later by updateSettingsByUserID.
     */
    public void insertUser(User user) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("userId", user.getUserID());
        initialValues.put("encrypt", user.getEncryptedPassword());
        initialValues.put("companyID", user.getCompanyID());
        initialValues.put("formsetPermissions", user.isCanCreateFormset() ? 1 : 0);
        initialValues.put("canSkipMeta", user.isCanSkipMetaData() ? 1 : 0);



        try {
            LoginEncryption encryption = new LoginEncryption();
            // The user name is upper-cased before encryption, so "abc" and "ABC" are stored the
            // same; getUserByName upper-cases before encrypting too. A null name field throws
            // inside this try, is caught, and the row is stored without the name columns.
            initialValues.put("userName", encryption.encrypt(Objects.requireNonNull(user.getUserName()).toUpperCase()));
            initialValues.put("firstName", encryption.encrypt(Objects.requireNonNull(user.getFirstName())));
            initialValues.put("lastName", encryption.encrypt(Objects.requireNonNull(user.getLastName())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        database.insert("user", null, initialValues);
    }

    public void insertUserGroups(int userId, int groupID) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("userId", userId);
        contentValues.put("groupID", groupID);
        database.insert("userGroups", null, contentValues);
    }


    /**
     * True when at least one user row has this id.
     */
    public boolean userInDb(int userID) {
        String query = "userId = " + userID;

        Cursor cursor = database.query("user", userColumns, query, null, null, null, null);
        cursor.moveToFirst();
        boolean exists = cursor.getCount() > 0;

        cursor.close();
        return exists;
    }


    /**
     * Encrypts the upper-cased name and looks for an exact ciphertext match, then falls back to
     * getUserByNameWrongEncryption with the lower-cased name. A found user also gets its group ids
     * from userGroups.
     */
    public User getUserByName(String userName) {

        User user = null;
        String userStr = userName.toLowerCase();
        try {
            LoginEncryption encryption = new LoginEncryption();
            // Lower-casing and then upper-casing makes the lookup ignore the case the name was
            // typed in.
            userName = encryption.encrypt(userStr.toUpperCase());
        } catch (Exception e) {
            e.printStackTrace();
            userName = "";
        }

        String query = "userName = ?";

        Cursor cursor = database.query("user", userColumns, query, new String[]{String.valueOf(userName)}, null, null, null);
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            try {
                user = dbUser(cursor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();


        if (user == null) {
            user = getUserByNameWrongEncryption(userStr);
        }


        if (user != null) {

            ArrayList<Integer> userGroupList = getUserGroupsbyUserID(user.getUserID());

            user.setUserGroupIDs(userGroupList);
        }


        return user;
    }

    /**
     * Encrypts the name as given and upper-cases the result, a second stored form getUserByName
     * checks. On a match the user name is set to the plain text passed in.
     */
    public User getUserByNameWrongEncryption(String userName) {

        User user = null;
        String encryptedName;
        try {
            LoginEncryption encryption = new LoginEncryption();
            encryptedName = encryption.encrypt(userName).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
            encryptedName = "";
        }

        String query = "userName = ?";

        Cursor cursor = database.query("user", userColumns, query, new String[]{String.valueOf(encryptedName)}, null, null, null);
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            try {
                user = dbUser(cursor);
                user.setUserName(userName);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return user;
    }

    /**
     * Stores the dno value on the user row with this id.
     */
    public void updateUserDnoByUserId(int userId, int dno) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("dno", dno);
        database.update("user", contentValues, "userId=" + userId, null);
    }


    /**
     * Returns the online filled form id of the local form, or 0 when the form is missing.
     */
    public int getOnlineFilledFormIdByLocalFormId(int localFormID) {

        int filledFormID = 0;
        Cursor cursor = database.query("form", formColumns, "id = '" + localFormID + "'", null, null, null, null);
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            try {
                UserForm userForm = new UserForm(cursor);
                filledFormID = userForm.getFilledFormID();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return filledFormID;
    }

    /**
     * Positions follow userColumns; index 7 (mediaRule) becomes submitOnWiFiOnly and only 1 means
     * true. When decryption fails, the names stay unset but the other fields are still read.
     */
    private User dbUser(Cursor cursor) {
        User user = new User();
        user.setUserID(cursor.getInt(1));
        try {
            LoginEncryption encryption = new LoginEncryption();
            user.setUserName(encryption.decrypt(cursor.getString(2)));
            user.setFirstName(encryption.decrypt(cursor.getString(3)));
            user.setLastName(encryption.decrypt(cursor.getString(4)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        user.setSubmitOnWiFiOnly(cursor.getInt(7) == 1);
        user.setExpiryDays(cursor.getInt(8));
        user.setAutosaveDelay(cursor.getInt(9));
        user.setEncryptedPassword(cursor.getString(10));
        user.setCompanyID(cursor.getInt(6));
        user.setDashIcons(cursor.getInt(11) == 1);
        user.setCanCreateFormset(cursor.getInt(12) == 1);
        user.setCanSkipMetaData(cursor.getInt(13) == 1);
        user.setDno(cursor.getInt(14));
        return user;
    }

    /**
     * Returns the group ids stored for the user, in table order; column 2 is groupID.
     */
    public ArrayList<Integer> getUserGroupsbyUserID(int userID) {
        ArrayList<Integer> userGroups = new ArrayList<>();
        String select = "userId = " + userID;
        Cursor cursor = database.query("userGroups", userGroupColumns, select, null, null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            userGroups.add(cursor.getInt(2));
            cursor.moveToNext();
        }

        cursor.close();

        return userGroups;
    }


    /**
     * The Boolean arguments are unboxed, so a null one throws inside the try and is swallowed,
     * leaving the row unchanged.
     */
    public void updateSettingsByUserID(int userID, Boolean mediaRule, int expiryDays, int autoSaveDelay,
                                       Boolean dashIcons) throws SQLiteException {
        try {

            ContentValues initialValues = new ContentValues();
            initialValues.put("mediaRule", mediaRule ? 1 : 0);
            initialValues.put("expiryDays", expiryDays);
            initialValues.put("autoSaveDelay", autoSaveDelay);
            initialValues.put("icons", dashIcons ? 1 : 0);

            database.update("user", initialValues, "userId = " + userID, null);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //Notifications
    public Boolean doesNotificationExist(int serverNotificationId) {
        // True when any row already stores this server notification id, so callers can skip
        // inserting it again.
        Boolean isDbNotification = false;

        Cursor cursor = database.query("notifications", notificationColumns, "notification_id = '" + serverNotificationId + "'", null, null, null, null);
        cursor.moveToFirst();

        try {

            if (cursor.getCount() > 0) {
                isDbNotification = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        cursor.close();

        return isDbNotification;
    }

    //Get Users Notifications
    public ArrayList<Notification> getMyNotifications(int userId) {

        ArrayList<Notification> notifications = new ArrayList<>();

        // Only unread rows (status 0); markNotificationAsRed removes a notification from this
        // list.
        Cursor cursor = database.query("notifications", notificationColumns, "user_id = " + userId + " AND status = 0", null, null, null, null);
        if (cursor.getCount() > 0) {
            try {

                cursor.moveToFirst();
                notifications.add(new Notification(cursor));

                while (cursor.moveToNext()) {
                    notifications.add(new Notification(cursor));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        cursor.close();

        return notifications;
    }

    public ArrayList<Notification> getAllMyNotifications(int userId) {

        ArrayList<Notification> notificationsList = new ArrayList<>();

        // All of the user's notifications except type 'MetaData', read or not, newest first by
        // local id.
        Cursor cursor = database.query("notifications", notificationColumns, "user_id = " + userId + " And notification_type <> 'MetaData'", null, null, null, "id DESC");
        if (cursor.getCount() > 0) {
            try {

                cursor.moveToFirst();
                notificationsList.add(new Notification(cursor));

                while (cursor.moveToNext()) {
                    notificationsList.add(new Notification(cursor));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        cursor.close();

        return notificationsList;
    }

    /**
     * Title and message are encrypted in one try, so a failure can leave both out while the rest
     * of the row is still inserted; returns the row id, or -1 on failure.
     */
    public long insertNotificationForUser(Notification notification) throws SQLiteException {

        ContentValues initialValues = new ContentValues();
        initialValues.put("notification_id", notification.getNotificationId());
        initialValues.put("user_id", notification.getUserId());
        initialValues.put("instant_id", notification.getInstantId());
        initialValues.put("filled_form_id", notification.getFilledFormId());
        initialValues.put("company_id", notification.getCompanyId());
        try {
            LoginEncryption encryption = new LoginEncryption();

            String title = encryption.encrypt(notification.getTitle());
            initialValues.put("title", title);

            String notificationMsg = encryption.encrypt(notification.getNotificationMessage());
            initialValues.put("message", notificationMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initialValues.put("return_message", notification.getReturnMessage());
        initialValues.put("date_added", notification.getDateAdded());
        initialValues.put("notification_type", notification.getType());
        initialValues.put("status", notification.getStatus());
        initialValues.put("active", notification.isActive());
        initialValues.put("form_field", notification.getFormStructField());


        long id = database.insert("notifications", null, initialValues);

        return id;
    }

    /**
     * Schedules the set for removal three minutes from now, written as "yyyy-MM-dd HH:mm:ss" in
     * the device's time zone: a call at 10:00:00 stores 10:03:00.
     */
    public void insertForRemovalInstance(int formSetId) throws SQLiteException {


        ContentValues initialValues = new ContentValues();

        Date currentTime = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentTime);
        cal.add(Calendar.MINUTE, 3);
        Date newTime = cal.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        String dateString = format.format(newTime);

        initialValues.put("formsetID", formSetId);
        initialValues.put("removal_Date_time", dateString);
        initialValues.put("isDeleted", 0);

        database.insert("removals", null, initialValues);
    }


    /**
     * Builds "now" in the same format and zone as insertForRemovalInstance and returns rows not
     * yet done whose time is strictly earlier, newest first. A row stored for 10:03:00 is returned
     * by a call at 10:03:01, not by one at 10:02:59.
     */
    public ArrayList<RemovalClass> getAllFormSetIdsToRemove() {

        ArrayList<RemovalClass> notifications = new ArrayList<>();


        Date currentTime = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentTime);

        Date newTime = cal.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        String dateString = format.format(newTime);


        Cursor cursor = database.query("removals", removalColumns, "isDeleted <> 1 AND datetime(removal_Date_time) < datetime('" + dateString + "') ", null, null, null, "id DESC");
        if (cursor.getCount() > 0) {
            try {

                cursor.moveToFirst();
                notifications.add(new RemovalClass(cursor));

                while (cursor.moveToNext()) {
                    notifications.add(new RemovalClass(cursor));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        cursor.close();

        return notifications;
    }


    /**
     * Sets isDeleted to 1 on every removal row for this set, so getAllFormSetIdsToRemove stops
     * returning them.
     */
    public void markRemovalAsComplete(int formSetID) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("isDeleted", 1);

            String selection = "formsetID = " + formSetID;
            database.update("removals", contentValues, selection, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the set by its online id for every user holding it.
     */
    public void markFormSetForHiding(int formSetID) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("isHidden", 1);

            String selection = "formsetID = " + formSetID;
            database.update("formset", contentValues, selection, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets status to 1 on the row with this local id, which takes it out of getMyNotifications.
     */
    public void markNotificationAsRed(Notification notification) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("status", 1);

            String selection = "id = " + notification.getId();
            database.update("notifications", contentValues, selection, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the reply text on the notification with this local id; other columns are unchanged.
     */
    public void saveResponseText(Notification notification) {
        try {

            ContentValues contentValues = new ContentValues();
            contentValues.put("return_message", notification.getReturnMessage());
            String selection = "id = " + notification.getId();
            database.update("notifications", contentValues, selection, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //Meta Data Allocation operations

    //Get Users MetaData Allocations
    public ArrayList<MetaDataAllocation> getMyMetaDataAllocations(int userId) {

        // Returns all allocation rows of the user, or an empty list when there are none or the
        // query fails.
        ArrayList<MetaDataAllocation> metaDataAllocationList = new ArrayList<>();
        try {
            Cursor cursor = database.query("metaDataAllocations", metaDataAllocationColumns, "userId = " + userId, null, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                metaDataAllocationList.add(new MetaDataAllocation(cursor));

                while (cursor.moveToNext()) {
                    metaDataAllocationList.add(new MetaDataAllocation(cursor));
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return metaDataAllocationList;
    }


    /**
     * isDeleted is not written here, so it takes whatever default the table gives it.
     */
    public void insertMetaDataAllocation(MetaDataAllocation metaDataAllocation) {
        try {

            ContentValues initialValues = new ContentValues();
            initialValues.put("userId", metaDataAllocation.getUserId());
            initialValues.put("metadataID", metaDataAllocation.getMetaDataId());


            database.insert("metaDataAllocations", null, initialValues);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
