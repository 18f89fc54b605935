package com.fendefen.formation.activities;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fendefen.formation.R;
import com.fendefen.formation.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.fendefen.formation.StubServerRule.formSetNames;
import static com.fendefen.formation.StubServerRule.idleUntil;
import static com.fendefen.formation.StubServerRule.logOn;
import static com.fendefen.formation.StubServerRule.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

// A DMS user searches projects (by text, by user, around a project's location) and opens one;
// the case-load task creates a form set that the list shows on return. Users who are not
// DMS users have no project search; an empty search sends nothing.
@RunWith(RobolectricTestRunner.class)
public class ProjectSearchJobTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void grantPermissions() {
        StubServerRule.grantPermissions();
    }

    @Test
    public void dmsUserSearchesAndOpensAProject() throws Exception {
        MainActivity main = startApp();
        Intent intent = projectSearchFromTheMenu(main);
        assertEquals(ProjectSearch.class.getName(), intent.getComponent().getClassName());
        ActivityController<ProjectSearch> controller = Robolectric.buildActivity(ProjectSearch.class, intent).setup().visible();
        ProjectSearch search = controller.get();

        // The current user's projects come without asking.
        ViewPager pager = search.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        idleUntil("dan's projects", () -> count(search, R.id.user_recycler_view) == 2);

        // An empty search sends nothing; a text search lists the matching project.
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        search.findViewById(R.id.btn_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count(search, R.id.generic_recycler_view));
        ((EditText) search.findViewById(R.id.txt_search)).setText("wellington");
        search.findViewById(R.id.btn_search).performClick();
        idleUntil("search result", () -> count(search, R.id.generic_recycler_view) == 1);

        // Its location: the project's coordinates, then the projects within 10 km of them.
        firstResult(search).findViewById(R.id.btn_location).performClick();
        idleUntil("projects near P-4002", () -> pager.getCurrentItem() == 2 && count(search, R.id.map_recycler_view) == 2);

        // Open: the server opens a case-load task with a new form set; the screen closes.
        pager.setCurrentItem(0);
        firstResult(search).findViewById(R.id.btn_open).performClick();
        idleUntil("project search closed", search::isFinishing);
        assertNotNull(stub.server.state().first("instances", "name", "Wellington Street offices"));
        // Back on the list, the refresh lists the new form set.
        shadowOf(main).receiveResult(intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        idleUntil("case-load set listed", () -> formSetNames(main).contains("Wellington Street offices"));
    }

    @Test
    public void typedCoordinatesListTheProjectsAroundThem() throws Exception {
        ProjectSearch search = Robolectric.buildActivity(ProjectSearch.class, projectSearchFromTheMenu(startApp())).setup().visible().get();
        ((ViewPager) search.findViewById(R.id.viewpager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();

        // The keyboard's search key on typed coordinates lists the two Leeds projects within 10 km
        // of them; with the latitude emptied again it searches nothing.
        EditText latitude = search.findViewById(R.id.txt_latitude);
        EditText longitude = search.findViewById(R.id.txt_longitude);
        latitude.setText("53.7937");
        longitude.setText("-1.5521");
        longitude.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil("projects around the coordinates", () -> count(search, R.id.map_recycler_view) == 2);
        latitude.setText("");
        longitude.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, count(search, R.id.map_recycler_view));
    }

    @Test
    public void otherUsersHaveNoProjectSearch() throws Exception {
        MainActivity main = startApp();
        StubServerRule.logOnToList(main, "anna", "Survey#2024", "North depot visit");
        assertNull(menu(main).findItem(R.id.action_project_search));
        assertNotNull(menu(main).findItem(R.id.notifications));
    }

    /** dan logs on and chooses the project search from the list's menu; the intent the list starts. */
    private static Intent projectSearchFromTheMenu(MainActivity main) throws InterruptedException {
        logOn(main, "dan", "Project#2024");
        idleUntil("form-set list", () -> formSetNames(main) != null);
        menu(main).performIdentifierAction(R.id.action_project_search, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    /** The options menu, shown in the action bar. */
    private static Menu menu(MainActivity activity) {
        return ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    /** The first row of the text search, once it is laid out. */
    private static View firstResult(ProjectSearch search) throws InterruptedException {
        RecyclerView results = search.findViewById(R.id.generic_recycler_view);
        idleUntil("first result row", () -> {
            results.requestLayout();
            return results.findViewHolderForAdapterPosition(0) != null;
        });
        return results.findViewHolderForAdapterPosition(0).itemView;
    }

    private static int count(ProjectSearch search, int recyclerId) {
        RecyclerView view = search.findViewById(recyclerId);
        return view == null || view.getAdapter() == null ? -1 : view.getAdapter().getItemCount();
    }
}
