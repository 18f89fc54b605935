/*
 * Sends notification requests to a remote service on AsyncTask worker threads and mirrors the
 * results into the local database and the UI. checkForNotifications builds a request map of
 * params, method and id. ServiceCheckNotifications then stores each notification not already in
 * the database, applies "MetaData" ones to the matching saved form set and filled form JSON, and
 * reports through the observable set up by initObserver. updateNotification marks one notification
 * as responded, and ServiceUpdateNotifications then restyles or re-enables the tapped row on the
 * UI thread. initObserver has to run before checkForNotifications, because the check task calls
 * fireEvent on observable, which is null until then.
 */
package com.fendefen.formation.classes.Notification;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.fendefen.formation.R;
import com.fendefen.formation.classes.FormSet;
import com.fendefen.formation.classes.FormSetMetaValue;
import com.fendefen.formation.classes.FormStructure;
import com.fendefen.formation.classes.Metadata;
import com.fendefen.formation.classes.UserForm;
import com.fendefen.formation.fragments.FormsListFragment;
import com.fendefen.formation.helpers.DatabaseHelper;
import com.fendefen.formation.helpers.MyApplication;
import com.fendefen.formation.helpers.NetworkClient;
import com.fendefen.formation.serviceClasses.CheckForNotifications;
import com.fendefen.formation.serviceClasses.Notification;
import com.fendefen.formation.serviceClasses.Security;
import com.fendefen.formation.serviceClasses.UpdateNotificationClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationService {
    /**
     * Shared with ServiceCheckNotifications, which opens and closes it once for each returned
     * notification row.
     */
    private final DatabaseHelper dbHelper;
    /**
     * Replaced on each initObserver call, so observers added through an earlier call stop
     * receiving events.
     */
    private NotificationObservable observable;
    public NotificationService(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Returns at once; results arrive only as Boolean events on the observer registered through
     * initObserver. The Security object is put into params as a JSON string.
     */
    public void checkForNotifications(int userId) {
        CheckForNotifications obj = new CheckForNotifications();
        obj.setUserId(userId);

        Map<String, Object> reqHashMap = new HashMap<>();
        Map<String, Object> params = new HashMap<>();

        Gson gson = new Gson();
        params.put("UserID", userId);
        params.put("Security", gson.toJson(new Security()));

        reqHashMap.put("params", params);
        reqHashMap.put("method", "GetUserNotifications");
        reqHashMap.put("id", "kServiceGetNotifications");

        new ServiceCheckNotifications(reqHashMap).execute();
    }

    /**
     * The button's tag must be the notification's LinearLayout row, whose own tag is the
     * Notification and which contains an R.id.cmdProcess button, because onPostExecute casts both
     * tags. The request always reports Responded as true, with the notification's return message
     * as the response text.
     */
    public void updateNotification(Notification notification, Button button, FormsListFragment formsListFragment) {
        UpdateNotificationClass unc = new UpdateNotificationClass();
        unc.setUserID(notification.getUserId());
        unc.setNotificationID(notification.getNotificationId());
        unc.setResponded(true);
        unc.setResponseText(notification.getReturnMessage());

        Map<String, Object> reqHashMap = new HashMap<>();
        Map<String, Object> params = new HashMap<>();

        Gson gson = new Gson();
        params.put("Details", gson.toJson(unc));
        params.put("Security", gson.toJson(new Security()));

        reqHashMap.put("params", params);
        reqHashMap.put("method", "UpdateUserNotification");
        reqHashMap.put("id", "kServiceGetNotifications");

        new ServiceUpdateNotifications(reqHashMap, formsListFragment, button).execute();
    }

    public void initObserver(Observer observer) {
        observable = new NotificationObservable();
        observable.addObserver(observer);
    }

    /**
     * Static, so it keeps only the fragment and button it is given and holds no reference to the
     * service.
     */
    private static class ServiceUpdateNotifications extends AsyncTask<Void, Void, Integer> {
        Map<String, Object> reqHashMap;
        private final FormsListFragment _formsListFragment;
        /**
         * Written in doInBackground and read in onPostExecute. AsyncTask makes background results
         * visible to the UI thread. The field stays false if parsing throws before it is set.
         */
        private boolean _success;
        private final Button _button;

        public ServiceUpdateNotifications(Map<String, Object> reqHashMap, FormsListFragment formsListFragment, Button button) {
            this.reqHashMap = reqHashMap;
            this._formsListFragment = formsListFragment;
            this._button = button;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... arg0) {
            NetworkClient req = new NetworkClient();
            JSONObject response = req.callWebService(reqHashMap, NetworkClient.NOTIFICATIONS_SERVICE);
            try {
                if (response != null && response.has("result")) {
                    JSONObject result_obj = response.getJSONObject("result");
                    // Only the exact string "false" counts as failure, so "true", "1" or any other
                    // text is taken as success. A missing "success" key throws JSONException,
                    // which is caught below.
                    _success = !result_obj.getString("success").equals("false");
                } else {
                    _success = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // With no button or fragment the outcome is dropped silently, including a failure.
            if (_button != null && _formsListFragment != null) {
                LinearLayout view = (LinearLayout) _button.getTag();
                Button remoteForm = view.findViewById(R.id.cmdProcess);
                Notification notification = (Notification) view.getTag();
                // On success the row gets the plain border background and the fragment processes
                // the notification. On failure the row's cmdProcess button is enabled again and an
                // error string is shown through MyApplication.updateUser with code 1.
                if (_success) {
                    view.setBackground(ContextCompat.getDrawable(MyApplication.getContext(), R.drawable.border));
                    _formsListFragment.processNotification(notification);
                } else {
                    remoteForm.setEnabled(true);
                    MyApplication.updateUser(MyApplication.getContext().getString(R.string.error_updating_notification), 1);
                }
            }
        }
    }

    /**
     * Non-static because it uses the service's dbHelper and observable.
     */
    private class ServiceCheckNotifications extends AsyncTask<Void, Void, Integer> {

        Map<String, Object> reqHashMap;

        public ServiceCheckNotifications(Map<String, Object> reqHashMap) {
            this.reqHashMap = reqHashMap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Integer doInBackground(Void... arg0) {
            NetworkClient req = new NetworkClient();
            JSONObject response = req.callWebService(reqHashMap, NetworkClient.NOTIFICATIONS_SERVICE);
            try {
                if (response != null && response.has("result")) {
                    JSONObject result = response.getJSONObject("result");
                    // A "false" result passes the server's errors text to MyApplication.updateUser
                    // with code 0 and skips the list; this call runs on the worker thread.
                    if (result.getString("success").equals("false")) {
                        String errorMessage = result.getString("errors");
                        MyApplication.updateUser(errorMessage, 0);
                    } else {
                        // optJSONArray gives null when "list" is absent; the resulting
                        // NullPointerException is caught below, so no rows are processed.
                        JSONArray jsArray = result.optJSONArray("list");
                        for (int i = 0; i < jsArray.length(); i++) {

                            JSONObject row = jsArray.getJSONObject(i);
                            Notification notification = new Notification(row);
                            // The finally block closes the database even if a row throws, but the
                            // exception still reaches the outer catch and the remaining rows are
                            // not processed.
                            boolean success = dbHelper.open();
                            if (success) {
                                try {
                                // Rows are deduplicated by the server's notification id: a
                                // notification that is already stored is skipped entirely and
                                // fires no event.
                                boolean isAlreadyExist = dbHelper.doesNotificationExist(notification.getNotificationId());
                                if (!isAlreadyExist) {
                                    long id = dbHelper.insertNotificationForUser(notification);
                                    notification.setId((int) id);
                                    // For "MetaData" notifications, getInstantId names the online
                                    // form set and getFilledFormId is a zero-based index into that
                                    // set's meta values; the value at that index is replaced by
                                    // the notification message.
                                    if (notification.getType().equals("MetaData")) {
                                        FormSet formSet = dbHelper.getFormSetsByOnlineID(notification.getInstantId(), notification.getUserId());
                                        if (formSet != null) {
                                            ArrayList<FormSetMetaValue> metaValues = dbHelper.getMetaValuesByFormSetId(formSet.getId());
                                            // With 3 meta values, indexes 0 to 2 pass this check
                                            // and 3 fails, because 3 - 1 >= 3 is false.
                                            if (metaValues.size() - 1 >= notification.getFilledFormId()) {
                                                FormSetMetaValue metaValue = metaValues.get(notification.getFilledFormId());
                                                metaValue.setValue(notification.getNotificationMessage());
                                                dbHelper.updateFormSetMetaValue(metaValue);
                                                // The meta data's description is matched against
                                                // each form field's "MetaDataItem" to find which
                                                // filled fields to overwrite.
                                                Metadata metadata = dbHelper.getMetaDataById(metaValue.getMetaDataId());
                                                ArrayList<UserForm> parentForms = formSet.getFormsList();
                                                for (UserForm form : parentForms) {
                                                    FormStructure fsForParent = dbHelper.getFormStructureById(form.getFormStructureId());
                                                    if (fsForParent != null) {
                                                        JSONObject fsJSON = new JSONObject(fsForParent.getStructureJSON());
                                                        JSONObject jsonObject = fsJSON.optJSONObject("form_fields");
                                                        // names() returns null for an empty form_fields
                                                        // object, hence the check.
                                                        JSONArray keys = jsonObject.names();
                                                        boolean isChanged = false;
                                                        if (keys != null) {
                                                            for (int j = 0; j < keys.length(); j++) {
                                                                String key = keys.optString(j);
                                                                JSONObject jsonControl = jsonObject.optJSONObject(key);
                                                                if (jsonControl.has("MetaDataItem")) {
                                                                    String controlMetaData = jsonControl.getString("MetaDataItem");
                                                                    if (Objects.equals(metadata.getDescription(), controlMetaData)) {
                                                                        JSONObject formJSON = form.getFormJson();
                                                                        // Only fields already present in the filled form
                                                                        // JSON are overwritten; missing keys are not added.
                                                                        if (formJSON.has(key)) {
                                                                            formJSON.remove(key);
                                                                            formJSON.put(key, notification.getNotificationMessage());
                                                                            form.setFormJson(formJSON);
                                                                            isChanged = true;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        // The filled form is written back at most once per
                                                        // form, and only if at least one field changed.
                                                        if (isChanged) {
                                                            dbHelper.updateFilledFormJson(form.getId(), form.getFormJson().toString());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // Runs for every new MetaData notification, whether or not
                                        // a form set or meta value matched.
                                        dbHelper.markNotificationAsRed(notification);
                                    }
                                    // Fires true once per newly stored notification of any type.
                                    // Observers run on the AsyncTask worker thread, so they must
                                    // not touch views directly.
                                    observable.fireEvent(true);
                                }
                                } finally {
                                    dbHelper.close();
                                }
                            }
                        }
                    }
                } else {
                    // Without a usable response the database is only opened and closed again;
                    // nothing is stored or reported here.
                    boolean success = dbHelper.open();
                    if (success) {
                        dbHelper.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after every attempt, including after caught exceptions, so after a completed
            // run the last value observers see is false.
            observable.fireEvent(false);
            return 0;
        }

        /**
         * Empty, because all results go out through the observable during doInBackground.
         */
        @Override
        protected void onPostExecute(Integer result) {
        }
    }
}
