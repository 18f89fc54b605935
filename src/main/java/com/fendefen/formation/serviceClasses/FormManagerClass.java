/*
 * Serializable request and response holder for form-manager calls. It groups a Security block, the
 * form and filled-form details, the related person, company and property, and metadata items. The
 * Security field is built when the object is created, and its initialisers read the current user
 * and session from MyApplication. A user must therefore be available before any FormManagerClass
 * is constructed. Everything else is plain get/set with no checks.
 */
package com.fendefen.formation.serviceClasses;

import com.fendefen.formation.classes.MDCompany;
import com.fendefen.formation.classes.MDPerson;
import com.fendefen.formation.classes.MDProperty;
import com.fendefen.formation.enums.FormMethod;
import com.fendefen.formation.enums.Type;

import java.io.Serializable;
import java.util.ArrayList;

public class FormManagerClass implements Serializable {
    /**
     * Built during construction, so each new FormManagerClass captures the user name, encrypted
     * password and session id current at that moment; later logins do not refresh it.
     */
    private Security Security = new Security();
    private int FormID;
    private MDPerson person;
    private MDCompany Company;
    private MDProperty Building;
    /**
     * The setter keeps the caller's list itself, so later changes to that list show through this
     * object.
     */
    private ArrayList<FormClass> FormDetails;
    private Integer CompanyId;
    private String CreatedOn;
    private Integer UserID;
    private String SearchStr;
    private Instance InstanceDetails;
    private @FormMethod
    String Method;
    private Boolean ACTIVE;
    private Integer MetaDataDetailID;
    private Type MetaDataType;
    /**
     * Filled by callers, for example with the list MDItem.returnItems builds from stored metadata
     * values.
     */
    private ArrayList<MDItem> Item;
    private String UserName;
    private String Password;


    public Security getSecurity() {
        return Security;
    }

    public void setSecurity(Security security) {
        Security = security;
    }

    public int getFormID() {
        return FormID;
    }

    public MDProperty getBuilding() {
        return Building;
    }

    public void setBuilding(MDProperty building) {
        Building = building;
    }

    public MDCompany getCompany() {
        return Company;
    }

    public void setCompany(MDCompany company) {
        Company = company;
    }

    public MDPerson getPerson() {
        return person;
    }

    public void setPerson(MDPerson person) {
        this.person = person;
    }

    public void setFormID(int formID) {
        FormID = formID;
    }

    public ArrayList<FormClass> getFormDetails() {
        return FormDetails;
    }

    public void setFormDetails(ArrayList<FormClass> formDetails) {
        this.FormDetails = formDetails;
    }

    public Integer getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(Integer companyId) {
        CompanyId = companyId;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        CreatedOn = createdOn;
    }

    public Integer getUserID() {
        return UserID;
    }

    public void setUserID(Integer userID) {
        UserID = userID;
    }

    public String getSearchStr() {
        return SearchStr;
    }

    public void setSearchStr(String searchStr) {
        SearchStr = searchStr;
    }

    public Instance getInstanceDetails() {
        return InstanceDetails;
    }

    public void setInstanceDetails(Instance instanceDetails) {
        InstanceDetails = instanceDetails;
    }

    @FormMethod
    public String getMethod() {
        return Method;
    }

    public void setMethod(@FormMethod String method) {
        Method = method;
    }

    public Boolean getACTIVE() {
        return ACTIVE;
    }

    public void setACTIVE(Boolean ACTIVE) {
        this.ACTIVE = ACTIVE;
    }

    public Integer getMetaDataDetailID() {
        return MetaDataDetailID;
    }

    public void setMetaDataDetailID(Integer metaDataDetailID) {
        MetaDataDetailID = metaDataDetailID;
    }

    public Type getMetaDataType() {
        return MetaDataType;
    }

    public void setMetaDataType(Type metaDataType) {
        MetaDataType = metaDataType;
    }

    public ArrayList<MDItem> getItem() {
        return Item;
    }

    public void setItem(ArrayList<MDItem> item) {
        Item = item;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }
}
