/*
 * Mutable holder for one form record: the form's own id, its parent form, company and user ids, an
 * active flag, a method string and a Security object. It has no logic beyond getters and setters.
 */
package com.fendefen.formation.classes;

import com.fendefen.formation.enums.FormMethod;
import com.fendefen.formation.serviceClasses.Security;

public class Forms {

    /**
     * Starts as a new Security instance, so getSecurity returns an object until setSecurity
     * replaces it, and setSecurity stores whatever it is given.
     */
    private Security Security = new Security();
    @FormMethod
    private String Method;
    private int ParentFormID;
    private int FormID;
    private int CompanyID;
    private int UserID;
    private boolean Active;


    public Security getSecurity() {
        return Security;
    }

    public void setSecurity(Security security) {
        Security = security;
    }

    @FormMethod
    public String getMethod() {
        return Method;
    }

    public void setMethod(@FormMethod String method) {
        Method = method;
    }

    public int getParentFormID() {
        return ParentFormID;
    }

    public void setParentFormID(int parentFormID) {
        ParentFormID = parentFormID;
    }

    public int getFormID() {
        return FormID;
    }

    public void setFormID(int formID) {
        FormID = formID;
    }

    public int getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(int companyID) {
        CompanyID = companyID;
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public boolean isActive() {
        return Active;
    }

    public void setActive(boolean active) {
        Active = active;
    }
}
