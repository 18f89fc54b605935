/*
 * Drives a form submission from start to end under Robolectric. The @Before reads the site-plan
 * PNG and logs the cara account on. fillAndSubmit builds a local set through NewFormSetActivity,
 * hands its result back to MainActivity, fills the note and photo rows in the FormsActivity that
 * follows, and presses submit. Each test then checks four things: the server state held by the
 * rule (instances, filledForms, media), the device database through DatabaseHelper, the upload
 * queue on MainActivity's companion, and toasts. Timed work is reached by moving the main looper's
 * clock with idleFor. The helpers share the main field and the static FormsActivity.recyclerView,
 * so row() works only once a FormsActivity is set up.
 */
package com.fendefen.formation.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fendefen.formation.R;
import com.fendefen.formation.StubServerRule;
import com.fendefen.formation.classes.FormSet;
import com.fendefen.formation.classes.FormStructure;
import com.fendefen.formation.classes.MetaType;
import com.fendefen.formation.classes.UserForm;
import com.fendefen.formation.controls.ui.CustomTableRow;
import com.fendefen.formation.controls.ui.media.MyImageView;
import com.fendefen.formation.fragments.FormsListFragment;
import com.fendefen.formation.helpers.DatabaseHelper;
import com.fendefen.formation.helpers.MyApplication;
import com.fendefen.formation.stubserver.StubState;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static com.fendefen.formation.StubServerRule.formSetNames;
import static com.fendefen.formation.StubServerRule.idleUntil;
import static com.fendefen.formation.StubServerRule.logOn;
import static com.fendefen.formation.StubServerRule.logOnToList;
import static com.fendefen.formation.StubServerRule.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Submitting a form of a local set from FormsActivity, the background media upload and the
// confirmation, and the uploaded photo downloaded again into the set a refresh brings back;
// the resend when the network returns, and a refusal. cara makes the local set
// "Yard check" (person Dana Reid, one "Site photo record", form 130) in the list's new-set screens.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h9000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubmitFormJobsTest {
    /**
     * The tests read and change the server's records through stub.server.state(), for example
     * removing a form structure or looking up instances, filledForms and media.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this service lets the tests take the device off the network, or switch it
     * between a mobile and a Wi-Fi connection.
     */
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    private MainActivity main;
    /**
     * Holds the PNG bytes that fillAndSubmit writes out as the chosen file, so the uploaded Base64
     * data and the downloaded bitmap can both be compared against them.
     */
    private byte[] photo;

    @Before
    public void logOnAsCara() throws Exception {
        // Permissions are granted before startApp, so the logon screen has nothing to ask for.
        StubServerRule.grantPermissions();
        // The path is relative to the directory the tests run in.
        photo = Files.readAllBytes(new File("stubs/data/media/site-plan.png").toPath());
        main = startApp();
        logOn(main, "cara", "Asset#2024");
        // formSetNames gives null until the list has loaded, so this wait ends only when cara's
        // list is on screen.
        idleUntil("form-set list", () -> formSetNames(main) != null);
    }

    @Test
    public void submitALocalSetWithAPhoto() throws Exception {
        // With seven expiry days on the current user, the expected expiry date further down is
        // simply today plus 7.
        MyApplication.getCurrentUser().setExpiryDays(7);
        UserForm form = fillAndSubmit(true);
        // The server stores the instance before it replies; the app queues the media on the reply
        idleUntil("the new instance", () -> instance() != null && stored(form).getFilledFormID() != 0);
        // A successful submission must not show the location placeholder error.
        assertFalse(ShadowToast.showedToast(app.getString(R.string.error_placeholder_location)));
        JSONObject instance = instance();
        assertEquals("Dana", instance.getJSONObject("metaData").getJSONObject("person").getString("firstName"));
        // Finds the filled-form record the server stored under the new instance's ID; it holds the
        // answers keyed by row tag.
        JSONObject filled = stub.server.state().first("filledForms", "instanceID", instance.getInt("instanceID"));
        assertEquals("Gate chained", filled.getJSONObject("data").getString("1"));
        // Row "2" is the photo row, and its answer is an array whose first entry is the media
        // location ID as a string, so it is parsed to an int.
        int locationID = Integer.parseInt(filled.getJSONObject("data").getJSONArray("2").getString(0));
        assertEquals(Collections.singletonList(locationID), MainActivity.Companion.getMediaLocationsToUpload());
        // The pending location is kept both in memory and in shared preferences as a list ending
        // in a comma; location 42, for example, is stored as "42,".
        assertEquals(locationID + ",", app.getSharedPreferences("app_media", Context.MODE_PRIVATE).getString("locationIDs", ""));

        // The set is online now; the form waits for its media. Its only form is submitted, so the
        // set expires in cara's 7 days.
        UserForm stored = stored(form);
        assertEquals(filled.getInt("filledFormID"), stored.getFilledFormID());
        // Status 3 holds while the media is still waiting; it becomes 5 once the server confirms
        // the upload.
        assertEquals(3, stored.getStatus());
        assertEquals("online", set(form).getFormSetCreation());
        assertEquals(instance.getInt("instanceID"), set(form).getOnlineID());
        // Today plus seven days, formatted as dd/MM/yyyy in English, must match the set's stored
        // expiry string.
        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.DATE, 7);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(expiry.getTime()), set(form).getExpiryDate());

        // The uploader's first run is 30 s after logon
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The lambda reads the record fetched above, so it can only turn true once the server
        // marks that same object complete.
        idleUntil("confirmation", () -> filled.optBoolean("complete"));
        JSONObject media = stub.server.state().first("media", "locationID", locationID);
        // The server must hold the photo as Base64 with NO_WRAP, which means a single line and
        // byte for byte the file that was chosen.
        assertEquals(Base64.encodeToString(photo, Base64.NO_WRAP), media.getString("data"));
        assertEquals(filled.getInt("filledFormID"), media.getInt("filledFormID"));
        // After confirmation the note in row "1" is stored as an empty string. The default "?"
        // means a missing key does not count as cleared.
        idleUntil("cleared note", () -> "".equals(stored(form).getFormJson().optString("1", "?")));
        assertEquals(5, stored(form).getStatus());

        // The next logon keeps the set as it is, submitted
        main = startApp();
        List<String> names = logOnToList(main, "cara", "Asset#2024", "Yard check");
        // The instance the server returns at logon must not add a second copy of the set.
        assertEquals(1, Collections.frequency(names, "Yard check"));
        DatabaseHelper db = new DatabaseHelper(app);
        db.open();
        // The set is looked up by its online instance ID, with 103 as the call's second argument,
        // and must still have exactly one form.
        assertEquals(1, db.populateFormInfoByFormSetId(db.getFormSetsByOnlineID(instance.getInt("instanceID"), 103).getId()).size());
        db.close();
        assertTrue(stored(form).isSubmit());
        // The stored checksum is StubState.checksum of the filled-form name joined with the data
        // JSON's text, so the form counts as up to date with the server.
        assertEquals(StubState.checksum(filled.getString("filledFormName") + filled.getJSONObject("data")),
                stored(form).getLastDownloadedCS());

        // Deleted on the device, the set comes back with a refresh, and its photo downloads again
        ListView sets = main.findViewById(R.id.formsListView);
        // Checking an item is what brings up the list's action mode. That mode is read from
        // ListView's private mChoiceActionMode field so its delete item can be run.
        sets.setItemChecked(names.indexOf("Yard check"), true);
        ((ActionMode) ReflectionHelpers.getField(sets, "mChoiceActionMode")).getMenu().performIdentifierAction(R.id.delete, 0);
        idle();
        // The delete goes ahead only once the confirmation dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil("deleted", () -> !formSetNames(main).contains("Yard check"));
        ((FormsListFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer))
                .onOptionsItemSelected(new RoboMenuItem(R.id.actions_refresh));
        idleUntil("the set again", () -> formSetNames(main).contains("Yard check"));
        open("Yard check");
        // The photo row's image slot is a MyImageView. Tapping it offers a choice, and the
        // download option fetches the photo from the server.
        MyImageView slot = row("2").itemView.findViewById(R.id.imageView1);
        slot.performClick();
        pick(R.string.photo_download);
        idleUntil("downloaded photo", slot::isUserMediaLoaded);
        // sameAs compares pixels with the decoded PNG, which needs the NATIVE graphics mode set on
        // the class.
        assertTrue(((BitmapDrawable) slot.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeByteArray(photo, 0, photo.length)));
    }

    @Test
    public void withoutNetworkTheFormIsResentWhenItReturns() throws Exception {
        // Offline submission: fillAndSubmit clears the active network just before submit is
        // pressed.
        UserForm form = fillAndSubmit(false);
        assertNull(instance());
        // The form reaches status 3 on the device even though the server has no instance yet.
        assertEquals(3, stored(form).getStatus());

        // Media wait for Wi-Fi when the user asks so; the form goes on any connection
        MyApplication.getCurrentUser().setSubmitOnWiFiOnly(true);
        // A connected mobile network; with Wi-Fi-only set, this should send the form but hold back
        // its media.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The connectivity broadcast is what sets off the resend of the waiting form.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil("the resent form", () -> instance() != null && stored(form).getFilledFormID() != 0);
        // fillAndSubmit cleared the queue, so entry 0 is this form's photo location.
        int locationID = MainActivity.Companion.getMediaLocationsToUpload().get(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // After 15 more seconds on the mobile network the location is still queued, because its
        // media was held back for Wi-Fi.
        assertTrue(MainActivity.Companion.getMediaLocationsToUpload().contains(locationID));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Once on Wi-Fi, a further 15 seconds lets the uploader run and fill in the media record's
        // data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        idleUntil("media uploaded", () -> stub.server.state().first("media", "locationID", locationID).has("data"));
    }

    @Test
    public void aRefusedSubmissionKeepsTheFormLocal() throws Exception {
        // The form is withdrawn from cara's groups on the server
        stub.server.state().forms().removeIf(structure -> structure.optInt("formID") == 130);
        UserForm form = fillAndSubmit(true);

        // The expected toast is the app's submit-error string with the server's message filled
        // into it.
        String refusal = app.getString(R.string.error_submitting_form, "Form 130 is not assigned to this user");
        idleUntil("refusal", () -> refusal.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(stored(form).isSubmit());
        // The form stays unsubmitted at status 1, and its set stays local.
        assertEquals(1, stored(form).getStatus());
        assertEquals("local", set(form).getFormSetCreation());
        DatabaseHelper db = new DatabaseHelper(app);
        db.open();
        // The pending-form query with 103 comes back empty, so nothing is left waiting to be
        // resent.
        assertTrue(db.getPendingForm(103).isEmpty());
        db.close();
        assertNull(instance());
    }

    /**
     * Makes the local set in the new-set screens, which the list then opens; types the note, chooses
     * a photo (the site plan) and presses submit.
     */
    private UserForm fillAndSubmit(boolean online) throws Exception {
        // The queue lives on MainActivity's companion and so outlasts a single test. Clearing it
        // first lets later assertions such as singletonList and get(0) refer to this submission
        // only.
        MainActivity.Companion.getMediaLocationsToUpload().clear();
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_new_form_set));
        // The menu item starts NewFormSetActivity for a result, and that intent is used to build
        // the screens here.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        NewFormSetActivity screens = Robolectric.buildActivity(NewFormSetActivity.class, started.intent).setup().visible().get();
        idle();
        ListView types = screens.findViewById(R.id.metaDataListView);
        // The loop does not break, so every "Person" entry is clicked. A null view is enough for
        // performItemClick.
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            if ("Person".equals(((MetaType) types.getAdapter().getItem(i)).getName())) {
                types.performItemClick(null, i, 0);
            }
        }
        idle();
        enter(screens.findViewById(R.id.itemFragmentTable), "First Name", "Dana");
        enter(screens.findViewById(R.id.itemFragmentTable), "Last Name", "Reid");
        next();
        tick(screens.findViewById(R.id.container), "Site photo record");
        next();
        // Column 1 of the first copies row is the edit field for the new set's name.
        TableRow copy = (TableRow) ((TableLayout) screens.findViewById(R.id.formCopiesTable)).getChildAt(0);
        ((EditText) copy.getChildAt(1)).setText("Yard check");
        next();
        // Once the result reaches MainActivity, it opens the new set in FormsActivity, which
        // startedForms then picks up.
        shadowOf(main).receiveResult(started.intent, shadowOf(screens).getResultCode(), shadowOf(screens).getResultIntent());
        FormsActivity forms = startedForms();
        // This is the form as sent to FormsActivity; only its local ID is used afterwards, to read
        // it back from the database.
        UserForm form = ((ArrayList<UserForm>) forms.getIntent().getSerializableExtra("lstForm")).get(0);

        ((EditText) row("1").itemView.findViewById(R.id.rowEditText)).setText("Gate chained");
        // Tapping the image slot opens a dialog; choosing "media_choose" starts a picker for a
        // result. The picker is answered with RESULT_OK and a file Uri of the PNG written to the
        // cache directory.
        row("2").itemView.findViewById(R.id.imageView1).performClick();
        pick(R.string.media_choose);
        File chosen = new File(forms.getCacheDir(), "yard.png");
        Files.write(chosen.toPath(), photo);
        shadowOf(forms).receiveResult(shadowOf(forms).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(chosen)));
        idle();

        if (!online) {
            // With no active network, the submission cannot reach the server.
            shadowOf(connectivity).setActiveNetworkInfo(null);
        }
        FormsActivity.recyclerView.findViewById(R.id.submitButton).performClick();
        idle();
        // Pressing submit finishes FormsActivity whether or not the device is online.
        assertTrue(forms.isFinishing());
        return form;
    }

    /** Taps the set in the list and starts the FormsActivity it asks for. */
    private FormsActivity open(String set) throws InterruptedException {
        ListView list = main.findViewById(R.id.formsListView);
        int position = formSetNames(main).indexOf(set);
        // getChildAt counts only views on screen, so the adapter position is shifted by the first
        // visible position.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        return startedForms();
    }

    private FormsActivity startedForms() throws InterruptedException {
        // peek leaves the started intent in place so that get can take it on the next line.
        idleUntil("FormsActivity", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FormsActivity.class.getName(), intent.getComponent().getClassName());
        FormsActivity forms = Robolectric.buildActivity(FormsActivity.class, intent).setup().get();
        idle();
        return forms;
    }

    private static void idle() {
        // Runs only the tasks due now; the looper's clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void next() {
        NewFormSetActivity.getNextImage().performClick();
        idle();
    }

    /** Types into the metadata entry row with this label. */
    private static void enter(TableLayout table, String label, String value) {
        // Every row whose label matches is filled, and a label that is not found does nothing.
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            if (label.equals(((TextView) row.getChildAt(0)).getText().toString())) {
                ((EditText) row.getChildAt(1)).setText(value);
            }
        }
    }

    /** Ticks the form with this name in the group tree. */
    private static void tick(View view, String form) {
        // Walks the view tree depth first and clicks every matching entry in every ListView. A
        // list whose adapter is null is passed over.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (form.equals(((FormStructure) list.getAdapter().getItem(i)).getLabel())) {
                    list.performItemClick(null, i, 0);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tick(((ViewGroup) view).getChildAt(i), form);
            }
        }
    }

    private void pick(int item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // indexOf gives -1 when the option text is not among the dialog's items.
        shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(app.getString(item)));
        idle();
    }

    private static CustomTableRow row(String tag) {
        // Only rows attached to the RecyclerView are searched; the class's h9000dp screen lets
        // every row of the form be attached.
        for (int i = 0; i < FormsActivity.recyclerView.getChildCount(); i++) {
            CustomTableRow holder = (CustomTableRow) FormsActivity.recyclerView.getChildViewHolder(FormsActivity.recyclerView.getChildAt(i));
            if (holder.rowConstructor.getItemTag().equals(tag)) {
                return holder;
            }
        }
        throw new AssertionError("no row " + tag);
    }

    private JSONObject instance() {
        // Returns null until the server has stored an instance named "Yard check".
        return stub.server.state().first("instances", "name", "Yard check");
    }

    private UserForm stored(UserForm form) {
        // Each call opens its own helper and closes it again, so every read sees the row as it is
        // stored at that moment.
        DatabaseHelper db = new DatabaseHelper(app);
        db.open();
        UserForm stored = db.getUserFormByID(form.getId());
        db.close();
        return stored;
    }

    private FormSet set(UserForm form) {
        DatabaseHelper db = new DatabaseHelper(app);
        db.open();
        FormSet set = db.getFormSetsByID(form.getFormSetId());
        db.close();
        return set;
    }
}
