/*
 * Serializable holder for one filled form: its ids, name, form data and structure strings, active
 * flag and method. It has plain accessors and no logic.
 */
package com.fendefen.formation.serviceClasses;

import com.fendefen.formation.enums.FormMethod;

import java.io.Serializable;

public class FormClass implements Serializable {

    /**
     * A primitive int, so it reads 0 until a value is set, while FormID below is an Integer that
     * stays null until assigned.
     */
    private int FilledFormID;
    private String FilledFormName;
    private Integer FormID;
    private String FilledFormData;
    private String FormStructure;
    /**
     * Boxed Boolean, so it can be null as well as true or false; callers that unbox it must handle
     * the unset case.
     */
    private Boolean ACTIVE;
    private FormMethod Method;
    /**
     * Set and read only through its own accessors here, separate from FilledFormID and FormID.
     */
    private int localID;

    public int getLocalID() {
        return localID;
    }

    public void setLocalID(int localID) {
        this.localID = localID;
    }

    /**
     * Returns the same field as getACTIVE below; both accessors exist side by side.
     */
    public Boolean isACTIVE() {
        return ACTIVE;
    }

    public String getFilledFormName() {
        return FilledFormName;
    }

    public void setFilledFormName(String filledFormName) {
        FilledFormName = filledFormName;
    }

    public FormMethod getMethod() {
        return Method;
    }

    public void setMethod(FormMethod method) {
        Method = method;
    }

    public Integer getFormID() {
        return FormID;
    }

    public void setFormID(Integer formID) {
        FormID = formID;
    }

    public String getFilledFormData() {
        return FilledFormData;
    }

    public void setFilledFormData(String filledFormData) {
        FilledFormData = filledFormData;
    }

    public String getFormStructure() {
        return FormStructure;
    }

    public void setFormStructure(String formStructure) {
        FormStructure = formStructure;
    }

    public Boolean getACTIVE() {
        return ACTIVE;
    }

    public void setACTIVE(Boolean ACTIVE) {
        this.ACTIVE = ACTIVE;
    }

    public int getFilledFormID() {
        return FilledFormID;
    }

    public void setFilledFormID(int filledFormID) {
        FilledFormID = filledFormID;
    }
}
