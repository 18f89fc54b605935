/*
 * Request body for updating a notification: user id, notification id, whether it was responded to
 * and the response text. It holds plain fields and accessors.
 */
package com.fendefen.formation.serviceClasses;

public class UpdateNotificationClass {
    private int UserID;
    private int NotificationID;
    private boolean Responded;
    /**
     * Null until set, while Responded defaults to false.
     */
    private String ResponseText;


    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public int getNotificationID() {
        return NotificationID;
    }

    public void setNotificationID(int notificationID) {
        NotificationID = notificationID;
    }

    public boolean isResponded() {
        return Responded;
    }

    public void setResponded(boolean responded) {
        Responded = responded;
    }

    public String getResponseText() {
        return ResponseText;
    }

    public void setResponseText(String responseText) {
        ResponseText = responseText;
    }
}
