/*
 * Shared behaviour for grid form rows. It formats dates and times, opens date and time pickers,
 * and drives a media menu for MyImageView cells. The menu's actions are capture, gallery pick,
 * fullscreen view or edit, removal, and download. Media files go in the app's external pictures
 * folder under a subfolder named by the form structure id, with names taken from the item tag and
 * label. Before an action starts, the chosen view, media file and media name are stored in
 * MyApplication; after a download, saveAndSetBitmap reads that stored view back to show the
 * result. initialiseRow must run first, because imageName comes from it.
 */
package com.fendefen.formation.controls.ui.grid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.ViewDataBinding;

import com.google.gson.Gson;
import com.fendefen.formation.R;
import com.fendefen.formation.activities.FormsActivity;
import com.fendefen.formation.controls.data.GridRowData;
import com.fendefen.formation.controls.ui.CustomTableRow;
import com.fendefen.formation.controls.ui.media.MediaUploadService;
import com.fendefen.formation.controls.ui.media.MyImageView;
import com.fendefen.formation.enums.Media;
import com.fendefen.formation.helpers.MyApplication;
import com.fendefen.formation.helpers.NetworkClient;
import com.fendefen.formation.serviceClasses.MediaDetails;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class GridRow extends CustomTableRow{

    public boolean hasSumRow;
    public ArrayList<String> rowsArray;
    /**
     * Set by initialiseRow from the inherited rowData; null until then.
     */
    public GridRowData gData;
    /**
     * Base name for saved media. It is empty until initialiseRow fills it from getImageName, and
     * saveAndSetBitmap builds its file name from it.
     */
    public String imageName = "";
    /**
     * Shared by the download task: onPreExecute creates and shows it, and onPostExecute dismisses
     * it.
     */
    public ProgressDialog progress;

    public GridRow(ViewDataBinding binding) {
        super(binding);
    }

    /**
     * Needs rowData and rowConstructor already set, since it casts the first and derives the image
     * name from the second.
     */
    public void initialiseRow() {
        gData = (GridRowData) rowData;
        imageName = getImageName();
    }

    public String getCurrentDateString() {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1; //0 index
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Day and month are zero-padded, e.g. day 5 of Calendar month 2 gives "05/03/" followed by
        // the year.
        String mDay = formatForString(day);
        String mMonth = formatForString(month);

        return mDay + "/" + mMonth + "/" + year;
    }

    public String getCurrentTimeString() {
        final Calendar c = Calendar.getInstance();
        // Calendar.HOUR_OF_DAY is the 24-hour clock (0–23), so 14:05 gives "14:05".
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // Both parts are zero-padded, so 9:05 gives "09:05".
        String mHour = formatForString(hour);
        String mMinute = formatForString(minute);

        return mHour + ":" + mMinute;
    }

    public View.OnClickListener imageOnClickListener(final boolean isSignature) {
        // showImagePicker casts the clicked view to MyImageView, so this listener suits only
        // MyImageView instances.
        return view -> {
            showImagePicker(view, isSignature);
        };
    }

    public boolean isTime(String type) {
        // Exact, case-sensitive match on the three unit names.
        return type.equals("hours") || type.equals("minutes") || type.equals("seconds");
    }

    /**
     * Reads a typed cell number. A leading point such as ".5" gets a zero prepended so that it
     * reads as "0.5".
     */
    protected double parseCellNumber(String input) {
        if (input.charAt(0) == '.') {
            input = "0" + input;
        }
        return Double.parseDouble(input);
    }

    private String formatForString(int input) {
        String output;
        // Pads single digits: 7 gives "07", and 12 stays "12".
        if (input < 10) {
            output = "0" + input;
        } else {
            output = String.valueOf(input);
        }
        return output;
    }

    /**
     * Decodes base64 image data, writes it as a quality-100 JPEG into the form's picture directory,
     * then shows a 200x200 sampled copy in the current image view.
     */
    public void saveAndSetBitmap(String base64) {
        try {
            File fTemp = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES + File.separator + rowConstructor.getFormStructureId());
            File f = new File(fTemp,  imageName +".photo");
            // If the base name is taken, a counter is appended directly (name1.photo, name2.photo)
            // until a free name is found. getMediaFile puts a space before its counter instead.
            if (f.exists()) {
                int counter = 0;
                String name = imageName;
                while (f.exists()) {
                    counter++;
                    f = new File(fTemp, name + counter + ".photo");
                }
            }

            // Flag 0 is Base64.DEFAULT. Malformed input throws IllegalArgumentException, which the
            // IOException catch here does not cover; the download task's catch-all handles it.
            byte[] decodedBytes = Base64.decode(base64, 0);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inTempStorage = new byte[16 * 1024];
            options.inMutable = true;

            Bitmap imageBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length, options);

            // A null bitmap means the bytes did not decode as an image, so nothing is written and
            // the view is left as it is.
            if (imageBitmap != null) {
                FileOutputStream out = new FileOutputStream(f);
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                // The view gets a copy re-read from the written file and sampled to about 200x200,
                // not the full decoded bitmap.
                Bitmap bitmapNew = MyApplication.decodeSampledBitmapFromFile(f, 200, 200);
                // The target is the view stored in MyApplication when a menu option was chosen,
                // not a view held by this row. If no view is stored, the file is still saved.
                MyImageView currentI = (MyImageView) MyApplication.getCurrentView();
                if (currentI != null) {
                    currentI.setImageBitmap(bitmapNew);
                    currentI.setMediaType(Media.Photo);
                    currentI.setOnlineImage(false);
                    currentI.addMediaToDb(context, f.getAbsolutePath(), 1);
                    currentI.setUserMediaLoaded(true);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.error_image_download, Toast.LENGTH_SHORT).show();
        }
    }

    //used to get the image name from the item tag and label, with characters not allowed in file names removed
    public String getImageName() {
        // Thirteen characters that file names cannot hold, separated by commas. The literal "\\"
        // is a single backslash, so the loop below covers all 13 entries.
        String glyphEntityString="|,\\,?,*,<,\",:,>,+,[,],/,'";
        String glyphEntityStringArray[]=glyphEntityString.split(",");

        // Example: tag "A/1" and label "Pump: main" give "A/1-Pump: main", which becomes "A1-Pump
        // main" once "/" and ":" are removed.
        String imageName = rowConstructor.getItemTag() + "-" + rowConstructor.getLabel();

        for (int j=0; j < 13; j++) {
            if (imageName.contains(glyphEntityStringArray[j])) {
                imageName = imageName.replace(glyphEntityStringArray[j],"");
            }
        }
        return imageName;
    }

    public void showImagePicker(final View view, final boolean isSignature)
    {
        final MyImageView mImageView = (MyImageView)view;

        final CharSequence[] items;
        // There are three menus. An empty view with no online media offers capture, plus gallery
        // for photos. An empty view backed by online media offers download. A view already holding
        // user media offers edit, view, remove, or replace by capture or gallery.
        if (!mImageView.isUserMediaLoaded()) { //Button Options are different when data has been added
            if (mImageView.isOnlineImage() == false) {
                    if (isSignature) {
                        items = new CharSequence[]{context.getString(R.string.sig_take), context.getString(R.string.cancel)};
                    } else {
                        items = new CharSequence[]{context.getString(R.string.photo_take), context.getString(R.string.media_choose), context.getString(R.string.cancel)};
                    }
            } else {
                if (isSignature) {
                    items = new CharSequence[]{context.getString(R.string.sig_download), context.getString(R.string.cancel)};
                } else {
                    items = new CharSequence[]{context.getString(R.string.photo_download), context.getString(R.string.cancel)};
                }
            }
        } else {
            items = new CharSequence[]{context.getString(R.string.photo_edit), context.getString(R.string.photo_view), context.getString(R.string.photo_remove),context.getString(R.string.photo_take),context.getString(R.string.media_choose), context.getString(R.string.cancel)};
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.DarkPopUpTheme);
        builder.setTitle(context.getString(R.string.photo_options));
        builder.setCancelable(false);
        // The handler matches the chosen item by its text, so the labels within a menu must differ
        // from each other for the right branch to run.
        builder.setItems(items, (dialog, which) -> {
            // Recorded before any action, so code that runs later, such as saveAndSetBitmap after
            // a download, knows which view to update.
            MyApplication.setCurrentView(mImageView);
            if (items[which].equals(context.getString(R.string.photo_edit)) || items[which].equals(context.getString(R.string.sig_view))) {
                File photoFile = new File(mImageView.getSrc());
                MyApplication.setCurrentMediaFile(photoFile);
                ((FormsActivity) context).fullscreenEdit(photoFile, mImageView.getTagListData(), isSignature);
            } else if (items[which].equals(context.getString(R.string.photo_view))) {

                final Dialog dialog2 = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
                dialog2.setContentView(R.layout.photo_dialog);
                dialog2.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                File photoFile = new File(mImageView.getSrc());
                BitmapFactory.Options o = new BitmapFactory.Options();
                // Decodes the full file with default options and no sampling, for the fullscreen
                // dialog.
                Bitmap mBitmap = BitmapFactory.decodeFile(photoFile.getAbsolutePath(), o);
                ImageView mImage = dialog2.findViewById(R.id.imageView);
                mImage.setImageBitmap(mBitmap);
                dialog2.show();
                mImage.requestFocus();
            } else if (items[which].equals(context.getString(R.string.photo_remove))) {

                String sMediaUUID = mImageView.getUuid();
                if (sMediaUUID!=null) {
                    File photoFile = new File(mImageView.getSrc());
                    if (photoFile.exists()) {
                        photoFile.delete();
                    }
                    mImageView.setUserMediaLoaded(false);
                    // Returns the view to its empty state, so the next tap shows the capture menu
                    // again.
                    mImageView.setImageResource(R.drawable.tap_to_add);
                    mImageView.setSrc("");
                    mImageView.setUuid("");
                    mImageView.setOnlineImage(false);
                    FormsActivity.getInstance().hasChanges = true;
                }
                MediaUploadService eService = new MediaUploadService(context);
                eService.deleteMediaByUUID(sMediaUUID);

            } else if (items[which].equals(context.getString(R.string.photo_take))) {
                StrictMode.VmPolicy.Builder builder1 = new StrictMode.VmPolicy.Builder();
                // A fresh VmPolicy builder with nothing enabled replaces the process-wide VM
                // policy, so any VM checks set earlier stop applying.
                StrictMode.setVmPolicy(builder1.build());

                Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Reserves a new empty file and records it in MyApplication. The camera is told to
                // write to it through a FileProvider URI.
                File destination = getMediaFile(items[which].toString());

                Uri photoURI = FileProvider.getUriForFile(context, MyApplication.getAuthorityProvider(), destination);

                takePicture.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                Intent chooser = Intent.createChooser(takePicture, context.getString(R.string.photo_take) +":");
                // Request code 100 here and 200 for the gallery pick let the two results be told
                // apart when they return to the activity.
                ActivityCompat.startActivityForResult((Activity) context,chooser, 100, new Bundle());
            } else if (items[which].equals(context.getString(R.string.sig_take))) {
                // The file is reserved and recorded before the editor opens, though only the
                // signature flag is passed to the editor.
                getMediaFile(items[which].toString());
                ((FormsActivity) context).fullscreenEdit(null, null, isSignature);
            } else if (items[which].equals(context.getString(R.string.media_choose))) {
                getMediaFile(items[which].toString());
                Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
                photoPickerIntent.setType("image/*");
                Intent chooser = Intent.createChooser(photoPickerIntent,context.getString(R.string.media_choose) + ":");
                ActivityCompat.startActivityForResult((Activity) context, chooser, 200, new Bundle());
            } else if (items[which].equals(context.getString(R.string.photo_download)) || items[which].equals(context.getString(R.string.sig_download))) {
                // Starts the network download; saveAndSetBitmap later puts the result into the
                // view recorded above.
                getMediaForForm(mImageView.getLocationID());
            } else if (items[which].equals(context.getString(R.string.cancel))) {
                dialog.dismiss();
            }

        });
        builder.show();
    }

    /**
     * Picks a free .photo file for new media, creates it empty, and records its name and file in
     * MyApplication. When the base name exists, it tries "name 1", "name 2" and so on; a name
     * argument equal to the remove or cancel label skips that search and reuses the existing file.
     * Creating the file at once means the next call sees it and picks the following number. A
     * failed create is only logged, and the file object is still returned.
     */
    private File getMediaFile(String name)
    {
        File mediaFile;
        String media_subDir = Environment.DIRECTORY_PICTURES + File.separator + rowConstructor.getFormStructureId();
        File mediaStorageDir = context.getExternalFilesDir(media_subDir);
        String sImage = this.getImageName();

        String sResult;

        mediaFile =  new File(mediaStorageDir, sImage + ".photo");
        if (mediaFile.exists()) {
            if (!name.equals(context.getString(R.string.photo_remove)) && !name.equals(context.getString(R.string.cancel))) {
                int counter = 0;
                sResult = sImage;
                while (mediaFile.exists()) {
                    counter++;
                    sResult = sImage + " " + counter;
                    mediaFile = new File(mediaStorageDir, sResult + ".photo");
                }
                sImage = sResult;
            }
        }
        try {
            mediaFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        MyApplication.setCurrentMediaName(sImage +".photo");
        MyApplication.setCurrentMediaFile(mediaFile);

        return mediaFile;
    }

    /**
     * Builds the request from the service params plus a JSON "Details" entry describing a photo
     * for the given location and the current user's ids. It adds method "DownloadMedia", then runs
     * the task asynchronously.
     */
    public void getMediaForForm(int locationID)
    {
        Map<String, Object> reqHashMap = new HashMap<>();
        NetworkClient eServiceObj = new NetworkClient();
        Map<String, Object> eMap = eServiceObj.getServiceParams();

        Gson gson = new Gson();
        MediaDetails mMediaDetails = new MediaDetails();
        mMediaDetails.setMediaType(Media.Photo);
        mMediaDetails.setLocationID(locationID);
        mMediaDetails.setUserID(MyApplication.getCurrentUser().getUserID());
        mMediaDetails.setCompanyID(MyApplication.getCurrentUser().getCompanyID());
        eMap.put("Details", gson.toJson(mMediaDetails));
        reqHashMap.put("params", eMap);

        reqHashMap.put("method", "DownloadMedia");
        reqHashMap.put("id", "kServiceGetMediaForForm");
        new ServiceGetMediaForForm(reqHashMap).execute();
    }

    /**
     * Runs the web service call off the main thread, with a non-cancelable progress dialog shown
     * before the call and the result handled on the main thread afterwards.
     */
    public class ServiceGetMediaForForm extends AsyncTask<Void, Void, JSONObject> {

        Map<String, Object> reqHashMap;

        public ServiceGetMediaForForm(Map<String, Object> reqMap) {
            super();
            this.reqHashMap = reqMap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (context != null) {
                progress = new ProgressDialog(context, R.style.DarkPopUpTheme);
                progress.setTitle(R.string.loading_please_wait);
                progress.setMessage(context.getString(R.string.downloading_media));
                progress.setCancelable(false);
                progress.show();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            NetworkClient eServiceObj = new NetworkClient();
            return eServiceObj.callWebService(this.reqHashMap, NetworkClient.FORM_MANAGER_SERVICE);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            progress.dismiss();
            if (result!=null)
            {
                try {
                    // Expected shape: result.result holds a "media" object and a "success" value.
                    // Image data is saved only when success is the string "true" and media.data is
                    // non-empty. A missing media object throws JSONException, which the toast
                    // below reports.
                    if (result.has("result")) {
                        JSONObject mResult = result.getJSONObject("result");

                        JSONObject mMedia = mResult.getJSONObject("media");

                        String sSuccess = mResult.optString("success");
                        if (sSuccess.equals("true")) {

                            String image = mMedia.optString("data");
                            if (!image.equals("")) {
                                saveAndSetBitmap(image);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, R.string.error_image_download, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void showDatePickerDialog (TextView view, int year, int month, int day){
        // Callers pass a 1-based month, while DatePickerDialog takes 0 to 11; hence month-1 here,
        // and the listener adds 1 back. Example: month 1 opens on January and is written back as
        // "01".
        DatePickerDialog datePicker = new DatePickerDialog(context, getDateSetListener(view), year, (month-1), day);
        datePicker.show();
    }

    private DatePickerDialog.OnDateSetListener getDateSetListener (final TextView view){

        return (datePicker, year, month, day) -> {
            String mDay = String.valueOf(day);
            if (day < 10) {
                mDay = "0" + day;
            }

            int correctMonth = (month + 1);
            String mMonth = String.valueOf(correctMonth);
            if (correctMonth < 10) {
                mMonth = "0" + mMonth;
            }

            // Writes dd/MM/yyyy, the same layout as getCurrentDateString.
            view.setText((mDay + "/" + mMonth + "/" + year));
        };
    }

    public void showTimePickerDialog (TextView view, int hour, int minute) {
        TimePickerDialog mTimePicker = new TimePickerDialog(context, getTimeSetListener(view),
                hour, minute, true);
        mTimePicker.show();
    }

    private TimePickerDialog.OnTimeSetListener getTimeSetListener (final TextView view){

        return (timePicker, hour, minute) -> {
            String sMinutes = String.valueOf(minute);
            if (minute < 10) {
                sMinutes = "0" + minute;
            }
            // Only minutes are padded here, so 9:05 is written as "9:05", while
            // getCurrentTimeString gives "09:05".
            view.setText(String.format(Locale.getDefault(), "%d:%s", hour, sMinutes));
        };

    }
}
