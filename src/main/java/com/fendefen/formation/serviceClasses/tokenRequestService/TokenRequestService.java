/*
 * Defines a background task that sends a request map to the user service off the main thread and,
 * in onPostExecute, turns the reply into a message for MyApplication.updateUser. The constructor
 * keeps a DatabaseHelper built from the given context and the completion listener in fields, and
 * requestToken has an empty body.
 */
package com.fendefen.formation.serviceClasses.tokenRequestService;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fendefen.formation.R;
import com.fendefen.formation.helpers.DatabaseHelper;
import com.fendefen.formation.helpers.MyApplication;
import com.fendefen.formation.helpers.NetworkClient;
import com.fendefen.formation.interfaces.OnServiceComplete;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TokenRequestService {

    private DatabaseHelper dbHelper;
    private OnServiceComplete serviceCompleteListener;

    public TokenRequestService(Context context, OnServiceComplete serviceCompleteListener) {
        dbHelper = new DatabaseHelper(context);
        this.serviceCompleteListener = serviceCompleteListener;
    }

    public void requestToken(){
    }

    /**
     * Sends the given request map with callWebService(map, NetworkClient.USER_SERVICE) on a background thread. Only
     * failures are reported, as a message through MyApplication.updateUser on the main thread.
     */
    private class ServiceToken extends AsyncTask<String, String, JSONObject> {

        /**
         * The empty map from this initializer is replaced by the constructor argument, so the
         * caller's map is what doInBackground sends.
         */
        Map<String, Object> reqHashMap = new HashMap<>();

        public ServiceToken(Map<String, Object> tempReqHashMap) {
            reqHashMap = tempReqHashMap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... aurl) {

            NetworkClient networkClient = new NetworkClient();
            // Whatever the client returns, including null, goes straight to onPostExecute on the
            // main thread.
            return networkClient.callWebService(reqHashMap, NetworkClient.USER_SERVICE);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {

                // A null reply, or one with no "result" key, takes the else branch below rather
                // than throwing.
                if (result != null && result.has("result")) {
                    JSONObject resultObject = result.getJSONObject("result");

                    // if logged in
                    if (resultObject.optString("success").equals("true")) {

                    }
                    // if log in failed
                    else {
                        String errorMessage = MyApplication.getContext().getString(R.string.error_logging_in);

                        JSONArray errorArray = resultObject.optJSONArray("errors");
                        // If "errors" is absent, optJSONArray returns null, and if it is empty,
                        // get(0) throws. Either way the catch below reports the generic
                        // error_logging_in message instead.
                        JSONObject errorObject = (JSONObject) errorArray.get(0);

                        if (errorObject != null)
                            errorMessage = errorObject.optString("errorText");

                        MyApplication.updateUser(errorMessage, 0);
                    }
                }
                // something went wrong
                else {
                    MyApplication.updateUser(MyApplication.getContext().getString(R.string.error_login), 0);
                    // String concatenation prints "null" here when the reply itself was null.
                    Log.e("Log in error", "Error logging in: " + result);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception raised while reading the reply ends here with the generic login
                // error.
                MyApplication.updateUser(MyApplication.getContext().getString(R.string.error_logging_in), 0);
            }
        }
    }

}
