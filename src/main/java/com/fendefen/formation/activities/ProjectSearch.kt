/*
 * Runs a three-tab project search screen (generic, current user, location) in a ViewPager whose
 * tabs are linked to a TabLayout. When a search fragment attaches, onAttachFragment makes this
 * activity its listener, and it keeps the map fragment that lives in the pager. When a fragment
 * reports a location through onLocationSelected, that pager map fragment is updated and the pager
 * jumps to the map tab. A nonzero projectId from the intent extras is given to the map fragment as
 * arguments and opens the map tab at start. onCreate reads the extras before building the pager,
 * because the map fragment's arguments depend on them.
 */
package com.fendefen.formation.activities

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.fendefen.formation.R
import com.fendefen.formation.adapters.ProjectSearchViewPagerAdapter
import com.fendefen.formation.classes.SbcSearchRadius
import com.fendefen.formation.classes.themes.AppTheme
import com.fendefen.formation.fragments.projectsearch.GenericSearchFragment
import com.fendefen.formation.fragments.projectsearch.MapSearchFragment
import com.fendefen.formation.fragments.projectsearch.UserSearchFragment
import com.fendefen.formation.interfaces.ProjectSearchFragmentComms

class ProjectSearch : AppCompatActivity(), TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener, ProjectSearchFragmentComms {

    private lateinit var viewPager: ViewPager
    private lateinit var viewPagerAdapter: ProjectSearchViewPagerAdapter
    lateinit var tabs: TabLayout
    private var projectId: Int = 0
    /**
     * The map fragment shown in the pager. onAttachFragment sets it when a MapSearchFragment
     * attaches with an id other than R.id.map_fragment, and setupViewPager creates one if it is
     * still null.
     */
    private var mapSearchFragment: Fragment? = null

    interface IMapViewUpdateListener {

        fun updateView(location: SbcSearchRadius?)
    }

    override fun onLocationSelected(location: SbcSearchRadius?) {
        // if no map fragment is attached under the map id, update the pager's map fragment
        val v = supportFragmentManager.findFragmentById(R.id.map_fragment)
        if (v !is MapSearchFragment) {
            val mapFragment = this.mapSearchFragment
            (mapFragment as? MapSearchFragment)?.updateView(location)
        }
        // go to map fragment view in viewpager
        viewPager.currentItem = 2
    }

    override fun onAttachFragment(fragment: Fragment) {

        if (fragment is GenericSearchFragment) {
            fragment.setListener(this)
        }
        if (fragment is MapSearchFragment) {
            fragment.setListener(this)
            // The id check tells a map fragment placed in the layout under R.id.map_fragment apart
            // from the pager's own, so only the pager one is stored and later updated by
            // onLocationSelected.
            if (fragment.id != R.id.map_fragment) mapSearchFragment = fragment
        }
        if (fragment is UserSearchFragment) {
            fragment.setListener(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.project_search_activity)

        tabs = findViewById<View>(R.id.tabs) as TabLayout
        viewPager = findViewById<View>(R.id.viewpager) as ViewPager
        val actionbar = supportActionBar
        if (actionbar != null) {
            // The !! throws if there is no current theme or its main colour is null; the same
            // colour paints both the action bar and the tab strip.
            val mainColour = AppTheme.getInstance().currentTheme?.mainColour!!
            actionbar.setBackgroundDrawable(ColorDrawable(mainColour))
            tabs.setBackgroundColor(mainColour)
            actionbar.setDisplayHomeAsUpEnabled(true)
            actionbar.setDisplayShowHomeEnabled(true)
        }

        // handle opened intents
        val extras = intent.extras
        // With no extras, projectId stays 0, meaning no project, which skips both the map fragment
        // arguments and the jump to tab 2.
        if (extras != null && !extras.isEmpty) {
            projectId = extras.getInt("projectId")
        }

        // Must come after projectId is read, because setupViewPager copies projectId into the map
        // fragment's arguments.
        setupViewPager()
        viewPager.adapter = viewPagerAdapter
        viewPager.addOnPageChangeListener(this)
        tabs.setupWithViewPager(viewPager)
        tabs.addOnTabSelectedListener(this)
        // Index 2 is the third tab added in setupViewPager, the Location Search map, so a given
        // project opens directly on the map.
        if (projectId != 0) viewPager.currentItem = 2

    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed() // close the screen

        return true
    }

    private fun setupViewPager() {
        viewPagerAdapter = ProjectSearchViewPagerAdapter(supportFragmentManager)
        // if we have a projectId in the intent, pass it on to the map fragment
        if (mapSearchFragment == null) {
            mapSearchFragment = MapSearchFragment()
            (mapSearchFragment?.takeIf { projectId != 0 } as? MapSearchFragment)?.arguments = Bundle().apply { putInt("projectId", projectId) }
        }
        // The order of the addFragment calls fixes the tab positions 0, 1 and 2; the hard-coded
        // index 2 used elsewhere relies on the map fragment being added last.
        viewPagerAdapter.addFragment(ProjectSearchViewPagerAdapter.TabFragment(GenericSearchFragment(), "Generic Search"))
        viewPagerAdapter.addFragment(ProjectSearchViewPagerAdapter.TabFragment(UserSearchFragment(), "Current User Search"))
        viewPagerAdapter.addFragment(ProjectSearchViewPagerAdapter.TabFragment(mapSearchFragment!!, "Location Search"))
    }

    /**
     * These listener callbacks are empty; setupWithViewPager already keeps the selected tab and
     * the pager page in step.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {}

    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    override fun onTabReselected(tab: TabLayout.Tab?) {}

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {}
}
