/*
 * Holds one user's saved form: identifiers, status, name, the CS strings, download and submit
 * flags, grid subform strings and the form content as a JSONObject. The Cursor constructor maps a
 * fixed column order, passing column 4 through LoginEncryption's decrypt and parsing the result as
 * JSON; everything else is plain field access. The class is Serializable, but formJson is
 * transient, so a deserialized copy has a null formJson.
 */
package com.fendefen.formation.classes;

import android.database.Cursor;

import com.fendefen.formation.R;
import com.fendefen.formation.helpers.LoginEncryption;

import java.io.Serializable;
import java.util.Objects;

import org.json.JSONObject;

public class UserForm implements Serializable {
    private int id;
    private int userId;
    private int formSetId;
    private int formStructureId;
    /**
     * Java serialization skips this field; after deserialization it is null.
     */
    private transient JSONObject formJson;
    private int status;
    private String name;
    private int filledFormID;
    private boolean onlineFormat = false;
    /**
     * Defaults to an empty string for objects built with the no-arg constructor; the Cursor
     * constructor overwrites it with the column value, which can be null.
     */
    private String lastDownloadedCS = "";
    private String lastDownloadedDate;
    private boolean isSubmit = false;
    private String currentCS = "";
    private int counter;
    private int pendingMediaCount;
    private int onlineFormSetID;
    /**
     * getCheckedID returns this view id for any form that never called setCheckedID.
     */
    private int checkedID = R.id.maintainLocal;
    private String invalidGridSubforms = "", validGridSubforms = "";

    public UserForm() {

    }

    /**
     * Columns by position: 0 id, 1 user ID, 2 form set ID, 3 form structure ID, 4 encrypted JSON,
     * 5 status, 6 name, 7 filled form ID, 8 onlineFormat as text, 9 last downloaded CS, 10 last
     * downloaded date, 11 current CS, 12 submit flag, 13 and 14 invalid and valid grid subform
     * strings. Any query feeding this must select in that order.
     */
    public UserForm(Cursor c) {
        this.setId(c.getInt(0));
        this.setUserId(c.getInt(1));
        this.setFormSetId(c.getInt(2));
        this.setFormStructureId(c.getInt(3));

        try {
            // A null column leaves formJson null, while a decrypt or JSON parse failure sets an
            // empty JSONObject, so callers can see either.
            if(c.getString(4) != null) {
                //Decrypt current results into a json object
                LoginEncryption encryption = new LoginEncryption();
                String decryptedJson = encryption.decrypt(Objects.requireNonNull(c.getString(4)));
                JSONObject rowObj = new JSONObject(decryptedJson);

                this.setFormJson(rowObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.setFormJson(new JSONObject());
        }

        this.setStatus(c.getInt(5));
        this.setName(c.getString(6));
        this.setFilledFormID(c.getInt(7));
        // Boolean.parseBoolean gives true only for the text "true", ignoring case; null, "1" or
        // any other text gives false.
        this.setOnlineFormat(Boolean.parseBoolean(c.getString(8)));
        this.setLastDownloadedCS(c.getString(9));

        // A failure here is logged and leaves lastDownloadedDate null.
        try{
            this.setLastDownloadedDate(c.getString(10));
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.setCurrentCS(c.getString(11));

        try {
            // Any non-zero integer counts as submitted; if reading column 12 throws, the flag is
            // set to false.
            this.setSubmit(c.getInt(12) != 0);
        } catch (Exception e) {
            e.printStackTrace();
            this.setSubmit(false);
        }

        this.setInvalidGridSubforms(c.getString(13));
        this.setValidGridSubforms(c.getString(14));
    }

    public boolean isOnlineFormat() {
        return this.onlineFormat;
    }

    public void setOnlineFormat(boolean onlineFormat) {
        this.onlineFormat = onlineFormat;
    }

    public String getLastDownloadedCS() {
        return this.lastDownloadedCS;
    }

    public void setLastDownloadedCS(String lastDownloadedCS) {
        this.lastDownloadedCS = lastDownloadedCS;
    }

    public String getLastDownloadedDate() {
        return this.lastDownloadedDate;
    }

    public void setLastDownloadedDate(String lastDownloadedDate) {
        this.lastDownloadedDate = lastDownloadedDate;
    }

    public boolean isSubmit() {
        return this.isSubmit;
    }

    public void setSubmit(boolean submit) {
        this.isSubmit = submit;
    }

    public String getCurrentCS() {
        return this.currentCS;
    }

    public void setCurrentCS(String currentCS) {
        this.currentCS = currentCS;
    }

    public int getCheckedID() {
        return this.checkedID;
    }

    public void setCheckedID(int checkedID) {
        this.checkedID = checkedID;
    }

    public int getCounter() {
        return this.counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public int getPendingMediaCount() {
        return this.pendingMediaCount;
    }

    public void setPendingMediaCount(int pendingMediaCount) {
        this.pendingMediaCount = pendingMediaCount;
    }

    public int getOnlineFormSetID() {
        return this.onlineFormSetID;
    }

    public void setOnlineFormSetID(int onlineFormSetID) {
        this.onlineFormSetID = onlineFormSetID;
    }

    public int getFilledFormID() {
        return this.filledFormID;
    }

    public void setFilledFormID(int filledFormID) {
        this.filledFormID = filledFormID;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getFormSetId() {
        return this.formSetId;
    }

    public void setFormSetId(int formSetId) {
        this.formSetId = formSetId;
    }

    public int getFormStructureId() {
        return this.formStructureId;
    }

    public void setFormStructureId(int formStructureId) {
        this.formStructureId = formStructureId;
    }

    public JSONObject getFormJson() {
        return this.formJson;
    }

    public void setFormJson(JSONObject formJson) {
        this.formJson = formJson;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setInvalidGridSubforms(String tagName) {
        this.invalidGridSubforms = tagName;
    }

    public String getInvalidGridSubforms() {
        return this.invalidGridSubforms;
    }

    public String getValidGridSubforms() {
        return this.validGridSubforms;
    }

    public void setValidGridSubforms(String tagName) {
        this.validGridSubforms = tagName;
    }
}
