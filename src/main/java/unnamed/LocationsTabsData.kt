package unnamed

import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressTexts

/**
 * What the search-address locations pager is computed from: the suggestions answer for the map
 * point, the search focus, whether a destination is searched, the screen texts, the user's
 * favourites and the location permission state.
 */
data class LocationsTabsData(
    private val suggestedState: LocationAddressesState,
    private val focusType: OrderEnums.SearchFocusTypes,
    private val isDestinationSearch: Boolean,
    private val texts: SearchAddressTexts,
    private val favouritesState: FavouritesState,
    private val locationStatus: LocationRepository.UiStateItem
) {
    fun suggestedState(): LocationAddressesState = suggestedState

    fun focusType(): OrderEnums.SearchFocusTypes = focusType

    fun isDestinationSearch(): Boolean = isDestinationSearch

    fun texts(): SearchAddressTexts = texts

    fun favouritesState(): FavouritesState = favouritesState

    fun locationStatus(): LocationRepository.UiStateItem = locationStatus
}
