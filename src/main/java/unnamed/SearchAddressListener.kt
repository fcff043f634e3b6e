package unnamed

import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.legacy.model.Geocode

/**
 * What the order-flow locations lists (recents and favourites pages) report to their drawer
 * (orderflow LocationsDrawerView): an address row, the current-location row, an empty home/work
 * favourite to add, a favourite to edit, and the favourites error's retry.
 */
interface SearchAddressListener {
    fun onAddressClick(geocode: Geocode, index: Int, locationsType: String)

    fun onCurrentLocationClick(index: Int, locationsType: String)

    /** index: 1 home, 2 work; isEmptyAddress: the row was the empty "add" row. */
    fun onAddNewFavourite(index: Int, isEmptyAddress: Boolean)

    fun onEditFavouriteClick(geocode: FavoriteGeocode, index: Int, locationsType: String)

    /** The favourites list's error row asks to load the favourites again. */
    fun onErrorFavouriteClicked()
}
