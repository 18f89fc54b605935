/*
 * Robolectric tests that log user "anna" on through the shared rule's server and drive the
 * logged-on form-set list through its jobs: filtering and search, expiry on load, refresh by menu
 * and by swipe, multi-select delete, settings, currency rates, form structures and counts,
 * datatable sync and logout. Each test starts the app and logs on, then changes the server's state
 * or the local database and checks the list, the dialogs or the stored rows. Most steps end by
 * idling the main looper so that posted UI work runs before the assertions. The private helpers
 * open dialogs, tap views and wait on background work through the static rule helpers.
 */
package com.fendefen.formation.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fendefen.formation.R;
import com.fendefen.formation.StubServerRule;
import com.fendefen.formation.activities.MainActivity;
import com.fendefen.formation.classes.CurrencyExchange;
import com.fendefen.formation.classes.FormSet;
import com.fendefen.formation.classes.datatables.DatatableHelper;
import com.fendefen.formation.helpers.DatabaseHelper;
import com.fendefen.formation.helpers.MyApplication;
import com.fendefen.formation.helpers.SharedPrefs;
import com.fendefen.formation.stubserver.StubState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.fendefen.formation.StubServerRule.addBoilerRoomCheck;
import static com.fendefen.formation.StubServerRule.formSetNames;
import static com.fendefen.formation.StubServerRule.idleUntil;
import static com.fendefen.formation.StubServerRule.logOnToList;
import static com.fendefen.formation.StubServerRule.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The jobs of the logged-on form-set list (its media backup is in FormMediaJobsTest) against the replacement
// server, and the rules they rest on.
@RunWith(RobolectricTestRunner.class)
public class FormsListJobsTest {
    /**
     * The rule holds the server whose state the tests edit through stub.server.state() before each
     * list action.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Set by startApp in logOnAsAnna and reassigned when a test restarts the app, so the helpers
     * below always look up views in the current activity.
     */
    private MainActivity activity;

    /**
     * Gives back the list fragment shown after a logon that lands on the "Quay Street audit" list;
     * every test either calls it or repeats its two steps.
     */
    private FormsListFragment logOnAsAnna() throws Exception {
        activity = startApp();
        logOnToList(activity, "anna", "Survey#2024", "Quay Street audit");
        return list();
    }

    /**
     * Looked up again on each call because a logout, logon or recreation replaces the fragment in
     * the container.
     */
    private FormsListFragment list() {
        return (FormsListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * Each caller gets a freshly opened helper and must close it once its reads are done.
     */
    private DatabaseHelper db() {
        DatabaseHelper db = new DatabaseHelper(activity);
        db.open();
        return db;
    }

    private static void touch(View view) {
        // A down and an up at the same point make up a tap, and idling the main looper then runs
        // the click the view posts.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Several helpers rely on this being the dialog opened most recently, so a new dialog must be
     * shown before it is read.
     */
    private static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the settings dialog from the menu. */
    private AlertDialog settings() {
        // The settings menu item is handled by the fragment itself; the idle lets the settings
        // dialog be built and shown.
        list().onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        shadowOf(Looper.getMainLooper()).idle();
        return latestDialog();
    }

    /** Opens a settings row's dialog and returns its list. */
    private ListView settingsList(int row, int list) {
        // The row's dialog opens on top of settings, so latestDialog() then returns the new dialog
        // rather than settings.
        touch(settings().findViewById(row));
        return latestDialog().findViewById(list);
    }

    private void waitForRefresh() throws InterruptedException {
        // The refresh work runs off the main thread, so this polls until the fragment's progress
        // dialog is gone.
        idleUntil("refresh", () -> !list().dialog.isShowing());
    }

    @Test
    public void listFilterAndSearch() throws Exception {
        logOnAsAnna();
        Spinner filter = activity.findViewById(R.id.filterSpinner);
        // The options are read back from the spinner's adapter so that the positions used with
        // setSelection match what it shows.
        List<String> options = filterOptions();
        // Five fixed labels, then the meta type names of the sets, sorted.
        assertEquals(Arrays.asList("No Filter", "In-progress Forms", "Submitted Forms", "Partially Synced Forms",
                "Fully Synced Forms", "Person", "Property"), options);

        filter.setSelection(options.indexOf("Person"));
        shadowOf(Looper.getMainLooper()).idle();
        // Only one set carries the Person meta type, so selecting it leaves a single row.
        assertEquals(Arrays.asList("North depot visit"), formSetNames(activity));
        // Rebuilt options (after a refresh, a delete or saved settings) keep the selection.
        list().populateFilterOptions();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Person", filter.getSelectedItem());
        assertEquals(Arrays.asList("North depot visit"), formSetNames(activity));
        filter.setSelection(options.indexOf("Fully Synced Forms"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, formSetNames(activity).size());
        // Back to "No Filter" so the search below runs over every set.
        filter.setSelection(0);

        // Search over metadata values, form names and dates; an empty search shows every set.
        TextView search = activity.findViewById(R.id.searchFormsEditText);
        // "HAZARD" in capitals matches "North depot visit", so the match ignores case.
        search.setText("HAZARD");
        assertEquals(Arrays.asList("North depot visit"), formSetNames(activity));
        search.setText("York");
        assertEquals(Arrays.asList("Quay Street audit"), formSetNames(activity));
        search.setText("no such site");
        assertEquals(0, formSetNames(activity).size());
        search.setText("");
        assertEquals(2, formSetNames(activity).size());
    }

    /**
     * Used in two tests to compare the shown labels, after logon and again after a refresh adds
     * the Company meta type.
     */
    private List<String> filterOptions() {
        Spinner filter = activity.findViewById(R.id.filterSpinner);
        List<String> options = new ArrayList<>();
        for (int i = 0; i < filter.getAdapter().getCount(); i++) {
            options.add(filter.getAdapter().getItem(i).toString());
        }
        return options;
    }

    // The days a submitted set is kept (its expiry date, written at submission) have passed for
    // "North depot visit": the next list load deletes it and keeps the set still in date.
    @Test
    public void expiredSetsAreRemovedOnListLoad() throws Exception {
        FormsListFragment fragment = logOnAsAnna();
        DatabaseHelper db = db();
        // Instance 900 of user 101 is "North depot visit"; its expiry date is moved into the past
        // instead of waiting for the kept days to run out.
        FormSet expired = db.getFormSetsByOnlineID(900, 101);
        db.updateFormSetExpiryDate(expired.getId(), "01/01/2020");
        db.close();

        // Loading the list again runs the expiry check; the idle lets the rebuilt list be posted.
        fragment.populateFormSetList();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Quay Street audit"), formSetNames(activity));
        db = db();
        // The row itself is gone from the database, not just hidden from the list.
        assertNull(db.getFormSetsByID(expired.getId()));
        db.close();
    }

    @Test
    public void refreshPicksUpServerChanges() throws Exception {
        FormsListFragment fragment = logOnAsAnna();
        StubState state = stub.server.state();
        // Each edit below is made on the server after logon, so only a refresh can bring it to the
        // device: a renamed structure, a new instance, changed filled-form data and a new
        // template.
        state.form(102).getJSONObject("formData").put("label", "Hazard report (revised)");
        addBoilerRoomCheck(state);
        // Filled form 5001 gets a new value under field "4"; a check further down sees it arrive
        // on the device.
        state.first("filledForms", "filledFormID", 5001).getJSONObject("data").put("4", "<M|e|D|1|A>[\"7001\"]");
        state.add("templates", new JSONObject().put("companyID", 7).put("templateId", 6).put("name", "Vehicle")
                .put("detail", new JSONArray().put(new JSONObject().put("itemID", 61).put("type", "_DropDown")
                        .put("textName", "Fuel").put("values", new JSONArray().put("Diesel").put("Petrol")).put("value", "Diesel"))));

        // From the menu; the filled form changed on the server is taken through the attention dialog.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.actions_refresh));
        // The refresh finds the server-changed filled form and asks about it; waiting for the
        // downloadAllUpdate view tells this dialog apart from the refresh's progress dialog.
        idleUntil("attention dialog", () -> latestDialog() != null && latestDialog().findViewById(R.id.downloadAllUpdate) != null);
        latestDialog().findViewById(R.id.downloadAllUpdate).performClick();
        // Confirms the download of all updates, after which the refresh carries on to the end.
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        waitForRefresh();

        assertTrue(formSetNames(activity).contains("Boiler room check"));
        // Passing the options as the message shows the whole list if the new Company label is
        // missing.
        assertTrue(filterOptions().toString(), filterOptions().contains("Company"));
        DatabaseHelper db = db();
        assertTrue(db.getFormStructureByUserId(102, 101).getStructureJSON().contains("Hazard report (revised)"));
        FormSet boiler = db.getFormSetsByOnlineID(902, 101);
        List<String> values = new ArrayList<>();
        db.getMetaValuesByFormSetId(boiler.getId()).forEach(v -> values.add(v.getValue()));
        assertTrue(values.toString(), values.contains("Aire Heating Ltd"));
        // Filled form 5004 comes with the new instance and is stored with its field values.
        assertEquals("Vaillant", db.getUserFormByOnlineID(5004).getFormJson().getString("1"));
        assertTrue(db.getUserFormByOnlineID(5001).getFormJson().has("4"));
        // The new template is stored with its details and default value, as at logon.
        int vehicle = db.getMetaTypeByTemplateIdAndUserID(6, 101).getMetaTypeId();
        assertEquals("Fuel", db.getMetaDataByMetaTypeId(vehicle).get(0).getDescription());
        assertEquals("Diesel,Petrol", db.getMetaDataByMetaTypeId(vehicle).get(0).getMDataSelectOptions());
        db.close();
        // The image of the changed form is downloaded though its structure did not change.
        File[] images = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES + "/101").listFiles();
        assertTrue(images != null && images.length == 1 && images[0].length() > 0);

        // By swipe: an instance made inactive on the server leaves the list, and so do the
        // structures of a group no longer assigned.
        state.first("instances", "instanceID", 902).put("active", false);
        // Anna keeps groups 1 and 2 only, so structure 104 must belong to a group that is no
        // longer assigned.
        state.user("anna").put("groups", new JSONArray().put(1).put(2));
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        waitForRefresh();
        assertFalse(formSetNames(activity).contains("Boiler room check"));
        db = db();
        // A null here shows the structure was deleted from the local store and not only hidden.
        assertNull(db.getFormStructureByUserId(104, 101));
        db.close();
    }

    @Test
    public void deleteFormSetsByMultiSelectAndOptions() throws Exception {
        // Added before logon so that the extra set, with a Company meta type, is downloaded with
        // the others and there are three sets to pick from.
        stub.server.state().add("instances", new JSONObject().put("instanceID", 899).put("userID", 101)
                .put("name", "Mill Lane survey").put("active", true).put("createdOn", "2024-04-01T09:00:00")
                .put("sharedWith", new JSONArray()).put("metaData", new JSONObject().put("metaDataType", "Company")
                        .put("company", new JSONObject().put("name", "Mill Lane Ltd"))));
        logOnAsAnna();
        ListView listView = activity.findViewById(R.id.formsListView);
        // A cancelled selection does not go with the next delete.
        listView.setItemChecked(formSetNames(activity).indexOf("Mill Lane survey"), true);
        // Checking an item in multi-choice mode starts an action mode, which the list keeps in a
        // private field; its menu gives the cancel, delete and info actions.
        ActionMode mode = ReflectionHelpers.getField(listView, "mChoiceActionMode");
        // Cancel ends the mode and clears the checks, so "Mill Lane survey" must not be deleted
        // with the next choice.
        mode.getMenu().performIdentifierAction(R.id.cancel, 0);
        listView.setItemChecked(formSetNames(activity).indexOf("Quay Street audit"), true);
        // The mode is read again because cancelling ended the earlier one and the new check starts
        // another.
        mode = ReflectionHelpers.getField(listView, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.delete, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The delete asks for confirmation first; the delete then runs in the background, hence
        // the wait below.
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        idleUntil("deleted", () -> !formSetNames(activity).contains("Quay Street audit"));
        DatabaseHelper db = db();
        assertNull(db.getFormSetsByOnlineID(901, 101));
        // Deleting the set also removes its filled form 5003 from the database.
        assertNull(db.getUserFormByOnlineID(5003));
        db.close();

        // The options of one selected set, resolved against the reloaded list: delete record, confirmed.
        listView.setItemChecked(formSetNames(activity).indexOf("North depot visit"), true);
        mode = ReflectionHelpers.getField(listView, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(R.id.info, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // In the options dialog the negative button is the delete-record choice, and the dialog it
        // opens is then confirmed.
        press(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        idleUntil("deleted", () -> formSetNames(activity).equals(Arrays.asList("Mill Lane survey")));
    }

    @Test
    public void settingsAreSavedAndApplied() throws Exception {
        logOnAsAnna();
        AlertDialog dialog = settings();
        ((Spinner) dialog.findViewById(R.id.daySpinner)).setSelection(4);
        ((Spinner) dialog.findViewById(R.id.autosaveSpinner)).setSelection(1);
        // Turning this switch on sets submit-on-Wi-Fi-only for the current user.
        dialog.findViewById(R.id.mediaSwitch).performClick();
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(30, MyApplication.getCurrentUser().getExpiryDays());
        assertEquals(5, MyApplication.getCurrentUser().getAutosaveDelay());
        assertTrue(MyApplication.getCurrentUser().getSubmitOnWiFiOnly());

        // Kept on the stored user: the next logon reads them back.
        list().onOptionsItemSelected(new RoboMenuItem(R.id.logout));
        shadowOf(Looper.getMainLooper()).idle();
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        logOnToList(activity, "anna", "Survey#2024", "Quay Street audit");
        assertEquals(30, MyApplication.getCurrentUser().getExpiryDays());
        assertEquals(5, MyApplication.getCurrentUser().getAutosaveDelay());
        assertTrue(MyApplication.getCurrentUser().getSubmitOnWiFiOnly());
        dialog = settings();
        // The dialog opens on the stored value: 30 days shows as position 4 again.
        assertEquals(4, ((Spinner) dialog.findViewById(R.id.daySpinner)).getSelectedItemPosition());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(30, MyApplication.getCurrentUser().getExpiryDays());

        // A language other than the stored one is saved and the activity is recreated with it.
        new SharedPrefs().setString("language", "fr");
        dialog = settings();
        ((Spinner) dialog.findViewById(R.id.languageSpinner)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("EN", new SharedPrefs().getString("language", ""));
        // The dialog is gone after the pick, with no button pressed, because the activity is
        // recreated.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void currencyRatesAreShownAndUsedOffline() throws Exception {
        logOnAsAnna();
        ListView rates = settingsList(R.id.currencyRow, R.id.exchangeList);
        // The stored rates fill three rows of the exchange list.
        assertEquals(3, rates.getAdapter().getCount());
        press(latestDialog(), AlertDialog.BUTTON_NEGATIVE);

        stub.server.state().first("currency", "code", "EUR").put("rate", "1.19");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the next logon runs offline and cannot fetch rates.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity = startApp();
        logOnToList(activity, "anna", "Survey#2024", "Quay Street audit");
        // The server now has 1.19, but the rate in use stays at the 1.17 stored while online.
        assertEquals("1.17", CurrencyExchange.getExchangeByCode("EUR").getExchangeRate());
        assertEquals(3, settingsList(R.id.currencyRow, R.id.exchangeList).getAdapter().getCount());
    }

    @Test
    public void formStructuresAndFormCounts() throws Exception {
        logOnAsAnna();
        // The label is changed on the server after logon, so the stored structure still carries
        // the old name until this row is synced.
        stub.server.state().form(101).getJSONObject("formData").put("label", "Daily site check (v2)");
        ListView structures = settingsList(R.id.formsStructureRow, R.id.formStructureList);
        View row = null;
        // Rows are built one by one until the one named "Daily site check" turns up; the loop has
        // no end other than that match.
        for (int i = 0; row == null; i++) {
            View view = structures.getAdapter().getView(i, null, structures);
            if (((TextView) view.findViewById(R.id.formStructureNameView)).getText().toString().equals("Daily site check")) {
                row = view;
            }
        }
        row.findViewById(R.id.formStructureSyncImage).performClick();
        // The tap returns while the request runs, with the progress dialog up.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // Waits for the toast naming the updated structure, which appears only once the request
        // has finished.
        idleUntil("structure updated", () ->
                activity.getString(R.string.form_structure_updated, "Daily site check").equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
        DatabaseHelper db = db();
        assertTrue(db.getFormStructureByUserId(101, 101).getStructureJSON().contains("(v2)"));
        db.close();
        // Closes the structures dialog so the next settingsList call opens the form-count dialog
        // from settings again.
        press(latestDialog(), AlertDialog.BUTTON_NEGATIVE);

        ListView counts = settingsList(R.id.formsTableRow, R.id.formList);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < counts.getAdapter().getCount(); i++) {
            View count = counts.getAdapter().getView(i, null, counts);
            shown.add(text(count));
        }
        // Each row's texts joined by text() give name and count, so "Daily site check 2" means two
        // stored filled forms of that structure.
        assertTrue(shown.toString(), shown.contains("Daily site check 2"));
        assertTrue(shown.toString(), shown.contains("Hazard report 1"));
    }

    /** The texts of a row's text views, joined with spaces. */
    private static String text(View view) {
        // A single text view gives its own text; a group gives its children's non-empty texts in
        // order, so blank views add no extra spaces.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String child = text(group.getChildAt(i));
                if (!child.isEmpty()) {
                    text.append(text.length() > 0 ? " " : "").append(child);
                }
            }
        }
        return text.toString();
    }

    @Test
    public void datatableSyncTakesOnlyChangedRows() throws Exception {
        logOnAsAnna();
        // Waits past a whole second so that rows stamped with StubState.now() below fall after the
        // time of the logon's sync.
        Thread.sleep(1100);
        JSONObject sites = stub.server.state().first("datatables", "dataTableID", 3);
        // Row index 1 is renamed and a row 4 added; rows not stamped keep their old modified time
        // and should be skipped by the sync.
        sites.getJSONArray("rows").getJSONObject(1).put("SiteName", "Quay Street yard").put("modified", StubState.now());
        sites.getJSONArray("rows").put(new JSONObject().put("Stro_Row_ID", 4).put("SiteName", "Aire depot")
                .put("Postcode", "LS10 1AB").put("Stro_RowDeleted", 0).put("modified", StubState.now()));

        ListView datatables = settingsList(R.id.datatableRow, R.id.datatableList);
        View row = datatables.getAdapter().getView(0, null, datatables);
        row.findViewById(R.id.syncImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast with the table's name "Sites" shows the sync ended.
        assertEquals(activity.getString(R.string.datatable_updated, "Sites"), ShadowToast.getTextOfLatestToast());
        DatatableHelper helper = new DatatableHelper(activity);
        helper.open();
        List<String> names = new ArrayList<>();
        // Datatable 3 is kept locally in table t3; ordering by the row id makes the list
        // comparable.
        Cursor cursor = helper.rawQuery("select SiteName from t3 order by Stro_Row_ID");
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        helper.close();
        // "Old depot" was not changed on the server yet is still there, so a sync of changed rows
        // leaves the others in place.
        assertEquals(Arrays.asList("North depot", "Quay Street yard", "Old depot", "Aire depot"), names);

        // One sync with a renamed column and a new one: the table is rebuilt with both.
        Thread.sleep(1100);
        // Header index 2 is renamed to "PostalCode" and a "Manager" column added, both in one
        // sync.
        sites.getJSONArray("headers").getJSONObject(2).put("name", "PostalCode");
        sites.getJSONArray("headers").put(new JSONObject().put("columnID", 5).put("name", "Manager").put("type", "varChar")
                .put("length", 50).put("visible", true).put("deleted", false));
        sites.getJSONArray("rows").getJSONObject(3).put("PostalCode", "LS10 1AB").put("Manager", "Ann Lee").put("modified", StubState.now());
        row.findViewById(R.id.syncImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.datatable_updated, "Sites"), ShadowToast.getTextOfLatestToast());
        helper.open();
        cursor = helper.rawQuery("select PostalCode, Manager from t3 order by Stro_Row_ID");
        cursor.moveToFirst();
        // The first row was not changed in this sync, yet its value appears under the renamed
        // column, so the rebuild carries old values over.
        assertEquals("LS1 4AP", cursor.getString(0));
        cursor.moveToLast();
        // The last row, ordered by row id, is row 4, the only one given a Manager.
        assertEquals("Ann Lee", cursor.getString(1));
        cursor.close();
        helper.close();
    }

    @Test
    public void logOutAfterThirtyIdleMinutesAndFromTheMenu() throws Exception {
        FormsListFragment fragment = logOnAsAnna();
        // The notification poll (every 5 seconds) checks the last action; it is run here directly,
        // since lists left by earlier tests poll too and would clear the last action first.
        Calendar idle = Calendar.getInstance();
        // 29 minutes idle is under the 30-minute limit, so the check must leave the list in place.
        idle.add(Calendar.MINUTE, -29);
        MyApplication.setLastAction(idle.getTime());
        fragment.checkForNotifications$formation();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof FormsListFragment);
        // Two more minutes make 31, past the limit, so the next check returns to the logon screen.
        idle.add(Calendar.MINUTE, -2);
        MyApplication.setLastAction(idle.getTime());
        fragment.checkForNotifications$formation();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof LogonFragment);

        logOnToList(activity, "anna", "Survey#2024", "Quay Street audit");
        list().onOptionsItemSelected(new RoboMenuItem(R.id.logout));
        shadowOf(Looper.getMainLooper()).idle();
        // Logging out from the menu asks for confirmation first.
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof LogonFragment);
        // The logon screen comes back with the last username already filled in.
        assertEquals("anna", ((TextView) activity.findViewById(R.id.usernameEditText)).getText().toString());
    }
}
