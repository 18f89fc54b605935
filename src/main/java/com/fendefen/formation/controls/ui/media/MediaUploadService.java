/*
 * Uploads form media records to the form manager service one at a time and wraps single database
 * operations on media rows. There are three ways in: uploadMedia sends one record,
 * uploadFormMediaFromArray works through a queue of media IDs for one filled form, and
 * uploadAllAppMedia backs up a list of media records. Both queue modes keep their progress in
 * shared mutable fields and advance from ServiceSaveFormFile.onPostExecute, which starts the next
 * upload until the queue is empty and then dismisses the progress dialog. A non-null app media
 * array switches requests to BackupMedia with extra fields; otherwise UpLoadMedia is used, and the
 * form is submitted for final completion once the database reports no remaining media for it. An
 * observer registered through initObserver gets true when a request starts and false when it ends.
 */
package com.fendefen.formation.controls.ui.media;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.microsoft.appcenter.crashes.Crashes;
import com.microsoft.appcenter.utils.HandlerUtils;
import com.fendefen.formation.R;
import com.fendefen.formation.classes.FormMedia;
import com.fendefen.formation.classes.mediaUpload.MediaID;
import com.fendefen.formation.enums.Media;
import com.fendefen.formation.helpers.Base64String;
import com.fendefen.formation.helpers.DatabaseHelper;
import com.fendefen.formation.helpers.MyApplication;
import com.fendefen.formation.helpers.NetworkClient;
import com.fendefen.formation.serviceClasses.MediaDetails;
import com.fendefen.formation.serviceClasses.finalSubmissionService.FinalSubmissionService;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Observer;

import org.json.JSONObject;

public class MediaUploadService {

    private final Context context;
    private final DatabaseHelper dbHelper;

    /**
     * Created only by initObserver; while null, no upload events are sent.
     */
    private SubmissionObservable submissionObservable;

    /**
     * Stays -1 outside a form-queue run, which lets an empty call tell the end of a run apart from
     * having nothing to upload.
     */
    private int arrayFilledFormID = -1;
    /**
     * Queue size when a run starts, used for the "index/total" line in the dialog.
     */
    private int totalMediaCount = -1;

    /**
     * The caller's own list, used as the form queue: items are removed from its front, so the
     * caller's list shrinks as well; set to null when the run ends.
     */
    private ArrayList<MediaID> mediaIDs = null;
    /**
     * Non-null only during a backup run, and its presence switches uploadMedia and onPostExecute
     * to backup behaviour.
     */
    private ArrayList<FormMedia> appMediaArray = null;
    private ProgressDialog progressDialog = null;



    public MediaUploadService(Context context) {
        this.context = context;
        dbHelper = new DatabaseHelper(context);
    }

    public void uploadMedia(FormMedia formMedia, int formID) {
        if (this.submissionObservable != null) {
            submissionObservable.fireEvent(true);
        }

        Gson gson = new GsonBuilder().disableHtmlEscaping().create();

        Map<String, Object> req_hash_map = new HashMap<>();
        NetworkClient networkClient = new NetworkClient();
        Map<String, Object> params = networkClient.getServiceParams();

        MediaDetails mediaDetails = new MediaDetails();
        mediaDetails.setLocationID(formMedia.getLocationID());
        // Type 1 is read as image bytes and sent as Photo with ".png"; for every other type the
        // bytes are read as a file, with 2 sent as Video ".mov", 3 as Audio ".mp3", and any other
        // as Photo with the record's own extension.
        if (formMedia.getType() == 1) {
            mediaDetails.setData(Base64String.getImageBytes(formMedia.getMediaLocation()));
            mediaDetails.setMediaType(Media.Photo);
            mediaDetails.setFileExtension(".png");
        } else {
            mediaDetails.setData(Base64String.getFileBytes(formMedia.getMediaLocation()));
            if (formMedia.getType() == 2) {
                mediaDetails.setMediaType(Media.Video);
                mediaDetails.setFileExtension(".mov");
            } else if (formMedia.getType() == 3) {
                mediaDetails.setMediaType(Media.Audio);
                mediaDetails.setFileExtension(".mp3");
            } else {
                mediaDetails.setMediaType(Media.Photo);
                mediaDetails.setFileExtension(formMedia.getFileExtension());
            }
        }

        mediaDetails.setUserID(MyApplication.getCurrentUser().getUserID());
        mediaDetails.setCompanyID(MyApplication.getCurrentUser().getCompanyID());
        mediaDetails.setActive(true);
        mediaDetails.setDeleted(false);
        mediaDetails.setFilledFormID(formID);

        if (this.appMediaArray != null) {
            String uri = formMedia.getMediaLocation();
            Integer formStrucID = formMedia.getFormStructureID();

            if (uri != null) {
                File file = new File(uri);
                // File.lastModified returns 0 for a file that does not exist, which formats as the
                // epoch start in local time.
                String date = DateFormat.format("dd/MM/yyyy HH:mm:ss", new Date(file.lastModified())).toString();
                mediaDetails.setLastModified(date);
            }
            if (formStrucID != null) {
                mediaDetails.setFormStrucID(formStrucID);
            }
        }

        String detailsString = gson.toJson(mediaDetails);
        params.put("Details", detailsString);

        req_hash_map.put("params", params);
        // The method name follows the mode: BackupMedia while a backup list is active, otherwise
        // UpLoadMedia.
        req_hash_map.put("method", this.appMediaArray == null ? "UpLoadMedia" : "BackupMedia");
        req_hash_map.put("id", "kServiceSaveFormFile");

        // The task gets the record's local form ID and not the formID argument, and onPostExecute
        // uses that local ID for the database lookups.
        new ServiceSaveFormFile(req_hash_map, formMedia.getUuid(), formMedia.getLocalFormID(), mediaDetails.getMediaType()).execute();
    }

    /**
     * Uploads one queued item per call; onPostExecute calls this again with the same list. With
     * three IDs the total is 3, the first call shows 3-3+1 = "1/3" and removes an item, the next
     * shows "2/3", and the call after the third upload gets an empty list and ends the run.
     */
    public void uploadFormMediaFromArray(ArrayList<MediaID> arrMediaIDs, int filledFormID) {
        if (arrMediaIDs != null && arrMediaIDs.size() > 0) {
            arrayFilledFormID = filledFormID;
            // Setup runs only on the first call of a run; later calls pass back the list already
            // stored.
            if (mediaIDs == null) {
                mediaIDs = arrMediaIDs;
                totalMediaCount = mediaIDs.size();
                progressDialog = new ProgressDialog(context, R.style.DarkPopUpTheme);
                progressDialog.setTitle(R.string.uploading_form_media);
            }

            // If the database cannot be opened, no item is removed or uploaded and the run stops
            // at this point.
            if (dbHelper.open()) {
                // Computed before the front item is removed, so it is the 1-based position of the
                // item about to upload.
                int index = totalMediaCount - mediaIDs.size() + 1;

                StringBuilder sb = new StringBuilder();
                sb.append(index).append("/").append(totalMediaCount).append("\n\n");

                MediaID mediaID = mediaIDs.get(0);
                mediaIDs.remove(0);

                FormMedia formMedia = dbHelper.getMediaByLocationID(mediaID.getLocationID());
                sb.append(context.getString(R.string.media_location_id)).append(": ").append(formMedia.getLocationID()).append("\n\n");
                progressDialog.setMessage(sb);
                progressDialog.show();

                try {
                    // Blocks the calling thread for one second before the request; when called
                    // from onPostExecute, that is the main thread.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                uploadMedia(formMedia, filledFormID);
                // Only the synchronous part is finished at this point; the request runs later on a
                // worker thread, which opens the database again on its own.
                dbHelper.close();
            }
        } else {
            // A null or empty list reaches this branch: during a run it resets the queue state and
            // closes the dialog, otherwise it reports that there is nothing to upload.
            if (arrayFilledFormID != -1) {
                //FINISHED AND DISMISS
                arrayFilledFormID = -1;
                totalMediaCount = -1;
                mediaIDs = null;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            } else {
                Toast.makeText(context, R.string.error_no_images, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void uploadAllAppMedia(ArrayList<FormMedia> forms) {
        if (forms == null || forms.size() <= 0) {
            Toast.makeText(context, context.getString(R.string.no_media), Toast.LENGTH_SHORT).show();
            return;
        }

        // The list is consumed from the front by updateDialogMessage, so the caller's list is
        // emptied as the run goes on.
        totalMediaCount = forms.size();
        appMediaArray = forms;

        progressDialog = new ProgressDialog(context, R.style.DarkPopUpTheme);
        progressDialog.setTitle(R.string.uploading_form_media);

        uploadNextMediaFromAllMediaArray();
    }

    private void uploadNextMediaFromAllMediaArray() {
        // Each backup item is sent under its own filled form ID, not one shared ID.
        FormMedia formMedia = appMediaArray.get(0);
        int formId = formMedia.getFilledFormID();

        updateDialogMessage(formMedia);

        uploadMedia(formMedia, formId);
    }

    /**
     * Also removes the front item, so it must run exactly once per upload and after the caller has
     * read that item; with four items the first message is 4-4+1 = "1/4".
     */
    void updateDialogMessage(FormMedia formMedia) {
        int index = totalMediaCount - appMediaArray.size() + 1;

        StringBuilder sb = new StringBuilder();
        sb.append(index).append("/").append(totalMediaCount).append("\n\n");

        appMediaArray.remove(0);

        sb.append("Filled Form ID").append(": ").append(formMedia.getFilledFormID()).append("\n");
        sb.append(context.getString(R.string.media_location_id)).append(": ").append(formMedia.getLocationID()).append("\n\n");
        progressDialog.setMessage(sb);
        progressDialog.show();
    }

    /**
     * Each call replaces the previous observable, so only the observer from the latest call gets
     * events.
     */
    void initObserver(Observer obs) {
        this.submissionObservable = new SubmissionObservable();
        submissionObservable.addObserver(obs);
    }

    /**
     * Sends one upload request on a worker thread, updates the local media row from the reply, and
     * then drives the next step of whichever run is active.
     */
    private class ServiceSaveFormFile extends AsyncTask<Void, Void, Integer> {
        Map<String, Object> reqHashMap;
        String UUID;
        Integer formID;
        Media mediaType;

        public ServiceSaveFormFile(Map<String, Object> reqHashMap, String UUID, Integer formID, Media mediaType) {
            this.reqHashMap = reqHashMap;
            this.UUID = UUID;
            this.formID = formID;
            this.mediaType = mediaType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            NetworkClient networkClient = new NetworkClient();
            JSONObject response = networkClient.callWebService(reqHashMap, NetworkClient.FORM_MANAGER_SERVICE);

            try {
                if (response != null) {
                    // "result" is looked for in the text of the whole reply; getJSONObject then
                    // throws JSONException if "result" is not an object, and the catch below
                    // handles it.
                    if (response.toString().contains("result")) {
                        JSONObject data = response.getJSONObject("result");
                        if (data.getString("success").equals("false")) {
                            String errorMsg = context.getString(R.string.error_submitting_media, data.getString("errors"));
                            // doInBackground is not on the main thread, so toasts are posted to it
                            // through HandlerUtils.
                            HandlerUtils.runOnUiThread(() -> {
                                Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
                            });
                        } else {
                            JSONObject jsonObject = data.optJSONObject("media");
                            if (jsonObject != null) {
                                // optInt gives 0 when the reply has no locationID; the value is
                                // stored against the record's UUID.
                                int locationID = jsonObject.optInt("locationID");
                                if (dbHelper.open()) {
                                    dbHelper.setSubmissionByUUID(UUID, locationID);
                                    dbHelper.close();
                                }
                            }
                        }
                    }
                } else {
                    // With no reply, video records are deleted from the local database by UUID,
                    // and records of other types are kept.
                    if (dbHelper.open()) {
                        if (mediaType == Media.Video) {
                            dbHelper.deleteFormMedia(UUID);
                        }
                        dbHelper.close();
                    }
                }
            } catch (Exception e) {
                HandlerUtils.runOnUiThread(() -> {
                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                });
                Crashes.trackError(e);
                e.printStackTrace();
            }

            // Sent after every request, whether it succeeded, failed or threw.
            if (submissionObservable != null) {
                submissionObservable.fireEvent(false);
            }

            return formID;
        }

        @Override
        protected void onPostExecute(Integer formID) {
            // Runs on the main thread; a null app media array means a single upload or a
            // form-queue run.
            if (appMediaArray == null) {
                if (dbHelper.open()) {
                    int count = dbHelper.getRemainingMediaByFormId(formID);
                    int onlineFormSetID = dbHelper.getOnlineFormsetIDbyFormID(formID);
                    // The form goes to final submission with its online form and form-set IDs only
                    // when no media remain for it and no queued IDs are left.
                    if (count == 0) {
                        if (mediaIDs == null || mediaIDs.size() == 0) {
                            int onlineFormID = dbHelper.getOnlineFilledFormIdByLocalFormId(formID);
                            FinalSubmissionService finalSubmissionService = new FinalSubmissionService(onlineFormID, onlineFormSetID);
                            finalSubmissionService.CompleteForm();
                        }
                    }
                    dbHelper.close();
                    // Continues the queue; once the list is empty, the next call ends the run and
                    // closes the dialog.
                    if (mediaIDs != null) {
                        uploadFormMediaFromArray(mediaIDs, arrayFilledFormID);
                    }
                }
            } else {
                if (appMediaArray.size() > 0) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    uploadNextMediaFromAllMediaArray();
                } else {
                    // Clearing the array ends backup mode, so later uploadMedia calls use
                    // UpLoadMedia again.
                    appMediaArray = null;
                    progressDialog.dismiss();
                    Toast.makeText(context, context.getString(R.string.media_upload_completed), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Each helper below opens the database, runs one operation and closes it; if the database does
     * not open, nothing happens.
     */
    public void insertMedia(FormMedia formMedia) {
        if (dbHelper.open()) {
            dbHelper.insertFormMedia(formMedia);
            dbHelper.close();
        }
    }

    public void updateMedia(FormMedia formMedia) {
        if (dbHelper.open()) {
            dbHelper.updateFormMedia(formMedia);
            dbHelper.close();
        }
    }

    /**
     * Returns null when the database cannot be opened or the helper finds nothing.
     */
    public FormMedia getFormMediaByUUID(String uuid) {
        FormMedia formMedia = null;

        if (dbHelper.open()) {
            formMedia = dbHelper.getMediaByUUID(uuid);
            dbHelper.close();
        }

        return formMedia;
    }

    public FormMedia getFormMediaByLocationID(int locationID) {
        FormMedia formMedia = null;

        if (dbHelper.open()) {
            formMedia = dbHelper.getMediaByLocationID(locationID);
            dbHelper.close();
        }

        return formMedia;
    }

    /**
     * Returns the empty starter list when the database does not open, otherwise whatever the
     * helper returns.
     */
    public ArrayList<MediaID> getAllMediaByFormId(int FormID) {
        ArrayList<MediaID> mediaIDS = new ArrayList<>();
        if (dbHelper.open()) {
            mediaIDS = dbHelper.getAllMediaByFormID(FormID);
            dbHelper.close();
        }

        return mediaIDS;
    }

    public ArrayList<String> getUnSubmittedMediaByFormId(int formID) {
        ArrayList<String> arrayList = new ArrayList<>();
        if (dbHelper.open()) {
            arrayList = dbHelper.getUnSubmittedMediaByFormId(formID);
            dbHelper.close();
        }

        return arrayList;
    }

    public void updateLocationIdByUUID(String uuid, Integer id) {
        if (dbHelper.open()) {
            dbHelper.updateLocationIdByUUID(uuid, id);
            dbHelper.close();
        }
    }

    public void deleteMediaByUUID(String uuid) {
        if (dbHelper.open()) {
            dbHelper.deleteFormMedia(uuid);
            dbHelper.close();
        }
    }
}
