/*
 * Sends queued forms through a chain: sendPendingForms loads the current user's queue and calls
 * sendNext, which takes the head and hands it to send. send builds the SaveFormData request and
 * starts a SaveForm task, whose onPostExecute stores the reply and calls sendNext again, so only
 * one form is in flight at a time. The static sending flag is shared by all instances; it is
 * cleared when the queue runs out or when a step stops early (database not opening, too few
 * location ids, no reply). When the run stops early, the forms still in the table wait for a later
 * sendPendingForms call.
 */
package com.fendefen.formation.serviceClasses.saveFormService;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.fendefen.formation.R;
import com.fendefen.formation.activities.MainActivity;
import com.fendefen.formation.classes.FormMedia;
import com.fendefen.formation.classes.FormSet;
import com.fendefen.formation.classes.FormSetMetaValue;
import com.fendefen.formation.classes.MDCompany;
import com.fendefen.formation.classes.MDPerson;
import com.fendefen.formation.classes.MDProperty;
import com.fendefen.formation.classes.Metadata;
import com.fendefen.formation.classes.PendingForm;
import com.fendefen.formation.classes.User;
import com.fendefen.formation.classes.UserForm;
import com.fendefen.formation.classes.mediaUpload.FileLocationService;
import com.fendefen.formation.enums.Type;
import com.fendefen.formation.helpers.DatabaseHelper;
import com.fendefen.formation.helpers.MyApplication;
import com.fendefen.formation.helpers.NetworkClient;
import com.fendefen.formation.serviceClasses.FormClass;
import com.fendefen.formation.serviceClasses.FormManagerClass;
import com.fendefen.formation.serviceClasses.Instance;
import com.fendefen.formation.serviceClasses.MDItem;
import com.fendefen.formation.serviceClasses.finalSubmissionService.FinalSubmissionService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the forms waiting in pendingForms, one after another. A form of a local set creates the
 * online instance; the form's media get location ids first and are queued for the background
 * uploader once the form is stored. A form the server refuses goes back to being a local,
 * unsubmitted form.
 */
public class SaveFormService {

    // One run at a time, however many receivers ask for one
    private static boolean sending = false;

    /**
     * The application context, so the service holds no activity.
     */
    private final Context context = MyApplication.getContext();
    /**
     * Consumed from the front by sendNext and replaced whole by each sendPendingForms.
     */
    private ArrayList<PendingForm> pendingForms = new ArrayList<>();

    public void sendPendingForms() {
        // While a run is going, a second call returns without reading the database.
        if (sending) {
            return;
        }
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        // If the database does not open, pendingForms keeps what it held; for a new instance that
        // is empty, and sendNext ends the run at once.
        if (dbHelper.open()) {
            pendingForms = dbHelper.getPendingForm(MyApplication.getCurrentUser().getUserID());
            dbHelper.close();
        }
        // Set before the first send, so a call that arrives during the chain is ignored.
        sending = true;
        sendNext();
    }

    private void sendNext() {
        if (pendingForms.isEmpty()) {
            sending = false;
            return;
        }
        // Taken off this list before sending; a send that stops early leaves the form's row in the
        // pendingForms table, so the next run loads it again.
        PendingForm pendingForm = pendingForms.remove(0);
        try {
            send(pendingForm);
        } catch (JSONException e) {
            e.printStackTrace();
            sendNext();
        }
    }

    /**
     * Each return path either calls sendNext, clears sending or starts SaveForm, whose reply
     * continues the chain.
     */
    private void send(PendingForm pendingForm) throws JSONException {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        if (!dbHelper.open()) {
            sending = false;
            return;
        }
        UserForm userForm = dbHelper.getUserFormByID(pendingForm.getFormID());
        FormSet formSet = dbHelper.getFormSetsByID(pendingForm.getFormsetID());
        // A form or set deleted since it was queued has nothing left to send
        if (userForm == null || formSet == null) {
            // The queue row goes as well, so later runs do not load it again.
            dbHelper.deleteRecord("pendingForms", "id", pendingForm.getId());
            dbHelper.close();
            sendNext();
            return;
        }
        ArrayList<FormMedia> media = dbHelper.getPendingMediaByFilledFormID(userForm.getUserId(), userForm.getId());
        ArrayList<FormSetMetaValue> metaValues = dbHelper.getMetaValuesByFormSetId(formSet.getId());
        FormManagerClass request = new FormManagerClass();
        // Metadata goes only with a set that has no online id yet and has values; addMetaData
        // relies on metaValues not being empty.
        if (formSet.getOnlineID() == 0 && !metaValues.isEmpty()) {
            addMetaData(request, dbHelper, metaValues);
        }
        dbHelper.close();
        // Item is set only by addMetaData's default case; the items are built from the same meta
        // values.
        if (request.getMetaDataType() == Type.Item) {
            request.setItem(MDItem.returnItems(metaValues, context));
        }

        // Media without a location id get one reserved now
        int unreserved = 0;
        // Media with location ids 0, 17 and 0 give unreserved 2, so one request asks for two ids.
        for (FormMedia formMedia : media) {
            if (formMedia.getLocationID() == 0) {
                unreserved++;
            }
        }
        if (unreserved > 0) {
            // A copy: the service's own task still checks its list for an empty reply
            ArrayList<Integer> locations = new ArrayList<>(new FileLocationService().getFileLocations(unreserved));
            // With too few ids the whole run stops without calling sendNext; this form and the
            // rest stay in the table.
            if (locations.size() < unreserved) {
                // Stays pending and is tried again later
                sending = false;
                return;
            }
            // Ids go out in the order received and are saved by UUID, so a retry does not reserve
            // them again; if the database fails to open, the new ids live only in this send's
            // media.
            if (dbHelper.open()) {
                for (FormMedia formMedia : media) {
                    if (formMedia.getLocationID() == 0) {
                        formMedia.setLocationID(locations.remove(0));
                        dbHelper.updateLocationIdByUUID(formMedia.getUuid(), formMedia.getLocationID());
                    }
                }
                dbHelper.close();
            }
        }

        // The media rows of the form refer to their media by location id
        JSONObject formJson = new JSONObject(pendingForm.getFormJson());
        // Comma-separated tags of the rows that hold media; null is treated as no tags.
        String rowTags = pendingForm.getRowTags() == null ? "" : pendingForm.getRowTags();
        for (String rowTag : rowTags.split(",")) {
            Object value = formJson.opt(rowTag);
            if (value == null) {
                continue;
            }
            // A single value is wrapped in a one-element array so one loop handles both shapes.
            JSONArray values = value instanceof JSONArray ? (JSONArray) value : new JSONArray().put(value.toString());
            for (int i = 0; i < values.length(); i++) {
                for (FormMedia formMedia : media) {
                    String src = values.optString(i);
                    // An entry matching a medium's UUID or file path becomes its location id as a
                    // string, for example "42".
                    if (src.equals(formMedia.getUuid()) || src.equals(formMedia.getMediaLocation())) {
                        values.put(i, String.valueOf(formMedia.getLocationID()));
                    }
                }
            }
            // Written back in its first shape: the array, or its one element for a single value.
            formJson.put(rowTag, value instanceof JSONArray ? values : values.get(0));
        }

        User user = MyApplication.getCurrentUser();
        Instance instance = new Instance();
        instance.setUserID(user.getUserID());
        instance.setCompanyID(user.getCompanyID());
        // 0 for a set not yet online.
        instance.setInstanceID(formSet.getOnlineID());
        instance.setName(formSet.getName());
        instance.setActive(true);
        instance.setLocalID(formSet.getId());

        FormClass form = new FormClass();
        form.setFilledFormID(userForm.getFilledFormID());
        form.setFilledFormName(userForm.getName());
        form.setFormID(userForm.getFormStructureId());
        // This JSON has location ids in place of media sources; SaveForm stores it on the form
        // after success.
        form.setFilledFormData(formJson.toString());
        form.setACTIVE(true);
        form.setLocalID(userForm.getId());
        ArrayList<FormClass> formDetails = new ArrayList<>();
        formDetails.add(form);

        request.setCompanyId(user.getCompanyID());
        request.setUserID(user.getUserID());
        request.setCreatedOn(formSet.getDateCreated());
        request.setACTIVE(true);
        request.setInstanceDetails(instance);
        request.setFormDetails(formDetails);

        // The common service params, with the whole request added as a Gson JSON string under
        // Forms.
        Map<String, Object> params = new NetworkClient().getServiceParams();
        params.put("Forms", new Gson().toJson(request));

        Map<String, Object> reqHashMap = new HashMap<>();
        reqHashMap.put("method", "SaveFormData");
        reqHashMap.put("params", params);
        reqHashMap.put("id", NetworkClient.SERVICE_SAVE_FORM);

        // The task carries the objects its reply handler updates.
        new SaveForm(reqHashMap, pendingForm, userForm, formSet, formJson, media).execute();
    }

    /**
     * The set's metadata by its type: 1 company, 2 property (building), 3 person, any other an
     * item template, whose items MDItem builds.
     */
    private static void addMetaData(FormManagerClass request, DatabaseHelper dbHelper, ArrayList<FormSetMetaValue> metaValues) {
        MDPerson person = new MDPerson();
        MDCompany company = new MDCompany();
        MDProperty building = new MDProperty();
        // Each value is matched by its metadata description and copied into every object with that
        // field, so Email reaches person, company and property; only the object chosen below is
        // sent.
        for (FormSetMetaValue metaValue : metaValues) {
            Metadata metadata = dbHelper.getMetaDataById(metaValue.getMetaDataId());
            String value = metaValue.getValue();
            switch (metadata.getDescription()) {
                case "First Name":
                    person.setFirstName(value);
                    break;
                case "Last Name":
                    person.setLastName(value);
                    break;
                case "Employee Number":
                    person.setEmployeeNo(value);
                    break;
                case "Name":
                    company.setName(value);
                    building.setName(value);
                    break;
                case "Address Line 1":
                    company.setAddressLine1(value);
                    building.setAddressLine1(value);
                    break;
                case "Address Line 2":
                    company.setAddressLine2(value);
                    building.setAddressLine2(value);
                    break;
                case "Address Line 3":
                    company.setAddressLine3(value);
                    building.setAddressLine3(value);
                    break;
                case "City":
                    company.setCity(value);
                    building.setCity(value);
                    break;
                case "Postcode":
                    company.setPostcode(value);
                    building.setPostcode(value);
                    break;
                case "Email":
                    person.setEmail(value);
                    company.setEmail(value);
                    building.setEmail(value);
                    break;
                case "Telephone":
                    person.setTelephone(value);
                    company.setTelephone(value);
                    building.setTelephone(value);
                    break;
                case "Registration No.":
                    company.setRegNo(value);
                    break;
            }
        }

        // The type comes from the first meta value alone.
        switch (dbHelper.getMetaTypeIdByFormSetMetaValue(metaValues.get(0)).getMetaTypeId()) {
            case 1:
                // Only the chosen object is marked active.
                company.setActive(true);
                request.setMetaDataType(Type.Company);
                request.setCompany(company);
                break;
            case 2:
                building.setActive(true);
                request.setMetaDataType(Type.Building);
                request.setBuilding(building);
                break;
            case 3:
                person.setActive(true);
                request.setMetaDataType(Type.Person);
                request.setPerson(person);
                break;
            default:
                request.setMetaDataType(Type.Item);
                break;
        }
    }

    /**
     * Not static, so the task reads context and pendingForms, sets sending and calls sendNext on
     * its service.
     */
    @SuppressWarnings("StaticFieldLeak")
    private class SaveForm extends AsyncTask<String, String, JSONObject> {
        private final Map<String, Object> reqHashMap;
        private final PendingForm pendingForm;
        private final UserForm userForm;
        private final FormSet formSet;
        private final JSONObject formJson;
        private final ArrayList<FormMedia> media;

        SaveForm(Map<String, Object> reqHashMap, PendingForm pendingForm, UserForm userForm, FormSet formSet,
                 JSONObject formJson, ArrayList<FormMedia> media) {
            this.reqHashMap = reqHashMap;
            this.pendingForm = pendingForm;
            this.userForm = userForm;
            this.formSet = formSet;
            this.formJson = formJson;
            this.media = media;
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Runs off the main thread; a null reply is dealt with in onPostExecute.
            return new NetworkClient().callWebService(reqHashMap, NetworkClient.FORM_MANAGER_SERVICE);
        }

        /**
         * No reply leaves the form pending for the next connection.
         */
        @Override
        protected void onPostExecute(JSONObject json) {
            JSONObject result = json == null ? null : json.optJSONObject("result");
            if (result == null) {
                sending = false;
                return;
            }

            DatabaseHelper dbHelper = new DatabaseHelper(context);
            if (!dbHelper.open()) {
                sending = false;
                return;
            }
            // Deleted on any reply that has a result, accepted or refused, so a refused form is
            // not sent again by the queue.
            dbHelper.deleteRecord("pendingForms", "id", pendingForm.getId());

            // optString turns a boolean true into "true", so both a string and a boolean pass;
            // anything else, a missing key included, is a refusal.
            if (!result.optString("success").equals("true")) {
                userForm.setSubmit(false);
                userForm.setStatus(1);
                dbHelper.updateUserForm(userForm);
                dbHelper.close();
                // The server's errors are shown through updateUser before the next form is sent.
                MyApplication.reloadFormsList = true;
                MyApplication.updateUser(context.getString(R.string.error_submitting_form, result.optString("errors")), 1);
                sendNext();
                return;
            }

            int instanceID = result.optInt("instanceID");
            int filledFormID = result.optInt("filledFormID");
            // Only a set that was local takes the new instance id.
            if (formSet.getOnlineID() == 0) {
                dbHelper.updateFormSetInstanceID(instanceID, formSet.getId());
                dbHelper.updateFormSetCreationToOnline(instanceID);
            }

            // Status 3 until the last media is sent (BackgroundUploader sets 5), else 5 now
            userForm.setFilledFormID(filledFormID);
            userForm.setOnlineFormSetID(instanceID);
            userForm.setLastDownloadedCS(result.optString("checkSum"));
            userForm.setCurrentCS(result.optString("checkSum"));
            userForm.setFormJson(formJson);
            userForm.setSubmit(true);
            userForm.setStatus(media.isEmpty() ? 5 : 3);
            dbHelper.updateUserForm(userForm);
            // With every form submitted the set expires the user's expiryDays from now; 0 is never
            boolean allSubmitted = true;
            // The list includes the form just updated; one unsubmitted form leaves allSubmitted
            // false, and an empty list leaves it true.
            for (UserForm form : dbHelper.populateFormInfoByFormSetId(formSet.getId())) {
                allSubmitted &= form.isSubmit();
            }
            if (allSubmitted && MyApplication.getCurrentUser().getExpiryDays() > 0) {
                Calendar expiry = new GregorianCalendar();
                expiry.add(Calendar.DATE, MyApplication.getCurrentUser().getExpiryDays());
                // Calendar adds the days, so the date rolls over month and year ends; it is
                // written as dd/MM/yyyy in the English locale.
                dbHelper.updateFormSetExpiryDate(formSet.getId(), new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(expiry.getTime()));
            }
            dbHelper.close();

            SharedPreferences sharedPreferences = context.getSharedPreferences("app_media", Context.MODE_PRIVATE);
            // Appended to the stored ids as a comma-terminated list: stored "12,15," plus a medium
            // with id 20 gives "12,15,20,".
            StringBuilder locationIDs = new StringBuilder(sharedPreferences.getString("locationIDs", ""));
            for (FormMedia formMedia : media) {
                // The same ids also go to MainActivity's in-memory upload list.
                MainActivity.Companion.getMediaLocationsToUpload().add(formMedia.getLocationID());
                locationIDs.append(formMedia.getLocationID()).append(",");
            }
            sharedPreferences.edit().putString("locationIDs", locationIDs.toString()).apply();

            // With media, the uploader confirms the submission after the last one
            if (media.isEmpty()) {
                // Only a form with no media is confirmed here.
                new FinalSubmissionService(filledFormID, instanceID).CompleteForm();
            }
            MyApplication.reloadFormsList = true;
            // Continues the chain with the next queued form.
            sendNext();
        }
    }
}
