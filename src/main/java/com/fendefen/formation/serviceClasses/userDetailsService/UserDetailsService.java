/*
 * Fetches the logged-in user's profile from the user service and merges it into MyApplication's
 * current user. getUserDetails builds a "UserDetail" request from the current user's company and
 * user IDs and starts a background task. Its onPostExecute copies access details, personal details
 * and department IDs onto that user, then overlays settings stored locally under the same user
 * name. It then stores the user back and notifies the listener with ServiceType.UserDetails. Error
 * paths only call MyApplication.updateUser and never reach the listener. A current user must
 * already be set before the request is built.
 */
package com.fendefen.formation.serviceClasses.userDetailsService;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.fendefen.formation.R;
import com.fendefen.formation.classes.AccessDetails;
import com.fendefen.formation.classes.User;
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

public class UserDetailsService {

    private final DatabaseHelper dbHelper;
    private final OnServiceComplete serviceCompleteListener;

    public UserDetailsService(Context context, OnServiceComplete serviceCompleteListener) {
        dbHelper = new DatabaseHelper(context);
        this.serviceCompleteListener = serviceCompleteListener;
    }

    public void getUserDetails()
    {
        Gson gson = new Gson();

        // ---- building request ----
        Map<String, Object> tempReqHashMap = new HashMap<>();
        tempReqHashMap.put("method", "UserDetail");

        // The service's base parameters come from the network client. The serialized user is added
        // to them under "User", so the request carries those entries plus one JSON string.
        Map<String, Object> tempParamsInnerHashMap = new NetworkClient().getServiceParams();

        AccessDetails accessDetails = new AccessDetails();
        // The credentials are sent blank. The user is identified by the company and user IDs
        // copied just below.
        accessDetails.setUserName("");
        accessDetails.setPassword("");

        UserFunction newUser = new UserFunction();
        newUser.setAccessDetails(accessDetails);

        // replace company id and user id with the one in Current user
        newUser.setCompanyID(MyApplication.getCurrentUser().getCompanyID());
        // Both getCurrentUser calls assume a current user exists. A null one throws here on the
        // calling thread, before any task starts.
        newUser.setUserID(MyApplication.getCurrentUser().getUserID());

        // The user is embedded as a JSON string inside params, not as a nested map.
        tempParamsInnerHashMap.put("User", gson.toJson(newUser));

        tempReqHashMap.put("params", tempParamsInnerHashMap);
        tempReqHashMap.put("id", "kServiceLogon");

        // execute returns at once. The outcome reaches callers only through the listener or
        // MyApplication.updateUser.
        new ServiceUserDetails(tempReqHashMap).execute();
    }

    private class ServiceUserDetails extends AsyncTask<String, String, JSONObject> {

        Map<String, Object> reqHashMap;

        public ServiceUserDetails(Map<String, Object> tempReqHashMap) {
            reqHashMap = tempReqHashMap;
        }

        @Override
        protected JSONObject doInBackground(String... aurl) {

            NetworkClient networkClient = new NetworkClient();
            return networkClient.callWebService(reqHashMap, NetworkClient.USER_SERVICE);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                // A null reply throws a NullPointerException here, and the catch at the end
                // reports error_user_details.
                if (result.has("result")) {

                    JSONObject resultObject = result.getJSONObject("result");

                    // the "success" flag as sent by the server
                    String success = resultObject.optString("success");

                    // "departments" is optional: a missing array leaves department null, and the
                    // loop below is skipped.
                    JSONArray department = resultObject.optJSONArray("departments");

                    JSONObject user = resultObject.optJSONObject("users");

                    // "users" must be present, because a missing object makes user null and this
                    // call throws into the outer catch.
                    JSONObject accessDetails = user.optJSONObject("accessDetails");
                    JSONObject userDetail = user.optJSONObject("userDetail");

                    // Profile fields are copied only when the flag reads exactly "false". Every
                    // other value, including a missing flag (optString gives ""), goes to the
                    // errorMessage branch.
                    if (success.equals("false")) {

                        // The existing current-user object is changed in place and then stored
                        // again at the end of this branch.
                        User currentUser = MyApplication.getCurrentUser();

                        currentUser.setAccountType(accessDetails.optString("accountType"));
                        currentUser.setAdminAccount(accessDetails.optBoolean("adminAccount"));

                        currentUser.setMobile(accessDetails.optBoolean("mobile"));
                        currentUser.setStudioManager(accessDetails.optBoolean("studioManager"));
                        currentUser.setUserName(accessDetails.optString("userName"));

                        // optInt gives 0 when "parentUserID" is missing, and the optString calls
                        // below give "" for missing text fields.
                        currentUser.setParentUserID(user.optInt("parentUserID"));
                        currentUser.setEmail(userDetail.optString("email"));
                        currentUser.setFirstName(userDetail.optString("firstName"));
                        currentUser.setLastName(userDetail.optString("lastName"));
                        currentUser.setLocation(userDetail.optString("location"));
                        // This "mobile" key is read from userDetail as text, unlike the boolean
                        // "mobile" read from accessDetails above.
                        currentUser.setMobileNo(userDetail.optString("mobile"));
                        currentUser.setPostcode(userDetail.optString("postcodeCov"));
                        currentUser.setTitle(userDetail.optString("title"));

                        if (department != null) {
                            for (int i = 0; i < department.length(); i++) {
                                JSONObject object = department.getJSONObject(i);
                                // IDs are appended to the existing list without clearing it, and a
                                // missing "departmentID" adds 0. For example,
                                // [{"departmentID":4},{}] adds 4 and then 0.
                                currentUser.getUserGroupIDs().add(object.optInt("departmentID", 0));
                            }
                        }

                        // If the database cannot be opened, the stored settings are skipped, but
                        // the user is still saved and the listener still fires.
                        if (dbHelper.open()) {
                            try {
                                // The lookup uses the user name just copied from the server reply.
                                // When no row matches, the server values stand unchanged.
                                User email = dbHelper.getUserByName(currentUser.getUserName());
                                if (email != null) {
                                    currentUser.setSubmitOnWiFiOnly(email.getSubmitOnWiFiOnly());
                                    currentUser.setExpiryDays(email.getExpiryDays());
                                    currentUser.setAutosaveDelay(email.getAutosaveDelay());
                                    currentUser.setDashIcons(email.getDashIcons());
                                }
                            } catch (SQLiteException e) {
                                // A database error is reported but does not stop the flow: the
                                // server data is still stored and the listener is still called.
                                e.printStackTrace();
                                //set error status
                                MyApplication.updateUser(MyApplication.getContext().getString(R.string.error_retrieving_user, e), 0);
                            } finally {
                                // Closing runs on every path once open succeeded, including after
                                // an exception.
                                dbHelper.close();
                            }
                        }

                        MyApplication.setCurrentUser(currentUser);
                        //callback to notify the activity that the task is completed.
                        serviceCompleteListener.onTaskCompleted(ServiceType.UserDetails);
                    }
                    // otherwise report the server's error message
                    else {
                        // optString gives "" when "errorMessage" is missing, so an empty message
                        // can be passed on.
                        String errorMessage = resultObject.optString("errorMessage");
                        MyApplication.updateUser(errorMessage, 0);
                    }
                }
                // something went wrong
                else {
                    MyApplication.updateUser(MyApplication.getContext().getString(R.string.error_user_details), 0);
                    // When result is non-null but has no "result" key, its full JSON text is
                    // logged.
                    Log.e("Log in error", "Error logging in: " + result.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while reading the reply ends here, including null access on a
                // missing accessDetails or userDetail object.
                MyApplication.updateUser(MyApplication.getContext().getString(R.string.error_user_details), 0);
            }
        }
    }

}
