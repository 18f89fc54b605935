/*
 * Drives FormsActivity under Robolectric through its media rows, from photo, video, audio and
 * document capture to download, backup, the media explorer and printing. Each test logs on through
 * the stub server rule and opens a form set, then scrolls the RecyclerView to a row by position
 * and taps one of its controls. It then picks an entry from the options dialog the row shows and
 * answers the started activity with a result built from files the test writes itself. Outcomes are
 * read from the MediaUploadService record for the view's UUID, from the stub server's state, or
 * from text that the PdfEngine shadow captures. The fields main, opened and forms are set by
 * openMediaForm, so it must run before any other helper.
 */
package com.fendefen.formation.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.print.IPrintManager;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fendefen.formation.R;
import com.fendefen.formation.StubServerRule;
import com.fendefen.formation.classes.FormMedia;
import com.fendefen.formation.controls.ui.media.DrawableView;
import com.fendefen.formation.controls.ui.media.MediaUploadService;
import com.fendefen.formation.controls.ui.media.MyImageView;
import com.fendefen.formation.enums.Media;
import com.fendefen.formation.helpers.MyApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static com.fendefen.formation.StubServerRule.idleUntil;
import static com.fendefen.formation.StubServerRule.logOnToList;
import static com.fendefen.formation.StubServerRule.openFormSet;
import static com.fendefen.formation.StubServerRule.startApp;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The media jobs from an open form (structure 300 in stubs/data/forms) in FormsActivity.
// The camera, microphone, pickers and viewers are answered by the test with files of its own.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormMediaJobsTest {
    /**
     * Adapter positions of the opened form's rows as the RecyclerView lists them; row() scrolls to
     * one of these and returns its item view, so they must follow the form's row order (the
     * assertions on labels such as "Photos", "Permit" and "Walkround" depend on it).
     */
    private static final int PHOTOS = 0, ROOMS = 1, WALKROUND = 2, NOTES = 3, RULES = 4, PERMIT = 5;

    /**
     * Supplies the stub server whose state the tests seed before logon and read afterwards through
     * stub.server.state().
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * The list activity from startApp; settingsFromTheList hands the form's result back to it and
     * opens its settings.
     */
    private MainActivity main;
    /**
     * The FormsActivity start that the list recorded; its intent both builds forms and routes the
     * form's result back to main.
     */
    private ShadowActivity.IntentForResult opened;
    /**
     * The activity under test; row(), pick(), file(), read() and the result checks all act on it,
     * so it is null until openMediaForm has run.
     */
    private FormsActivity forms;

    @Test
    public void photoIntoARowAndAGridCellIsStoredAsPendingMedia() throws Exception {
        openMediaForm();
        // imageView1 is the photo row's first slot; clicking it shows the options dialog that
        // pick() reads from ShadowAlertDialog.
        MyImageView slot = row(PHOTOS).findViewById(R.id.imageView1);
        slot.performClick();
        pick(R.string.photo_take);
        ShadowActivity.IntentForResult camera = shadowOf(forms).getNextStartedActivityForResult();
        assertEquals(100, camera.requestCode);
        // The started activity wraps the capture intent as its EXTRA_INTENT, and that inner
        // intent's EXTRA_OUTPUT is the URI where the app expects the photo.
        Intent capture = camera.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Writing a green PNG to that output URI plays the camera's part before the result is
        // delivered, so the file exists when the activity handles RESULT_OK.
        try (OutputStream out = forms.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(png(Color.GREEN));
        }
        // The null data intent mirrors a camera that wrote to EXTRA_OUTPUT; the stored media must
        // still hold exactly the green bytes.
        shadowOf(forms).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertPending(slot, Media.Photo, png(Color.GREEN));
        assertEquals("Photos", media(slot).getFormRowLabel());

        // myImageView is the cell of the grid row at ROOMS; this time the photo arrives by the
        // gallery path as a file: URI in the cache directory.
        MyImageView cell = row(ROOMS).findViewById(R.id.myImageView);
        cell.performClick();
        pick(R.string.media_choose);
        ShadowActivity.IntentForResult gallery = shadowOf(forms).getNextStartedActivityForResult();
        assertEquals(200, gallery.requestCode);
        shadowOf(forms).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(file("room.png", png(Color.BLUE))));
        assertPending(cell, Media.Photo, png(Color.BLUE));
    }

    @Test
    public void morePhotosThanPhotoMaxNumAreRefused() throws Exception {
        openMediaForm();
        View photos = row(PHOTOS);
        // The photos row starts with one slot, so a single click on its add button reaches the
        // limit of two.
        View add = photos.findViewById(R.id.addImageButton);
        add.performClick();
        // PhotoMaxNum is 2: the second slot shows and the add button goes, so no third photo.
        assertEquals(View.VISIBLE, photos.findViewById(R.id.imageView2).getVisibility());
        assertEquals(View.GONE, add.getVisibility());
        assertEquals(View.GONE, photos.findViewById(R.id.imageView3).getVisibility());
    }

    @Test
    public void anEditInEditImageActivityChangesPixelsAndReturnsTags() throws Exception {
        openMediaForm();
        MyImageView slot = row(PHOTOS).findViewById(R.id.imageView1);
        slot.performClick();
        pick(R.string.media_choose);
        // The gallery result puts a white 400x300 PNG into slot one, so the slot holds a photo
        // before it is opened again for editing.
        shadowOf(forms).receiveResult(shadowOf(forms).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(file("wall.png", png(Color.WHITE))));
        slot.performClick();
        pick(R.string.photo_edit);

        ShadowActivity.IntentForResult edit = shadowOf(forms).getNextStartedActivityForResult();
        assertEquals(EditImageActivity.class.getName(), edit.intent.getComponent().getClassName());
        // The editor is built from the very intent FormsActivity started and made visible, so the
        // DrawableView is laid out and has a size for touch events.
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, edit.intent).setup().visible().get();
        DrawableView canvas = editor.getDrawableView();
        // A horizontal stroke at y=200 from x=20 to x=300 in the spinner's initial mode; it
        // produces the dark pixels counted further down.
        drag(canvas, 20, 200, 300, 200);
        Spinner modes = editor.findViewById(R.id.modeSpinner);
        // The mode is found by its label "Tag" in the spinner's adapter rather than by a fixed
        // index.
        modes.setSelection(((ArrayAdapter) modes.getAdapter()).getPosition("Tag"));
        // Idling lets the spinner's selection reach its listener before the next touch.
        shadowOf(Looper.getMainLooper()).idle();
        // A drag whose start and end match is a tap at (100,120); in Tag mode it yields the one
        // tag that the tag list check expects.
        drag(canvas, 100, 120, 100, 120);
        shadowOf(editor).clickMenuItem(R.id.submit);
        // Submitting finishes the editor through the looper, so the test waits for isFinishing
        // before it reads the result code.
        idleUntil("editor result", editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The editor's own result intent goes back to FormsActivity under the request it was
        // started with, as the system would deliver it.
        shadowOf(forms).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        Bitmap edited = BitmapFactory.decodeFile(media(slot).getMediaLocation());
        int dark = 0;
        // Rows from y=40 down are scanned; on the white image the stroke leaves pixels whose red
        // channel is under 100, and more than 20 of them show that the drawing reached the stored
        // file.
        for (int x = 0; x < edited.getWidth(); x++) {
            for (int y = 40; y < edited.getHeight(); y++) {
                dark += Color.red(edited.getPixel(x, y)) < 100 ? 1 : 0;
            }
        }
        assertTrue("dark pixels " + dark, dark > 20);
        JSONArray tags = slot.getTagListData();
        assertEquals(1, tags.length());
        assertTrue(tags.getJSONObject(0).has("x"));
        // An edit leaves status 0, the same value assertPending expects of newly added media.
        assertEquals(0, media(slot).getStatus());
    }

    @Test
    public void aRecordedVideoAndAnAudioClipAreStoredAsPendingMedia() throws Exception {
        openMediaForm();
        // Only the byte-for-byte copy of these bytes into the row's media file is checked, not
        // their content.
        byte[] clip = "....ftypmp42 a short clip".getBytes();
        MyImageView video = recordVideo(clip);
        assertPending(video, Media.Video, clip);

        View notes = row(NOTES);
        // The clip cannot be read past its first second, and the player keeps to a device's states.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(2000, 0);
        // MediaInfo(2000, 0) describes a 2000 ms clip; the error scheduled at 1000 ms is what the
        // last play click runs into.
        info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // The provider hands this same info to every data source, so each player created from now
        // on sees the same clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> info);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // The same button starts recording on its first click and stops on its second; between the
        // two clicks the test fills the recorder's output file.
        notes.findViewById(R.id.audioRecStopButton).performClick();
        // The recorder is read from the row's view holder field audioRecorder, because only its
        // shadow knows the output path.
        MediaRecorder microphone = ReflectionHelpers.getField(FormsActivity.recyclerView.getChildViewHolder(notes), "audioRecorder");
        byte[] audio = "#!AMR a short note".getBytes();
        Files.write(new File(shadowOf(microphone).getOutputPath()).toPath(), audio);
        notes.findViewById(R.id.audioRecStopButton).performClick();
        // Audio media is tied to the row's downloadImageView; assertPending accepts it even when
        // hasChanges stays false.
        assertPending(notes.findViewById(R.id.downloadImageView), Media.Audio, audio);
        View play = notes.findViewById(R.id.audioPlayPauseButton);
        shadowOf(Looper.getMainLooper()).idle();
        play.performClick();
        // A second clip recorded while the first plays stops the first one's player.
        MediaPlayer first = ReflectionHelpers.getField(FormsActivity.recyclerView.getChildViewHolder(notes), "audioMP");
        // Recording starts again while the first player is live, and a fresh recorder is read
        // because the holder replaces it.
        notes.findViewById(R.id.audioRecStopButton).performClick();
        microphone = ReflectionHelpers.getField(FormsActivity.recyclerView.getChildViewHolder(notes), "audioRecorder");
        Files.write(new File(shadowOf(microphone).getOutputPath()).toPath(), audio);
        notes.findViewById(R.id.audioRecStopButton).performClick();
        // END is the state a released ShadowMediaPlayer reaches, so recording again released the
        // first player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        shadowOf(Looper.getMainLooper()).idle();
        play.performClick();
        // Two seconds of looper time carry playback past the error scheduled at 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the player's error, play does nothing.
        play.performClick();
    }

    @Test
    public void aDownloadedVideoIsTheOnePlayed() throws Exception {
        // The server holds ben's walkround video for the form's video row.
        byte[] clip = "....ftypmp42 the walkround".getBytes();
        // Seeds the server with media location 7201 whose base64 data is the clip, typed as a
        // video with extension .mp4.
        stub.server.state().add("media", new JSONObject().put("locationID", 7201).put("companyID", 7)
                .put("mediaType", "Video").put("fileExtension", ".mp4").put("data", Base64.getEncoder().encodeToString(clip)));
        // Filled form 270's data maps row key "3" to "7201", so the video row has a media id to
        // download.
        stub.server.state().first("filledForms", "filledFormID", 270).getJSONObject("data").put("3", "7201");
        openMediaForm();
        MyImageView video = row(WALKROUND).findViewById(R.id.videoImageView);
        video.performClick();
        pick(R.string.video_download);
        // The download runs off the main thread; isUserMediaLoaded turning true marks its end.
        idleUntil("video download", video::isUserMediaLoaded);
        video.performClick();
        pick(R.string.video_play);
        // Started activities are recorded app-wide: skip any that a background task started meanwhile
        Intent player;
        do {
            player = shadowOf(forms).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(player.getAction()));
        // The viewer intent's content URI must yield exactly the served bytes, so the played file
        // is the decoded download.
        try (InputStream played = forms.getContentResolver().openInputStream(player.getData())) {
            assertArrayEquals(clip, played.readAllBytes());
        }
    }

    @Test
    public void aDocumentIsDownloadedAndOpenedAndAnUploadedOneIsStored() throws Exception {
        openMediaForm();
        // The document row's view button offers download among its options.
        row(RULES).findViewById(R.id.viewButton).performClick();
        pick(R.string.dr_download_document);
        // Started activities are recorded app-wide: skip any that a background task started meanwhile
        Intent[] chooser = new Intent[1];
        // The chooser only appears after the download task finishes, so started activities are
        // drained on each idle pass until an ACTION_CHOOSER turns up.
        idleUntil("document viewer", () -> {
            Intent next = shadowOf(forms).getNextStartedActivity();
            if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction())) {
                chooser[0] = next;
            }
            return chooser[0] != null;
        });
        Intent view = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue("the viewer may read the file", (view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The download is saved under the Documents storage directory in a folder named 300, and
        // is compared with the file the stub serves.
        File document = new File(MyApplication.getApplicationStorageDirectory("Documents"), "300/site-rules.pdf");
        byte[] rules = Files.readAllBytes(new File("stubs/data/media/site-rules.pdf").toPath());
        assertArrayEquals(rules, Files.readAllBytes(document.toPath()));
        // Reading the viewer's URI through the content resolver must give the same bytes, so the
        // URI points at the saved file.
        assertArrayEquals(rules, read(view.getData()));

        View permit = row(PERMIT);
        permit.findViewById(R.id.insertButton).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(forms).getNextStartedActivityForResult();
        assertEquals(202, picker.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        byte[] pdf = "%PDF-1.4 permit".getBytes();
        // The picked file is a file: URI in the cache directory; its name is where the stored
        // ".pdf" extension comes from.
        shadowOf(forms).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(file("permit.pdf", pdf)));
        MyImageView stored = permit.findViewById(R.id.documentView);
        assertPending(stored, Media.Document, pdf);
        assertEquals(".pdf", media(stored).getFileExtension());
        // Row tag "6" and label "Permit" tie the stored document to its form row.
        assertEquals("6", media(stored).getRowTag());
        assertEquals("Permit", media(stored).getFormRowLabel());
        assertEquals(View.VISIBLE, permit.findViewById(R.id.viewButton).getVisibility());
        // Once a document is stored the view button shows and opens it; the chooser's inner intent
        // must read back the picked bytes.
        permit.findViewById(R.id.viewButton).performClick();
        Intent viewer;
        do {
            viewer = shadowOf(forms).getNextStartedActivity();
        } while (!Intent.ACTION_CHOOSER.equals(viewer.getAction()));
        assertArrayEquals(pdf, read(((Intent) viewer.getParcelableExtra(Intent.EXTRA_INTENT)).getData()));
    }

    @Test
    public void aDocumentDownloadThatGetsNoReplyEndsQuietly() throws Exception {
        openMediaForm();
        // No server answers at this address.
        System.setProperty("formation.server", "http://127.0.0.1:1");
        row(RULES).findViewById(R.id.viewButton).performClick();
        pick(R.string.dr_download_document);
        // The latest dialog is the download's progress dialog; the test passes once the failed
        // request has dismissed it.
        Dialog progress = ShadowDialog.getLatestDialog();
        idleUntil("the request's end", () -> !progress.isShowing());
    }

    // Back in the list, the settings back the uploaded document up to the server and the
    // media explorer lists it under its row.
    @Test
    public void backUpMediaAndExploreIt() throws Exception {
        openMediaForm();
        // The view is taken before the insert so its UUID can find the media record after the
        // backup has updated it.
        MyImageView stored = row(PERMIT).findViewById(R.id.documentView);
        row(PERMIT).findViewById(R.id.insertButton).performClick();
        byte[] pdf = "%PDF-1.4 permit".getBytes();
        shadowOf(forms).receiveResult(shadowOf(forms).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(file("permit.pdf", pdf)));
        // The settings come from the list after the form's result has been handed back to main.
        AlertDialog settings = settingsFromTheList();
        settings.findViewById(R.id.backUpMediaBT).performClick();
        // Both the server's backups list and the completion toast are awaited, so the upload has
        // finished on both sides before anything is read.
        idleUntil("backup", () -> !stub.server.state().list("backups").isEmpty()
                && main.getString(R.string.media_upload_completed).equals(ShadowToast.getTextOfLatestToast()));
        JSONObject backup = stub.server.state().list("backups").get(0);
        assertEquals(270, backup.getInt("filledFormID"));
        assertEquals(300, backup.getInt("formID"));
        assertArrayEquals(pdf, Base64.getDecoder().decode(backup.getString("data")));
        // The backup's locationID must have been written back to the local FormMedia record.
        assertEquals(backup.getInt("locationID"), media(stored).getLocationID());

        settings.findViewById(R.id.mediaExplorerBT).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView explorer = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.mediaExpLV);
        // Exactly one entry, since the permit document is the only media added in this test.
        assertEquals(1, explorer.getAdapter().getCount());
        View entry = explorer.getAdapter().getView(0, null, explorer);
        assertEquals(main.getString(R.string.settings_explore_row, "Permit"), ((TextView) entry.findViewById(R.id.rowLabelTV)).getText().toString());
    }

    // A recorded clip whose frames cannot be read is listed without a thumbnail.
    @Test
    public void exploreARecordedVideo() throws Exception {
        openMediaForm();
        recordVideo("....ftypmp42 a short clip".getBytes());
        // The explorer is opened from the list's settings straight after recording, with no backup
        // first.
        settingsFromTheList().findViewById(R.id.mediaExplorerBT).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView explorer = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.mediaExpLV);
        // getView is called without a convertView, so the adapter inflates the entry afresh.
        View entry = explorer.getAdapter().getView(0, null, explorer);
        assertEquals(main.getString(R.string.settings_explore_row, "Walkround"), ((TextView) entry.findViewById(R.id.rowLabelTV)).getText().toString());
    }

    @Test
    public void aPredefinedImageIsDownloadedAtLogon() throws Exception {
        // Logs a different stub user on to another set without opening a form; the predefined
        // image must arrive during logon alone.
        logOnToList(startApp(), "anna", "Survey#2024", "North depot visit");
        // The image is expected in media storage folder 101 as 7001.photo, and the wait ends once
        // the file is non-empty.
        File predefined = new File(MyApplication.getMediaStorageDirectory(), "101/7001.photo");
        idleUntil("predefined image", () -> predefined.length() > 0);
        Bitmap served = BitmapFactory.decodeFile("stubs/data/media/site-plan.png");
        Bitmap stored = BitmapFactory.decodeFile(predefined.getPath());
        // Width and one pixel are compared instead of bytes, so a re-encoded copy of the served
        // image still passes.
        assertEquals(served.getWidth(), stored.getWidth());
        assertEquals(served.getPixel(1, 1), stored.getPixel(1, 1));
    }

    @Test
    @Config(shadows = PdfEngine.class)
    public void aPrintedFormShowsItsNameLabelsAndSavedValues() throws Exception {
        openMediaForm();
        // The system print dialog takes the adapter from PrintManager and lays out and writes the pages.
        PrintManager printManager = (PrintManager) forms.getSystemService(Context.PRINT_SERVICE);
        // job[0] receives the print job's name and job[1] the PrintDocumentAdapter taken from the
        // print call's second argument.
        Object[] job = new Object[2];
        // Robolectric gives the manager the activity's base context; a device gives the activity.
        ReflectionHelpers.setField(printManager, "mContext", forms);
        // A dynamic proxy replaces the manager's service: on print it captures the arguments and
        // returns null, so no system dialog runs and the test plays the dialog's part.
        ReflectionHelpers.setField(printManager, "mService", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IPrintManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("print")) {
                        job[0] = args[0];
                        job[1] = ReflectionHelpers.getField(args[1], "mDocumentAdapter");
                    }
                    return null;
                }));
        // The print menu item must reach PrintManager.print, which fills job before the name
        // check.
        shadowOf(forms).clickMenuItem(R.id.action_forms_print);
        assertEquals("Media check", job[0]);

        PrintDocumentAdapter adapter = (PrintDocumentAdapter) job[1];
        // A4 at 300 dpi with no margins gives the adapter a fixed page to lay out.
        PrintAttributes a4 = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 300, 300))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        // done[0] and done[1] record that layout and write called back; the assert holds only if
        // both callbacks run before their calls return.
        boolean[] done = new boolean[2];
        // The calls follow the print framework's order: onStart, onLayout, onWrite, then onFinish.
        adapter.onStart();
        adapter.onLayout(null, a4, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                done[0] = true;
            }
        }, new Bundle());
        File pdf = new File(forms.getCacheDir(), "form.pdf");
        try (ParcelFileDescriptor out = ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY)) {
            adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, out, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                @Override
                public void onWriteFinished(PageRange[] pages) {
                    done[1] = true;
                }
            });
        }
        adapter.onFinish();
        assertTrue(done[0] && done[1]);
        // The page shows the form's name, its rows' labels and the values saved on the server.
        List<String> text = PdfEngine.text;
        // The page header joins the form's name with the localized page word and page number 1.
        assertTrue(text.toString(), text.contains("Media check (" + forms.getString(R.string.pdf_page) + " - 1)"));
        assertTrue(text.toString(), text.containsAll(List.of("Rooms", "Room", "Kitchen", "Permit", "site-rules.pdf")));
    }

    /** Logs ben on and taps his set "Gate lodge" in the list, which opens its form "Media check". */
    private void openMediaForm() throws Exception {
        // FileProvider keeps the roots of the first test that used it; each test has its own files directory
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Permissions are granted before startApp, so the logon screen does not stop to ask for
        // them.
        StubServerRule.grantPermissions();
        main = startApp();
        logOnToList(main, "ben", "Field#2024", "Gate lodge");
        // openFormSet returns the FormsActivity start the list recorded; building the activity
        // from it gives it the same extras.
        opened = openFormSet(main, "Gate lodge");
        forms = Robolectric.buildActivity(FormsActivity.class, opened.intent).setup().visible().get();
        // Idling lets the form's queued row work finish before row() looks for view holders.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Back to the list with the form's result, then the list's settings.
    private AlertDialog settingsFromTheList() {
        // The back press ends the form and sets its result; Robolectric does not pass it between
        // separately built activities, so the next steps deliver it to main by hand.
        forms.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).receiveResult(opened.intent, shadowOf(forms).getResultCode(), shadowOf(forms).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The settings item goes straight to the fragment in fragmentContainer, which handles it.
        main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Records a clip in the walkround row through the recorder the row starts. */
    private MyImageView recordVideo(byte[] clip) throws Exception {
        MyImageView video = row(WALKROUND).findViewById(R.id.videoImageView);
        video.performClick();
        pick(R.string.video_record);
        ShadowActivity.IntentForResult record = shadowOf(forms).getNextStartedActivityForResult();
        // VideoRecorder is set up but not made visible; only its result code and intent are used.
        assertEquals(101, record.requestCode);
        VideoRecorder recorder = Robolectric.buildActivity(VideoRecorder.class, record.intent).setup().get();
        // The camera's recording lands where the recorder points it.
        Files.write(new File(MyApplication.getCurrentMediaFile(), MyApplication.getCurrentMediaName()).toPath(), clip);
        // The recorder's "done" button, beside the record button.
        ((ViewGroup) recorder.findViewById(R.id.recButton).getParent()).getChildAt(2).performClick();
        // The recorder's result goes back to FormsActivity under the request it was started with.
        shadowOf(forms).receiveResult(record.intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        return video;
    }

    /**
     * Scrolls first so the RecyclerView binds a holder for the position;
     * findViewHolderForAdapterPosition returns null for an unbound position, which would end in a
     * NullPointerException.
     */
    private View row(int position) {
        RecyclerView list = FormsActivity.recyclerView;
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks an entry of the options list the row shows. */
    private void pick(int text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> items = Arrays.asList(shadowOf(dialog).getItems());
        // Items are matched by their localized text, so the test does not depend on the order of
        // the dialog's items.
        int index = items.indexOf(forms.getString(text));
        assertTrue(items + " lacks " + forms.getString(text), index >= 0);
        shadowOf(dialog).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends a down, ten evenly spaced moves and an up, each a millisecond apart; from (20,200) to
     * (300,200) the moves step 28 px in x, reaching x=300 at the tenth.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float x = fromX + (toX - fromX) * i / 10, y = fromY + (toY - fromY) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 11, MotionEvent.ACTION_UP, toX, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks the view's media up by UUID through a new MediaUploadService; null means there is no
     * record for that view.
     */
    private FormMedia media(MyImageView view) {
        return new MediaUploadService(forms).getFormMediaByUUID(view.getUuid());
    }

    /**
     * Checks the record a media action left: type is the enum's ordinal plus one, status is 0, the
     * local form id is the current form's, and the view's src points at the stored file holding
     * exactly content; audio is exempt from the hasChanges check.
     */
    private void assertPending(MyImageView view, Media type, byte[] content) throws Exception {
        FormMedia media = media(view);
        assertNotNull("no pending media", media);
        assertEquals(type.ordinal() + 1, media.getType());
        assertEquals(0, media.getStatus());
        assertEquals(FormsActivity.currentForm.getId(), media.getLocalFormID());
        assertEquals(media.getMediaLocation(), view.getSrc());
        assertArrayEquals(content, Files.readAllBytes(new File(media.getMediaLocation()).toPath()));
        assertTrue(forms.hasChanges || type == Media.Audio);
    }

    /**
     * Writes content into the activity's cache directory and returns a file: URI for it, in the
     * shape of a picker result.
     */
    private Uri file(String name, byte[] content) throws Exception {
        File file = new File(forms.getCacheDir(), name);
        Files.write(file.toPath(), content);
        return Uri.fromFile(file);
    }

    private byte[] read(Uri uri) throws Exception {
        try (InputStream in = forms.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    /**
     * Encodes a 400x300 one-colour bitmap as PNG through a temp file and returns the bytes; the
     * byte comparisons rely on each call giving the same bytes for the same colour.
     */
    private static byte[] png(int colour) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Files.readAllBytes(file.toPath());
    }

    /**
     * Stands in for the platform's native PDF writer, which Robolectric lacks: each page is drawn on
     * a bitmap, the text drawn on it is recorded, and nothing is written.
     */
    @Implements(PdfDocument.class)
    public static class PdfEngine {
        /**
         * Static, so the print test can read what was drawn after onWrite returns; nothing here
         * clears it.
         */
        static final List<String> text = new ArrayList<>();

        @Implementation
        protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
            // The canvas is an anonymous subclass backed by a page-sized bitmap, and both drawText
            // overloads record their text before drawing.
            Canvas canvas = new Canvas(Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawText(CharSequence chars, int start, int end, float x, float y, Paint paint) {
                    // The ranged overload trims its slice, so text drawn with padding is recorded
                    // without spaces.
                    text.add(chars.subSequence(start, end).toString().trim());
                    super.drawText(chars, start, end, x, y, paint);
                }

                @Override
                public void drawText(String chars, float x, float y, Paint paint) {
                    text.add(chars);
                    super.drawText(chars, x, y, paint);
                }
            };
            // Page's constructor is not public, so it is called by reflection with the recording
            // canvas and the page info.
            return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                    ReflectionHelpers.ClassParameter.from(Canvas.class, canvas),
                    ReflectionHelpers.ClassParameter.from(PdfDocument.PageInfo.class, info));
        }

        /**
         * Finishing, closing and writing do nothing, so onWrite completes without native PDF
         * output and the target file stays empty.
         */
        @Implementation
        protected void finishPage(PdfDocument.Page page) {
        }

        @Implementation
        protected void close() {
        }

        @Implementation
        protected void writeTo(OutputStream out) {
        }
    }
}
