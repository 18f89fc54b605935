/*
 * Serializable property record whose address, name, email and telephone fields returnProperty
 * fills from form-set meta values. Each value's metadata entry is looked up by id, and its
 * description decides the target field. Null or unmatched descriptions drop the value, and a
 * repeated description keeps the last value seen. Active is set to true once all values are
 * processed.
 */
package com.fendefen.formation.classes;

import android.content.Context;

import com.fendefen.formation.helpers.DatabaseHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class MDProperty implements Serializable{
    private String AddressLine1;
    private String AddressLine2;
    private String AddressLine3;
    private String City;
    private String Postcode;
    private String UPRN;
    private String Name;
    private String Email;
    private String Telephone;
    /**
     * Boxed Boolean: null until set, and true after returnProperty.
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

    public String getUPRN() {
        return UPRN;
    }

    public void setUPRN(String uprn) {
        UPRN = uprn;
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

    public Boolean getActive() {
        return Active;
    }

    public void setActive(Boolean active) {
        Active = active;
    }

    /**
     * Opens and closes a separate DatabaseHelper per meta value; the finally block closes it even
     * when the lookup throws. When open returns false that value is passed over. With an empty
     * list, only Active ends up set.
     */
    public static MDProperty returnProperty(ArrayList<FormSetMetaValue> metaValues, Context context) {
        MDProperty property = new MDProperty();
        for (FormSetMetaValue metaValue : metaValues) {
            DatabaseHelper db = new DatabaseHelper(context);
            if (db.open()) {
                try {
                String description = db.getMetaDataById(metaValue.getMetaDataId()).getDescription();
                // Skips null descriptions, since switching on a null string throws
                // NullPointerException.
                if (description != null) {
                    switch (description) {
                        // For example, a value whose metadata description is "City" lands in City,
                        // while "city" matches no case and is dropped.
                        case "Address Line 1":
                            property.setAddressLine1(metaValue.getValue());
                            break;
                        case "Address Line 2":
                            property.setAddressLine2(metaValue.getValue());
                            break;
                        case "Address Line 3":
                            property.setAddressLine3(metaValue.getValue());
                            break;
                        case "City":
                            property.setCity(metaValue.getValue());
                            break;
                        case "Postcode":
                            property.setPostcode(metaValue.getValue());
                            break;
                        case "Name":
                            property.setName(metaValue.getValue());
                            break;
                        case "Email":
                            property.setEmail(metaValue.getValue());
                            break;
                        case "Telephone":
                            property.setTelephone(metaValue.getValue());
                            break;
                    }
                }
                } finally {
                    db.close();
                }
            }
        }
        // Runs after the loop, no matter how many values matched.
        property.setActive(true);
        return property;
    }
}
