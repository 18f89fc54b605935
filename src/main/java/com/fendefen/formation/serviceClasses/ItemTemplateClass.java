/*
 * Serializable request body used when asking the service for metadata templates. It holds its own
 * Security block plus company, active, name, creation date, user and template id fields.
 * ItemTemplateService sets only CompanyID and Active before serialising it with Gson, so the other
 * fields keep their defaults.
 */
package com.fendefen.formation.serviceClasses;

import java.io.Serializable;

public class ItemTemplateClass implements Serializable {
    /**
     * Created with the object, so the current user's name, encrypted password and session are read
     * from MyApplication at construction time.
     */
    private Security SecurityDetails = new Security();
    private int templateId;
    /**
     * Primitive boolean that defaults to false; the template recall request sets it to true
     * explicitly.
     */
    private boolean Active;
    private int CompanyID;
    private String CreatedOn;
    private String Name;
    private int UserID;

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

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        CreatedOn = createdOn;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public Security getSecurityDetails() {
        return SecurityDetails;
    }

    public void setSecurityDetails(Security securityDetails) {
        SecurityDetails = securityDetails;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }
}
