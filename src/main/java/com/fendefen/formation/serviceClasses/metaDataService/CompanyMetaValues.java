/*
 * Turns a company JSON object into nine FormSetMetaValue entries for one local form set. The ids
 * run from 1 to 9 and are paired with keys such as "Company Name" and "Registration No.". Unlike
 * the person and building keys, these keys contain spaces and capitals. A missing key gives an
 * empty string through optString, so all nine entries are always built.
 */
package com.fendefen.formation.serviceClasses.metaDataService;

import com.fendefen.formation.classes.FormSetMetaValue;

import java.util.ArrayList;

import org.json.JSONObject;

public class CompanyMetaValues {
    private final ArrayList<FormSetMetaValue> metaValues;

    public CompanyMetaValues(JSONObject json, int formSetLocalID){
        metaValues = new ArrayList<>();

        // The key strings must match the server's exact spelling, spaces and full stop included;
        // any mismatch silently yields an empty value.
        FormSetMetaValue companyNameFsmv = new FormSetMetaValue(1, formSetLocalID, json.optString("Company Name"));
        FormSetMetaValue addressLine1Fsmv = new FormSetMetaValue(2, formSetLocalID, json.optString("Address Line 1"));
        FormSetMetaValue addressLine2Fsmv = new FormSetMetaValue(3, formSetLocalID, json.optString("Address Line 2"));
        FormSetMetaValue addressLine3Fsmv = new FormSetMetaValue(4, formSetLocalID, json.optString("Address Line 3"));
        FormSetMetaValue cityFsmv = new FormSetMetaValue(5, formSetLocalID, json.optString("City"));
        FormSetMetaValue postcodeFsmv = new FormSetMetaValue(6, formSetLocalID, json.optString("Postcode"));
        FormSetMetaValue emailFsmv = new FormSetMetaValue(7, formSetLocalID, json.optString("Email"));
        FormSetMetaValue telephoneFsmv = new FormSetMetaValue(8, formSetLocalID, json.optString("Telephone"));
        FormSetMetaValue regNoFsmv = new FormSetMetaValue(9, formSetLocalID, json.optString("Registration No."));

        metaValues.add(companyNameFsmv);
        metaValues.add(addressLine1Fsmv);
        metaValues.add(addressLine2Fsmv);
        metaValues.add(addressLine3Fsmv);
        metaValues.add(cityFsmv);
        metaValues.add(postcodeFsmv);
        metaValues.add(emailFsmv);
        metaValues.add(telephoneFsmv);
        metaValues.add(regNoFsmv);
    }

    public ArrayList<FormSetMetaValue> getMetaValues() {
        return metaValues;
    }
}
