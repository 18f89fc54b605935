/*
 * Exercises NewFormSetActivity step by step: choosing a metadata type, typing fields, ticking
 * forms in the group tree and naming the copy. finishInto then hands the result to MainActivity,
 * waits for the list and the FormsActivity start, and reads the set back from the database. Other
 * tests reach InstanceInfoActivity through the list's action mode to add a form, delete one or
 * edit metadata. Another checks the toasts that refuse a step, and the last checks how allocations
 * and permissions change the screens. Every helper is static and keeps no state; screens are built
 * from whatever started intent the previous step left behind.
 */
package com.fendefen.formation.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fendefen.formation.R;
import com.fendefen.formation.StubServerRule;
import com.fendefen.formation.activities.FormsActivity;
import com.fendefen.formation.activities.InstanceInfoActivity;
import com.fendefen.formation.activities.MainActivity;
import com.fendefen.formation.activities.NewFormSetActivity;
import com.fendefen.formation.classes.FormSet;
import com.fendefen.formation.classes.FormSetMetaValue;
import com.fendefen.formation.classes.FormStructure;
import com.fendefen.formation.classes.MetaType;
import com.fendefen.formation.classes.UserForm;
import com.fendefen.formation.helpers.DatabaseHelper;
import com.fendefen.formation.helpers.MyApplication;

import org.json.JSONArray;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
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

// New form sets from the list's menu and the form-set information screen, against the
// replacement server: anna may skip metadata, cara enters it (allocations Company, Item and
// template 5), ben may create no form sets.
@RunWith(RobolectricTestRunner.class)
public class FormSetJobsTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    // The permissions the logon screen asks for are granted already, as after an earlier start.
    @Before
    public void grantPermissions() {
        StubServerRule.grantPermissions();
    }

    @Test
    public void companyMetadataFormSetIsSavedAndOpened() throws Exception {
        // cara starts with no sets, so this waits for the list to load rather than for a named
        // set.
        MainActivity list = logOnToEmptyList("cara", "Asset#2024");
        ShadowActivity.IntentForResult started = menuNewFormSet(list);
        NewFormSetActivity activity = start(started);

        // Property is not allocated to cara.
        assertEquals(Arrays.asList("Company", "Person", "Item", "Skip"), choices(activity));
        choose(activity, "Company");
        enter(activity, "Name", "Harbour Freight Ltd");
        // The postcode is typed in lower case; the set's display info shows it as "HU1 2AB" after
        // the company name.
        enter(activity, "Postcode", "hu1 2ab");
        next(activity);
        tick(activity, "Daily site check");
        next(activity);
        nameFormSet(activity, "Harbour check");
        next(activity);

        FormSet set = finishInto(list, started, activity, "Harbour check", "Daily site check");
        assertTrue(set.getDisplayInfo(), set.getDisplayInfo().contains("Harbour Freight Ltd, HU1 2AB"));
    }

    @Test
    public void skipFormSetIsSavedAndOpened() throws Exception {
        MainActivity list = logOnTo("anna", "Survey#2024", "North depot visit");
        FormSet set = createSkipSet(list, "Hazard report");
        assertTrue(set.getSkipped() || set.getMetaDataValues().get(0).getMetaDataId() == 10);
        // The new set heads the list, ahead of the two sets anna already had.
        assertEquals(Arrays.asList(set.getName(), "Quay Street audit", "North depot visit"), formSetNames(list));
    }

    @Test
    public void itemTemplateFormSetThenItsMetadataEditedInItemFragment() throws Exception {
        MainActivity list = logOnToEmptyList("cara", "Asset#2024");
        ShadowActivity.IntentForResult started = menuNewFormSet(list);
        NewFormSetActivity activity = start(started);
        choose(activity, "Item");
        // The template list belongs to the activity's second fragment, the one added after "Item"
        // was chosen.
        ListView templates = activity.getSupportFragmentManager().getFragments().get(1).requireView().findViewById(R.id.metaDataListView);
        assertEquals("Equipment", ((MetaType) templates.getAdapter().getItem(0)).getName());
        templates.performItemClick(null, 0, 0);
        idleUntil("template fields", () -> true);
        enter(activity, "Asset tag", "PUMP-7");
        next(activity);
        tick(activity, "Boiler service");
        next(activity);
        nameFormSet(activity, "Pump room");
        next(activity);
        FormSet set = finishInto(list, started, activity, "Pump room", "Boiler service");
        // The asset tag is the set's first metadata value.
        assertEquals("PUMP-7", set.getMetaDataValues().get(0).getValue());

        // The information screen's edit opens the template's fields in ItemFragment.
        InstanceInfoActivity info = openInfo(list, "Pump room");
        // Edit starts NewFormSetActivity for a result showing the template's fields, and a single
        // next finishes it.
        info.editMetaData.performClick();
        ShadowActivity.IntentForResult edit = shadowOf(info).getNextStartedActivityForResult();
        NewFormSetActivity editor = start(edit);
        enter(editor, "Asset tag", "PUMP-8");
        next(editor);
        assertTrue(editor.isFinishing());
        assertEquals("PUMP-8", stored(list, "Pump room").getMetaDataValues().get(0).getValue());
    }

    @Test
    public void addFormsAndDeleteANewForm() throws Exception {
        MainActivity list = logOnTo("anna", "Survey#2024", "North depot visit");
        // createSkipSet keeps the default name that the copies table proposes, so that name is
        // taken from the stored set.
        String name = createSkipSet(list, "Daily site check").getName();

        InstanceInfoActivity info = openInfo(list, name);
        assertEquals(View.VISIBLE, info.addImage.getVisibility());
        info.addImage.performClick();
        ShadowActivity.IntentForResult started = shadowOf(info).getNextStartedActivityForResult();
        NewFormSetActivity activity = start(started);
        // Adding to an existing set has no metadata step: tick, pass the copies screen, then
        // finish.
        tick(activity, "Boiler service");
        next(activity);
        next(activity);
        assertTrue(activity.isFinishing());
        // The result goes to the information screen, which started the adder.
        shadowOf(info).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("Daily site check", "Boiler service"), infoForms(info));
        List<UserForm> forms = stored(list, name).getFormsList();
        // The added form's JSON has displayOrderNumber 2, after the one form the set already held.
        assertEquals(2, forms.get(1).getFormJson().getInt("displayOrderNumber"));

        // A new form (status 0) is deleted from the set.
        ListView view = info.findViewById(R.id.lvExp);
        // The row for position 1 is built straight from the adapter, and its delete image is
        // tapped.
        view.getAdapter().getView(1, null, view).findViewById(R.id.deleteImageView).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("Daily site check"), infoForms(info));
        assertEquals(1, stored(list, name).getFormsList().size());
        // After the deletion, the information screen's result code is 6.
        assertEquals(6, shadowOf(info).getResultCode());
    }

    @Test
    public void editMetadataOfALocalPersonSet() throws Exception {
        MainActivity list = logOnToEmptyList("cara", "Asset#2024");
        ShadowActivity.IntentForResult started = menuNewFormSet(list);
        NewFormSetActivity activity = start(started);
        choose(activity, "Person");
        enter(activity, "First Name", "Dana");
        enter(activity, "Last Name", "Reyes");
        enter(activity, "Email", "dana@fendefen.example");
        next(activity);
        tick(activity, "Daily site check");
        next(activity);
        nameFormSet(activity, "Dana visit");
        next(activity);
        finishInto(list, started, activity, "Dana visit", "Daily site check");

        // First Name (metadata 10) is left out of the editor, so the rows start at Last Name.
        InstanceInfoActivity info = openInfo(list, "Dana visit");
        assertEquals(View.VISIBLE, info.editMetaData.getVisibility());
        info.editMetaData.performClick();
        shadowOf(getMainLooper()).idle();
        ListView rows = info.findViewById(R.id.metadataList);
        View lastName = rows.getAdapter().getView(0, null, rows);
        ((EditText) lastName.findViewById(R.id.textField)).setText("Reyes-Hart");
        // In edit mode, the same addImage button closes the screen, which is then finishing.
        info.addImage.performClick();
        assertTrue(info.isFinishing());
        // Back on the list, which reloads the set with its new metadata.
        shadowOf(list).receiveResult(info.getIntent(), shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        shadowOf(getMainLooper()).idle();
        ListView sets = list.findViewById(R.id.formsListView);
        List<String> values = new ArrayList<>();
        for (FormSetMetaValue value : ((FormSet) sets.getAdapter().getItem(formSetNames(list).indexOf("Dana visit"))).getMetaDataValues()) {
            values.add(value.getValue());
        }
        // The values come in the set's metadata order. First Name keeps its value though it was
        // not in the editor, and fields never filled are empty strings.
        assertEquals(Arrays.asList("Dana", "Reyes-Hart", "", "dana@fendefen.example", ""), values);
    }

    @Test
    public void emptyFirstMetadataFieldAndNoTickedFormAreRefused() throws Exception {
        MainActivity list = logOnToEmptyList("cara", "Asset#2024");
        NewFormSetActivity activity = start(menuNewFormSet(list));
        choose(activity, "Company");
        // City is filled but Name is not, so next is refused with the required-field toast and the
        // form tree does not appear.
        enter(activity, "City", "Hull");
        next(activity);
        assertEquals(activity.getString(R.string.item_fragment_required, "Name"), ShadowToast.getTextOfLatestToast());
        assertNull(activity.findViewById(R.id.container));
        enter(activity, "Name", "Harbour Freight Ltd");
        // The first next reaches the tree; the second, with nothing ticked, is refused, and the
        // copies table does not appear.
        next(activity);
        next(activity);
        assertEquals(activity.getString(R.string.select_at_least_one), ShadowToast.getTextOfLatestToast());
        assertNull(activity.findViewById(R.id.formCopiesTable));
    }

    @Test
    public void allocationsAndPermissionsLimitTheSteps() throws Exception {
        // With no allocation of the four types the form tree opens at once.
        stub.server.state().user("cara").put("allocations", new JSONArray().put(5));
        NewFormSetActivity activity = start(menuNewFormSet(logOnToEmptyList("cara", "Asset#2024")));
        // isShown is true only because start made the activity visible.
        assertTrue(activity.findViewById(R.id.container).isShown());

        // ben may not create form sets: no menu item, no add on the information screen.
        MainActivity list = logOnTo("ben", "Field#2024", "Quay Street audit");
        // The options menu is built into a RoboMenu through onCreatePanelMenu, the way the panel
        // builds it.
        Menu menu = new RoboMenu(list);
        list.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertNull(menu.findItem(R.id.action_new_form_set));
        InstanceInfoActivity info = openInfo(list, "Quay Street audit");
        assertEquals(View.GONE, info.addImage.getVisibility());
        assertEquals(View.GONE, info.editMetaData.getVisibility());
    }

    /**
     * Nothing is chosen first: the form is ticked on the opening screen, then the proposed name is
     * kept.
     */
    private static FormSet createSkipSet(MainActivity list, String form) throws InterruptedException {
        ShadowActivity.IntentForResult started = menuNewFormSet(list);
        NewFormSetActivity activity = start(started);
        tick(activity, form);
        next(activity);
        TableRow row = (TableRow) ((TableLayout) activity.findViewById(R.id.formCopiesTable)).getChildAt(0);
        String name = ((EditText) row.getChildAt(1)).getText().toString();
        assertFalse(name.isEmpty());
        next(activity);
        return finishInto(list, started, activity, name, form);
    }

    /** Selects the set in the list and opens the information screen from its options (request 5). */
    private static InstanceInfoActivity openInfo(MainActivity list, String name) throws InterruptedException {
        ListView view = list.findViewById(R.id.formsListView);
        // Checking the item brings up the action mode whose info item is run through the private
        // mChoiceActionMode field.
        view.setItemChecked(formSetNames(list).indexOf(name), true);
        ((ActionMode) ReflectionHelpers.getField(view, "mChoiceActionMode")).getMenu().performIdentifierAction(R.id.info, 0);
        shadowOf(getMainLooper()).idle();
        // The information screen starts only after the dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        return start(shadowOf(list).getNextStartedActivityForResult());
    }

    private static List<String> infoForms(InstanceInfoActivity info) {
        ListView view = info.findViewById(R.id.lvExp);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            names.add(((UserForm) view.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static MainActivity logOnTo(String userName, String password, String formSet) throws InterruptedException {
        MainActivity list = startApp();
        logOnToList(list, userName, password, formSet);
        return list;
    }

    private static MainActivity logOnToEmptyList(String userName, String password) throws InterruptedException {
        MainActivity list = startApp();
        logOn(list, userName, password);
        // formSetNames gives null until the list has loaded.
        idleUntil("form-set list", () -> formSetNames(list) != null);
        return list;
    }

    private static ShadowActivity.IntentForResult menuNewFormSet(MainActivity list) {
        assertTrue(shadowOf(list).clickMenuItem(R.id.action_new_form_set));
        return shadowOf(list).getNextStartedActivityForResult();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(ShadowActivity.IntentForResult started) throws InterruptedException {
        Class<T> type;
        try {
            // The class comes from the started intent's component; the cast to T is unchecked, and
            // a missing class fails the test.
            type = (Class<T>) Class.forName(started.intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // visible() attaches the window, so isShown and clicks behave as on a device.
        T activity = Robolectric.buildActivity(type, started.intent).setup().visible().get();
        idleUntil("screen", () -> true);
        return activity;
    }

    private static List<String> choices(NewFormSetActivity activity) {
        ListView view = activity.findViewById(R.id.metaDataListView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            names.add(((MetaType) view.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static void choose(NewFormSetActivity activity, String name) throws InterruptedException {
        ListView view = activity.findViewById(R.id.metaDataListView);
        // A name not among the choices gives index -1.
        view.performItemClick(null, choices(activity).indexOf(name), 0);
        idleUntil("metadata entry", () -> true);
    }

    /** Types into the metadata entry row with this label. */
    private static void enter(NewFormSetActivity activity, String label, String value) {
        // Stops at the first row with this label and fails with the label's name if none matches.
        TableLayout table = activity.findViewById(R.id.itemFragmentTable);
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            if (label.equals(((TextView) row.getChildAt(0)).getText().toString())) {
                ((EditText) row.getChildAt(1)).setText(value);
                return;
            }
        }
        throw new AssertionError("no field " + label);
    }

    private static void next(Activity activity) throws InterruptedException {
        NewFormSetActivity.getNextImage().performClick();
        idleUntil("next step", () -> true);
    }

    /** Ticks the form with this name in the group tree. */
    private static void tick(Activity activity, String form) {
        // Collects every ListView under the container depth first, then clicks only the first
        // entry whose label matches.
        for (ListView view : listViews(activity.findViewById(R.id.container), new ArrayList<>())) {
            for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
                if (form.equals(((FormStructure) view.getAdapter().getItem(i)).getLabel())) {
                    view.performItemClick(null, i, 0);
                    return;
                }
            }
        }
        throw new AssertionError("no form " + form);
    }

    private static List<ListView> listViews(View view, List<ListView> found) {
        if (view instanceof ListView) {
            found.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                listViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static void nameFormSet(Activity activity, String name) {
        // Column 1 of the first copies row is the edit field for the set's name.
        TableRow row = (TableRow) ((TableLayout) activity.findViewById(R.id.formCopiesTable)).getChildAt(0);
        ((EditText) row.getChildAt(1)).setText(name);
    }

    /**
     * Hands the finished activity's result to the list, which reloads and opens the new set in
     * FormsActivity; returns the set as stored.
     */
    private static FormSet finishInto(MainActivity list, ShadowActivity.IntentForResult started, Activity activity,
                                      String name, String... forms) throws InterruptedException {
        // The step screens must have finished before their result is handed on.
        assertTrue(activity.isFinishing());
        shadowOf(list).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        // The list first has to show the name, and only then is the FormsActivity start awaited.
        idleUntil("list with " + name, () -> formSetNames(list) != null && formSetNames(list).contains(name));
        idleUntil("FormsActivity", () -> shadowOf(list).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(FormsActivity.class.getName(), intent.getComponent().getClassName());
        FormSet set = stored(list, name);
        // The started FormsActivity must be for the stored set, with formSetId as 0 when the extra
        // is missing.
        assertEquals(set.getId(), intent.getIntExtra("formSetId", 0));
        List<String> names = new ArrayList<>();
        for (UserForm form : set.getFormsList()) {
            names.add(form.getName());
        }
        // The set's forms must match the names given, in the same order.
        assertEquals(Arrays.asList(forms), names);
        return set;
    }

    private static FormSet stored(Activity activity, String name) {
        DatabaseHelper db = new DatabaseHelper(activity);
        db.open();
        FormSet found = null;
        // Scans the current user's sets by name, with the last match winning. It fills in the
        // metadata values and forms of the set it returns, and returns null when no set matches.
        for (FormSet set : db.getFormSetsForUser(MyApplication.getCurrentUser().getUserID())) {
            if (name.equals(set.getName())) {
                found = set;
                found.setMetaDataValues(db.getMetaValuesByFormSetId(set.getId()));
                found.setFormsList(db.populateFormInfoByFormSetId(set.getId()));
            }
        }
        db.close();
        return found;
    }
}
