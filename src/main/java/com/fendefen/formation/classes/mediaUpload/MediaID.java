package com.fendefen.formation.classes.mediaUpload;

/**
 * Identifies one pending media item by its location id and its uuid.
 */
public class MediaID {
    private int locationID;
    private String uuid;

    public int getLocationID() {
        return locationID;
    }

    public void setLocationID(int locationID) {
        this.locationID = locationID;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }
}
