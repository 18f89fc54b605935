/*
 * Drives FormsActivity end to end under Robolectric for ordinary, grid, sub-form and datatable
 * rows. open() logs on at its first call; on later calls it backs out of the current FormsActivity
 * and hands its result to the list, then taps a set and builds the FormsActivity that the tap
 * starts. Rows are found among the RecyclerView's attached children by their item tag, and values
 * are typed into their views. Values are then saved through the menu and read back from the local
 * database with stored(), or checked on screen after reopening. The fields main, started,
 * controller and listed carry state between open() calls within one test, and tearDown runs the
 * last activity down.
 */
package com.fendefen.formation.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fendefen.formation.R;
import com.fendefen.formation.StubServerRule;
import com.fendefen.formation.classes.UserForm;
import com.fendefen.formation.classes.customViews.TextViewSpinner;
import com.fendefen.formation.controls.data.GridRowData;
import com.fendefen.formation.controls.ui.CustomTableRow;
import com.fendefen.formation.helpers.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.fendefen.formation.StubServerRule.idleUntil;
import static com.fendefen.formation.StubServerRule.logOnToList;
import static com.fendefen.formation.StubServerRule.openFormSet;
import static com.fendefen.formation.StubServerRule.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// ben logs on to the replacement server and taps his form set "Plot 7" (forms 200 and 203 of
// stubs/data/forms, 203 filled on the server) in the list, which opens it in FormsActivity; each row
// type is filled, saved and comes back.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h9000dp")
public class FormsActivityTest {
    /**
     * Supplies the stub server whose state tests change before logon and read after submission.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Set by the first open() and kept, so later opens go back through the same list.
     */
    private MainActivity main;
    /**
     * The last FormsActivity start; its intent gives listed and routes the result back to main.
     */
    private ShadowActivity.IntentForResult started;
    /**
     * Controller of the FormsActivity in use; it is null before the first open() and briefly
     * between opens, which tearDown checks.
     */
    private ActivityController<FormsActivity> controller;
    /** The forms the list opened FormsActivity with, in their order. */
    private List<UserForm> listed;

    // The permissions the logon screen asks for are granted already, as after an earlier start.
    @Before
    public void grantPermissions() {
        StubServerRule.grantPermissions();
    }

    @After
    public void tearDown() {
        // Only an opened activity needs its lifecycle run down; a test that fails before open()
        // leaves controller null.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Logs on as ben at the first call, else leaves the open FormsActivity and hands its result
     * back to the list; then taps the set in the list and starts the FormsActivity it asks for.
     */
    @SuppressWarnings("unchecked")
    private FormsActivity open(String setName) throws InterruptedException {
        // main doubles as the flag for the first call, so logon happens once per test.
        if (main == null) {
            main = startApp();
            logOnToList(main, "ben", "Field#2024", setName);
        } else {
            FormsActivity activity = controller.get();
            // The back press ends the form and sets its result; that result reaches main only
            // through receiveResult with the original start intent.
            activity.onBackPressed();
            idle();
            shadowOf(main).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            // The old activity is destroyed before the next start, so only one FormsActivity is
            // live at a time.
            controller.pause().stop().destroy();
            controller = null;
            idle();
        }
        started = openFormSet(main, setName);
        assertEquals(FormsActivity.class.getName(), started.intent.getComponent().getClassName());
        // lstForm carries the set's forms as a serializable list; listed.get(0) is the form that
        // the tests fill and read back.
        listed = (ArrayList<UserForm>) started.intent.getSerializableExtra("lstForm");
        controller = Robolectric.buildActivity(FormsActivity.class, started.intent).setup();
        idle();
        return controller.get();
    }

    /** Adds a second set of ben's holding form 200 to the server, before the logon. */
    private void addSecondSet() throws Exception {
        // Instance 904 for user 102 carries building metadata and an empty sharing list.
        stub.server.state().add("instances", new JSONObject().put("instanceID", 904).put("userID", 102)
                .put("name", "Plot 8").put("active", true).put("createdOn", "2025-01-02T09:00:00")
                .put("sharedWith", new JSONArray())
                .put("metaData", new JSONObject().put("metaDataType", "Building")
                        .put("building", new JSONObject().put("name", "Plot 8").put("city", "York"))));
        // Filled form 261 ties form 200 to that instance; its data holds only a display order
        // number.
        stub.server.state().add("filledForms", new JSONObject().put("filledFormID", 261).put("instanceID", 904)
                .put("formID", 200).put("filledFormName", "Site inspection").put("active", true)
                .put("dateCreated", "2025-01-02T09:00:00").put("data", new JSONObject().put("displayOrderNumber", 1)));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row with this tag; the screen is tall enough to show every row. */
    private static CustomTableRow row(String tag) {
        return shown(FormsActivity.recyclerView, tag);
    }

    /**
     * Walks only the children attached to the RecyclerView and compares each holder's item tag, so
     * a row hidden by a condition returns null.
     */
    private static CustomTableRow shown(RecyclerView rv, String tag) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            CustomTableRow holder = (CustomTableRow) rv.getChildViewHolder(rv.getChildAt(i));
            if (holder.rowConstructor.getItemTag().equals(tag)) {
                return holder;
            }
        }
        return null;
    }

    /**
     * Fails with the tag in its message when the row is missing, then finds id inside the row's
     * item view; the return type is inferred at the call.
     */
    private static <T extends View> T view(String tag, int id) {
        CustomTableRow holder = row(tag);
        assertNotNull("row " + tag, holder);
        return holder.itemView.findViewById(id);
    }

    /** Row i of the calculator "Floor area" (row 0 is its header). */
    private static View calcRow(int i) {
        return ((ViewGroup) view("16", R.id.calcTableLayout)).getChildAt(i);
    }

    /**
     * Sets the text straight on the row's EditText and idles so any posted work runs.
     */
    private static void type(String tag, String text) {
        EditText edit = view(tag, R.id.rowEditText);
        edit.setText(text);
        idle();
    }

    /**
     * Numeric rows take input through rowEditTextEntry after their shown field is clicked; the
     * value then appears in rowEditText, as the reopen check expects.
     */
    private static void typeNumber(String tag, String text) {
        view(tag, R.id.rowEditText).performClick();
        idle();
        EditText entry = view(tag, R.id.rowEditTextEntry);
        entry.setText(text);
        idle();
    }

    // Names a grid row (a vertical grid's tab) and adds it.
    private static void addGridRow(String tag, String name) {
        ((EditText) view(tag, R.id.rowTitleEditText)).setText(name);
        view(tag, R.id.addRowButton).performClick();
        idle();
    }

    private static void save(FormsActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_forms_save);
        idle();
    }

    /**
     * Reads the form back from the local database by id, so tests see what a save wrote rather
     * than the in-memory form; the helper opens and closes its own connection.
     */
    private static JSONObject stored(UserForm form) {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.open();
        UserForm row = db.getUserFormByID(form.getId());
        db.close();
        return row.getFormJson();
    }

    @Test
    public void fillSaveAndReopenEveryRowType() throws Exception {
        // A dataset dropdown in the sub-form, which is not opened here
        stub.server.state().form(201).getJSONObject("formData").getJSONObject("form_fields").put("3", new JSONObject()
                .put("type", "databaseItem").put("label", "Site").put("order", 3).put("ref", "site").put("DatabaseID", 3)
                .put("TableName", "Sites").put("dropdown_column", new JSONArray().put("SiteName")));
        // The set's first form opens, and its title shows the form's name.
        FormsActivity activity = open("Plot 7");
        assertEquals("Site inspection", activity.getTitle().toString());

        type("2", "Ann Lee");
        type("3", "Roof needs work");
        type("4", "4711");
        // Row 5 is numeric, so it goes through its entry field.
        typeNumber("5", "3");
        type("6", "250.50");
        ((TextView) view("7", R.id.spinner)).setText("Fair");
        RadioGroup access = view("9", R.id.radioGroup);
        // Child 1 is the second radio button, which is saved as "No".
        access.getChildAt(1).performClick();
        view("10", R.id.rowSwitch).performClick();
        view("11", R.id.dialogButton).performClick();
        idle();
        AlertDialog hazards = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = hazards.findViewById(R.id.itemsList);
        // The first item is checked before filtering; the search text then narrows the list, and
        // its new first item is checked too.
        items.performItemClick(items.getChildAt(0), 0, 0);
        // Mould is checked in the list that the search leaves
        ((EditText) hazards.findViewById(R.id.searchItemsEditText)).setText("ou");
        idle();
        items.performItemClick(items.getChildAt(0), 0, 0);
        hazards.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((TextView) view("12", R.id.spinner)).setText("South");
        view("13", R.id.dateTextView).performClick();
        idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate's month is zero-based, so 2 is March; the date is shown back as 05/03/2025.
        date.updateDate(2025, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        view("14", R.id.dateTextView).performClick();
        idle();
        AlertDialog dateTime = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.DatePicker) dateTime.findViewById(R.id.datePicker)).updateDate(2025, 2, 6);
        ((android.widget.TimePicker) dateTime.findViewById(R.id.timePicker)).setHour(9);
        ((android.widget.TimePicker) dateTime.findViewById(R.id.timePicker)).setMinute(7);
        dateTime.findViewById(R.id.selectButton).performClick();
        idle();
        view("15", R.id.timeTextView).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is shown back as 16:45, with a colon and 24-hour hours.
        time.updateTime(16, 45);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((EditText) view("16", R.id.field1EditText)).setText("4");
        ((EditText) view("16", R.id.field2EditText)).setText("2.5");
        ((EditText) calcRow(2).findViewById(R.id.field1EditText)).setText("2.4");
        ((EditText) calcRow(2).findViewById(R.id.field2EditText)).setText("1.1");
        view("20", R.id.acknowledgeCheckBox).performClick();
        idle();
        save(activity);
        // Only two values are read from the database here; the rest are checked on screen after
        // reopening.
        JSONObject saved = stored(listed.get(0));
        assertEquals("Fair", saved.getString("7"));
        assertEquals("No", saved.getString("9"));

        // Reopening goes back through the list, so every view is rebound from the saved form.
        activity = open("Plot 7");
        assertEquals("Ann Lee", ((TextView) view("2", R.id.rowEditText)).getText().toString());
        assertEquals("Roof needs work", ((TextView) view("3", R.id.rowEditText)).getText().toString());
        assertEquals("4711", ((TextView) view("4", R.id.rowEditText)).getText().toString());
        assertEquals("3", ((TextView) view("5", R.id.rowEditText)).getText().toString());
        assertEquals("250.50", ((TextView) view("6", R.id.rowEditText)).getText().toString());
        assertEquals("Fair", ((TextView) view("7", R.id.spinner)).getText().toString());
        access = view("9", R.id.radioGroup);
        assertEquals(1, access.getCheckedRadioButtonId());
        assertEquals(true, ((android.widget.CompoundButton) view("10", R.id.rowSwitch)).isChecked());
        assertEquals("Asbestos, Mould", ((TextView) view("11", R.id.selectedTextView)).getText().toString());
        assertEquals("South", ((TextView) view("12", R.id.spinner)).getText().toString());
        assertEquals("05/03/2025", ((TextView) view("13", R.id.dateTextView)).getText().toString());
        // Date-time shows day/month/year and then the hour without a leading zero, so 9:07.
        assertEquals("06/03/2025 9:07", ((TextView) view("14", R.id.dateTextView)).getText().toString());
        assertEquals("16:45", ((TextView) view("15", R.id.timeTextView)).getText().toString());
        assertEquals("4", ((TextView) view("16", R.id.field1EditText)).getText().toString());
        // 4 × 2.5 = 10.0 from the restored pair, so the calculation is recomputed on reopen.
        assertEquals("10.0", ((TextView) view("16", R.id.answerTextView)).getText().toString());
        // The second calculator row keeps its own pair
        assertEquals("2.4", ((TextView) calcRow(2).findViewById(R.id.field1EditText)).getText().toString());
        assertEquals("1.1", ((TextView) calcRow(2).findViewById(R.id.field2EditText)).getText().toString());
        assertEquals(true, ((android.widget.CompoundButton) view("20", R.id.acknowledgeCheckBox)).isChecked());

        // The set's other form, filled on the server, opens from the forms drawer with its values
        ListView forms = activity.findViewById(R.id.navigationDrawerListView);
        // Position 1 in the drawer is the set's second form, which was filled on the server.
        forms.performItemClick(forms.getChildAt(1), 1, 1);
        idle();
        assertEquals("Follow-up", activity.getTitle().toString());
        // The second save (leaving the reopened form) converts every row after the empty dropdown too
        assertTrue(stored(listed.get(0)).opt("34") instanceof JSONObject);
        assertEquals("Replace the gutter", ((TextView) view("1", R.id.rowEditText)).getText().toString());
        assertEquals("05/03/2025", ((TextView) view("2", R.id.dateTextView)).getText().toString());
    }

    @Test
    public void conditionShowsAndHidesARow() throws Exception {
        open("Plot 7");
        // Row 8 is absent from the attached rows until the dropdown holds "Poor", and it goes
        // again for "Good".
        assertNull(row("8"));
        ((TextView) view("7", R.id.spinner)).setText("Poor");
        idle();
        assertNotNull(row("8"));
        ((TextView) view("7", R.id.spinner)).setText("Good");
        idle();
        assertNull(row("8"));
    }

    @Test
    public void calculationAndSummariesFollowTheirRows() throws Exception {
        open("Plot 7");
        ((EditText) view("16", R.id.field1EditText)).setText("4");
        ((EditText) view("16", R.id.field2EditText)).setText("2.5");
        // field1 × field2 = 4 × 2.5 gives 10.0.
        assertEquals("10.0", ((TextView) view("16", R.id.answerTextView)).getText().toString());
        // A negative decimal being typed counts as 0 until its first digit
        ((EditText) view("16", R.id.field1EditText)).setText("-.");
        assertEquals("0.0", ((TextView) view("16", R.id.answerTextView)).getText().toString());
        typeNumber("5", "3");
        FormsActivity.getInstance().currentFormIsValid();
        type("2", "Ann Lee");
        ((TextView) view("7", R.id.spinner)).setText("Fair");
        idle();
        // Row 18 joins row 2's text with row 7's choice in parentheses.
        assertEquals("Ann Lee (Fair)", row("18").rowData.getValue());
        // Row 19 reads 300 once row 5 holds 3.
        assertEquals("300", row("19").rowData.getValue());
    }

    @Test
    public void counterNumbersEachFormOnFromTheLast() throws Exception {
        // The second set must be on the server before logon so that the list offers it.
        addSecondSet();
        FormsActivity activity = open("Plot 7");
        UserForm first = listed.get(0);
        ((RadioGroup) view("9", R.id.radioGroup)).getChildAt(0).performClick();
        idle();
        save(activity);
        // Counter row 17 holds 1 in the first form saved.
        assertEquals("1", stored(first).optString("17"));

        activity = open("Plot 8");
        UserForm second = listed.get(0);
        ((RadioGroup) view("9", R.id.radioGroup)).getChildAt(0).performClick();
        idle();
        save(activity);
        // The next form, in another set, gets 2, so the numbering carries on across sets.
        assertEquals("2", stored(second).optString("17"));
    }

    @Test
    public void gridRowIsAddedAndRemoved() throws Exception {
        FormsActivity activity = open("Plot 7");
        addGridRow("21", "Kitchen");
        save(activity);
        JSONObject grid = stored(listed.get(0)).getJSONObject("21");
        // Grid cells are stored under keys built as tag[<Row_n>name<Col>column]; here row 1 is
        // named Kitchen and the column is Room.
        assertEquals(true, grid.has("21[<Row_1>Kitchen<Col>Room]"));

        // The row's name view carries the row name as its tag; clicking it asks to remove the row,
        // and the positive button confirms.
        view("21", R.id.gridTableLayout).findViewWithTag("Kitchen").performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        save(activity);
        // After removal the grid's object is empty.
        assertEquals(0, stored(listed.get(0)).getJSONObject("21").length());
    }

    @Test
    public void gridRowCopiedUnderATakenNameLeavesTheRowsAlone() throws Exception {
        FormsActivity activity = open("Plot 7");
        for (String room : List.of("Kitchen", "Hall")) {
            addGridRow("21", room);
        }
        TableLayout grid = view("21", R.id.gridTableLayout);
        // Row 1 is Kitchen and row 2 Hall; cell 2 of a row is its Windows
        ((EditText) ((TableRow) grid.getChildAt(1)).getChildAt(2).findViewById(R.id.rowEditText)).setText("2");
        ((EditText) ((TableRow) grid.getChildAt(2)).getChildAt(2).findViewById(R.id.rowEditText)).setText("3");
        // Kitchen is taken, so copying Kitchen (the first icon of its name cell) adds no row
        ((EditText) view("21", R.id.rowTitleEditText)).setText("Kitchen");
        ((ViewGroup) ((TableRow) grid.getChildAt(1)).getChildAt(0)).getChildAt(0).performClick();
        idle();
        save(activity);
        // Hall's Windows is still 3 after the refused copy, so no row was shifted or overwritten.
        assertEquals("3", stored(listed.get(0)).getJSONObject("21").getString("21[<Row_2>Hall<Col>Windows]"));

        // Each room's Details sub-form (cell 3) keeps its own Flooring
        for (String floor : List.of("Tiles", "Oak", "")) {
            // The loop visits Kitchen (row 1) with Tiles, Hall (row 2) with Oak, then Kitchen
            // again with an empty value to check that Tiles came back.
            int room = floor.equals("Oak") ? 2 : 1;
            ((TableRow) ((TableLayout) view("21", R.id.gridTableLayout)).getChildAt(room)).getChildAt(3).performClick();
            // The sub-form opens through the looper; its row tag 21[1] appearing marks it as
            // shown.
            idleUntil("Details", () -> row("21[1]") != null);
            if (floor.isEmpty()) {
                assertEquals("Tiles", ((TextView) view("21[1]", R.id.rowEditText)).getText().toString());
            } else {
                type("21[1]", floor);
            }
            // The back press closes the sub-form and returns to the grid.
            activity.onBackPressed();
            idle();
        }
        save(activity);
        JSONObject rooms = stored(listed.get(0)).getJSONObject("21");
        // Each Details cell holds its sub-form as JSON text keyed by the sub-form's row tags.
        assertEquals("Tiles", new JSONObject(rooms.getString("21[<Row_1>Kitchen<Col>Details]")).getString("21[1]"));
        assertEquals("Oak", new JSONObject(rooms.getString("21[<Row_2>Hall<Col>Details]")).getString("21[1]"));
    }

    @Test
    public void verticalGridTabIsAddedAndDeleted() throws Exception {
        FormsActivity activity = open("Plot 7");
        addGridRow("22", "Outfall A");
        ((EditText) view("22", R.id.rowEditText)).setText("M1");
        // The tab's delete asks first, and the positive button confirms it.
        view("22", R.id.deleteTab).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        save(activity);
        // Deleting the only tab leaves the grid's object empty.
        assertEquals(0, stored(listed.get(0)).getJSONObject("22").length());
    }

    @Test
    public void verticalGridKeepsItsTabsAcrossSaves() throws Exception {
        FormsActivity activity = open("Plot 7");
        addGridRow("22", "Outfall A");
        ((EditText) view("22", R.id.rowEditText)).setText("M1");
        // Showing Defects redraws the rows, the grid among them
        ((TextView) view("7", R.id.spinner)).setText("Poor");
        idle();
        // Saving, reopening and saving again checks that a reload keeps the tab's values.
        save(activity);
        activity = open("Plot 7");
        save(activity);
        JSONObject grid = stored(listed.get(0)).getJSONObject("22");
        assertEquals(2, grid.length());
        assertEquals("M1", grid.getString("22[<Row_1>Outfall A<Col>Meter]"));
    }

    @Test
    public void gridFormulasFollowTheirCells() throws Exception {
        // Form 200 is changed on the server before logon: grid 21 gains Doors and Hinges
        // (doors*3), and grid 22 gains Half (reading/2).
        JSONObject fields = stub.server.state().form(200).getJSONObject("formData").getJSONObject("form_fields");
        fields.getJSONObject("21").getJSONObject("option").getJSONArray("grid_columns")
                .put(new JSONObject("{id: 21.4, name: Doors, type: numeric, ref: doors}"))
                .put(new JSONObject("{id: 21.5, name: Hinges, type: numeric, ref: hinges, hasFormula: true, formula: 'doors*3'}"));
        fields.getJSONObject("22").getJSONObject("option").getJSONArray("grid_columns")
                .put(new JSONObject("{id: 22.3, name: Half, type: numeric, ref: half, rule: 1, hasFormula: true, formula: 'reading/2'}"));
        open("Plot 7");
        addGridRow("21", "Kitchen");
        addGridRow("22", "Outfall A");
        // Doors typed with a decimal comma leaves Hinges as they were
        EditText doors = ((TableRow) ((TableLayout) view("21", R.id.gridTableLayout)).getChildAt(1)).getChildAt(4).findViewById(R.id.rowEditText);
        // "2,5" is typed before "4"; Hinges then reads 4*3 = 12, stored as text at index 4 of the
        // row's values.
        doors.setText("2,5");
        doors.setText("4");
        assertEquals("12", ((GridRowData) row("21").rowData).getValues().get(4).getValue());
        // So does the summed Windows, for its total
        ((EditText) ((TableRow) ((TableLayout) view("21", R.id.gridTableLayout)).getChildAt(1)).getChildAt(2).findViewById(R.id.rowEditText)).setText("2,5");
        // A device whose numbers use a decimal comma still stores a point
        Locale locale = Locale.getDefault();
        // With German as the default locale, 2469 goes into the cell tagged 22.2; Half at index 2
        // is 2469/2 = 1234.5, written with a point.
        Locale.setDefault(Locale.GERMANY);
        try {
            ((EditText) view("22", R.id.gridTableLayout).findViewWithTag(22.2).findViewById(R.id.rowEditText)).setText("2469");
        } finally {
            // The locale is restored even if setText throws, so later tests keep theirs.
            Locale.setDefault(locale);
        }
        idle();
        assertEquals("1234.5", ((GridRowData) row("22").rowData).getValues().get(2).getValue());
    }

    @Test
    public void subFormIsFilledAndSavedWithItsForm() throws Exception {
        FormsActivity activity = open("Plot 7");
        // The required Inspector is empty, so leaving the form asks first
        row("23").itemView.performClick();
        idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Outbuildings", activity.getTitle().toString());
        type("outbuildings[1]", "Garage");
        activity.onBackPressed();
        idle();
        // Back from the sub-form, the title is the parent form's again.
        assertEquals("Site inspection", activity.getTitle().toString());
        save(activity);
        assertEquals("Garage", stored(listed.get(0)).optString("outbuildings[1]"));
    }

    @Test
    public void datatableSearchListsLiveRowsAndTheChosenRowIsSavedAndShown() throws Exception {
        FormsActivity activity = open("Plot 7");
        ((EditText) view("35", R.id.txtSearchString)).setText("depot");
        view("35", R.id.searchButton).performClick();
        idle();
        // The server's datatable 3 holds "North depot" and the withdrawn "Old depot"
        AlertDialog results = (AlertDialog) ShadowDialog.getLatestDialog();
        TableLayout table = results.findViewById(R.id.resultTable);
        List<String> sites = new ArrayList<>();
        // Only table rows tagged with an Integer count as results, and column 1 holds the site
        // name; rows with any other tag or none are skipped.
        for (int i = 0; i < table.getChildCount(); i++) {
            if (table.getChildAt(i).getTag() instanceof Integer) {
                sites.add(((TextView) ((TableRow) table.getChildAt(i)).getChildAt(1)).getText().toString());
            }
        }
        assertEquals(List.of("North depot"), sites);
        // Dropdown row 36 lists the datatable's names after its prompt.
        assertEquals(List.of("Please select…", "North depot", "Quay Street works"), ((TextViewSpinner) view("36", R.id.spinner)).getOptions());
        // Child 3 of the result table is clicked as the chosen row before Select.
        table.getChildAt(3).performClick();
        results.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // A second search closed with Select before a row is chosen keeps the first choice
        ((EditText) view("35", R.id.txtSearchString)).setText("Quay");
        view("35", R.id.searchButton).performClick();
        idle();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Select with no row chosen leaves the dialog open; the back press then closes it without
        // change.
        assertEquals(true, again.isShowing());
        again.onBackPressed();
        idle();
        save(activity);
        // Row 35 is saved as JSON text whose key "2" holds the chosen site name.
        assertEquals("North depot", new JSONObject(stored(listed.get(0)).get("35").toString()).getString("2"));

        open("Plot 7");
        TableLayout shown = view("35", R.id.resultView);
        // After reopening, the result view shows the saved choice in the same table position.
        assertEquals("North depot", ((TextView) ((TableRow) shown.getChildAt(3)).getChildAt(1)).getText().toString());
    }

    @Test
    public void requiredFieldLeftEmptyAndValueOutsideLimitsAreRefused() throws Exception {
        FormsActivity activity = open("Plot 7");
        // submitForm returns 1 while the form is refused and 2 once it goes through, as the checks
        // below show.
        assertEquals(1, activity.submitForm());
        idle();
        assertEquals(activity.getString(R.string.forms_required_missing, "Inspector"), ShadowToast.getTextOfLatestToast());
        type("2", "Ann Lee");
        // The sub-form's required Building is refused next, and shown
        assertEquals(1, activity.submitForm());
        idle();
        assertEquals("Outbuildings", activity.getTitle().toString());
        type("outbuildings[1]", "Garage");
        activity.onBackPressed();
        idle();
        // 12 lies outside row 5's limits and shows limitText; 4 is within them.
        typeNumber("5", "12");
        assertEquals(View.VISIBLE, view("5", R.id.limitText).getVisibility());
        assertEquals(1, activity.submitForm());
        idle();
        assertEquals(activity.getString(R.string.forms_outside_limits), ShadowToast.getTextOfLatestToast());
        typeNumber("5", "4");
        assertEquals(2, activity.submitForm());
        // The submitted form reaches the server, which confirms it; the confirmation's own task
        // ends before the next test, whose tasks queue behind it
        JSONObject filled = stub.server.state().first("filledForms", "filledFormID", listed.get(0).getFilledFormID());
        idleUntil("confirmed submission", () -> {
            // The state is read under its monitor, the lock the stub server's own thread can hold
            // while it writes.
            synchronized (stub.server.state()) {
                return filled.optBoolean("complete");
            }
        });
        AtomicBoolean done = new AtomicBoolean();
        // SERIAL_EXECUTOR runs tasks in submission order, so this flag turning true shows that
        // every earlier queued task has ended.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        idleUntil("background tasks", done::get);
    }
}
