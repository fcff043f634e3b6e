package unnamed

import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.legacy.model.Geocode

/**
 * What the home search LocationsView reports to its host (SearchAddressLocationsPagerView): row
 * clicks passed on from the lists, scroll and scrollability changes, page and tab changes, and
 * the request to show or hide the tab strip.
 */
interface LocationsViewListener {
    fun onAddressClick(geocode: Geocode, position: Int, locationsType: String)

    fun onCurrentLocationClick(position: Int, locationsType: String)

    fun onEditFavouriteClick(geocode: FavoriteGeocode, position: Int, locationsType: String)

    fun onAddNewFavourite(type: Int, isFavScreen: Boolean)

    /** The list's action button (choose on map, or the favourites error's retry). */
    fun onErrorFavouriteClicked()

    /** A list started being dragged; tabType names the list. */
    fun onScrollStarted(tabType: String)

    /** Whether the visible list can still scroll down. */
    fun onEnabledChanged(value: Boolean)

    /** Whether the current page can scroll down, after the pager state was recomputed. */
    fun onAnswered(ans: Boolean)

    /** The pager moved to another page. */
    fun onPositionChanged(position: Int)

    /** The user selected a tab. */
    fun onPageChangedClick(position: Int)

    fun setTabVisibility(shouldBeVisible: Boolean)
}
