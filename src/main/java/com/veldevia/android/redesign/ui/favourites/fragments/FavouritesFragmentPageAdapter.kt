package com.veldevia.android.redesign.ui.favourites.fragments

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.veldevia.android.redesign.ui.favourites.FavouriteEnums

/**
 * The pages of one favourite flow (search, set on map, summary), in the order and number
 * FavouriteEnums gives for the flow's state and whether the entrance step is on. Every page gets
 * the activity's extras.
 */
class FavouritesFragmentPageAdapter(
    fm: FragmentManager,
    private val context: Context,
    private val favouriteState: FavouriteEnums.FavouriteStates,
    private val bundle: Bundle?,
    private val isEntranceFlowEnabled: Boolean,
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment =
        FavouriteEnums.createFragment(favouriteState, position, context, bundle, isEntranceFlowEnabled)

    override fun getCount(): Int = FavouriteEnums.getScreenPageCount(favouriteState, isEntranceFlowEnabled)
}
