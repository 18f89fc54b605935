/*
 * Turns a person JSON object into five FormSetMetaValue entries for one local form set. The ids
 * run from 10 to 14 and are paired with firstName, lastName, employeeNo, email and telephone. A
 * missing key becomes an empty string through optString, so the list always has five entries.
 */
package com.fendefen.formation.serviceClasses.metaDataService;

import com.fendefen.formation.classes.FormSetMetaValue;

import java.util.ArrayList;

import org.json.JSONObject;

public class PersonMetaValues {
    private final ArrayList<FormSetMetaValue> metaValues;

    public PersonMetaValues(JSONObject json, int formSetLocalID){
        metaValues = new ArrayList<>();

        // Entries are added in id order, and callers insert them in that same list order.
        FormSetMetaValue firstNameFsmv = new FormSetMetaValue(10, formSetLocalID, json.optString("firstName"));
        FormSetMetaValue lastNameFsmv = new FormSetMetaValue(11, formSetLocalID, json.optString("lastName"));
        FormSetMetaValue employeeNoFsmv = new FormSetMetaValue(12, formSetLocalID, json.optString("employeeNo"));
        FormSetMetaValue emailFsmv = new FormSetMetaValue(13, formSetLocalID, json.optString("email"));
        FormSetMetaValue telephoneFsmv = new FormSetMetaValue(14, formSetLocalID, json.optString("telephone"));

        metaValues.add(firstNameFsmv);
        metaValues.add(lastNameFsmv);
        metaValues.add(employeeNoFsmv);
        metaValues.add(emailFsmv);
        metaValues.add(telephoneFsmv);
    }

    public ArrayList<FormSetMetaValue> getMetaValues() {
        return metaValues;
    }
}
