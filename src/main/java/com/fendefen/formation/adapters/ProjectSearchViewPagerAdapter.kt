/*
 * Feeds a ViewPager its fragments and tab titles from one list, so the order of addFragment calls
 * sets each tab's position.
 */
package com.fendefen.formation.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ProjectSearchViewPagerAdapter(fm: FragmentManager): FragmentPagerAdapter(fm){
    var mFragmentList = ArrayList<TabFragment>()

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position].fragment
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mFragmentList[position].title
    }

    fun addFragment(tabFragment: TabFragment) {
        mFragmentList.add(tabFragment)
    }

    /**
     * title is a var, and getPageTitle returns whatever it holds when called.
     */
    data class TabFragment(val fragment: androidx.fragment.app.Fragment, var title: String)
}
