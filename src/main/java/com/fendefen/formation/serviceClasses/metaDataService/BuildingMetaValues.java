/*
 * Turns a building JSON object into eight FormSetMetaValue entries for one local form set. The ids
 * run from 15 to 22, in the order of the name, three address-line, city, postcode, email and
 * telephone keys. A missing key gives an empty string through optString, so the list always holds
 * eight entries.
 */
package com.fendefen.formation.serviceClasses.metaDataService;

import com.fendefen.formation.classes.FormSetMetaValue;

import java.util.ArrayList;

import org.json.JSONObject;

public class BuildingMetaValues {
    private final ArrayList<FormSetMetaValue> metaValues;

    public BuildingMetaValues(JSONObject json, int formSetLocalID){
        metaValues = new ArrayList<>();

        // Each entry pairs a fixed meta id with the same formSetLocalID; changing an id here
        // changes which stored metadata row the value belongs to.
        FormSetMetaValue nameFsmv = new FormSetMetaValue(15, formSetLocalID, json.optString("name"));
        FormSetMetaValue addressLine1Fsmv = new FormSetMetaValue(16, formSetLocalID, json.optString("addressLine1"));
        FormSetMetaValue addressLine2Fsmv = new FormSetMetaValue(17, formSetLocalID, json.optString("addressLine2"));
        FormSetMetaValue addressLine3Fsmv = new FormSetMetaValue(18, formSetLocalID, json.optString("addressLine3"));
        FormSetMetaValue cityFsmv = new FormSetMetaValue(19, formSetLocalID, json.optString("city"));
        FormSetMetaValue postcodeFsmv = new FormSetMetaValue(20, formSetLocalID, json.optString("postcode"));
        FormSetMetaValue emailFsmv = new FormSetMetaValue(21, formSetLocalID, json.optString("email"));
        FormSetMetaValue telephoneFsmv = new FormSetMetaValue(22, formSetLocalID, json.optString("telephone"));

        metaValues.add(nameFsmv);
        metaValues.add(addressLine1Fsmv);
        metaValues.add(addressLine2Fsmv);
        metaValues.add(addressLine3Fsmv);
        metaValues.add(cityFsmv);
        metaValues.add(postcodeFsmv);
        metaValues.add(emailFsmv);
        metaValues.add(telephoneFsmv);
    }

    public ArrayList<FormSetMetaValue> getMetaValues() {
        return metaValues;
    }
}
