/*
 * Describes one media item for the service: its data string, file extension, media type, and the
 * filled form, location and form structure it belongs to. It also carries active and deleted
 * flags, user and company ids and a last-modified string. A Security block is built with each
 * instance from the current user and session. The rest is plain accessors.
 */
package com.fendefen.formation.serviceClasses;

import com.fendefen.formation.enums.Media;

public class MediaDetails {

    /**
     * Built at construction, so creating a MediaDetails reads the current user and session id from
     * MyApplication.
     */
    private Security SecurityDetails = new Security();
    private boolean Active;
    private int CompanyID;
    private String Data;
    private boolean Deleted;
    private String FileExtension;
    private int FilledFormID;
    private int LocationID;
    private int UserID;
    private String LastModified;
    /**
     * Stored as FrmStrucID but exposed through getFormStrucID and setFormStrucID.
     */
    private int FrmStrucID;
    private Media MediaType;

    public Media getMediaType() {
        return MediaType;
    }

    public void setMediaType(Media mediaType) {
        MediaType = mediaType;
    }

    public boolean isActive() {
        return Active;
    }

    public void setActive(boolean active) {
        Active = active;
    }

    public int getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(int companyID) {
        CompanyID = companyID;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }

    public boolean isDeleted() {
        return Deleted;
    }

    public void setDeleted(boolean deleted) {
        Deleted = deleted;
    }

    public String getFileExtension() {
        return FileExtension;
    }

    public void setFileExtension(String fileExtension) {
        FileExtension = fileExtension;
    }

    public int getFilledFormID() {
        return FilledFormID;
    }

    public void setFilledFormID(int filledFormID) {
        FilledFormID = filledFormID;
    }

    public int getLocationID() {
        return LocationID;
    }

    public void setLocationID(int locationID) {
        LocationID = locationID;
    }

    public Security getSecurityDetails() {
        return SecurityDetails;
    }

    public void setSecurityDetails(Security securityDetails) {
        SecurityDetails = securityDetails;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public String getLastModified() {
        return LastModified;
    }

    public void setLastModified(String lastModified) {
        LastModified = lastModified;
    }

    public int getFormStrucID() {
        return FrmStrucID;
    }

    public void setFormStrucID(int formStrucID) {
        FrmStrucID = formStrucID;
    }
}
