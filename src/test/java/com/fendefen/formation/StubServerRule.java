package com.fendefen.formation;

import android.Manifest;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.fendefen.formation.activities.MainActivity;
import com.fendefen.formation.classes.FormSet;
import com.fendefen.formation.fragments.FormsListFragment;
import com.fendefen.formation.stubserver.StubServer;
import com.fendefen.formation.stubserver.StubState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

// Starts the replacement server from stubs/ and points the app at it (system property
// formation.server); helpers to start the app, log on and wait for the main looper.
public class StubServerRule extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() throws Throwable {
        server = StubServer.start(new File("stubs/data"));
        System.setProperty("formation.server", server.address());
    }

    @Override
    protected void after() {
        System.clearProperty("formation.server");
        server.stop();
    }

    /** Grants what the logon asks for, so no unanswered permission request waits ahead of an activity result. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE);
    }

    public static MainActivity startApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Types the name and password into the logon screen and presses logon. */
    public static void logOn(MainActivity activity, String userName, String password) {
        ((TextView) activity.findViewById(R.id.usernameEditText)).setText(userName);
        ((TextView) activity.findViewById(R.id.passwordEditText)).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
    }

    /** Idles the main looper until the condition holds; fails after 30 seconds. */
    public static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** The names of the form sets the list shows, or null while the list is not shown. */
    public static List<String> formSetNames(MainActivity activity) {
        if (!(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof FormsListFragment)) {
            return null;
        }
        ListView list = activity.findViewById(R.id.formsListView);
        if (list == null || list.getAdapter() == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((FormSet) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** Logs on and waits until the form-set list shows the given set. */
    public static List<String> logOnToList(MainActivity activity, String userName, String password, String formSet)
            throws InterruptedException {
        logOn(activity, userName, password);
        idleUntil("form-set list with " + formSet, () -> {
            List<String> names = formSetNames(activity);
            return names != null && names.contains(formSet);
        });
        return formSetNames(activity);
    }

    /** Taps the set in the list and waits for the FormsActivity start that it asks for. */
    public static ShadowActivity.IntentForResult openFormSet(MainActivity activity, String formSet)
            throws InterruptedException {
        ListView list = activity.findViewById(R.id.formsListView);
        int position = formSetNames(activity).indexOf(formSet);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        idleUntil("FormsActivity", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Adds anna's set "Boiler room check", holding the filled form "Boiler service" of form 104 (group 3). */
    public static void addBoilerRoomCheck(StubState state) throws JSONException {
        state.add("instances", new JSONObject().put("instanceID", 902).put("userID", 101).put("name", "Boiler room check")
                .put("active", true).put("createdOn", "2024-05-01T09:00:00").put("sharedWith", new JSONArray())
                .put("metaData", new JSONObject().put("metaDataType", "Company").put("company", new JSONObject()
                        .put("name", "Aire Heating Ltd").put("city", "Leeds"))));
        state.add("filledForms", new JSONObject().put("filledFormID", 5004).put("instanceID", 902).put("formID", 104)
                .put("filledFormName", "Boiler service").put("active", true).put("dateCreated", "2024-05-01T09:05:00")
                .put("data", new JSONObject().put("displayOrderNumber", 1).put("1", "Vaillant")));
    }
}
