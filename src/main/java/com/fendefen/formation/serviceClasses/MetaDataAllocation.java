/*
 * Links a user to a metadata id. It can be built from a database cursor row or from a service JSON
 * object, and it offers plain accessors for the three ids.
 */
package com.fendefen.formation.serviceClasses;

import android.database.Cursor;

import com.fendefen.formation.helpers.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class MetaDataAllocation {
    private int id;

    private int userId;
    private int metaDataId;


    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getMetaDataId() {
        return metaDataId;
    }

    public void setMetaDataId(int metaDataId) {
        this.metaDataId = metaDataId;
    }

    /**
     * Reads columns 0, 1 and 2 as id, userId and metaDataId, in that order. The cursor must
     * already be positioned on a row whose column order matches.
     */
    public MetaDataAllocation(Cursor cursor) {
        int iterator = 0;
        this.id = cursor.getInt(iterator++);
        this.userId = cursor.getInt(iterator++);
        this.metaDataId = cursor.getInt(iterator++);
    }

    /**
     * getInt throws JSONException when "metaDataId" is missing or not a number. The user id comes
     * from the current user and id stays 0.
     */
    public MetaDataAllocation(JSONObject metaDataObject) throws JSONException {
        this.metaDataId = metaDataObject.getInt("metaDataId");
        this.userId = MyApplication.getCurrentUser().getUserID();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
