/*
 * Robolectric tests drive the logon screen of MainActivity against the in-process server that the
 * StubServerRule field holds. Each test starts the app with startApp and logs on through the
 * shared helpers (logOn, logOnToList, idleUntil). It then checks toasts, the local DatabaseHelper
 * tables, the fragment back stack, preferences or the stored theme. Server data is changed through
 * stub.server.state() before a logon, so that the following sync brings the changed data.
 */
package com.fendefen.formation.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fendefen.formation.R;
import com.fendefen.formation.StubServerRule;
import com.fendefen.formation.activities.FormsActivity;
import com.fendefen.formation.activities.MainActivity;
import com.fendefen.formation.classes.themes.AppTheme;
import com.fendefen.formation.helpers.DatabaseHelper;
import com.fendefen.formation.helpers.SharedPrefs;
import com.fendefen.formation.stubserver.StubState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.fendefen.formation.StubServerRule.addBoilerRoomCheck;
import static com.fendefen.formation.StubServerRule.formSetNames;
import static com.fendefen.formation.StubServerRule.idleUntil;
import static com.fendefen.formation.StubServerRule.logOn;
import static com.fendefen.formation.StubServerRule.logOnToList;
import static com.fendefen.formation.StubServerRule.openFormSet;
import static com.fendefen.formation.StubServerRule.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The logon jobs from MainActivity against the replacement server, and their refusals.
@RunWith(RobolectricTestRunner.class)
public class LogonJobsTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own rule object.
     * Tests reach the server's data through stub.server.state().
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void onlineLogonSyncsAndShowsTheFormSetList() throws Exception {
        // Two more default images in a form: one more of the same id, and one that is no number.
        // A set whose only form is of group 3, which is unassigned below.
        addBoilerRoomCheck(stub.server.state());
        // The form structure of form 101 is edited on the server before the first start, so the
        // first logon downloads it with the two extra editableImage fields (keys 5 and 6).
        JSONObject fields = stub.server.state().form(101).getJSONObject("formData").getJSONObject("form_fields");
        fields.put("5", new JSONObject().put("type", "editableImage").put("order", 5).put("default_value", "7001"));
        fields.put("6", new JSONObject().put("type", "editableImage").put("order", 6).put("default_value", "logo"));
        MainActivity activity = startApp();
        // logOnToList returns the names shown in the form-set list. The tests use it both to log
        // on and to read what the sync produced.
        List<String> names = logOnToList(activity, "anna", "Survey#2024", "North depot visit");
        // The back stack holds the logon screen and the list, each once.
        Thread.sleep(1100);
        // The wait of just over a second in real time and the idle together let pending
        // main-thread work finish before the back stack is counted. Exactly 2 entries means
        // neither the logon screen nor the list was pushed twice.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());

        // The set shared with anna by ben comes too.
        assertTrue(names.toString(), names.contains("Quay Street audit"));
        // The local database is opened directly, so the test checks what the sync stored, not only
        // what the list shows.
        DatabaseHelper db = new DatabaseHelper(activity);
        db.open();
        assertEquals(Arrays.asList(1, 2), db.getUserGroupsbyUserID(101));
        // The form set is looked up by its online id 900 for user 101, and its local id is then
        // used to count its forms (2).
        assertEquals(2, db.populateFormInfoByFormSetId(db.getFormSetsByOnlineID(900, 101).getId()).size());
        db.close();

        // The next logon removes the structures of a group no longer assigned to anna.
        stub.server.state().user("anna").put("groups", new JSONArray().put(1).put(2));
        // The second start uses the same local database, so this logon works on the data the first
        // one stored.
        MainActivity next = startApp();
        logOnToList(next, "anna", "Survey#2024", "North depot visit");
        // The same helper is reopened after its earlier close.
        db.open();
        // After the second sync, structure 104 is gone for user 101, while 102 is kept.
        assertNull(db.getFormStructureByUserId(104, 101));
        assertTrue(db.getFormStructureByUserId(102, 101) != null);
        db.close();
        // The set left without forms opens empty, and back leaves it.
        FormsActivity boiler = Robolectric.buildActivity(FormsActivity.class, openFormSet(next, "Boiler room check").intent).setup().get();
        boiler.onBackPressed();
        assertTrue(boiler.isFinishing());
    }

    @Test
    public void startRestoresLastUserLanguageAndTheme() throws Exception {
        // The first online logon stores the user, the theme and its images. The second start has
        // to restore them.
        MainActivity first = startApp();
        logOnToList(first, "anna", "Survey#2024", "North depot visit");
        // getFileStreamPath(...).length() is 0 for a missing file, so this waits until the theme
        // image is written and not empty.
        idleUntil("theme images", () -> first.getFileStreamPath("backdrop.png").length() > 0);
        // The language is changed only after the logon, so the second start must read it from the
        // preferences.
        new SharedPrefs().setString("language", "fr");

        MainActivity activity = startApp();
        assertEquals("anna", ((TextView) activity.findViewById(R.id.usernameEditText)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.softwareTextView)).getText().toString().startsWith("Version "));
        assertEquals("fr", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(7, AppTheme.getInstance().getCurrentTheme().getCompanyID());
        // The cast throws ClassCastException if the background is not a BitmapDrawable, which
        // fails the test as surely as a null bitmap.
        Drawable backdrop = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).requireView().getBackground();
        assertTrue(((BitmapDrawable) backdrop).getBitmap() != null);
    }

    @Test
    public void offlineLogonOnlyAfterAnOnlineLogon() throws Exception {
        // An online logon first, so the device holds stored credentials and data for this one user
        // only.
        logOnToList(startApp(), "anna", "Survey#2024", "North depot visit");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the shadowed ConnectivityManager reports no connection, so
        // the next logons run offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        MainActivity activity = startApp();
        // A user who never logged on online on this device is refused with
        // error_login_online_once.
        logOn(activity, "ben", "Field#2024");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.error_login_online_once), ShadowToast.getTextOfLatestToast());
        // A wrong password offline shows no form-set list (formSetNames stays null).
        logOn(activity, "anna", "Wrong#2024");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(formSetNames(activity));

        // The right password offline opens the list from the data stored at the online logon,
        // including the shared set.
        List<String> names = logOnToList(activity, "anna", "Survey#2024", "North depot visit");
        assertTrue(names.toString(), names.contains("Quay Street audit"));
    }

    // A forgotten password (a temporary password is issued) and a reset with it, then a logon.
    @Test
    public void temporaryPasswordThenResetAndLogOn() throws Exception {
        MainActivity activity = startApp();
        ((TextView) activity.findViewById(R.id.usernameEditText)).setText("ben");
        // The username is set first because the dialog acts for the name in the field.
        AlertDialog dialog = passwordDialog(activity);
        requestTemporaryPassword(dialog);
        // The app's handling of the reply, not only the server's change, comes before the next step.
        idleUntil("temporary password toast", () ->
                activity.getString(R.string.temporary_password_sent).equals(ShadowToast.getTextOfLatestToast()));
        // The temporary password the server issued is read straight from its state, since the test
        // cannot receive it any other way.
        String temporary = stub.server.state().user("ben").getString("temporaryPassword");

        // The password rules refuse a weak new password before anything is sent.
        changePassword(dialog, temporary, "weakpass");
        // The new password has no uppercase letter, so the toast names that rule.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(activity.getString(R.string.password_one_uppercase)));
        // The server still holds the encrypted original password, which shows no change was sent.
        assertEquals(StubState.encrypt("Field#2024"), stub.server.state().user("ben").getString("encryptedPassword"));

        // This password passes the rules, so the change is sent with the temporary password as the
        // current one.
        changePassword(dialog, temporary, "Gate#Key2025");
        idleUntil("password updated", () -> activity.getString(R.string.password_updated).equals(ShadowToast.getTextOfLatestToast()));
        // The new password now opens the list, which proves that the server accepted it.
        assertTrue(logOnToList(activity, "ben", "Gate#Key2025", "Quay Street audit").size() > 0);
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
        // Empty fields are refused at once, before any request, so the toast is checked without
        // idling.
        MainActivity activity = startApp();
        logOn(activity, "", "");
        assertEquals(activity.getString(R.string.error_no_username_password), ShadowToast.getTextOfLatestToast());

        // The refusal comes from the server, so the test waits until its message appears as a
        // toast.
        logOn(activity, "anna", "Survey#2023");
        idleUntil("refusal", () -> "The user name or password is incorrect.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(formSetNames(activity));
    }

    /**
     * The click on textViewPass opens the password dialog. The idle lets it show before
     * Robolectric's latest AlertDialog is taken.
     */
    private static AlertDialog passwordDialog(MainActivity activity) {
        activity.findViewById(R.id.textViewPass).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The press and the release are sent as raw touch events, because performClick delivers no
     * touch events to an OnTouchListener on the row.
     */
    private static void requestTemporaryPassword(AlertDialog dialog) {
        View row = dialog.findViewById(R.id.requestRow);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0));
    }

    /**
     * The current field gets the given (temporary) password, and both new-password fields get the
     * same value, so they match. The positive button then submits, and the idle runs its handling.
     */
    private static void changePassword(AlertDialog dialog, String temporary, String newPassword) {
        ((TextView) dialog.findViewById(R.id.passwordEditText)).setText(temporary);
        ((TextView) dialog.findViewById(R.id.newPasswordEditText)).setText(newPassword);
        ((TextView) dialog.findViewById(R.id.newPassword1EditText)).setText(newPassword);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
