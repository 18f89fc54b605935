/*
 * Two logons against the stub server bracket an edit of the server's theme for company 7.
 * storedMainColour reads the local theme table directly, so the test can poll for the background
 * store instead of relying on timing. The navigation-bar colour after each start shows which
 * stored theme was applied.
 */
package com.fendefen.formation.fragments;

import com.fendefen.formation.StubServerRule;
import com.fendefen.formation.activities.MainActivity;
import com.fendefen.formation.classes.themes.Theme;
import com.fendefen.formation.helpers.DatabaseHelper;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.fendefen.formation.StubServerRule.idleUntil;
import static com.fendefen.formation.StubServerRule.logOnToList;
import static com.fendefen.formation.StubServerRule.startApp;
import static org.junit.Assert.assertEquals;

// The company theme is fetched at logon, stored with its images and applied at the next
// start; a newer theme on the server replaces the stored one at the next logon.
@RunWith(RobolectricTestRunner.class)
public class ThemeJobTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void companyThemeIsStoredAndAppliedAtTheNextLogon() throws Exception {
        MainActivity first = startApp();
        logOnToList(first, "anna", "Survey#2024", "North depot visit");
        // Waits until the colour and both theme image files have been stored, since they arrive
        // after the list is shown.
        idleUntil("theme stored with its images", () -> storedMainColour(first) == 0xFF1F4E79
                && first.getFileStreamPath("backdrop.png").length() > 0 && first.getFileStreamPath("logo.png").length() > 0);

        // The edit holds the state object's lock, so it does not interleave with other code that
        // synchronizes on the same object.
        synchronized (stub.server.state()) {
            JSONObject theme = stub.server.state().first("themes", "CompanyID", 7);
            // Both the update stamp and the colour change, so the stored copy can be told apart
            // from the old one.
            theme.put("lastUpdated", "2024-05-01T10:00:00").put("mainColour", "#8B0000");
        }
        MainActivity second = startApp();
        // Before the second logon, the start applies the stored (old) colour, not the edited
        // server one.
        assertEquals(0xFF1F4E79, second.getWindow().getNavigationBarColor());
        logOnToList(second, "anna", "Survey#2024", "North depot visit");
        idleUntil("newer theme stored", () -> storedMainColour(second) == 0xFF8B0000);

        // A third start applies the newly stored colour.
        assertEquals(0xFF8B0000, startApp().getWindow().getNavigationBarColor());
    }

    private static int storedMainColour(MainActivity activity) {
        DatabaseHelper db = new DatabaseHelper(activity);
        db.open();
        Theme theme = db.getTheme(7);
        db.close();
        // Gives 0 when no theme for company 7 is stored yet. The polls then keep waiting instead
        // of failing, because 0 never equals the opaque colours expected.
        return theme == null ? 0 : theme.getMainColour();
    }
}
