/*
 * Shows NavigationTreeDrawerItem rows in a side drawer and passes taps on to the host activity.
 * setUp links the fragment to the activity's drawer layout. It builds the toggle, opens the
 * drawer, then locks it closed. populateNavigationList fills the list built in onCreateView.
 * selectItem marks the tapped row, closes the drawer and reports the position through
 * NavigationDrawerCallbacks. The list and root layout sit in static fields so
 * getListViewWidthNeeded can measure rows without an instance, and onDestroyView clears them only
 * when they still belong to this instance's view.
 */
package com.fendefen.formation.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.fendefen.formation.R;
import com.fendefen.formation.activities.FormsActivity;
import com.fendefen.formation.adapters.NavigationTreeViewListAdapter;
import com.fendefen.formation.classes.CustomDrawerLayout;
import com.fendefen.formation.classes.NavigationTreeDrawerItem;

import java.util.ArrayList;

/**
 * NavigationTreeViewFragment (Fragment):
 *      Shows a list of NavigationTreeDrawerItems in a side drawer
 *      The TreeItem currently selected is highlighted
 */
public class NavigationTreeViewFragment extends Fragment
{
    /**
     * Bundle key for currentSelectedPosition, written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    public int currentSelectedPosition = 0;
    /**
     * Set from the host activity in onAttach and cleared in onDetach; selectItem checks it for
     * null, so taps after detach reach no one.
     */
    private NavigationDrawerCallbacks mCallbacks;
    /**
     * Created only in setUp; onConfigurationChanged and onOptionsItemSelected use it without a
     * null check, so setUp must run before those callbacks fire.
     */
    private ActionBarDrawerToggle drawerToggle;       //to handle the opening and closing the drawer, using event from drawerLayout and
    //its internal ui elements
    private CustomDrawerLayout drawerLayout;
    private View fragmentContainerView;
    public NavigationTreeViewListAdapter adapter;
    /**
     * Static so getListViewWidthNeeded can reach it; it refers to the list of the most recently
     * created view.
     */
    private static ListView drawerListView;
    private static LinearLayout fragmentView;

    /**
     * Returns the widest row rather than the sum of widths. Each row is built by the adapter and
     * measured with UNSPECIFIED specs so it takes its natural size, and the largest width is kept:
     * rows of 120, 200 and 150 pixels give 200. Returns 0 when no adapter is set. drawerListView
     * itself must be non-null, which holds between onCreateView and onDestroyView.
     */
    public static int getListViewWidthNeeded()
    {
        NavigationTreeViewListAdapter listAdapter = (NavigationTreeViewListAdapter) drawerListView.getAdapter();

        if (listAdapter != null)
        {
            int totalWidth = 0;

            for (int i = 0; i < listAdapter.getCount(); i++)
            {
                // A null convertView makes the adapter build a fresh row just for measuring, so
                // rows on screen are not reused or changed.
                View listItem = listAdapter.getView(i, null, drawerListView);
                listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                if(listItem.getMeasuredWidth() > totalWidth)
                    totalWidth = listItem.getMeasuredWidth();
            }

            return totalWidth;
        }
        else
            return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            currentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);                   // indicate that this fragment would like to influence the set of actions in the action bar
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        fragmentView = (LinearLayout) inflater.inflate(R.layout.fragment_navigation_treeview, container, false);
        // Asks the grandparent not to intercept touches that start here, so gestures inside the
        // tree reach the list instead of the enclosing layout; returning false leaves the event
        // for other handlers.
        fragmentView.setOnTouchListener((view, event) ->
        {
            view.getParent().getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });

        drawerListView = fragmentView.findViewById(R.id.navigationTreeDrawerListView);
        // Taps from the list never ask for a node to expand; expandNode is always false on this
        // path.
        drawerListView.setOnItemClickListener((parent, view, position, id) -> selectItem(position, false));

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(drawerListView.getWindowToken(), 0);

        return fragmentView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Clears the static fields only if they still hold this instance's view; if a newer
        // instance has already created its view, its references are left alone.
        if (fragmentView == getView())
        {
            fragmentView = null;
            drawerListView = null;
        }
    }

    public boolean isDrawerOpen()
    {
        return (drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView));
    }

    public void closeDrawers()
    {
        if(drawerLayout != null)
            drawerLayout.closeDrawers();
    }

    /**
     * Links the DrawerLayout (drawerLayout) and NavigationTreeViewFragment (ActionBar stuff)
     * @param fragmentId => id of the view holding the NavigationTreeViewFragment
     * @param drawerLayout => DrawerLayout containing the drawer
     */
    public void setUp(int fragmentId, CustomDrawerLayout drawerLayout)
    {
        //Can only work with a non null Activity
        if(getActivity() != null)
        {
            fragmentContainerView = getActivity().findViewById(fragmentId);
            this.drawerLayout = drawerLayout;

            this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

            ActionBar actionBar = getActionBar();

            if(actionBar != null)
            {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }

            drawerToggle = new ActionBarDrawerToggle(getActivity(), this.drawerLayout, R.drawable.drw_menu, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
            {
                @Override
                public void onDrawerClosed(View drawerView)
                {
                    super.onDrawerClosed(drawerView);

                    if (!isAdded())
                        return;

                    getActivity().invalidateOptionsMenu();
                }

                @Override
                public void onDrawerOpened(View drawerView)
                {
                    super.onDrawerOpened(drawerView);

                    if (!isAdded())
                        return;

                    getActivity().invalidateOptionsMenu();
                }
            };

            // The drawer is opened first, and syncState is posted so the toggle icon is synced
            // after the layout's pending UI work rather than during setUp.
            this.drawerLayout.openDrawer(fragmentContainerView);
            this.drawerLayout.post(() -> drawerToggle.syncState());     // initialises the drawer toggle

            this.drawerLayout.addDrawerListener(drawerToggle);
            // While locked closed, the drawer cannot be opened by swiping; setState can change the
            // lock mode later.
            this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * i is passed straight to DrawerLayout as a lock mode such as LOCK_MODE_UNLOCKED; drawerLayout
     * must already be set by setUp.
     */
    public void setState(int i)
    {
        drawerLayout.setDrawerLockMode(i);
    }

    /**
     * "Clicks" the item in the ListView at the parameter position
     */
    private void selectItem(int position, boolean expandNode)
    {
        // Recorded so it is saved with the instance state and restored in onCreate.
        currentSelectedPosition = position;

        if (drawerListView != null)
            drawerListView.setItemChecked(position, true);

        if(drawerLayout != null)
            drawerLayout.closeDrawer(fragmentContainerView);

        // position is the row index in the adapter, so the host must read it against the same item
        // list given to populateNavigationList.
        if(mCallbacks != null)
            mCallbacks.onNavigationTreeItemSelected(position, expandNode);
    }



    /**
     * Need to make sure that the Activity that contains this fragment has implemented NavigationTreeViewFragment's Callbacks
     * @param activity => Activity to implement NavigationDrawerCallbacks
     */

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        try
        {
            // Turns a failed cast into a ClassCastException naming the required interface.
            mCallbacks = (NavigationDrawerCallbacks) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, currentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        drawerToggle.onConfigurationChanged(newConfig);
    }


    /**
     * When the side navigation drawer is open, the ActionBar shows the global context title
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        //if side drawer IS displayed, show the global context in the ActionBar
        if(drawerLayout != null)
            if(isDrawerOpen())
                showGlobalContextActionBar();

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toggle consumes the home button press that opens or closes the drawer; true stops
        // further handling.
        if (drawerToggle.onOptionsItemSelected(item))
            return true;

        return super.onOptionsItemSelected(item);

    }

    private void showGlobalContextActionBar()
    {
        ActionBar actionBar = getActionBar();
        if(actionBar != null)
            {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(R.string.title_activity_forms);
            }
    }

    private ActionBar getActionBar()
    {
        // Assumes the host is a FormsActivity; any other activity makes this cast throw.
        if(getActivity() != null)
            return((FormsActivity)getActivity()).getSupportActionBar();

        return null;
    }

    /**
     * Callbacks interface that all activities using this fragment need implement
     */
    public interface NavigationDrawerCallbacks
    {
        void onNavigationTreeItemSelected(int position, boolean expandNode);
    }

    /**
     * Replaces the adapter on each call. It needs onCreateView to have run first; otherwise
     * drawerListView is null, and the exception is caught and printed, leaving the list unchanged.
     */
    public void populateNavigationList(ArrayList<NavigationTreeDrawerItem> items)
    {
        try
        {
            adapter = new NavigationTreeViewListAdapter(drawerListView.getContext(), items);
            drawerListView.setAdapter(adapter);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
