/*
 * A table row for one PDF document field that lets the user attach a PDF, open the attached file
 * in another app, or download the form's stored document from the form manager service.
 * initialiseRow gives the row's three buttons to the DocumentView, hides download and view, and
 * attaches a click handler to each button. Insert stores the row label and tag on the view, makes
 * it the application's current view and opens the system PDF picker. Download builds a
 * DownloadMedia request and runs an AsyncTask that shows a progress dialog, calls the service off
 * the main thread, writes the base64 reply to a new file, records it on the view and swaps the
 * download button for the view button.
 */
package com.fendefen.formation.controls.ui.media;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.databinding.ViewDataBinding;

import com.google.gson.Gson;
import com.fendefen.formation.R;
import com.fendefen.formation.controls.ui.CustomTableRow;
import com.fendefen.formation.databinding.DocumentUploadRowBinding;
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

public class DocumentUploadRow extends CustomTableRow {

    private final DocumentUploadRowBinding mBinding;
    private ProgressDialog progress;

    private String docName = "";

    /**
     * Looks up the MIME type for the extension MimeTypeMap finds in the URL; the result is null
     * when the extension is null or the platform knows no type for it.
     */
    public static String getMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeType = null;
        if (extension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return mimeType;
    }

    /**
     * The cast requires a DocumentUploadRowBinding; any other binding type throws
     * ClassCastException here.
     */
    public DocumentUploadRow(ViewDataBinding binding) {
        super(binding);
        mBinding = (DocumentUploadRowBinding) binding;
    }

    @Override
    public DocumentUploadRowBinding getMBinding() {
        return mBinding;
    }

    @Override
    public void initialiseRow() {
        // Reads the row constructor, so it must already be set when initialiseRow runs.
        docName = getDocName();
        mBinding.documentView.setDownloadButton(mBinding.downloadButton);
        mBinding.documentView.setViewButton(mBinding.viewButton);
        mBinding.documentView.setInsertButton(mBinding.insertButton);

        // Download and view start hidden; the download task makes view visible again after it
        // writes a file.
        mBinding.downloadButton.setVisibility(View.GONE);
        mBinding.viewButton.setVisibility(View.GONE);

        mBinding.downloadButton.setOnClickListener(downloadOnClickListener());
        mBinding.viewButton.setOnClickListener(viewOnClickListener());
        mBinding.insertButton.setOnClickListener(insertOnClickListener());
    }

    private View.OnClickListener downloadOnClickListener() {
        return v -> getDocumentForForm();
    }

    private View.OnClickListener viewOnClickListener() {
        return v -> {
            try {
                // An empty source means no file is attached, so the click does nothing; any
                // exception in this block, including a failed URI lookup or no app to handle the
                // intent, ends in the toast below.
                if (!mBinding.documentView.getSrc().equals("")) {
                    File file = new File(mBinding.documentView.getSrc());
                    // A FileProvider content URI lets the receiving app read a private file
                    // through FLAG_GRANT_READ_URI_PERMISSION; getUriForFile throws
                    // IllegalArgumentException if the file lies outside the provider's configured
                    // paths.
                    Uri fileUri = FileProvider.getUriForFile(context, MyApplication.getAuthorityProvider(), file);

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(fileUri, "application/pdf");
                    // NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    // With no app able to handle the PDF, startActivity throws
                    // ActivityNotFoundException, which the catch turns into the toast.
                    Intent openFileIntent = Intent.createChooser(intent, "Open File");
                    context.startActivity(openFileIntent);
                }
            } catch (Exception e) {
                Toast.makeText(context, R.string.dr_no_supported_app, Toast.LENGTH_SHORT).show();
                Log.d("Internal Storage POC ", "No Supported Application found to open this file");
                e.printStackTrace();
            }

        };
    }

    private View.OnClickListener insertOnClickListener() {
        return v -> {
            // Label, tag and the current-view registration are set before the picker starts
            // because its result comes back later to the activity and not to this listener.
            mBinding.documentView.setRowLabel(rowConstructor.getLabel());
            mBinding.documentView.setRowTag(rowConstructor.getItemTag());
            MyApplication.setCurrentView(mBinding.documentView);
            final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/pdf");
            // 202 is the request code for the picker result; the context must be an Activity or
            // the cast throws.
            ActivityCompat.startActivityForResult((Activity) context, intent, 202, new Bundle());
        };
    }

    private String getDocName() {
        // Builds "tag-label" and removes every listed character; for example tag "A1" and label
        // "Fire/Exit?" give "A1-FireExit", and the "-" stays because it is not in the list.
        String[] specialChars = {"|", "\\", "?", "*", "<", "\"", ":", ">", "+", "[", "]", "/", "'"};
        String docName = rowConstructor.getItemTag() + "-" + rowConstructor.getLabel();
        for (int i = 0; i < specialChars.length; i++) {
            String cha = specialChars[i];
            if (docName.contains(cha)) {
                docName = docName.replace(cha, "");
            }
        }
        return docName;
    }

    /**
     * Sends the document view's location ID with the current user's user and company IDs; the
     * whole MediaDetails object goes as one JSON string under "Details" inside the params map.
     */
    private void getDocumentForForm() {
        Map<String, Object> req_hash_map = new HashMap<>();
        NetworkClient networkClient = new NetworkClient();
        Map<String, Object> params = networkClient.getServiceParams();

        Gson gson = new Gson();
        MediaDetails mediaDetails = new MediaDetails();
        mediaDetails.setMediaType(Media.Photo);
        mediaDetails.setLocationID(mBinding.documentView.getLocationID());
        mediaDetails.setUserID(MyApplication.getCurrentUser().getUserID());
        mediaDetails.setCompanyID(MyApplication.getCurrentUser().getCompanyID());

        params.put("Details", gson.toJson(mediaDetails));

        req_hash_map.put("params", params);
        req_hash_map.put("method", "DownloadMedia");
        req_hash_map.put("id", "kServiceGetMediaForForm");

        new ServiceGetDocumentForForm(req_hash_map).execute();
    }

    /**
     * Runs one download request: a dialog on the main thread, the network call on a worker thread,
     * then the file write and view update back on the main thread.
     */
    private class ServiceGetDocumentForForm extends AsyncTask<Void, Void, JSONObject> {
        Map<String, Object> reqHashMap;

        public ServiceGetDocumentForForm(Map<String, Object> reqHashMap) {
            this.reqHashMap = reqHashMap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is created only when a context exists, while onPostExecute dismisses it
            // without checking.
            if (context != null) {
                progress = new ProgressDialog(context, R.style.DarkPopUpTheme);

                progress.setTitle(R.string.loading_please_wait);
                progress.setMessage(context.getString(R.string.dr_downloading));
                progress.setCancelable(false);
                progress.show();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            NetworkClient networkClient = new NetworkClient();
            return networkClient.callWebService(reqHashMap, NetworkClient.FORM_MANAGER_SERVICE);
        }

        @Override
        protected void onPostExecute(JSONObject responce) {
            super.onPostExecute(responce);

            // Dismissed before the reply is checked, so the dialog also closes when the reply is
            // missing or empty.
            progress.dismiss();

            // If there is no reply, or it has no "result" or no "media" object, the method returns
            // silently and nothing is written.
            JSONObject res = responce == null ? null : responce.optJSONObject("result");
            if (res == null) {
                return;
            }

            JSONObject resdata = res.optJSONObject("media");
            if (resdata == null) {
                return;
            }

            String b64 = resdata.optString("data");
            String extension = resdata.optString("fileExtension");

            // The row label becomes the current media name before getNewFilePath is called for
            // this form structure and extension.
            MyApplication.setCurrentMediaName(rowConstructor.getLabel());
            File file = new File(MyApplication.getNewFilePath(rowConstructor.getFormStructureId(), extension));
            // Base64.DEFAULT accepts encoded text that contains line breaks.
            byte[] data = Base64.decode(b64, Base64.DEFAULT);
            FileOutputStream fos = null;
            // If the write fails the method returns here, so the view's media state and the
            // buttons stay as they were.
            try {
                fos = new FileOutputStream(file);
                fos.write(data);
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            // Media type and extension are set on the view before addMediaToDb is called with the
            // new file's absolute path.
            mBinding.documentView.setMediaType(Media.Document);
            mBinding.documentView.setFileExtension(extension);
            mBinding.documentView.addMediaToDb(context, file.getAbsolutePath(), 1);
            mBinding.documentView.setUserMediaLoaded(true);

            // After a successful write, download is hidden and view is shown.
            mBinding.downloadButton.setVisibility(View.GONE);
            mBinding.viewButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes the text after the last dot and maps it to a MIME type, or null if it is not listed;
     * "report.final.docx" splits into report, final and docx, giving the Word document type. A
     * name with no dot is matched as a whole, and matching is case-sensitive, so "PDF" gives null.
     */
    private String getMimeTypeByExtension(String docName) {
        String[] pdf = docName.split("\\.");
        String extensionType = pdf[docName.split("\\.").length - 1];

        String mimeType = null;
        switch (extensionType) {
            case "doc":
                mimeType = "application/msword";
                break;
            case "docx":
                mimeType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
                break;
            case "dotx":
                mimeType = "application/vnd.openxmlformats-officedocument.wordprocessingml.template";
                break;
            case "qt":
                mimeType = "video/quicktime";
                break;
            case "tiff":
                mimeType = "image/tiff";
                break;
            case "exe":
                mimeType = "application/octet-stream";
                break;
            case "csv":
                mimeType = "text/csv";
                break;
            case "bmp":
                mimeType = "image/bmp";
                break;
            case "css":
                mimeType = "text/css";
                break;
            case "gzip":
                mimeType = "application/gzip";
                break;
            case "html":
                mimeType = "text/html";
                break;
            case "jar":
                mimeType = "application/java-archive";
                break;
            case "php":
                mimeType = "text/php";
                break;
            case "ppt":
                mimeType = "application/vnd.ms-powerpointtd>";
                break;
            case "pdf":
                mimeType = "application/pdf";
                break;
            case "swf":
                mimeType = "application/x-shockwave-flash";
                break;
            case "txt":
                mimeType = "text/plain";
                break;
            case "xml":
                mimeType = "text/xml";
                break;
            case "rar":
                mimeType = "application/x-rar-compressed";
                break;
            case "zip":
                mimeType = "application/zip";
                break;
            default:
                break;
        }
        return mimeType;
    }

}
