/*
 * Supplies a FragmentPagerAdapter's pages by delegating both the page count and page creation to
 * FavouriteEnums, keyed by the favourite state and entrance flag fixed at construction. getItem
 * builds each fragment from the bundle as it is at call time, and the bundle can be reassigned.
 */
package com.veldevia.android.redesign.ui.favourites.pagerfragments

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.veldevia.android.redesign.ui.favourites.enums.FavouriteEnums
import unnamed.Logger

class FavouritesFragmentPageAdapter(fm: FragmentManager, val mContext: Context, val favouriteState: FavouriteEnums.FavouriteStates, var bundle: Bundle?, val isEntranceFlowEnabled: Boolean) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        Logger.log("getItem $position")
        return FavouriteEnums.createFragment(favouriteState, position, mContext, bundle, isEntranceFlowEnabled)
    }

    override fun getCount(): Int {
        return FavouriteEnums.getPageCount(favouriteState, isEntranceFlowEnabled)
    }
}
