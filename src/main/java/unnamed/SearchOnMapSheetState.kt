package unnamed

import com.veldevia.android.redesign.ui.gett.enums.GettStates.SearchOnMapSubStates

/**
 * Which sheet the search-on-map drawer shows: choosing the pickup or the destination on the map,
 * picking a mandatory pickup point, or the ride request.
 */
sealed class SearchOnMapSheetState {

    data object ChooseOnMap : SearchOnMapSheetState()

    data object MandatoryPickup : SearchOnMapSheetState()

    data object RideRequest2 : SearchOnMapSheetState()

    companion object {
        fun from(subState: SearchOnMapSubStates): SearchOnMapSheetState = when (subState) {
            SearchOnMapSubStates.CHOOSE_DESTINATION_ON_MAP,
            SearchOnMapSubStates.CHOOSE_PICKUP_ON_MAP -> ChooseOnMap
            SearchOnMapSubStates.MANDATORY_PICKUP -> MandatoryPickup
            SearchOnMapSubStates.RIDE_REQUEST -> RideRequest2
        }
    }
}
