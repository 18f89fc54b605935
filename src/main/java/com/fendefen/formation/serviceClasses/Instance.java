/*
 * Serializable description of an instance: owning user and company ids, an optional instance id, a
 * name, an active flag and a local id. It holds plain fields with matching accessors.
 */
package com.fendefen.formation.serviceClasses;

import java.io.Serializable;

public class Instance implements Serializable {

    private int userID;
    /**
     * Stored as CompanyId but exposed through getCompanyID and setCompanyID.
     */
    private int CompanyId;
    /**
     * An Integer, so it is null until set, unlike the int ids that default to 0.
     */
    private Integer InstanceID;
    private String Name;
    private Boolean Active;
    private int localID;

    public int getLocalID() {
        return localID;
    }

    public void setLocalID(int localID) {
        this.localID = localID;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getCompanyID() {
        return CompanyId;
    }

    public void setCompanyID(int companyID) {
        CompanyId = companyID;
    }

    public Integer getInstanceID() {
        return InstanceID;
    }

    public void setInstanceID(Integer instanceID) {
        InstanceID = instanceID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public Boolean getActive() {
        return Active;
    }

    public void setActive(Boolean active) {
        Active = active;
    }
}
