/*
 * SCHEDULES A REPEATING MAIN-THREAD TASK THAT FIRST RUNS 30 SECONDS AFTER CONSTRUCTION AND THEN
 * EVERY 15 SECONDS UNTIL stopRunnable. EACH PASS EITHER HANDS PENDING FORMS TO A NetworkReceiver
 * OR, WHEN NONE ARE PENDING AND THE USER ALLOWS SUBMISSION, UPLOADS ONE MEDIA ITEM TAKEN FROM THE
 * HEAD OF MainActivity'S LOCATION ID QUEUE, THEN CHECKS FOR NOTIFICATIONS. THE QUEUED ID IS ALSO
 * REMOVED FROM THE COMMA-SEPARATED LIST SAVED IN THE app_media SHARED PREFERENCES.
 */
package com.fendefen.formation.controls.ui.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.fendefen.formation.R;
import com.fendefen.formation.activities.FormsActivity;
import com.fendefen.formation.activities.MainActivity;
import com.fendefen.formation.classes.FormMedia;
import com.fendefen.formation.classes.Notification.NotificationObserver;
import com.fendefen.formation.classes.Notification.NotificationService;
import com.fendefen.formation.classes.PendingForm;
import com.fendefen.formation.classes.UserForm;
import com.fendefen.formation.helpers.DatabaseHelper;
import com.fendefen.formation.helpers.MyApplication;
import com.fendefen.formation.helpers.NetworkReceiver;
import com.fendefen.formation.helpers.NetworkUtil;
import com.fendefen.formation.helpers.SharedPrefs;

import java.util.ArrayList;

public class BackgroundUploader {

    private final DatabaseHelper dbHelper = new DatabaseHelper(MyApplication.getContext());
    private final MediaUploadService mediaUploadService = new MediaUploadService(MyApplication.getContext());
    /**
     * SHARED WITH mediaUploadService THROUGH initObserver; ITS VALUE TELLS attemptImageUpload
     * WHETHER AN UPLOAD IS ALREADY UNDERWAY.
     */
    private final SubmissionObserver inSubmission = new SubmissionObserver();
    private final NotificationService notificationService;
    private final Handler backgroundHandler;

    public BackgroundUploader(){
        mediaUploadService.initObserver(inSubmission);
        notificationService = new NotificationService(MyApplication.getContext());
        notificationService.initObserver(new NotificationObserver());
        // THE HANDLER RUNS ON THE MAIN LOOPER, SO EVERY PASS OF autoUploadRunnable, DATABASE WORK
        // INCLUDED, RUNS ON THE MAIN THREAD.
        backgroundHandler = new Handler(Looper.getMainLooper());
        backgroundHandler.postDelayed(autoUploadRunnable, 30000);
    }

    private void checkForNotification(){
        notificationService.checkForNotifications(MyApplication.getCurrentUser().getUserID());
    }

    public void attemptImageUpload(){
        if(inSubmission.getValue()){
            //MEDIA IS ALREADY IN SUBMISSION, AVOID MULTIPLE SOURCES ATTEMPTING TO SUBMIT IMAGES
            return;
        }

        // EVERY RETURN AFTER A SUCCESSFUL open CLOSES THE DATABASE AGAIN.
        if(!dbHelper.open()){
            return;
        }

        FormMedia formMedia = getMediaToSubmit();

        if(formMedia == null){
            dbHelper.close();
            return;
        }

        UserForm userForm = dbHelper.getUserFormByID(formMedia.getLocalFormID());

        if(userForm != null)
            uploadImage(formMedia, userForm);
        else{
            // THE QUEUE ENTRY WAS ALREADY REMOVED IN getMediaToSubmit, SO MEDIA WHOSE FORM IS GONE
            // IS NOT RETRIED; THE USER IS TOLD USING THE ROW LABEL.
            MyApplication.updateUser(MyApplication.getContext().getString(
                    R.string.error_deleted_media_upload, formMedia.getFormRowLabel()),
                    1);
        }

        dbHelper.close();
    }

    private void uploadImage(FormMedia formMedia, UserForm userForm){

        //ONLY UPLOADS MEDIA WITH A LOCATION ID WHOSE FORM STATUS IS NOT NEGATIVE
        int currentStatus = dbHelper.getStatusByLocalFormId(formMedia.getLocalFormID());
        if(formMedia.getLocationID()  != 0 && currentStatus >= 0){
            int filledFormId = 0;
            // AN EMPTY QUEUE HERE MEANS THIS WAS THE LAST QUEUED ITEM: WITH QUEUE [12, 15], TAKING
            // 12 LEAVES ONE ENTRY SO filledFormId STAYS 0; TAKING 15 EMPTIES IT, SO THE FORM IS
            // SET TO STATUS 5, SAVED, AND ITS FILLED FORM ID IS PASSED.
            if(MainActivity.Companion.getMediaLocationsToUpload().size() == 0){

                userForm.setStatus(5);
                dbHelper.updateUserForm(userForm);

                filledFormId = userForm.getFilledFormID();
            }

            // THE UUID IS DROPPED FROM app_media BEFORE THE UPLOAD STARTS.
            new SharedPrefs("app_media").removeUUID(formMedia.getUuid());

            mediaUploadService.uploadMedia(formMedia, filledFormId);
        }
    }

    private FormMedia getMediaToSubmit(){

        if(MainActivity.Companion.getMediaLocationsToUpload().size() > 0){

            if(FormsActivity.currentForm != null)
                FormsActivity.currentForm.setStatus(5);

            Integer id = MainActivity.Companion.getMediaLocationsToUpload().get(0);
            // THE HEAD IS REMOVED FROM BOTH THE IN-MEMORY QUEUE AND THE SAVED LIST BEFORE THE
            // LOOKUP, SO A LOOKUP THAT FINDS NOTHING DOES NOT RETRY THAT ID.
            MainActivity.Companion.getMediaLocationsToUpload().remove(0);

            removeLocationID(String.valueOf(id));

            return dbHelper.getUnSubmittedMediaByUserId(MyApplication.getCurrentUser().getUserID(), id);
        }

        return null;
    }

    public boolean anyPendingForms(){
        boolean success = false;

        if (dbHelper.open()){
            // RETURNS FALSE WHEN THE DATABASE CANNOT BE OPENED, WHICH LETS THE PASS TRY A MEDIA
            // UPLOAD INSTEAD.
            success = dbHelper.getPendingForm(MyApplication.getCurrentUser().getUserID()).size() > 0;
            dbHelper.close();
        }

        return success;
    }

    private void uploadPendingForms(){
        ArrayList<PendingForm> pendingForms = new ArrayList<>();

        if (dbHelper.open()) {
            pendingForms = dbHelper.getPendingForm(MyApplication.getCurrentUser().getUserID());
            dbHelper.close();
        }

        // ONLY CONSTRUCTS A NetworkReceiver WHEN FORMS ARE PENDING; THE LIST ITSELF IS NOT PASSED
        // TO IT.
        if(pendingForms.size() > 0){
            new NetworkReceiver(MyApplication.getContext());
        }
    }

    public Runnable autoUploadRunnable = new Runnable() {
        public void run() {

            //LOWERS THE PRIORITY OF THE CURRENT THREAD WHEN IT IS NOT THE MAIN THREAD
            if (Looper.myLooper() != Looper.getMainLooper())
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            //FIRST CHECK IF ANY FORMS PENDING
            boolean anyFormsPending = anyPendingForms();

            //ONLY ATTEMPT MEDIA UPLOAD IF USER ALLOWS SUBMISSION AND NO PENDING FORMS EXIST TO BE SUBMITTED TO THE SERVER
            if (NetworkUtil.userAllowsSubmission() && !anyFormsPending) {
                //ATTEMPTS TO UPLOAD IMAGE AFTER CHECKING IF SUBMISSION IS ALREADY IN PROGRESS
                attemptImageUpload();
            }

            //SUBMIT ANY PENDING FORMS
            if(anyFormsPending){
                // A PASS WITH PENDING FORMS NEVER UPLOADS MEDIA, SO FORMS GO FIRST.
                uploadPendingForms();
            }

            //FETCHES THE USER'S NOTIFICATIONS
            checkForNotification();

            //RUNS AGAIN EVERY 15 SECONDS
            backgroundHandler.postDelayed(autoUploadRunnable, 15000);
        }
    };

    private void removeLocationID(String id){
        SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences("app_media", Context.MODE_PRIVATE);
        String locationIDString = sharedPreferences.getString("locationIDs", "");

        //DELETES LOCATION ID FROM STRING
        StringBuilder remaining = new StringBuilder();
        // EMPTY PARTS ARE SKIPPED AND EACH KEPT ID GETS A TRAILING COMMA: "3,12,15," WITHOUT "12"
        // BECOMES "3,15,", AND REMOVING THE ONLY ID LEAVES AN EMPTY STRING.
        for (String part : locationIDString.split(",")) {
            if (!part.isEmpty() && !part.equals(id))
                remaining.append(part).append(",");
        }
        locationIDString = remaining.toString();

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("locationIDs", locationIDString);
        editor.apply();
    }

    public void stopRunnable(){
        // CANCELS THE NEXT SCHEDULED PASS, WHICH ENDS THE LOOP SINCE EACH PASS SCHEDULES THE ONE
        // AFTER IT.
        backgroundHandler.removeCallbacks(autoUploadRunnable);
    }
}
