/*
 * Holds the request body for creating media file location rows: company and user IDs, the number
 * of rows and a location string. Gson serializes it by field name, so the capitalized field names
 * become the JSON keys.
 */
package com.fendefen.formation.classes.mediaUpload;

import com.fendefen.formation.serviceClasses.Security;

public class MediaRowsCreate {
    private Integer CompanyId;
    private Integer UserId;
    private Integer NoOfRows;
    private String Location;
    /**
     * Created with each instance, so the request carries a Security object unless setSecurity
     * replaces it.
     */
    private Security Security = new Security();

    public Integer getCompanyId() {
        return CompanyId;
    }

    public void setCompanyId(Integer companyId) {
        CompanyId = companyId;
    }

    public Integer getUserId() {
        return UserId;
    }

    public void setUserId(Integer userId) {
        UserId = userId;
    }

    public Integer getNoOfRows() {
        return NoOfRows;
    }

    public void setNoOfRows(Integer noOfRows) {
        NoOfRows = noOfRows;
    }

    public Security getSecurity() {
        return Security;
    }

    public void setSecurity(Security security) {
        Security = security;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }
}
