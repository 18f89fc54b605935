/*
 * Holds process-wide state in static fields and offers static helpers that read and write it. The
 * state covers the signed-in user, session id, current media file and name, the form-set metadata
 * and values lists, location, barcode field and a background uploader. Media paths are built under
 * the app's external documents directory: setCurrentMediaName cleans a name, and getNewFilePath
 * then places it in a per-metadata-id folder, adding a number until the name is free. The bitmap
 * helpers decode an image at a reduced power-of-two sample size. refreshMetadata fills a form set
 * from the database, and getMetaDataValueByName searches the static metadata and value lists,
 * which callers set beforehand.
 */
package com.fendefen.formation.helpers;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fendefen.formation.classes.FormSet;
import com.fendefen.formation.classes.FormSetMetaValue;
import com.fendefen.formation.classes.Metadata;
import com.fendefen.formation.classes.User;
import com.fendefen.formation.controls.ui.media.BackgroundUploader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class MyApplication extends Application{
    public static final String ERROR_MESSAGE = "errorMessage";
    public final static String SUCCESS = "success";
    public final static String ERROR = "error";
    public final static String TRUE = "true";
    public final static String FALSE= "false";
    public final static String RESULT = "result";
    public static final String PREFS_NAME = "PrefsFile";
    public static final  String PREF_USER_ID = "userID";
    public static final  String PREF_MEDIA = "app_media";
    public static final  String PREF_USERNAME = "username";
    public static int currentSubmission;
    public static boolean reloadFormsList = false;
    public static final String MEDIA_TAG = "<M|e|D|1|A>";
    // characters stripped from media file names
    public static final String[] reservedChars = new String[]{"|", "\\", "?", "*", "<", "\"", ":", ">", "+", "[", "]", "/","'"};
    private static Location location;
    private static String geoJsonString;
    private static String sessionID;
    private static EditText barcodeEditText;
    /**
     * Three states: null means no choice has been set yet, and a caller that unboxes getSkip() to
     * a boolean gets a NullPointerException while it is still null.
     */
    private static Boolean skip = null;
    /**
     * Both lists start empty rather than null, so getMetaDataValueByName returns "" instead of
     * failing when called before any setter.
     */
    private static ArrayList<Metadata> currentMetaData = new ArrayList<>();
    private static ArrayList<FormSetMetaValue> currentMetaValues = new ArrayList<>();
    private static int metaDataTemplateId;
    private static boolean changingLanguage = false;
    public static ArrayList<Integer> currentFormSubmissions = new ArrayList<>();
    public static User getCurrentUser() {
        return currentUser;
    }
    public static void setCurrentUser(User currentUser) {
        MyApplication.currentUser = currentUser;
    }
    public static User currentUser = null;
    public static Date lastAction;
    public static File currentMediaFile;
    private static String currentMediaName;
    public static View currentView;
    private static BackgroundUploader backgroundUploader;
    /**
     * getDno returns this starting value until setDno replaces it.
     */
    private static int Dno = 9001;
    final static public int BUILD = 5010204;
    public static boolean jsonToConvert = false;
    private static boolean noShowForm = false;
    private static String DnoAddress;
    final public static String VERSION = "NPG_LIVE";
    /**
     * The platform constructs the Application object, and the constructor records it here. Static
     * helpers such as updateUser and the storage methods can then reach a Context.
     */
    private static MyApplication instance = null;

    public MyApplication() {
        instance = this;
    } // constructor that sets instance to this to allow access to context

    public static MyApplication getContext() {
        // A new instance is built here only when the constructor has not yet run, for example when
        // this is called before the platform creates the application.
        if (instance == null) {
            instance = new MyApplication();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public static File getCurrentMediaFile() {

        return currentMediaFile;
    }

    public static void setCurrentMediaFile(File currentMediaFile) {

        MyApplication.currentMediaFile = currentMediaFile;
    }

    public static String getCurrentMediaName() {

        return currentMediaName;
    }

    /**
     * Call setCurrentMediaName first, because the name read here is concatenated as is, and a null
     * name would become the text "null". fileType is appended directly, so it must include its
     * dot. Example: id 12, name "photo", type ".jpg" tries Media/12/photo.jpg, then photo1.jpg,
     * photo2.jpg, and so on.
     */
    public static String getNewFilePath(int formSetMetaDataId, String fileType) {
        String newFilePath = MyApplication.getApplicationStorageDirectory("Media") + "/" + formSetMetaDataId + "/";
        File dir =new File(newFilePath);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The counter is inserted between the base name and fileType, so the extension stays last,
        // as in photo1.jpg.
        String originalTrimmedFileName = newFilePath + getCurrentMediaName();
        int myInt = 0;
        File newFile = new File(originalTrimmedFileName + fileType);

        // The counter restarts at 0 on each call, and the loop stops at the first path that does
        // not exist on disk.
        while (newFile.exists()) {
            myInt ++;
            newFile  = new File(originalTrimmedFileName + myInt + fileType);
        }
        return newFile.getPath();
    }

    /**
     * replace removes every occurrence of each listed character, so "a/b:c?.jpg" becomes
     * "abc.jpg". A null argument throws at contains.
     */
    public static void setCurrentMediaName(String currentMediaName) {
        // trim string for reserved characters
        for (String reservedChar : MyApplication.reservedChars) {

            if (currentMediaName.contains(reservedChar)) {
                currentMediaName = currentMediaName.replace(reservedChar, "");
            }
        }

        MyApplication.currentMediaName = currentMediaName;
    }

    public static String getSessionID() {
        return sessionID;
    }
    public static void setSessionID(String sessionIDString) {

        sessionID = sessionIDString;
    }

    public static View getCurrentView() {
        return currentView;
    }

    public static void setCurrentView(View currentView) {
        MyApplication.currentView = currentView;
    }

    public static void updateUser(String message, int duration) {

        // Uses the instance recorded by the constructor as the Context, so it depends on the
        // application object already existing.
        Toast.makeText(instance,message, duration).show();
    }

    /**
     * Example: a 4000x3000 image with a 500x500 request gives halves of 2000x1500. The size
     * doubles to 2 (1000x750 > 500), then to 4 (500x375), where the loop stops because 500 is not
     * greater than 500. The result is 4, which decodes to 1000x750. If neither dimension exceeds
     * the request, it returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

// Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

// Calculate the largest inSampleSize value that is a power of 2 and keeps both
// height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromFile(File f,
                                                     int reqWidth, int reqHeight) {
        // A null file yields null without touching BitmapFactory.
        if(f==null){
            return null;
        }

// First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and allocates
        // no pixels. The flag must be cleared before the second decode, or that decode would also
        // return no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getAbsolutePath(),options);

// Calculate inSampleSize
        options.inSampleSize = MyApplication.calculateInSampleSize(options, reqWidth, reqHeight);

// Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(f.getAbsolutePath(), options);
    }

    /**
     * Returns the manifest versionName. The text "not available" is returned when there is no
     * PackageManager, and it is kept when the package lookup throws.
     */
    public static String VersionNumber(Context base) {
        PackageManager pm = base.getPackageManager();
        String packageName = base.getPackageName();

        String versionName = "not available";
        if (pm == null) {
            return versionName;
        }
        int flags   = 0; // 0 - get default information
        try {
            PackageInfo info = pm.getPackageInfo(packageName, flags);
            versionName = (info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return(versionName);
    }

    public static String buildNumber(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        String packageName = ctx.getPackageName();

        try {
            if (packageName != null) {
                // versionCode is converted to a string. The method returns null when the package
                // name is null or the lookup throws.
                return String.valueOf(pm.getPackageInfo(packageName, 0).versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static File getApplicationStorageDirectory(String appPath) {
        return getApplicationStorageDirectoryInternal(appPath);
    }

    /**
     * Uses the first entry of getExternalFilesDirs, which is the primary storage volume. An empty
     * appPath yields the FENDEFEN root, and the directory is created if it does not exist.
     */
    protected static File getApplicationStorageDirectoryInternal(String appPath) {
        File result = null;
        File[] dirs = getContext().getExternalFilesDirs(Environment.DIRECTORY_DOCUMENTS);
        // getContext() supplies the Context here, so the storage paths depend on the recorded
        // application instance.
        File dir = dirs[0];
        String path;

        if (!appPath.isEmpty()) {
            path = "/FENDEFEN" + "/" + appPath + "/";
        } else {
            path = "/FENDEFEN" + "/";
        }

        // File(parent, child) treats the leading slash of path as relative to dir, so appPath
        // "Media" resolves to <documents dir>/FENDEFEN/Media inside the app's own external folder.
        result = new File(dir, path);

        if (!result.exists()) {
            result.mkdirs();
        }

        return result;
    }

    // app-specific storage from API 28, legacy external storage before that
    public static File getMediaStorageDirectory(){
        if (Build.VERSION.SDK_INT >= 28){
            return getApplicationStorageDirectory("Media");
        }else{
            return getMediaStorageDirectoryLegacy();
        }
    }

    /**
     * Requires currentUser to be set, because getCurrentUser().getUserID() is dereferenced. Unlike
     * the API 28+ path, this folder is per user: FENDEFEN/Media/<userID> at the top of shared
     * external storage.
     */
    public static File getMediaStorageDirectoryLegacy(){
        File dir1 = Environment.getExternalStorageDirectory();

        String path = "/FENDEFEN/Media/" + getCurrentUser().getUserID();

        File dir2 = new File(dir1,path);
        if (!dir2.exists())
        {
            dir2.mkdirs();
        }
        return dir2;
    }

    public static String getAuthorityProvider() {
        return "com.fendefen.formation.npg" + ".provider";
    }


    public static EditText getBarcodeEditText() {
        return barcodeEditText;
    }

    public static void setBarcodeEditText(EditText editText) {
        MyApplication.barcodeEditText = editText;
    }

    /**
     * Loads the set's values by its id, then fetches each value's Metadata in the same order, so
     * index i of both lists on the form set refers to the same field. If open() fails, or no
     * values come back, the form set keeps its previous lists. The static currentMetaData and
     * currentMetaValues are left untouched.
     */
    public static void refreshMetadata(FormSet currentFormSet, Context ctx) {

        DatabaseHelper mDbHelper;
        mDbHelper = new DatabaseHelper(ctx);

        if (mDbHelper.open()) {
            ArrayList<FormSetMetaValue> formSetMetaValues = mDbHelper.getMetaValuesByFormSetId(currentFormSet.getId());
            if (formSetMetaValues != null) {
                currentFormSet.setMetaDataValues(formSetMetaValues);
                ArrayList<Metadata> metaDataList = new ArrayList<>();
                for (FormSetMetaValue metaVal : formSetMetaValues) {
                    Metadata newMetaData = mDbHelper.getMetaDataById(metaVal.getMetaDataId());
                    metaDataList.add(newMetaData);
                }
                currentFormSet.setMetaDatas(metaDataList);
            }
            // Runs only when open() succeeded, so an unopened helper is never closed.
            mDbHelper.close();
        }
    }

    public static String getDnoAddress() {
        return DnoAddress;
    }

    public static void setDnoAddress(String dnoAddress) {
        DnoAddress = dnoAddress;
    }

    public static Boolean getSkip() {

        return skip;
    }

    public static void setSkip(Boolean skip) {

        MyApplication.skip = skip;
    }

    public static ArrayList<Metadata> getCurrentMetaData() {
        return currentMetaData;
    }

    public static void setCurrentMetaData(ArrayList<Metadata> currentMetaData) {
        MyApplication.currentMetaData = currentMetaData;
    }

    public static ArrayList<FormSetMetaValue> getCurrentMetaValues() {
        return currentMetaValues;
    }

    public static void setCurrentMetaValues(ArrayList<FormSetMetaValue> currentMetaValues) {
        MyApplication.currentMetaValues = currentMetaValues;
    }

    /**
     * For every metadata entry whose description equals name, it scans all values with the same
     * metadata id. Later matches overwrite earlier ones, so the last one wins. Example: metadata 7
     * "Site" with values (7,"A") and (7,"B") returns "B". It returns "" when nothing matches, and
     * entries with a null description are skipped.
     */
    public static String getMetaDataValueByName(String name) {
        String val = "";
        ArrayList<Metadata> metadataArrayList = MyApplication.getCurrentMetaData();
        ArrayList<FormSetMetaValue> formSetMetaValues = MyApplication.getCurrentMetaValues();

        for (Metadata formSetMetaData : metadataArrayList) {
            if (formSetMetaData.getDescription() != null) {
                if (formSetMetaData.getDescription().equals(name)) {
                    for (FormSetMetaValue metaVal : formSetMetaValues) {
                        if (formSetMetaData.getId() == metaVal.getMetaDataId()) {
                            val = metaVal.getValue();
                        }
                    }
                }
            }
        }
        return val;
    }

    public static boolean isNoShowForm() {
        return noShowForm;
    }

    public static void setNoShowForm(boolean noShowForm) {
        MyApplication.noShowForm = noShowForm;
    }

    public static Date getLastAction() {
        return lastAction;
    }

    public static void setLastAction(Date lastAction) {
        MyApplication.lastAction = lastAction;
    }

    /**
     * This flag and the three after it return a constant false, so any branch on them only ever
     * takes the false side.
     */
    public static boolean isLive() {
        return false;
    }

    public static boolean isOnSitePrivate() {
        return false;
    }

    public static boolean isSentinel() {
        return false;
    }

    public static boolean isOTE() {
        return false;
    }

    /**
     * Call this before stopBackgroundUploader or MyBackgroundWorker, which work on the field this
     * sets. A new call overwrites the reference to any earlier uploader.
     */
    public static void startBackgroundUploader() {
        backgroundUploader = new BackgroundUploader();
    }

    public static void stopBackgroundUploader() {
        backgroundUploader.stopRunnable();
    }

    public static BackgroundUploader MyBackgroundWorker() {
        return backgroundUploader;
    }

    public static int getMetaDataTemplateId() {
        return metaDataTemplateId;
    }

    public static void setMetaDataTemplateId(int metaDataTemplateId) {
        MyApplication.metaDataTemplateId = metaDataTemplateId;
    }

    public static boolean isChangingLanguage() {
        return changingLanguage;
    }

    public static void setChangingLanguage(boolean changingLanguage) {
        MyApplication.changingLanguage = changingLanguage;
    }

    public static String getGeoJsonString() {
        return geoJsonString;
    }

    public static void setGeoJsonString(String geoJsonString) {
        MyApplication.geoJsonString = geoJsonString;
    }

    public static Location getLocation() {
        return location;
    }

    public static void setLocation(Location location) {
        MyApplication.location = location;
    }

    public static int getDno() {
        return Dno;
    }

    public static void setDno(int dno) {
        MyApplication.Dno = dno;
    }

    public static void getGeoJson() {
    }

}
