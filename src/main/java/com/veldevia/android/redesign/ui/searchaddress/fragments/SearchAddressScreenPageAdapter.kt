/*
 * Feeds a ViewPager2 the search-address screen's two pages, address search at position 0 and
 * set-on-map at position 1. FragmentStateAdapter asks createFragment for each page and keeps page
 * state through the given FragmentManager and lifecycle.
 */
package com.veldevia.android.redesign.ui.searchaddress.fragments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.veldevia.android.redesign.ui.searchaddress.fragments.search.SearchAddressFragment
import com.veldevia.android.redesign.ui.searchaddress.fragments.setonmap.SearchAddressSetOnMapFragment

class SearchAddressScreenPageAdapter(
    fm: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fm, lifecycle) {
    /**
     * Must match the explicit positions handled in createFragment.
     */
    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
        // Positions other than 0 and 1 yield an empty Fragment, which cannot occur while the count
        // is 2.
        return when (position) {
            0 -> SearchAddressFragment.newInstance()

            1 -> {
                SearchAddressSetOnMapFragment.newInstance()
            }

            else -> Fragment()
        }
    }
}
