/*
 * Checks the current user's login with the server and copies the returned account details onto
 * that user. checkLoginCredentials wraps the stored user name and encrypted password in a
 * UserFunction set to the Login procedure, then starts ServiceLogon. ServiceLogon calls the user
 * service in the background. On the main thread it either shows an error text or sets the user's
 * ids and two permission flags and then notifies the listener. The listener runs only on a
 * successful login.
 */
package com.fendefen.formation.serviceClasses.loginCredentialsService;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fendefen.formation.classes.AccessDetails;
import com.fendefen.formation.enums.ServiceType;
import com.fendefen.formation.helpers.DatabaseHelper;
import com.fendefen.formation.helpers.MyApplication;
import com.fendefen.formation.helpers.NetworkClient;
import com.fendefen.formation.interfaces.OnServiceComplete;
import com.fendefen.formation.serviceClasses.UserFunction;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginCredentialsService{

    /**
     * Called with ServiceType.Credentials once the user's ids and permissions have been stored;
     * failures only show a message and never call it.
     */
    private OnServiceComplete serviceCompleteListener;
    private DatabaseHelper dbHelper;

    public LoginCredentialsService(Context context, OnServiceComplete serviceComplete){
        dbHelper = new DatabaseHelper(context);
        serviceCompleteListener = serviceComplete;
    }

    public void checkLoginCredentials(){

        //Create gson Object
        Gson gson = new Gson();

        //Create request hashMap object, containing web procedure name and service param
        Map<String, Object> reqHashMap = new HashMap<>();
        reqHashMap.put("method", "UserFunction");

        //Service params hashmap
        Map<String, Object> params = new NetworkClient().getServiceParams();

        AccessDetails accessDetails = new AccessDetails();
        accessDetails.setUserName(MyApplication.getCurrentUser().getUserName());
        // Sends the encrypted password already held on the current user, not a plain one.
        accessDetails.setPassword(MyApplication.getCurrentUser().getEncryptedPassword());

        UserFunction userFunction = new UserFunction();
        userFunction.setAccessDetails(accessDetails);
        userFunction.setMethod(UserFunction.Procedure.Login);

        // The whole UserFunction, with its access details and procedure, goes as one Gson JSON
        // string under "User".
        params.put("User", gson.toJson(userFunction));

        reqHashMap.put("params", params);
        // The request id is the string "kServiceLogon".
        reqHashMap.put("id", "kServiceLogon");

        new ServiceLogon(reqHashMap).execute();
    }

    private class ServiceLogon extends AsyncTask<String, String, JSONObject> {

        Map<String, Object> reqHashMap = new HashMap<>();
        ServiceLogon(Map<String, Object> reqHashMap){
            this.reqHashMap = reqHashMap;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Uses the user service endpoint, not the form manager one.
            return new NetworkClient().callWebService(reqHashMap, NetworkClient.USER_SERVICE);
        }

        @Override
        protected void onPostExecute(JSONObject json) {

            try {
                // A null response or one without "result" gets the generic message; the log line
                // prints json, which may be null.
                if(json == null || !json.has("result")) {

                    MyApplication.updateUser("A login error occurred", Toast.LENGTH_SHORT);
                    //If there is no result
                    Log.e("Log in error", "Error logging in: " + json);
                    return;
                }
                JSONObject general = json.getJSONObject("result");

                String success = general.optString("success");

                // The flag is read as text, so a boolean true and the string "true" both count as
                // success; a missing flag gives "" and counts as failure.
                if(!success.equals("true")) {
                    JSONArray errorArray = general.optJSONArray("errors");

                    // Shows the errorText of the first error only. A missing or empty "errors"
                    // array throws here, and the catch below shows its own generic message
                    // instead.
                    JSONObject error = (JSONObject) errorArray.get(0);
                    String errorText = error != null ? error.optString("errorText") : "An error occurred logging-in";

                    MyApplication.updateUser(errorText, Toast.LENGTH_SHORT);

                } else {
                    // optInt gives 0 when a field is missing, so a user with no ids in the
                    // response is stored with 0s.
                    int userID = general.optInt("userID");
                    int companyID = general.optInt("companyID");

                    JSONObject permissions = general.optJSONObject("permission");
                    // With no "permission" object, both flags fall back to their defaults:
                    // canCreateFormset true, canSkipMetaData false.
                    if (permissions == null) permissions = new JSONObject();

                    boolean canCreateFormset = permissions.optBoolean("canCreateFormset", true);

                    boolean canSkipMetaData = permissions.optBoolean("canSkipMetaData", false);

                    MyApplication.getCurrentUser().setCanCreateFormset(canCreateFormset);
                    MyApplication.getCurrentUser().setCanSkipMetaData(canSkipMetaData);
                    MyApplication.getCurrentUser().setCompanyID(companyID);
                    MyApplication.getCurrentUser().setUserID(userID);

                    serviceCompleteListener.onTaskCompleted(ServiceType.Credentials);
                }

            } catch (Exception e) {
                e.printStackTrace();

                MyApplication.updateUser("An error occurred trying to log in", Toast.LENGTH_SHORT);
            }
        }
    }
}
