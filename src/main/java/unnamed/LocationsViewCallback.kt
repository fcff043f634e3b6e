package unnamed

import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.legacy.model.Geocode

/**
 * Receives the clicks of the search-address location lists: an address row, the current-location
 * row, a favourite row, an add-favourite row of a location type, and the list's action button
 * (choose on map). Implemented by the home search LocationsView and BaseSearchAddressFragment;
 * QueryTextSearchAdapter reports its rows through it.
 */
interface LocationsViewCallback {
    fun onGeocodeClicked(geocode: Geocode, position: Int, locationsType: String)

    fun onCurrentLocationClicked(position: Int, locationsType: String)

    fun onFavoriteGeocodeClicked(geocode: FavoriteGeocode, position: Int, locationsType: String)

    fun onLocationTypeClicked(type: Int, isFavScreen: Boolean)

    fun onActionClicked()
}
