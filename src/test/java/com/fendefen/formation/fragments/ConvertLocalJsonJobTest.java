package com.fendefen.formation.fragments;

import android.content.Context;
import android.net.ConnectivityManager;

import com.fendefen.formation.StubServerRule;
import com.fendefen.formation.activities.MainActivity;
import com.fendefen.formation.classes.UserForm;
import com.fendefen.formation.helpers.DatabaseHelper;
import com.fendefen.formation.helpers.MyApplication;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.fendefen.formation.StubServerRule.logOnToList;
import static com.fendefen.formation.StubServerRule.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// After a database upgrade from a version before 6 (MySQLiteHelper.onUpgrade sets
// MyApplication.jsonToConvert), the next logon converts forms still in the old local format, then
// shows the list; with none left to convert the list shows at once.
@RunWith(RobolectricTestRunner.class)
public class ConvertLocalJsonJobTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void logonConvertsOldLocalFormatForms() throws Exception {
        MyApplication.jsonToConvert = true;
        MainActivity first = startApp();
        logOnToList(first, "anna", "Survey#2024", "North depot visit");
        assertFalse(MyApplication.jsonToConvert);

        // A form left in the old local format (savedata), as an upgraded database holds it, with
        // one entry that has no names.
        DatabaseHelper db = new DatabaseHelper(first);
        db.open();
        UserForm form = db.getUserFormByOnlineID(5001);
        form.setFormJson(new JSONObject("{\"savedata\":[{\"1\":{\"text\":\"Old depot\"}},{},{\"2\":{\"radio\":\"No\"}}]}"));
        form.setOnlineFormat(false);
        db.updateUserForm(form);
        db.close();
        MyApplication.jsonToConvert = true;

        // Offline, so that the logon does not download the form again.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = startApp();
        logOnToList(activity, "anna", "Survey#2024", "North depot visit");
        assertFalse(MyApplication.jsonToConvert);
        db.open();
        UserForm converted = db.getUserFormByOnlineID(5001);
        db.close();
        assertTrue(converted.isOnlineFormat());
        assertEquals("Old depot", converted.getFormJson().getString("1"));
        assertEquals("No", converted.getFormJson().getString("2"));
    }
}
