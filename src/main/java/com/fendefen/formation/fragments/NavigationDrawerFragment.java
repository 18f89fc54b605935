package com.fendefen.formation.fragments;

import android.app.Activity;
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
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.fendefen.formation.R;
import com.fendefen.formation.activities.FormsActivity;
import com.fendefen.formation.adapters.NavigationDrawerListAdapter;
import com.fendefen.formation.classes.CustomDrawerLayout;
import com.fendefen.formation.classes.UserForm;

import java.util.ArrayList;

/**
 * NavigationDrawerFragment (Fragment):
 *      Shows a list of the Forms assigned to a User
 *
 * NavigationDrawerFragment is only used on FormsActivity Activity
 */
public class NavigationDrawerFragment extends Fragment
{
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    /**
     * Within this class this is only filled from saved state and saved again; selectItem does not
     * update it.
     */
    public int currentSelectedPosition = 0;
    private NavigationDrawerCallbacks mCallbacks;
    public ActionBarDrawerToggle drawerToggle;       //to handle the opening and closing the drawer, using event from drawerLayout and
                                                        //its internal ui elements
    private CustomDrawerLayout drawerLayout;
    private ListView drawerListView;
    private View fragmentContainerView;
    private ArrayList<UserForm> lstForms;
    public NavigationDrawerListAdapter adapter;

    /**
     * onCreateView replaces this with the intent's lstForm list when one is present. Otherwise the
     * value set by the caller beforehand is used.
     */
    public void setLstForms (ArrayList<UserForm> lstForm){this.lstForms = lstForm;}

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

    /**
     * onCreateView() is the system callback that the system calls when it's time for the Fragment to draw its user interface for the first time.
     * */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if(getActivity() != null)
            if (getActivity().getIntent() != null)
                if (getActivity().getIntent().getSerializableExtra("lstForm") instanceof ArrayList<?>)
                    setLstForms((ArrayList<UserForm>) getActivity().getIntent().getSerializableExtra("lstForm"));

        drawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        // The first lambda parameter is the AdapterView, not a row.
        drawerListView.setOnItemClickListener((view, view1, i, l) -> selectItem((UserForm) view.getItemAtPosition(i)));

        populateNavigationList(drawerListView);

        drawerListView.setItemChecked(currentSelectedPosition, true);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (imm != null)
            imm.hideSoftInputFromWindow(drawerListView.getWindowToken(), 0);

        return drawerListView;
    }

    /**
     * i is a DrawerLayout lock mode. drawerLayout stays null until setUp has run.
     */
    public void setState(int i)
    {
        drawerLayout.setDrawerLockMode(i);
    }

    public boolean isDrawerOpen()
    {
        return (drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView));
    }


    /**
     * Links the DrawerLayout (drawerLayout) and NavigationDrawerFragment (ActionBar stuff)
     * @param fragmentId => id of the view holding the NavigationDrawerFragment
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

                    // Drawer events can arrive after the fragment is detached, when getActivity()
                    // would be null.
                    if (!isAdded())
                        return;

                    // Rebuilding the options menu lets onCreateOptionsMenu switch the title to
                    // match the drawer state.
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

            //enabling ActionBar app icon to behave as the action to toggle the navigation drawer
            drawerToggle.setDrawerIndicatorEnabled(true);
            this.drawerLayout.setDrawerListener(drawerToggle);

            // Aligns the toggle indicator with the drawer's current open or closed state.
            drawerToggle.syncState();       // initialises the drawer toggle
        }
    }

    public void closeDrawer()
    {
        if(drawerLayout != null)
            drawerLayout.closeDrawers();
    }

    /**
     * Handles a click on a form in the ListView
     */
    private void selectItem(UserForm form)
    {
        String title = form.getName();

        if ((drawerListView != null) && (getActivity() != null))
        {
            getActivity().setTitle(title);
        }

        if(drawerLayout != null)
            drawerLayout.closeDrawer(fragmentContainerView);

        if (mCallbacks != null)
            mCallbacks.onNavigationDrawerItemSelected(form);
    }


    /**
     * Need to make sure that the Activity that contains this fragment has implemented NavigationDrawerFragment's Callbacks
     * @param activity => Activity to implement NavigationDrawerCallbacks
     */

    @Override
    public void onAttach(Activity activity)

    {
        super.onAttach(activity);

        try
        {
            // Fails as soon as the fragment attaches if the host cannot receive selections.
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
        // Drops the Activity reference; selectItem checks for null before calling back.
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

        // drawerToggle is null until setUp has run.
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
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            actionBar.setTitle(R.string.title_activity_forms);
        }
    }

    private ActionBar getActionBar()
    {
        // The host must be a FormsActivity, or this cast throws.
        if(getActivity() != null)
            return((FormsActivity)getActivity()).getSupportActionBar();

        return null;
    }

    /**
     * Callbacks interface that all activities using this fragment need implement
     */
    public interface NavigationDrawerCallbacks
    {
        void onNavigationDrawerItemSelected(UserForm form);
    }

    private void populateNavigationList(View drawerListView)
    {
        // Any failure building the adapter is printed and swallowed, leaving the list without an
        // adapter.
        try
        {
            adapter = new NavigationDrawerListAdapter(drawerListView.getContext(), lstForms);
            ListView lvListView = drawerListView.findViewById(R.id.navigationDrawerListView);
            lvListView.setAdapter(adapter);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
