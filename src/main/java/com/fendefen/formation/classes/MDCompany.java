/*
 * Serializable company record built from a list of form-set meta values. returnCompany looks up
 * each value's metadata entry by id, and that entry's description text picks the field the value
 * goes into. Descriptions that match no case, or are null, are skipped, and a later value with the
 * same description overwrites an earlier one. The result is always marked active.
 */
package com.fendefen.formation.classes;

import android.content.Context;

import com.fendefen.formation.helpers.DatabaseHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class MDCompany implements Serializable {
    private String Name;
    private String AddressLine1;
    private String AddressLine2;
    private String AddressLine3;
    private String City;
    private String Postcode;
    private String Email;
    private String Telephone;
    private String RegNo;
    /**
     * Boxed Boolean, so it is null until setActive is called; returnCompany sets it to true.
     */
    private Boolean Active;

    public String getAddressLine1() {
        return AddressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        AddressLine1 = addressLine1;
    }
    public String getAddressLine2() {
        return AddressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        AddressLine2 = addressLine2;
    }
    public String getAddressLine3() {
        return AddressLine3;
    }

    public void setAddressLine3(String addressLine3) {
        AddressLine3 = addressLine3;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getPostcode() {
        return Postcode;
    }

    public void setPostcode(String postcode) {
        Postcode = postcode;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String telephone) {
        Telephone = telephone;
    }

    public String getRegNo() {
        return RegNo;
    }

    public void setRegNo(String regNo) {
        RegNo = regNo;
    }

    public Boolean getActive() {
        return Active;
    }

    public void setActive(Boolean active) {
        Active = active;
    }

    /**
     * Opens a new DatabaseHelper for each meta value and closes it in finally, so a lookup that
     * throws still releases it. If open returns false, that value is skipped without notice. An
     * empty list yields a company whose text fields are all null and whose Active is true.
     */
    public static MDCompany returnCompany(ArrayList<FormSetMetaValue> metaValues, Context context) {
        MDCompany company = new MDCompany();
        for (FormSetMetaValue metaValue : metaValues) {
            DatabaseHelper db = new DatabaseHelper(context);
            if (db.open()) {
                try {
                        String description = db.getMetaDataById(metaValue.getMetaDataId()).getDescription();
                        // Maps a null description to the empty string, which matches no case, so
                        // such values are skipped instead of the switch throwing
                        // NullPointerException.
                        switch (description == null ? "" : description) {
                            case "Address Line 1":
                                company.setAddressLine1(metaValue.getValue());
                                break;
                            case "Address Line 2":
                                company.setAddressLine2(metaValue.getValue());
                                break;
                            case "Address Line 3":
                                company.setAddressLine3(metaValue.getValue());
                                break;
                            case "City":
                                company.setCity(metaValue.getValue());
                                break;
                            case "Postcode":
                                company.setPostcode(metaValue.getValue());
                                break;
                            case "Name":
                                company.setName(metaValue.getValue());
                                break;
                            case "Email":
                                company.setEmail(metaValue.getValue());
                                break;
                            case "Telephone":
                                company.setTelephone(metaValue.getValue());
                                break;
                            // Matching is exact and case-sensitive: "Registration No." needs the
                            // trailing dot, and "Registration No" would be ignored.
                            case "Registration No.":
                                company.setRegNo(metaValue.getValue());
                                break;
                        }
                } finally {
                    db.close();
                }
            }
        }
        // Set after the loop, whether or not any value matched.
        company.setActive(true);
        return company;
    }
}
