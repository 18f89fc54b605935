package com.fendefen.formation.activities;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fendefen.formation.R;
import com.fendefen.formation.classes.FormSet;
import com.fendefen.formation.classes.UserForm;
import com.fendefen.formation.controls.ui.CustomTableRow;
import com.fendefen.formation.helpers.DatabaseHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

// A form set from the list opens in FormsActivity; each row type is filled, saved and comes back.
@RunWith(RobolectricTestRunner.class)
public class FormsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<FormsActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private FormsActivity open(FormSet set) {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(FormsActivity.class, FormSeed.openIntent(app, set)).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = FormsActivity.recyclerView;
        if (rv != null) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 60000);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row with this tag, scrolled into view. */
    private static CustomTableRow row(String tag) {
        RecyclerView rv = FormsActivity.recyclerView;
        CustomTableRow holder = shown(rv, tag);
        for (int position = 0; holder == null && position < rv.getAdapter().getItemCount(); position++) {
            rv.scrollToPosition(position);
            idle();
            holder = shown(rv, tag);
        }
        return holder;
    }

    private static CustomTableRow shown(RecyclerView rv, String tag) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            CustomTableRow holder = (CustomTableRow) rv.getChildViewHolder(rv.getChildAt(i));
            if (holder.rowConstructor.getItemTag().equals(tag)) {
                return holder;
            }
        }
        return null;
    }

    private static <T extends View> T view(String tag, int id) {
        CustomTableRow holder = row(tag);
        assertNotNull("row " + tag, holder);
        return holder.itemView.findViewById(id);
    }

    private static void type(String tag, String text) {
        EditText edit = view(tag, R.id.rowEditText);
        edit.setText(text);
        idle();
    }

    private static void typeNumber(String tag, String text) {
        view(tag, R.id.rowEditText).performClick();
        idle();
        EditText entry = view(tag, R.id.rowEditTextEntry);
        entry.setText(text);
        idle();
    }

    private static void save(FormsActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_forms_save);
        idle();
    }

    private static JSONObject stored(UserForm form) {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.open();
        UserForm row = db.getUserFormByID(form.getId());
        db.close();
        return row.getFormJson();
    }

    @Test
    public void fillSaveAndReopenEveryRowType() throws Exception {
        FormSet set = FormSeed.seedSet(app, 200, 201, 202, 203);
        FormsActivity activity = open(set);
        assertEquals("Site inspection", activity.getTitle().toString());

        type("2", "Ann Lee");
        type("3", "Roof needs work");
        type("4", "4711");
        typeNumber("5", "3");
        type("6", "250.50");
        save(activity);
        System.out.println("STORED " + stored(set.getFormsList().get(0)));

        activity = open(set);
        assertEquals("Ann Lee", ((TextView) view("2", R.id.rowEditText)).getText().toString());
        assertEquals("Roof needs work", ((TextView) view("3", R.id.rowEditText)).getText().toString());
        assertEquals("4711", ((TextView) view("4", R.id.rowEditText)).getText().toString());
        assertEquals("3", ((TextView) view("5", R.id.rowEditText)).getText().toString());
        assertEquals("250.50", ((TextView) view("6", R.id.rowEditText)).getText().toString());
    }
}
