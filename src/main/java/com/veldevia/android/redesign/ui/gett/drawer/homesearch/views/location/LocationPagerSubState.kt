package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.location

import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.UserFavouritesList
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressTexts

/**
 * What the home locations pager shows (LocationsDrawerViewModel builds it, LocationsDrawerView
 * draws it): nothing ([Error], resizing the drawer as [Error.resizeParams] says), a shimmer, its
 * lists ([PagerData]) or the empty pager ([Empty]).
 */
sealed class LocationPagerSubState {

    data class Error(val resizeParams: ResizeParams = ResizeParams.DO_NOTHING) : LocationPagerSubState()

    object PagerShimmer : LocationPagerSubState() {
        override fun toString(): String = "PagerShimmer"
    }

    /**
     * [historyItems]: the suggestions of the focused field; [lastUsedItems]: the response's second
     * list (its airports here); [shimmer]: the pager is on the home screen (shown at peek);
     * [errorMode]: the suggestions failed and only favourites are real.
     */
    data class PagerData(
        val shimmer: Boolean,
        val historyItems: ArrayList<Geocode>,
        val lastUsedItems: ArrayList<Geocode>,
        val favouritesList: UserFavouritesList,
        val drawerTabsId: Int,
        val shouldHideLocationsList: Boolean,
        val errorMode: Boolean,
        val searchAddressTexts: SearchAddressTexts = SearchAddressTexts(),
    ) : LocationPagerSubState() {
        /** Data on the home screen gives the list back its height (only there is it zeroed). */
        val changeListHeight: Boolean get() = shimmer
    }

    data class Empty(
        val isHomeScreen: Boolean,
        val favourites: UserFavouritesList,
        val selectedTab: Int,
        val drawerTabsId: Int,
        val searchAddressTexts: SearchAddressTexts = SearchAddressTexts(),
    ) : LocationPagerSubState() {
        /** An empty result on the home screen gives the list back its height. */
        val resizeToOrigin: Boolean get() = isHomeScreen
    }
}
