/*
 * Holds one notification, built either from a row of the local notifications table, whose title
 * and message are stored encrypted and decrypted here, or from one entry of the server's JSON
 * list, whose text arrives plain. Getters expose each field; only the local id and the return
 * message can be changed after construction.
 */
package com.fendefen.formation.serviceClasses;

import android.database.Cursor;

import com.fendefen.formation.helpers.LoginEncryption;

import org.json.JSONObject;

public class Notification {
    private int id;
    private int notificationId;
    private int userId;
    private int instantId;
    private int filledFormId;
    private int companyId;
    private String title;
    private String notificationMessage;
    private String returnMessage;
    private String dateAdded;
    private String type;
    private int status;
    private boolean active;
    private String formStructField;

    /**
     * Expects the notifications columns in this order: id, notification_id, user_id, instant_id,
     * filled_form_id, company_id, encrypted title, encrypted message, return_message, date_added,
     * notification_type, status, active, form_field.
     */
    public Notification(Cursor cursor) {
        this.id = cursor.getInt(0);
        this.notificationId = cursor.getInt(1);
        this.userId = cursor.getInt(2);
        this.instantId = cursor.getInt(3);
        this.filledFormId = cursor.getInt(4);
        this.companyId = cursor.getInt(5);

        // If a decrypt fails, that text and the ones after it stay null.
        try {
            LoginEncryption encryption = new LoginEncryption();
            // A null column leaves its field null without calling decrypt.
            if (cursor.getString(6) != null) {
                this.title = encryption.decrypt(cursor.getString(6));
            }
            if (cursor.getString(7) != null) {
                this.notificationMessage = encryption.decrypt(cursor.getString(7));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.returnMessage = cursor.getString(8);
        this.dateAdded = cursor.getString(9);
        this.type = cursor.getString(10);
        this.status = cursor.getInt(11);
        // Only a stored 1 counts as active; 0 or any other number reads as false.
        this.active = cursor.getInt(12) == 1;
        this.formStructField = cursor.getString(13);
    }

    /**
     * Reads one entry of the server's notification list. The local id stays 0 until the row is
     * stored.
     */
    public Notification(JSONObject row) {
        // For a missing key optInt gives 0 and optString gives an empty string, so absent text
        // here is "" while the cursor constructor leaves it null.
        this.notificationId = row.optInt("notificationId");
        this.userId = row.optInt("userId");
        this.instantId = row.optInt("instantId");
        this.filledFormId = row.optInt("filledFormId");
        this.companyId = row.optInt("companyId");
        // Title and message are kept as sent, with no decrypting.
        this.title = row.optString("title");
        this.notificationMessage = row.optString("message");
        this.returnMessage = row.optString("returnMessage");
        this.dateAdded = row.optString("dateAdded");
        this.type = row.optString("type");
        this.status = row.optInt("status");
        this.active = row.optBoolean("active");
        this.formStructField = row.optString("formStructField");
    }

    public int getId() {
        return id;
    }

    /**
     * Set once the row has been stored, so the object carries its local row id.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public int getUserId() {
        return userId;
    }

    public int getInstantId() {
        return instantId;
    }

    public int getFilledFormId() {
        return filledFormId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public String getTitle() {
        return title;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    /**
     * The only text field that can change after construction.
     */
    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public String getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public boolean isActive() {
        return active;
    }

    public String getFormStructField() {
        return formStructField;
    }
}
