/*
 * Shows a collapsible video field in a form table and lets the user record, choose, play, remove
 * or download the clip for it. Tapping the thumbnail opens a menu whose choices depend on the
 * view's state. Picking any item first stores the view, the form's media directory and the file
 * name in MyApplication, and the play and save paths read them back from there. Download runs a
 * DownloadMedia web call on an AsyncTask, writes the returned Base64 bytes to an .mp4 file and
 * puts a thumbnail of it on the stored view. Record and choose only launch other activities, with
 * request codes 101 and 201.
 */
package com.fendefen.formation.controls.ui.media;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.ViewDataBinding;

import com.google.gson.Gson;
import com.fendefen.formation.R;
import com.fendefen.formation.activities.VideoRecorder;
import com.fendefen.formation.controls.ui.CustomTableRow;
import com.fendefen.formation.databinding.VideoRowBinding;
import com.fendefen.formation.enums.Media;
import com.fendefen.formation.helpers.MyApplication;
import com.fendefen.formation.helpers.NetworkClient;
import com.fendefen.formation.serviceClasses.MediaDetails;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VideoRow extends CustomTableRow {

    private final VideoRowBinding mBinding;
    /**
     * Created in onPreExecute only when context is non-null, and dismissed in onPostExecute.
     */
    private ProgressDialog progress;
    /**
     * Base name of the local clip, "<itemTag>-<label>". It is filled in initialiseRow, so the menu
     * and the save step depend on that having run first.
     */
    private String videoName = "";

    public VideoRow(ViewDataBinding mBinding) {
        super(mBinding);
        this.mBinding = (VideoRowBinding) mBinding;
    }

    @Override
    public VideoRowBinding getMBinding() {
        return mBinding;
    }

    @Override
    public void initialiseRow() {
        // For example, tag "12" and label "Clip" give "12-Clip", and the file becomes
        // "12-Clip.mp4".
        videoName = rowConstructor.getItemTag() + "-" + rowConstructor.getLabel();

        mBinding.expandCollapseVideo.setOnClickListener(clickView -> {
            // Toggles the video area between GONE and VISIBLE and swaps the icon to match; an
            // INVISIBLE layout matches neither case, so the click does nothing.
            switch (mBinding.videoLayout.getVisibility()) {
                case View.GONE:
                    mBinding.expandCollapseVideo.setImageResource(R.drawable.drw_collapse);
                    mBinding.videoLayout.setVisibility(View.VISIBLE);
                    break;
                case View.VISIBLE:
                    mBinding.expandCollapseVideo.setImageResource(R.drawable.drw_expand);
                    mBinding.videoLayout.setVisibility(View.GONE);
                    break;
            }
        });

        mBinding.videoImageView.setOnClickListener(v -> {
            showVideoPicker();
        });
    }

    private void showVideoPicker() {

        final CharSequence[] items;
        // A clip the user already holds gets play and remove; an online-only clip can only be
        // downloaded; an empty field can be recorded or chosen.
        if (mBinding.videoImageView.isUserMediaLoaded()) {
            items = new CharSequence[]{context.getString(R.string.video_play), context.getString(R.string.video_remove), context.getString(R.string.video_record), context.getString(R.string.media_choose), context.getString(R.string.cancel)};
        } else if (mBinding.videoImageView.isOnlineImage()) {
            items = new CharSequence[]{context.getString(R.string.video_download), context.getString(R.string.cancel)};
        } else {
            items = new CharSequence[]{context.getString(R.string.video_record), context.getString(R.string.media_choose), context.getString(R.string.cancel)};
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DarkPopUpTheme);
        builder.setTitle(R.string.video_options);
        builder.setCancelable(false);
        // The chosen item is matched by comparing its text with the same localized strings used to
        // build the list.
        builder.setItems(items, (dialog, item) -> {

            mBinding.videoImageView.setRowLabel(rowConstructor.getLabel());
            mBinding.videoImageView.setRowTag(rowConstructor.getItemTag());
            // Registers this row's image view as the current view, so the download's save step
            // updates this view rather than another row's.
            MyApplication.setCurrentView(mBinding.videoImageView);

            // Media lives under the app's external Pictures folder, in a subfolder named after the
            // form structure ID, which is created here if missing.
            String searchPath = Environment.DIRECTORY_PICTURES + File.separator + rowConstructor.getFormStructureId();
            File directory = context.getExternalFilesDir(searchPath);
            String videoFileName = videoName + ".mp4";

            if (!directory.exists()) {
                directory.mkdirs();
            }

            // Directory and name are kept in MyApplication because showVideoDialog and
            // saveVideoSetBitmap read them from there rather than from this row.
            MyApplication.setCurrentMediaFile(directory);
            MyApplication.setCurrentMediaName(videoFileName);

            if (items[item].equals(context.getString(R.string.video_play))) {

                showVideoDialog();

            } else if (items[item].equals(context.getString(R.string.video_remove))) {

                // Removal deletes the server record by the view's UUID, clears the UUID and
                // source, resets the placeholder image, then deletes the local .mp4 if present.
                String uuid = mBinding.videoImageView.getUuid();

                MediaUploadService mediaUploadService = new MediaUploadService(context);
                mediaUploadService.deleteMediaByUUID(uuid);

                mBinding.videoImageView.setUuid("");
                mBinding.videoImageView.setSrc("");
                mBinding.videoImageView.setUserMediaLoaded(false);
                mBinding.videoImageView.setImageResource(R.drawable.tap_to_add);

                File file = new File(directory, videoFileName);
                if (file.exists()) {
                    file.delete();
                }
            } else if (items[item].equals(context.getString(R.string.video_record))) {
                Intent intent = new Intent(context, VideoRecorder.class);
                // The recorded clip comes back through the activity's result with request code
                // 101; this row does nothing more here.
                ActivityCompat.startActivityForResult((Activity) context, intent, 101, new Bundle());

            } else if (items[item].equals(context.getString(R.string.media_choose))) {
                // Opens a chooser for local video content; the result returns with request code
                // 201.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "video/*");
                ActivityCompat.startActivityForResult((Activity) context, Intent.createChooser(intent, context.getString(R.string.video_select)), 201, new Bundle());
            } else if (items[item].equals(context.getString(R.string.video_download))) {
                getMediaForForm(mBinding.videoImageView.getLocationID());
            } else if (items[item].equals(context.getString(R.string.cancel))) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showVideoDialog() {

        // Replaces the process VM policy with one built with no detections enabled, before the
        // file is handed to another app.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // The file is rebuilt from the directory and name stored in the picker handler just before
        // this call.
        File file = new File(MyApplication.getCurrentMediaFile(), MyApplication.getCurrentMediaName());
        // A FileProvider content URI with a read grant lets the external player open a file in the
        // app's external files directory.
        Uri uri = FileProvider.getUriForFile(context, MyApplication.getAuthorityProvider(), file);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * The request carries the service params plus a JSON "Details" entry describing a video for
     * this location, user and company, with method "DownloadMedia". The call itself runs in
     * ServiceGetMediaForForm.
     */
    public void getMediaForForm(int locationID) {
        Map<String, Object> param;
        HashMap<String, Object> req = new HashMap<>();

        param = new NetworkClient().getServiceParams();
        Gson gson = new Gson();
        MediaDetails mediaDetails = new MediaDetails();
        mediaDetails.setMediaType(Media.Video);
        mediaDetails.setLocationID(locationID);
        mediaDetails.setUserID(MyApplication.getCurrentUser().getUserID());
        mediaDetails.setCompanyID(MyApplication.getCurrentUser().getCompanyID());

        param.put("Details", gson.toJson(mediaDetails));
        req.put("params", param);
        req.put("method", "DownloadMedia");
        req.put("id", "kServiceGetMediaForForm");

        new ServiceGetMediaForForm(req).execute();
    }

    private class ServiceGetMediaForForm extends AsyncTask<String, String, JSONObject> {
        Map<String, Object> reqHashMap;

        public ServiceGetMediaForForm(Map<String, Object> req) {
            reqHashMap = req;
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
        protected JSONObject doInBackground(String... params) {
            // Runs the web call off the UI thread; a null return is treated as no result in
            // onPostExecute.
            return new NetworkClient().callWebService(reqHashMap, NetworkClient.FORM_MANAGER_SERVICE);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            progress.dismiss();

            // Only result.success equal to "true" with a non-empty media.data saves anything, and
            // other replies are ignored. A missing "media" object throws and ends in the error
            // toast.
            try {
                if (jsonObject != null) {
                    if (jsonObject.has("result")) {

                        JSONObject resultObject = jsonObject.getJSONObject("result");
                        String success = resultObject.optString("success");
                        JSONObject mediaObject = resultObject.getJSONObject("media");

                        if (success.equals("true")) {

                            String base64Data = mediaObject.optString("data");

                            if (!base64Data.equals("")) {

                                saveVideoSetBitmap(base64Data);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast toast = Toast.makeText(context, R.string.error_video_download, Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    private void saveVideoSetBitmap(String base64Data) {
        try {

            // Uses the directory stored by the picker, not one recomputed here.
            File directory = MyApplication.getCurrentMediaFile();
            // The new file never overwrites an existing one. While the name is taken, a counter
            // starting at 1 is appended to the current media name with any ".mp4" removed.
            File mediaFile = new File(directory, videoName + ".mp4");

            // If "12-Clip.mp4" and "12-Clip1.mp4" both exist, the loop settles on "12-Clip2.mp4".
            if (mediaFile.exists()) {
                int count = 0;
                String imgFileName = MyApplication.getCurrentMediaName().replace(".mp4", "");
                while (mediaFile.exists()) {
                    count++;
                    mediaFile = new File(directory, imgFileName + count + ".mp4");
                }
            }

            // Flag 0 is Base64.DEFAULT.
            byte[] decode = Base64.decode(base64Data, 0);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inTempStorage = new byte[16 * 1024];
            // Try-with-resources closes the stream even if the write fails; the IOException then
            // reaches the toast below.
            try (FileOutputStream out = new FileOutputStream(mediaFile)) {
                out.write(decode);
                out.flush();
            }

            //Generate Image to be set in the MyImageView
            Bitmap image = ThumbnailUtils.createVideoThumbnail(mediaFile.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);

            // The target is whichever view was registered as current, which is this row's view
            // when the download was started from its menu.
            MyImageView imageView = (MyImageView) MyApplication.getCurrentView();

            if (imageView != null) {

                // Marking the view as user-loaded and not online makes the next tap show the play
                // and remove menu.
                imageView.setImageBitmap(image);
                imageView.setMediaType(Media.Video);
                imageView.addMediaToDb(context, mediaFile.getAbsolutePath(), 1);
                imageView.setUserMediaLoaded(true);
                imageView.setOnlineImage(false);
            }

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.error_video_download, Toast.LENGTH_SHORT).show();
        }

    }
}
