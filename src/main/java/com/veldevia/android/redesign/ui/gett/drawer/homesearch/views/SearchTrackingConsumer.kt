/*
 * Sends an analytics event for an address chosen in search, choosing the event from the sub-state
 * and the focus. The home screen sends a destination-suggestion event. Otherwise a full
 * search-selection event is sent, tagged "destination" for Destination focus and "pickup" for any
 * other focus.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.ui.composeables.SearchScreenFocus
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer
import unnamed.PairFirstValue
import unnamed.RideAnalytics

/**
 * Consumer for search tracking.
 */
object SearchTrackingConsumer : Consumer<Pair<PairFirstValue, GettStates.HomeSearchSubStates>> {
    override fun accept(data: Pair<PairFirstValue, GettStates.HomeSearchSubStates>) {
        val (searchDataHolder, homeSearchSubStates) = data

        val address = searchDataHolder.geocode
        val addressSearchScreenFocus = searchDataHolder.focus
        val position = searchDataHolder.position
        val searchSource = searchDataHolder.searchSource
        // Positions are reported one-based, so an item at position 0 is sent as 1. This branch
        // sends effective coordinates, while the other branches use getLatLng.
        if (homeSearchSubStates.isHomeScreen()) {
            AnalyticsEventTracker.getInstance().trackDestinationSuggestionSelected(
                RideAnalytics.mapAddressSource(address.addressType),
                position + 1,
                address.getEffectiveLatLng()
            )
        } else if (addressSearchScreenFocus == SearchScreenFocus.Destination) {
            AnalyticsEventTracker.getInstance().trackSearchAddressSelectedFull(
                address.fullAddress,
                RideAnalytics.mapAddressSource(address.addressType),
                RideAnalytics.getSearchSource(searchSource, address),
                position + 1,
                address.getLatLng(),
                "destination"
            )
        } else {
            // This branch handles Pickup focus and any other focus that is not Destination, so all
            // of these are reported as pickup.
            AnalyticsEventTracker.getInstance().trackSearchAddressSelectedFull(
                address.fullAddress,
                RideAnalytics.mapAddressSource(address.addressType),
                RideAnalytics.getSearchSource(searchSource, address),
                position + 1,
                address.getLatLng(),
                "pickup"
            )
        }
    }
}
