/*
 * A table row lets the user open a form's document from device storage or, if it is not there yet,
 * download it first. The view button opens a dialog whose choices depend on whether the file
 * exists inside a folder named by the form structure id, under the Documents storage directory. A
 * download runs in two steps. getDocumentForForm builds a request, and ServiceGetDocumentForForm
 * sends it to the form manager service off the main thread and reads
 * result.media.documentLocation. DownloadTask then streams that URL into the same folder and opens
 * the saved file through showFile. The row and its inner tasks share the file and both
 * progress-dialog fields, and initialiseRow must run before a download because DownloadTask shows
 * mProgressDialog.
 */
package com.fendefen.formation.controls.ui.media;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.databinding.ViewDataBinding;

import com.google.gson.Gson;
import com.fendefen.formation.R;
import com.fendefen.formation.controls.ui.CustomTableRow;
import com.fendefen.formation.controls.ui.uiConstructors.DocumentRowConstructor;
import com.fendefen.formation.databinding.DocumentRowBinding;
import com.fendefen.formation.enums.Media;
import com.fendefen.formation.helpers.MyApplication;
import com.fendefen.formation.helpers.NetworkClient;
import com.fendefen.formation.helpers.NetworkUtil;
import com.fendefen.formation.serviceClasses.MediaDetails;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DocumentRow extends CustomTableRow {

    private final DocumentRowBinding mBinding;
    /**
     * Built in initialiseRow and driven by DownloadTask, so it is null until initialiseRow has
     * run.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Spinner shown by ServiceGetDocumentForForm while the service call is in flight and dismissed
     * when it returns.
     */
    private ProgressDialog progress;
    /**
     * Target of the latest download. DownloadTask sets it, its onPostExecute opens it, and its
     * catch block deletes a partial copy.
     */
    private File file;

    public DocumentRow(ViewDataBinding binding) {
        super(binding);
        // The cast throws ClassCastException if the binding is not a DocumentRowBinding.
        mBinding = (DocumentRowBinding) binding;
    }

    @Override
    public DocumentRowBinding getMBinding() {
        return mBinding;
    }

    @Override
    public void initialiseRow() {
        mBinding.viewButton.setOnClickListener(buttonOnClickListener());
        // The bar stays indeterminate until DownloadTask publishes its first percentage.
        // setCancelable lets the user dismiss the dialog, but nothing here ties that to cancelling
        // the task.
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
    }

    private View.OnClickListener buttonOnClickListener() {
        return view -> showImagePicker();
    }

    /**
     * Joins tag and label with a dash and strips each listed character. For example, tag "A1" and
     * label "Fire/Exit?" give "A1-FireExit".
     */
    private String getDocName() {
        int i;
        String str;
        String[] invalidCharacters = new String[]{"|", "\\", "?", "*", "<", "\"", ":", ">", "+", "[", "]", "/", "'"};
        str = rowConstructor.getItemTag() + "-" + rowConstructor.getLabel();
        for (i = 0; i < invalidCharacters.length; i++) {
            if (str.contains(invalidCharacters[i])) {
                // replace removes every occurrence of the character, so one pass per character is
                // enough.
                str = str.replace(invalidCharacters[i], "");
            }
        }
        return str;
    }

    private void showImagePicker() {
        CharSequence[] dialogItems;
        String path = MyApplication.getApplicationStorageDirectory("Documents").getAbsolutePath();
        // The folder and file path must match the ones DownloadTask writes to, or a downloaded
        // file would never be found here.
        File file = new File(path, String.valueOf(rowConstructor.getFormStructureId()));
        File localFile = new File(file, ((DocumentRowConstructor)rowConstructor).getDocument().fileName);
        // A file that exists but resolves outside the folder, for example through a "../" in
        // fileName, is treated as missing and the dialog offers a download.
        if (localFile.exists() && isInsideFolder(file, localFile)){
            dialogItems = new CharSequence[]{context.getString(R.string.dr_view_document), context.getString(R.string.cancel)};
        } else {
            dialogItems = new CharSequence[]{context.getString(R.string.dr_download_document), context.getString(R.string.cancel)};
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DarkPopUpTheme);
        builder.setTitle(R.string.dr_dialog_title);
        builder.setCancelable(false);
        CharSequence[] finalDialogItems = dialogItems;
        // The tapped item is matched by its text, not its index, because index 0 means view or
        // download depending on which list was built.
        builder.setItems(dialogItems, (dialog, which) -> {
            boolean result = finalDialogItems[which].equals(context.getString(R.string.dr_view_document));
            if (result) {
                showFile(localFile);
            } else if (finalDialogItems[which].equals(context.getString(R.string.dr_download_document))) {
                // With no connection, only a message is shown through updateUser and no request is
                // made.
                if (NetworkUtil.networkConnectionFound(context)) {
                    getDocumentForForm();
                } else {
                    MyApplication.updateUser(context.getString(R.string.error_no_connection), 0);
                }
            } else if (finalDialogItems[which].equals(context.getString(R.string.cancel))) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Canonical paths resolve ".." and links before comparing. The added separator stops folder
     * "/Docs/12" from matching a sibling such as "/Docs/123". For example, "/Docs/12/../123/a.pdf"
     * becomes "/Docs/123/a.pdf", which does not start with "/Docs/12/", so it returns false. An
     * IOException also gives false.
     */
    private static boolean isInsideFolder(File folder, File target) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void showFile(File file) {
        Intent intent;
        // The viewer gets a FileProvider URI with a read grant, so it can open the private file.
        // Its path keeps the extension, which getMimeType reads.
        Uri uri = FileProvider.getUriForFile(context, MyApplication.getAuthorityProvider(), file);
        // If MimeTypeMap has no type for the URI's extension, the fallback below tries the
        // document's own file name.
        String type = getMimeType(uri.getPath());

        if (type == null) {
            type = getMimeTypeByExtension(((DocumentRowConstructor)rowConstructor).getDocument().fileName);
        }

        intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        // setFlags replaces any earlier flags with the read grant, then addFlags adds NO_HISTORY
        // alongside it.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        // The chooser wraps the view intent. If no activity can handle it, a toast is shown
        // instead of a crash.
        Intent i = Intent.createChooser(intent, "Open File");
        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.dr_no_supported_app, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    private void getDocumentForForm() {
        // The request nests MediaDetails as a JSON string under "Details" inside the service
        // params. "method" and "id" sit at the top level beside "params".
        Map<String, Object> reqParams = new HashMap<>();
        Map<String, Object> reqHashMap = new NetworkClient().getServiceParams();
        Gson gson = new Gson();
        MediaDetails details = new MediaDetails();
        details.setMediaType(Media.Document);
        // The document's docID is sent as the location ID of the media to fetch.
        details.setLocationID(((DocumentRowConstructor)rowConstructor).getDocument().docID);
        details.setUserID(MyApplication.getCurrentUser().getUserID());
        details.setCompanyID(MyApplication.getCurrentUser().getCompanyID());
        String detailsJson = gson.toJson(details);
        reqHashMap.put("Details", detailsJson);
        reqParams.put("params", reqHashMap);
        reqParams.put("method", "DownloadMedia");
        reqParams.put("id", "kServiceGetMediaForForm");

        new ServiceGetDocumentForForm(reqParams).execute();
    }

    /**
     * Get the MIME type by the file path
     *
     * @param filePath File path
     * @return mime type or null
     */
    public static String getMimeType(String filePath) {
        // For the content URI path built in showFile, the extension comes from the end of the
        // path. getMimeTypeFromExtension returns null when the map has no type for it.
        String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
        String mimeType = null;
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            mimeType = mime.getMimeTypeFromExtension(extension);
        }
        return mimeType;
    }

    private String getMimeTypeByExtension(String fileName) {
        String type = null;
        // With no dot, lastIndexOf gives -1, so the whole name becomes the extension. For example,
        // "report" yields "report" and a null type. "a.tar.gz" yields "gz", which is not listed,
        // so the type is null too.
        String extension = fileName.substring(fileName.lastIndexOf('.') + 1);
        // This switches on the text after the last dot of the file name. Any value
        // not listed leaves the type null.
        switch (extension){
            case "qt":
                type = "video/quicktime";
                break;
            case "bmp":
                type = "image/bmp";
                break;
            case "css":
                type = "text/css";
                break;
            case "csv":
                type = "text/csv";
                break;
            case "doc":
                type = "application/msword";
                break;
            case "docx":
                type = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
                break;
            case "dotx":
                type = "application/vnd.openxmlformats-officedocument.wordprocessingml.template";
                break;
            case "exe":
                type = "application/octet-stream";
                break;
            case "gzip":
                type = "application/gzip";
                break;
            case "html":
                type = "text/html";
                break;
            case "jar":
                type = "application/java-archive";
                break;
            case "pdf":
                type = "application/pdf";
                break;
            case "php":
                type = "text/php";
                break;
            case "ppt":
                type = "application/vnd.ms-powerpoint";
                break;
            case "rar":
                type = "application/x-rar-compressed";
                break;
            case "swf":
                type = "application/x-shockwave-flash";
                break;
            case "tiff":
                type = "image/tiff";
                break;
            case "txt":
                type = "text/plain";
                break;
            case "xml":
                type = "text/xml";
                break;
            case "zip":
                type = "application/zip";
                break;
        }
        return type;
    }

    /**
     * Asks the service for the document's storage location and hands it to DownloadTask.
     */
    private class ServiceGetDocumentForForm extends AsyncTask<Void, Void, JSONObject> {

        Map<String, Object> reqHashMap;

        public ServiceGetDocumentForForm(Map<String, Object> reqHashMap) {
            this.reqHashMap = reqHashMap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner is only created when the row has a context.
            if (context != null) {

                progress = new ProgressDialog(context, R.style.DarkPopUpTheme);
                progress.setTitle(R.string.loading_please_wait);
                progress.setMessage(context.getString(R.string.downloading_media));
                progress.setCancelable(false);
                progress.show();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... voids) {
            NetworkClient client = new NetworkClient();

            // Runs on a background thread. The reply JSON, or null, goes to onPostExecute on the
            // main thread.
            return client.callWebService(reqHashMap, NetworkClient.FORM_MANAGER_SERVICE);
        }

        @Override
        protected void onPostExecute(JSONObject o) {
            super.onPostExecute(o);
            progress.dismiss();
            // With no reply, or if "result" or "media" is missing, the download is not started and
            // no message is shown.
            JSONObject result = o == null ? null : o.optJSONObject("result");
            JSONObject media = null;
            if (result != null) {
                media = result.optJSONObject("media");
            }
            if (media != null) {
                // Backslashes become forward slashes, so "files\\docs\\a.pdf" turns into
                // "files/docs/a.pdf". The same URL is passed to the constructor and to execute,
                // and doInBackground reads the execute argument.
                String url = media.optString("documentLocation").replace("\\", "/");
                new DownloadTask(context, url).execute(url);
            }
        }
    }

    /**
     * Streams the document into local storage while holding a wake lock and updating
     * mProgressDialog. It returns null on success or an error text otherwise.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {
        private final Context context;
        private PowerManager.WakeLock mWakeLock;
        private String url;

        public DownloadTask(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection connection = null;
            try {
                // Only the first URL argument is used.
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                String filePath = MyApplication.getApplicationStorageDirectory("Documents").getAbsolutePath();
                File file = new File(filePath, String.valueOf(rowConstructor.getFormStructureId()));
                // mkdirs creates the form folder if it is missing. Its result is not checked, so a
                // failure surfaces as an exception when the output stream opens.
                file.mkdirs();
                // The file is kept on the enclosing row so that onPostExecute and the catch block
                // can reach it.
                DocumentRow.this.file = new File(file, ((DocumentRowConstructor)rowConstructor).getDocument().fileName);
                // This is the same containment check the dialog uses, and it runs before any byte
                // is written.
                if (!isInsideFolder(file, DocumentRow.this.file)) {
                    return "Invalid document file name";
                }
                input = connection.getInputStream();
                output = new FileOutputStream(DocumentRow.this.file);

                // The data is copied in 4096-byte chunks until read returns -1. Cancellation is
                // checked once per chunk.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop if the task has been cancelled
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A non-null output means the file was already created, so the partial copy is
                // deleted before the exception text is returned.
                if (output != null)
                    DocumentRow.this.file.delete();
                return e.toString();
            } finally {
                // Streams and the connection are closed on every exit path. An IOException while
                // closing is ignored.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running during the download with the screen off.
            // onPostExecute releases it.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            mWakeLock.acquire();
            mProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The first progress update switches the bar from indeterminate to a 0–100 scale.
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
            mProgressDialog.setMessage(context.getString(R.string.dr_downloading));
        }

        @Override
        protected void onPostExecute(String result) {
            // The wake lock is released before anything else. A null result counts as success and
            // opens the saved file, and any other result is shown as a download error.
            mWakeLock.release();
            mProgressDialog.dismiss();
            if (result != null)
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
            else {
                Toast.makeText(context, R.string.success_text, Toast.LENGTH_SHORT).show();
                try {
                    showFile(file);
                } catch (Exception e) {
                    Toast.makeText(context, R.string.dr_no_supported_app, Toast.LENGTH_SHORT).show();
                    Log.d("Internal Storage POC", "No Supported Application found to open this file");
                    e.printStackTrace();
                }
            }

        }
    }
}
