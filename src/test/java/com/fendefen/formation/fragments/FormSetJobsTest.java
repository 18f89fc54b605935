package com.fendefen.formation.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fendefen.formation.R;
import com.fendefen.formation.StubServerRule;
import com.fendefen.formation.activities.FormsActivity;
import com.fendefen.formation.activities.MainActivity;
import com.fendefen.formation.activities.NewFormSetActivity;
import com.fendefen.formation.classes.FormSet;
import com.fendefen.formation.classes.FormStructure;
import com.fendefen.formation.classes.MetaType;
import com.fendefen.formation.classes.UserForm;
import com.fendefen.formation.helpers.DatabaseHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.fendefen.formation.StubServerRule.formSetNames;
import static com.fendefen.formation.StubServerRule.idleUntil;
import static com.fendefen.formation.StubServerRule.logOn;
import static com.fendefen.formation.StubServerRule.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// New form sets from the list's menu (J8) and the form-set information screen (J13), against the
// replacement server: anna may skip metadata, cara enters it (allocations Company, Item and
// template 5), ben may create no form sets.
@RunWith(RobolectricTestRunner.class)
public class FormSetJobsTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    // The permissions the logon screen asks for are granted already, as after an earlier start.
    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void j8CompanyMetadataFormSetIsSavedAndOpened() throws Exception {
        MainActivity list = logOnToEmptyList("cara", "Asset#2024");
        ShadowActivity.IntentForResult started = menuNewFormSet(list);
        NewFormSetActivity activity = start(started);

        assertEquals(Arrays.asList("Company", "Item", "Skip"), choices(activity));
        choose(activity, "Company");
        enter(activity, "Name", "Harbour Freight Ltd");
        enter(activity, "Postcode", "hu1 2ab");
        next(activity);
        tick(activity, "Daily site check");
        next(activity);
        nameFormSet(activity, "Harbour check");
        next(activity);

        FormSet set = finishInto(list, started, activity, "Harbour check");
        assertTrue(set.getDisplayInfo(), set.getDisplayInfo().contains("Harbour Freight Ltd, HU1 2AB"));
        assertFormsOpened(list, set, "Daily site check");
    }

    private static MainActivity logOnToEmptyList(String userName, String password) throws InterruptedException {
        MainActivity list = startApp();
        logOn(list, userName, password);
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
            type = (Class<T>) Class.forName(started.intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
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
        view.performItemClick(null, choices(activity).indexOf(name), 0);
        idleUntil("metadata entry", () -> true);
    }

    /** Types into the metadata entry row with this label. */
    private static void enter(NewFormSetActivity activity, String label, String value) {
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
        TableRow row = (TableRow) ((TableLayout) activity.findViewById(R.id.formCopiesTable)).getChildAt(0);
        ((EditText) row.getChildAt(1)).setText(name);
    }

    /** Hands the finished activity's result to the list, which reloads; returns the new set. */
    private static FormSet finishInto(MainActivity list, ShadowActivity.IntentForResult started, Activity activity, String name)
            throws InterruptedException {
        assertTrue(activity.isFinishing());
        shadowOf(list).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        idleUntil("list with " + name, () -> formSetNames(list) != null && formSetNames(list).contains(name));
        DatabaseHelper db = new DatabaseHelper(list);
        db.open();
        FormSet found = null;
        for (FormSet set : db.getFormSetsForUser(com.fendefen.formation.helpers.MyApplication.getCurrentUser().getUserID())) {
            if (name.equals(set.getName())) {
                found = set;
                found.setMetaDataValues(db.getMetaValuesByFormSetId(set.getId()));
                found.setFormsList(db.populateFormInfoByFormSetId(set.getId()));
            }
        }
        db.close();
        return found;
    }

    /** The list opens the new set in FormsActivity with its forms. */
    private static void assertFormsOpened(MainActivity list, FormSet set, String... forms) throws InterruptedException {
        idleUntil("FormsActivity", () -> shadowOf(list).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(FormsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(set.getId(), intent.getIntExtra("formSetId", 0));
        List<String> names = new ArrayList<>();
        for (UserForm form : set.getFormsList()) {
            names.add(form.getName());
        }
        assertEquals(Arrays.asList(forms), names);
    }
}
