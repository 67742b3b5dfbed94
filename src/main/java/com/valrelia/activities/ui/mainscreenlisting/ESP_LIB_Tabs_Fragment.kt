/*
 * Shows two list pages, open and all, in a view pager with swiping disabled and a tab strip linked
 * to it. onCreateView builds the pager and links the tabs first. Only after that does setTabs give
 * each tab its custom view, badge and margin, because getTabAt finds only tabs that linking
 * created. The tab strip is kept in a companion field that onDestroyView clears. onResume jumps
 * back to the first page when an application-wide flag asks for it.
 */
package com.valrelia.activities.ui.mainscreenlisting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.valrelia.ESP_LIB_ESPApplication
import com.valrelia.R
import com.valrelia.common.CommonMethods
import com.valrelia.common.ESP_LIB_CustomViewPager
import com.valrelia.common.ESP_LIB_DisplayUtils
import com.valrelia.common.ESP_LIB_ViewPagerAdapter
import com.valrelia.common.ESP_LIB_myBadgeView
import com.google.android.material.tabs.TabLayout

class ESP_LIB_Tabs_Fragment : Fragment() {
    /**
     * Badge number for the second tab, which also picks the tab margin; setTabs reads it only
     * while the view is built, so it must be set before that.
     */
    var count = 0

    private var viewPagerESPLIB: ESP_LIB_CustomViewPager? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v =
            inflater.inflate(R.layout.esp_lib_activity_fragment_tabs, container, false)

        tabLayout = v.findViewById(R.id.tabs)

        viewPagerESPLIB = v.findViewById(R.id.viewpager)
        viewPagerESPLIB?.let { setupViewPager(it) }
        tabLayout?.setupWithViewPager(viewPagerESPLIB)
        viewPagerESPLIB?.setPagingEnabled(false)
        setTabs(v)
        return v
    }

    private fun setTabs(v: View) {
        val tabOne =
            LayoutInflater.from(context)
                .inflate(R.layout.esp_lib_custom_tab_count, null) as RelativeLayout
        val tab1 = tabOne.findViewById<AppCompatTextView>(R.id.tab_text)
        tab1.text = getString(R.string.esp_lib_text_opencaps)
        tabLayout?.getTabAt(0)?.customView = tabOne

        val itemView =
            tabOne.findViewById<View>(R.id.tab_badge)

        val myBadgeView = ESP_LIB_myBadgeView(requireContext(), itemView)
        // The first tab's badge is always set to 0, whatever count holds.
        myBadgeView.updateTabBadge(0)


        val tabTwo =
            LayoutInflater.from(context)
                .inflate(R.layout.esp_lib_custom_tab_count, null) as RelativeLayout
        val tab = tabTwo.findViewById<AppCompatTextView>(R.id.tab_text)
        tab.text = getString(R.string.esp_lib_text_all)
        tabLayout?.getTabAt(1)?.customView = tabTwo


        val itemView1 =
            tabTwo.findViewById<View>(R.id.tab_badge)

        val myBadgeView1 = ESP_LIB_myBadgeView(requireContext(), itemView1)
        myBadgeView1.updateTabBadge(count)
        // With count 3 the margin is 40 dp, and with 0 it is 50 dp; dpToPx turns it into pixels
        // for reduceMarginsInTabs.
        val margin = if (count > 0) {
            40
        } else {
            50
        }
        val pxs = ESP_LIB_DisplayUtils.dpToPx(activity, margin)
        if (tabLayout != null) {
            CommonMethods().reduceMarginsInTabs(tabLayout!!, pxs)
        }
    }


    private fun setupViewPager(viewPager: ViewPager) {
        val adapter = ESP_LIB_ViewPagerAdapter(childFragmentManager)
        // The order of addFragment fixes the tab order: page 0 is the open list and page 1 is the
        // all list, matching getTabAt(0) and getTabAt(1) in setTabs.
        val ordersFragment = ESP_LIB_ListFragment.newInstance(getString(R.string.esp_lib_text_open))
        adapter.addFragment(ordersFragment, getString(R.string.esp_lib_text_opencaps))
        val merchantsFragment = ESP_LIB_ListFragment.newInstance(getString(R.string.esp_lib_text_all))
        adapter.addFragment(merchantsFragment, getString(R.string.esp_lib_text_all))
        viewPager.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared after use, so the jump to the first page happens once per request.
        if (ESP_LIB_ESPApplication.instance?.isOnCLosedTab!!) {
            viewPagerESPLIB?.currentItem = 0
            ESP_LIB_ESPApplication.instance?.isOnCLosedTab = false
        }
    }

    override fun onDestroyView() {
        // The shared field is cleared only if it still holds this view's tab strip, so a strip
        // stored by another instance is left alone.
        if (tabLayout != null && tabLayout === view?.findViewById<TabLayout>(R.id.tabs)) {
            tabLayout = null
        }
        super.onDestroyView()
    }

    companion object {
        var tabLayout: TabLayout? = null
        fun newInstance(): ESP_LIB_Tabs_Fragment {
            return ESP_LIB_Tabs_Fragment()
        }
    }
}
