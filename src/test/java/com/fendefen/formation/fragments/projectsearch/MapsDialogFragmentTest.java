/*
 * The test logs a DMS user on with the StubServerRule helpers, then opens ProjectSearch from the
 * menu. Robolectric only records the intent, so the activity is built from it. The third pager
 * page is driven through its search button, the map dialog and a raw tap on the map view. The
 * result list is then polled until the distance search has filled it.
 */
package com.fendefen.formation.fragments.projectsearch;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fendefen.formation.R;
import com.fendefen.formation.StubServerRule;
import com.fendefen.formation.activities.MainActivity;
import com.fendefen.formation.activities.ProjectSearch;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.fendefen.formation.StubServerRule.formSetNames;
import static com.fendefen.formation.StubServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The location search opens the map picker; a tap on the map fills in the search location,
// and the search lists the projects around it; without a location the search asks for one.
@RunWith(RobolectricTestRunner.class)
public class MapsDialogFragmentTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void tapOnMapFillsLocationSearch() throws Exception {
        MainActivity main = StubServerRule.startApp();
        StubServerRule.logOn(main, "dan", "Project#2024");
        // Waits for the form-set list, so the options menu with the project search is in place.
        idleUntil("form-set list", () -> formSetNames(main) != null);
        // clickMenuItem returns true only when the menu item was handled.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_project_search));
        ProjectSearch activity = Robolectric.buildActivity(ProjectSearch.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();

        // A search before a location is picked asks for one; no search starts (no progress shown).
        View page = ((View) activity.findViewById(R.id.map_recycler_view).getParent());
        page.findViewById(R.id.btn_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.location_must_selected), ShadowToast.getTextOfLatestToast());
        // The progress bar stays GONE, which shows no search was started without a location.
        assertEquals(View.GONE, page.findViewById(R.id.progress_bar).getVisibility());

        activity.findViewById(R.id.btn_map).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MapsDialogFragment dialog = null;
        // The dialog is not kept in a field, so it is found among the activity's fragments. If
        // there were several, the last one would win, and the assertion fails if there is none.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MapsDialogFragment) {
                dialog = (MapsDialogFragment) fragment;
            }
        }
        assertNotNull(dialog);
        SupportMapFragment map = (SupportMapFragment) dialog.getChildFragmentManager().findFragmentById(R.id.map);

        // The user moves the map to a place and taps the middle of it.
        map.getMapAsync(googleMap -> googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(53.7937, -1.5521), 15f)));
        shadowOf(Looper.getMainLooper()).idle();
        View view = map.requireView();
        // The centre of the view is the camera target, so a tap there should yield the coordinates
        // just moved to.
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);

        TextView latitude = activity.findViewById(R.id.txt_latitude);
        TextView longitude = activity.findViewById(R.id.txt_longitude);
        // The check allows a tolerance of 1e-9, so the text must carry the coordinate almost
        // exactly.
        assertEquals(53.7937, Double.parseDouble(latitude.getText().toString()), 1e-9);
        assertEquals(-1.5521, Double.parseDouble(longitude.getText().toString()), 1e-9);

        // The two Leeds projects lie within the 10 km of the search; the York one does not.
        page.findViewById(R.id.btn_search).performClick();
        RecyclerView results = page.findViewById(R.id.map_recycler_view);
        // The search runs in the background, so the test polls until the adapter holds exactly 2
        // projects.
        idleUntil("projects around the point", () -> results.getAdapter().getItemCount() == 2);
    }

    private static void tap(View view, float x, float y) {
        // uptimeMillis is the clock MotionEvent times use.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // The release comes 50 ms after the press at the same point, so the view sees a tap, not a
        // drag or a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
