/*
 * Tells the server that a filled form has been submitted, then updates that form's stored answers
 * on the device. CompleteForm builds a "SubmissionConfirmation" request from the two ids given to
 * the constructor and starts FinalSubmission. FinalSubmission sends the request off the main
 * thread. Back on the main thread, it loads the local UserForm and its FormStructure, blanks
 * fields marked clearAfterSubmission, and queues the instance for removal when a field matches its
 * RemoveFormCondition. Both steps read the outer id and instanceID.
 */
package com.fendefen.formation.serviceClasses.finalSubmissionService;

import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fendefen.formation.R;
import com.fendefen.formation.classes.FormStructure;
import com.fendefen.formation.classes.UserForm;
import com.fendefen.formation.helpers.DatabaseHelper;
import com.fendefen.formation.helpers.MyApplication;
import com.fendefen.formation.helpers.NetworkClient;
import com.fendefen.formation.serviceClasses.Security;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FinalSubmissionService {

    /**
     * The filled form's online id: sent as filledFormID and used later to look up the local
     * UserForm by online id.
     */
    private final int id;
    /**
     * Sent with the request, and passed to insertForRemovalInstance when a removal condition
     * matches.
     */
    private final int instanceID;

    public FinalSubmissionService(int id, int instanceID) {
        this.id = id;
        this.instanceID = instanceID;
    }

    /**
     * Returns as soon as the task is started; all network and database work happens later in
     * FinalSubmission.
     */
    public void CompleteForm(){
        //Create gson shell
        Gson gson = new Gson();

        //Create request hashmap object, containing web procedure name and service param
        Map<String, Object> reqHashMap = new HashMap<>();
        reqHashMap.put("method", "SubmissionConfirmation");

        //Service parameter HashMap
        Map<String, Object> params = new NetworkClient().getServiceParams();

        params.put("securityDetails", gson.toJson(new Security()));
        params.put("filledFormID", id);
        params.put("instanceID", instanceID);

        reqHashMap.put("params", params);
        // The request id is the fixed integer 3 for this call.
        reqHashMap.put("id", 3);

        // An AsyncTask instance can run only once, so each call makes a new one.
        new FinalSubmission(reqHashMap).execute();
    }

    @SuppressWarnings("StaticFieldLeak")
    private class FinalSubmission extends AsyncTask<String, String, JSONObject> {
        Map<String, Object> reqHashMap;
        FinalSubmission(Map<String, Object> reqHashMap){
            this.reqHashMap = reqHashMap;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Runs on a background thread against the form manager endpoint; whatever it returns,
            // including null, is handed to onPostExecute.
            return new NetworkClient().callWebService(reqHashMap, NetworkClient.FORM_MANAGER_SERVICE);
        }

        /**
         * The response isn't read. The local update runs once the call returns, but not when it
         * returned null.
         */
        @Override
        protected void onPostExecute(JSONObject json) {
            if (json == null) {
                return;
            }
            DatabaseHelper dbHelper = new DatabaseHelper(MyApplication.getContext());

                // If the database cannot be opened, nothing is updated and no message is shown.
                if(dbHelper.open()) {
                    UserForm userForm = dbHelper.getUserFormByOnlineID(id);
                    // Each early return below closes the helper before showing its error toast, so
                    // no path leaves it open.
                    if(userForm == null){
                        dbHelper.close();
                        Toast.makeText(MyApplication.getContext(), R.string.error_retrieving_user_forms, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    try {
                        JSONObject formJSON = userForm.getFormJson();

                        FormStructure formStructure = dbHelper.getFormStructureById(userForm.getFormStructureId());

                        if (formStructure == null) {
                            dbHelper.close();
                            Toast.makeText(MyApplication.getContext(), R.string.error_retrieving_form_struct, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        String structure = formStructure.getStructureJSON();

                        if(structure == null){
                            dbHelper.close();
                            Toast.makeText(MyApplication.getContext(), R.string.error_retrieving_form_struct, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The structure JSON must hold a "form_fields" object keyed by field id; a
                        // missing key throws JSONException, which is caught below.
                        JSONObject structJSON = new JSONObject(structure);

                        JSONObject formFields = structJSON.getJSONObject("form_fields");

                        for(Iterator<String> iterator = formFields.keys(); iterator.hasNext(); ) {
                            String formFieldId = iterator.next();

                            // Only entries whose value is a JSON object are checked; other values
                            // in form_fields are passed over.
                            if (formFields.get(formFieldId) instanceof JSONObject) {

                                JSONObject currentFormField = (JSONObject) formFields.get(formFieldId);

                                if(currentFormField.has("RemoveFormCondition")){
                                    // The condition must be stored as a JSON string for this cast;
                                    // it is compared with the answer's toString().
                                    String removeFormCondition = (String) currentFormField.get("RemoveFormCondition");
                                    // For example, with condition "Yes" and a stored answer "Yes",
                                    // the instance is queued for removal and the loop stops, so
                                    // later fields are not checked or cleared.
                                    if(formJSON.has(formFieldId) && formJSON.get(formFieldId).toString().equals(removeFormCondition)) {
                                        dbHelper.insertForRemovalInstance(instanceID);
                                        break;
                                    }
                                }

                                // Clearing keeps the key but sets its value to "", so the field
                                // still exists in the saved JSON with an empty answer.
                                if (currentFormField.has("clearAfterSubmission") && formJSON.has(formFieldId)) {
                                    formJSON.remove(formFieldId);
                                    formJSON.put(formFieldId, "");
                                }
                            }
                        }

                        // Writes the edited JSON back to the in-memory form and then to the
                        // database row for the form's local id.
                        userForm.setFormJson(formJSON);
                        dbHelper.updateFilledFormJson(userForm.getId(), formJSON.toString());
                    } catch (ParseException | JSONException | SQLiteException e) {
                        e.printStackTrace();
                    }
                    dbHelper.close();
                }
            }
        }
    }
