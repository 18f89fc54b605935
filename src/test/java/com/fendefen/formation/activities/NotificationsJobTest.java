package com.fendefen.formation.activities;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fendefen.formation.R;
import com.fendefen.formation.StubServerRule;
import com.fendefen.formation.helpers.DatabaseHelper;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.fendefen.formation.StubServerRule.idleUntil;
import static com.fendefen.formation.StubServerRule.logOnToList;
import static com.fendefen.formation.StubServerRule.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Notifications are fetched while logged on, stored, counted on the badge and processed by
// type from the notifications panel, with the replies sent back; a Form notification for a form
// set that is no longer on the device opens nothing.
@RunWith(RobolectricTestRunner.class)
public class NotificationsJobTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void notificationsAreFetchedShownAndProcessedByType() throws Exception {
        MainActivity activity = startApp();
        logOnToList(activity, "anna", "Survey#2024", "North depot visit");
        // The background uploader's first run, 30 seconds after logon, fetches the notifications.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        TextView badge = activity.findViewById(R.id.cart_badge);
        idleUntil("badge with 4 unread", () -> badge.getVisibility() == View.VISIBLE && "4".equals(badge.getText().toString()));

        // The MetaData notification has already updated the set's first metadata value.
        DatabaseHelper db = new DatabaseHelper(activity);
        db.open();
        int setId = db.getFormSetsByOnlineID(900, 101).getId();
        assertEquals("Carla", db.getMetaValuesByFormSetId(setId).get(0).getValue());
        db.close();

        LinearLayout row = row(activity, "Access times");
        ((EditText) row.findViewById(R.id.txtNotificationResponse)).setText("Tuesday after 10");
        row.findViewById(R.id.cmdProcess).performClick();
        idleUntil("reply sent", () -> "Tuesday after 10".equals(notification(302).optString("responseText")));

        row(activity, "Depot closed").findViewById(R.id.cmdProcess).performClick();
        idleUntil("badge with 2 unread", () -> "2".equals(badge.getText().toString()));

        // The form set of notification 305 is not on the device: it is answered, but nothing opens.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the permission request made at logon
        }
        row(activity, "Old visit").findViewById(R.id.cmdProcess).performClick();
        idleUntil("answered", () -> notification(305).optBoolean("responded"));
        idleUntil("badge with 1 unread", () -> "1".equals(badge.getText().toString()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A Form notification adds its message to the form's field and opens the form.
        row(activity, "Gate check").findViewById(R.id.cmdProcess).performClick();
        idleUntil("form opened", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(FormsActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(notification(301).optBoolean("responded"));
        assertFalse(notification(303).optBoolean("responded"));
        db.open();
        assertEquals("North depot\nPlease re-check the gate lock", db.getUserFormByOnlineID(5001).getFormJson().getString("1"));
        assertEquals(View.GONE, badge.getVisibility());
        db.close();
    }

    /** Opens the notifications panel when it is not shown and finds the row with the title. */
    private static LinearLayout row(MainActivity activity, String title) {
        if (panel(activity) == null) {
            ((View) activity.findViewById(R.id.cart_badge).getParent()).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout table = panel(activity).requireView().findViewById(R.id.tableNotifications);
        for (int i = 0; i < table.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) table.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.txtNotificationTitle)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no notification " + title);
    }

    private static Fragment panel(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NotificationsActivity && fragment.isAdded()) {
                return fragment;
            }
        }
        return null;
    }

    private JSONObject notification(int id) {
        synchronized (stub.server.state()) {
            return stub.server.state().first("notifications", "notificationId", id);
        }
    }
}
