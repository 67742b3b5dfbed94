/*
 * Builds a ViewPager with two ESP_LIB_ListFragment pages, assigned first and feed second, and
 * links the tab strip to it so each tab takes its label from getPageTitle. The same localised
 * string is both the fragment's argument and its tab label, so both follow the current language.
 */
package com.valrelia.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.valrelia.R
import com.valrelia.activities.ui.mainscreenlisting.ESP_LIB_ListFragment
import com.valrelia.common.ESP_LIB_ViewPagerAdapter

/**
 * The "see all" pages of the applications list: the applications assigned to the user and the
 * feed, each an ESP_LIB_ListFragment chosen by its title.
 */
class ESP_LIB_ApplicationSeeAllActivityTabs : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.esp_lib_activity_fragment_tabs, container, false)
        val viewPager = v.findViewById<ViewPager>(R.id.viewpager)
        // childFragmentManager ties the pages to this fragment, so they are created and destroyed
        // with it.
        val adapter = ESP_LIB_ViewPagerAdapter(childFragmentManager)
        adapter.addFragment(ESP_LIB_ListFragment.newInstance(getString(R.string.esp_lib_text_assigned)), getString(R.string.esp_lib_text_assigned))
        adapter.addFragment(ESP_LIB_ListFragment.newInstance(getString(R.string.esp_lib_text_feed)), getString(R.string.esp_lib_text_feed))
        viewPager.adapter = adapter
        v.findViewById<TabLayout>(R.id.tabs).setupWithViewPager(viewPager)
        return v
    }

    companion object {
        fun newInstance(): Fragment = ESP_LIB_ApplicationSeeAllActivityTabs()
    }
}
