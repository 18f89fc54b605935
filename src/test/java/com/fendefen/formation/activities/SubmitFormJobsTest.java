package com.fendefen.formation.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Base64;

import com.fendefen.formation.R;
import com.fendefen.formation.StubServerRule;
import com.fendefen.formation.classes.FormSet;
import com.fendefen.formation.classes.FormSetMetaValue;
import com.fendefen.formation.classes.UserForm;
import com.fendefen.formation.controls.ui.CustomTableRow;
import com.fendefen.formation.helpers.DatabaseHelper;
import com.fendefen.formation.helpers.MyApplication;
import com.fendefen.formation.stubserver.StubState;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.fendefen.formation.StubServerRule.idleUntil;
import static com.fendefen.formation.StubServerRule.logOnToList;
import static com.fendefen.formation.StubServerRule.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Submitting a form of a local set from FormsActivity (J11), the background media upload and the
// confirmation (J12); the resend when the network returns, and a refusal.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h9000dp")
public class SubmitFormJobsTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    private File photo;

    @Test
    public void j11j12SubmitALocalSetWithAPhoto() throws Exception {
        UserForm form = fillAndSubmit(true);
        idleUntil("the new instance", () -> instance() != null && stored(form).getFilledFormID() != 0);
        JSONObject instance = instance();
        assertEquals("Dana", instance.getJSONObject("metaData").getJSONObject("person").getString("firstName"));
        JSONObject filled = stub.server.state().first("filledForms", "instanceID", instance.getInt("instanceID"));
        assertEquals("Gate chained", filled.getJSONObject("data").getString("1"));
        int locationID = Integer.parseInt(filled.getJSONObject("data").getJSONArray("2").getString(0));
        assertEquals(Collections.singletonList(locationID), MainActivity.Companion.getMediaLocationsToUpload());
        assertEquals(locationID + ",", app.getSharedPreferences("app_media", Context.MODE_PRIVATE).getString("locationIDs", ""));

        // The set is online now; the form waits for its media
        UserForm stored = stored(form);
        assertEquals(filled.getInt("filledFormID"), stored.getFilledFormID());
        assertEquals(3, stored.getStatus());
        assertEquals("online", set(form).getFormSetCreation());
        assertEquals(instance.getInt("instanceID"), set(form).getOnlineID());

        // The uploader's first run is 30 s after logon
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        idleUntil("confirmation", () -> filled.optBoolean("complete"));
        JSONObject media = stub.server.state().first("media", "locationID", locationID);
        assertEquals(Base64.encodeToString(Files.readAllBytes(photo.toPath()), Base64.NO_WRAP), media.getString("data"));
        assertEquals(filled.getInt("filledFormID"), media.getInt("filledFormID"));
        idleUntil("cleared note", () -> "".equals(stored(form).getFormJson().optString("1", "?")));
        assertEquals(5, stored(form).getStatus());

        // The next logon keeps the set as it is, submitted
        List<String> names = logOnToList(startApp(), "anna", "Survey#2024", "Yard check");
        assertEquals(1, Collections.frequency(names, "Yard check"));
        DatabaseHelper db = new DatabaseHelper(app);
        db.open();
        assertEquals(1, db.populateFormInfoByFormSetId(db.getFormSetsByOnlineID(instance.getInt("instanceID"), 101).getId()).size());
        db.close();
        assertTrue(stored(form).isSubmit());
        assertEquals(StubState.checksum(filled.getString("filledFormName") + filled.getJSONObject("data")),
                stored(form).getLastDownloadedCS());
    }

    @Test
    public void withoutNetworkTheFormIsResentWhenItReturns() throws Exception {
        UserForm form = fillAndSubmit(false);
        assertNull(instance());
        assertEquals(3, stored(form).getStatus());

        // Media wait for Wi-Fi when the user asks so; the form goes on any connection
        MyApplication.getCurrentUser().setSubmitOnWiFiOnly(true);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil("the resent form", () -> instance() != null && stored(form).getFilledFormID() != 0);
        int locationID = MainActivity.Companion.getMediaLocationsToUpload().get(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(MainActivity.Companion.getMediaLocationsToUpload().contains(locationID));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        idleUntil("media uploaded", () -> stub.server.state().first("media", "locationID", locationID).has("data"));
    }

    @Test
    public void aRefusedSubmissionKeepsTheFormLocal() throws Exception {
        MainActivity activity = startApp();
        logOnToList(activity, "anna", "Survey#2024", "North depot visit");
        // The form is withdrawn from anna's groups on the server
        stub.server.state().forms().removeIf(structure -> structure.optInt("formID") == 130);
        UserForm form = fillAndSubmit(activity, true);

        String refusal = app.getString(R.string.error_submitting_form, "Form 130 is not assigned to this user");
        idleUntil("refusal", () -> refusal.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(stored(form).isSubmit());
        assertEquals(1, stored(form).getStatus());
        assertEquals("local", set(form).getFormSetCreation());
        DatabaseHelper db = new DatabaseHelper(app);
        db.open();
        assertTrue(db.getPendingForm(101).isEmpty());
        db.close();
        assertNull(instance());
    }

    private UserForm fillAndSubmit(boolean online) throws Exception {
        MainActivity activity = startApp();
        logOnToList(activity, "anna", "Survey#2024", "North depot visit");
        return fillAndSubmit(activity, online);
    }

    /**
     * Stores anna's local set "Yard check" as the new-set screen does, with one "Site photo record"
     * form whose note is filled in, opens it, takes a photo and presses submit.
     */
    private UserForm fillAndSubmit(MainActivity activity, boolean online) throws Exception {
        MainActivity.Companion.getMediaLocationsToUpload().clear();
        DatabaseHelper db = new DatabaseHelper(app);
        db.open();
        FormSet set = new FormSet();
        set.setUserId(101);
        set.setName("Yard check");
        set.setDateCreated("01/05/2025T09:00:00");
        set.setFormSetCreation("local");
        set.getMetaDataValues().add(new FormSetMetaValue(db.getMetaDataByTypeAndDesc(3, "First Name").getId(), 0, "Dana"));
        set.getMetaDataValues().add(new FormSetMetaValue(db.getMetaDataByTypeAndDesc(3, "Last Name").getId(), 0, "Reid"));
        set = db.insertFormSet(set);
        UserForm form = new UserForm();
        form.setUserId(101);
        form.setFormSetId(set.getId());
        form.setFormStructureId(130);
        form.setName("Site photo record");
        form.setOnlineFormat(true);
        form.setFormJson(new JSONObject().put("1", "Gate chained"));
        form = db.insertUserForm(form);
        db.close();

        ArrayList<UserForm> forms = new ArrayList<>();
        forms.add(form);
        Intent intent = new Intent(activity, FormsActivity.class)
                .putExtra("lstForm", forms).putExtra("formSetId", set.getId()).putExtra("formSetOnlineId", 0);
        FormsActivity formsActivity = Robolectric.buildActivity(FormsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The camera's result: the photo file, for the row's first image
        photo = new File(app.getExternalFilesDir("Pictures/130"), "yard.photo");
        Files.copy(new File("stubs/data/media/site-plan.png").toPath(), photo.toPath());
        MyApplication.setCurrentView(row("2").itemView.findViewById(R.id.imageView1));
        MyApplication.setCurrentMediaFile(photo);
        formsActivity.onActivityResult(100, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        if (!online) {
            shadowOf(connectivity).setActiveNetworkInfo(null);
        }
        FormsActivity.recyclerView.findViewById(R.id.submitButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(formsActivity.isFinishing());
        return form;
    }

    private static CustomTableRow row(String tag) {
        for (int i = 0; i < FormsActivity.recyclerView.getChildCount(); i++) {
            CustomTableRow holder = (CustomTableRow) FormsActivity.recyclerView.getChildViewHolder(FormsActivity.recyclerView.getChildAt(i));
            if (holder.rowConstructor.getItemTag().equals(tag)) {
                return holder;
            }
        }
        throw new AssertionError("no row " + tag);
    }

    private JSONObject instance() {
        return stub.server.state().first("instances", "name", "Yard check");
    }

    private UserForm stored(UserForm form) {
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
