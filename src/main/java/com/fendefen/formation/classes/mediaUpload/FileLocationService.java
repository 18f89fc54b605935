/*
 * Asks the form manager web service for a batch of new file location IDs used when adding media to
 * forms. getFileLocations builds a request map with method, params and id entries, with the
 * current user's company and user IDs and the row count in params, then runs ServiceGetLocations
 * and waits for its list. The background task reads integer IDs from result.locations, and any
 * failure leaves the list empty.
 */
package com.fendefen.formation.classes.mediaUpload;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.fendefen.formation.R;
import com.fendefen.formation.helpers.MyApplication;
import com.fendefen.formation.helpers.NetworkClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileLocationService {
// get new file locations for adding media to forms
    public ArrayList<Integer> getFileLocations(int rows) {
        ArrayList<Integer> returnedFiles = new ArrayList<>();

        Map<String,Object> reqHashMap = new HashMap<>();
        reqHashMap.put("method", "FileLocationCreate");

        Map<String,Object> innerRequestHashMap = new NetworkClient().getServiceParams();
        MediaRowsCreate mrc = new MediaRowsCreate();
        mrc.setCompanyId(MyApplication.getCurrentUser().getCompanyID());
        mrc.setNoOfRows(rows);
        mrc.setUserId(MyApplication.getCurrentUser().getUserID());
        mrc.setLocation("");
        Gson g = new Gson();
        // Details holds the MediaRowsCreate object as a Gson JSON string inside params, not as a
        // nested map.
        innerRequestHashMap.put("Details", g.toJson(mrc));
        reqHashMap.put("params", innerRequestHashMap);
        reqHashMap.put("id", "kServiceGetMediaForForm");

        try {
            // get() blocks the calling thread until doInBackground returns; if it throws, the
            // empty list made above is returned and an error message is shown.
            returnedFiles = new ServiceGetLocations(reqHashMap).execute().get();
        } catch(Exception e) {
            e.printStackTrace();
            MyApplication.updateUser(MyApplication.getContext().getString(R.string.error_service_location), 0);
        }
        return returnedFiles;
    }

 // request file locations from the web service
    private static class ServiceGetLocations extends AsyncTask<String, String, ArrayList<Integer>> {
        Map<String, Object> reqHashMap;
        /**
         * Filled in place, so if parsing fails partway, IDs added before the failure are still
         * returned.
         */
        ArrayList<Integer> idList = new ArrayList<>();

        public ServiceGetLocations(Map<String, Object> aReqHashMap) {
            reqHashMap = aReqHashMap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected ArrayList<Integer> doInBackground(String... strings) {
            JSONObject jsonObject = new NetworkClient().callWebService(reqHashMap, NetworkClient.FORM_MANAGER_SERVICE);
            try {
                // Checks the whole serialized response for the substring, so a missing or
                // non-object result passes here but then throws and is caught, leaving the list
                // empty.
                if (jsonObject.toString().contains("result")) {
                    JSONObject jsonObject2 = jsonObject.getJSONObject("result");
                    if (jsonObject2.getString("success").equals("true")) {
                        JSONArray jsonList = jsonObject2.getJSONArray("locations");
                        for (int i = 0; i < jsonList.length(); i++) {
                            idList.add(jsonList.getInt(i));
                        }
                    } else {
                        // Any success value other than "true" logs the whole response and returns
                        // the empty list.
                        Log.e("Media error", "Error retrieving file locations - success false : " + jsonObject);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return idList;
        }

        /**
         * Runs on the UI thread after doInBackground, so a failure or a reply with no locations
         * both lead to the placeholder message.
         */
        @Override
        protected void onPostExecute(ArrayList<Integer> list) {
            if(list.size() == 0) {
                // notify the user when no locations are returned
                MyApplication.updateUser(MyApplication.getContext().getString(R.string.error_placeholder_location), 0);
            }
        }

    }
}
