/*
 * Fetches the metadata for one form set from the server and stores it locally as FormSetMetaValue
 * rows. getMetaData sends a "ViewMetaData" request with the set's online instance id and the
 * user's company id. It then starts ServiceGetMetaData, passing the set's local id. The response's
 * metaDataType chooses the mapping. Person, Building and Company go through their fixed-id builder
 * classes. Item creates new MetaType and Metadata rows in the database first. All values are then
 * inserted, and the listener is told ServiceType.Metadata.
 */
package com.fendefen.formation.serviceClasses.metaDataService;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fendefen.formation.R;
import com.fendefen.formation.classes.FormSet;
import com.fendefen.formation.classes.FormSetMetaValue;
import com.fendefen.formation.classes.MetaType;
import com.fendefen.formation.classes.Metadata;
import com.fendefen.formation.enums.ServiceType;
import com.fendefen.formation.helpers.DatabaseHelper;
import com.fendefen.formation.helpers.MyApplication;
import com.fendefen.formation.helpers.NetworkClient;
import com.fendefen.formation.interfaces.OnServiceComplete;
import com.fendefen.formation.serviceClasses.FormManagerClass;
import com.fendefen.formation.serviceClasses.Instance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MetaDataService {

    private final OnServiceComplete serviceCompleteListener;
    /**
     * One helper is shared by both database phases in onPostExecute, and each phase opens and
     * closes it separately.
     */
    private final DatabaseHelper dbHelper;

    public MetaDataService(Context context, OnServiceComplete serviceComplete){
        dbHelper = new DatabaseHelper(context);
        serviceCompleteListener = serviceComplete;
    }

    //region Get Meta Data
    private void getMetaData(FormSet formSet) {

        //Create gson shell
        Gson gson = new Gson();

        //Create request hashMap object, containing web procedure name and service param
        Map<String, Object> reqHashMap = new HashMap<>();
        reqHashMap.put("method", "ViewMetaData");

        //Service parameter HashMap
        Map<String, Object> params = new NetworkClient().getServiceParams();

        FormManagerClass formManager = new FormManagerClass();
        Instance instance = new Instance();
        // The server is queried by the form set's online id, while the local id is carried
        // separately so the results can be tied to the local row.
        instance.setInstanceID(formSet.getOnlineID());
        formManager.setInstanceDetails(instance);
        formManager.setCompanyId(MyApplication.getCurrentUser().getCompanyID());

        params.put("Forms", gson.toJson(formManager));

        reqHashMap.put("params", params);
        // The request id is the string "kServiceLogon", the same one the login call uses.
        reqHashMap.put("id", "kServiceLogon");

        // The background task keeps the local form set id so that every built meta value points at
        // it.
        new ServiceGetMetaData(reqHashMap, formSet.getId()).execute();
    }

    @SuppressWarnings("StaticFieldLeak")
    private class ServiceGetMetaData extends AsyncTask<String, String, JSONObject> {
        Map<String, Object> reqHashMap;
        int localId;

        ServiceGetMetaData(Map<String, Object> reqHashMap, int localID) {
            this.reqHashMap = reqHashMap;
            localId = localID;
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            return new NetworkClient().callWebService(reqHashMap, NetworkClient.FORM_MANAGER_SERVICE);
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                // A null response or one without "result" shows the instance-metadata error and
                // skips the listener.
                if (json == null || !json.has("result")) {
                    MyApplication.updateUser(MyApplication.getContext().getString(R.string.error_retrieving_instance_meta), Toast.LENGTH_SHORT);

                    //If there is no result
                    Log.e("Meta Data error", "Error retrieving user Meta Data: " + json);
                    return;
                }

                JSONObject result = json.getJSONObject("result");
                JSONObject filledForms = result.getJSONObject("filledForms");
                String type = filledForms.optString("metaDataType");

                JSONArray itemArray = new JSONArray();
                JSONObject metaObject = new JSONObject();
                // The payload key is the type in lower case, for example "Person" reads "person"
                // and "Item" reads "item". A type with no matching key throws JSONException, which
                // the outer catch turns into the same error message.
                if(!type.equals("Item")) {
                    metaObject = filledForms.getJSONObject(type.toLowerCase());
                } else {
                    itemArray = filledForms.getJSONArray(type.toLowerCase());
                }

                ArrayList<FormSetMetaValue> formSetMetaValues = new ArrayList<>();

                // Any type other than these four keeps the empty list, so nothing is inserted, but
                // the listener is still called.
                if(type.equals("Person")){
                    formSetMetaValues = new PersonMetaValues(metaObject, localId).getMetaValues();
                }
                if(type.equals("Building")){
                    formSetMetaValues = new BuildingMetaValues(metaObject, localId).getMetaValues();
                }
                if(type.equals("Company")){
                    formSetMetaValues = new CompanyMetaValues(metaObject, localId).getMetaValues();
                }
                if(type.equals("Item")){
                    MetaType metaType = new MetaType();
                    metaType.setUserId(MyApplication.getCurrentUser().getUserID());
                    metaType.setName("");
                    // Item metadata is stored under a newly inserted MetaType for the current user
                    // with an empty name; the returned MetaType supplies its id. If the database
                    // cannot be opened, no items are stored.
                    if(dbHelper.open()) {
                        try {
                        metaType = dbHelper.insertMetaType(metaType);

                        for(int i = 0; i < itemArray.length(); i++){
                            JSONObject itemJson = itemArray.getJSONObject(i);
                            int itemId = itemJson.optInt("itemID");

                            // The server type strings map to codes: "_Text" to 1, "_Numeric" to 2,
                            // "_Date" to 3, "_DropDown" to 5, and anything else to 4.
                            int metaType2;
                            if(itemJson.optString("type").equals("_Text")){
                                metaType2 = 1;
                            } else if(itemJson.optString("type").equals("_Numeric")){
                                metaType2 = 2;
                            } else if(itemJson.optString("type").equals("_Date")){
                                metaType2 = 3;
                            } else if(itemJson.optString("type").equals("_DropDown")){
                                metaType2 = 5;
                            } else {
                                metaType2 = 4;
                            }

                            JSONArray valuesJson = itemJson.optJSONArray("values");
                            String values = "";
                            if(valuesJson != null){
                                for(int j = 0; j < valuesJson.length(); j++){
                                    // Joins the option values with commas and no trailing comma,
                                    // so ["A","B","C"] becomes "A,B,C".
                                    values = j + 1 == valuesJson.length() ? values + valuesJson.optString(j) :
                                            values + valuesJson.optString(j) + ",";
                                }
                            }

                            Metadata metadata = new Metadata(0, metaType.getMetaTypeId(), itemJson.optString("description"), metaType2, values, itemId);
                            // The Metadata is built with id 0 and then inserted; the returned
                            // object's getId() links the meta value to the stored row.
                            metadata = dbHelper.insertMetaData(metadata);
                            FormSetMetaValue metaValue;
                            if(metaType2 == 5){
                                // Dropdown answers are 1-based positions in the options. A value
                                // of 2 selects valuesJson[1], the second option; a missing value
                                // gives index -1, and optString returns "" for it.
                                int selectedValueIndex = itemJson.optInt("value", 0) - 1;
                                String selectedValue = valuesJson != null ? valuesJson.optString(selectedValueIndex) : "";
                                metaValue = new FormSetMetaValue(metadata.getId(), localId, selectedValue);
                            } else if(metaType2 == 3 && itemJson.optString("value").contains(" ")){
                                String dateString = itemJson.optString("value").split(" ")[0];
                                metaValue = new FormSetMetaValue(metadata.getId(), localId, dateString);
                            } else {
                                metaValue = new FormSetMetaValue(metadata.getId(), localId, itemJson.optString("value"));
                            }
                            formSetMetaValues.add(metaValue);
                        }
                        } finally {
                        // The finally block closes the helper even if an item fails, so the reopen
                        // below starts from a closed database.
                        dbHelper.close();
                        }
                    }

                }

                // Inserts the values built by whichever branch ran; if the database cannot be
                // opened, none are stored, but the listener is still notified.
                if(dbHelper.open()) {

                    for(FormSetMetaValue formSetMetaValue : formSetMetaValues) {
                        dbHelper.insertFormSetMetaValue(formSetMetaValue);
                    }

                    dbHelper.close();
                }

                serviceCompleteListener.onTaskCompleted(ServiceType.Metadata);

            } catch (Exception e) {
                e.printStackTrace();

                MyApplication.updateUser(MyApplication.getContext().getString(R.string.error_retrieving_instance_meta), Toast.LENGTH_SHORT);
            }
        }
    }
    //endregion
}
