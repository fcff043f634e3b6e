/*
 * Logs two analytics events for each refinement search selection, the full address-selected event
 * and then the enter-street-number toast event, both carrying the geocode's full address and
 * coordinates.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.ui.composeables.SearchEvent
import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer
import unnamed.RideAnalytics

object SearchResultConsumer : Consumer<SearchEvent.RefinementSearch> {
    override fun accept(event: SearchEvent.RefinementSearch) {
        // The result index is zero based, so one is added: a result at index 0 is reported as
        // position 1.
        AnalyticsEventTracker.getInstance().trackSearchAddressSelectedFull(
            event.geocode.fullAddress, RideAnalytics.mapAddressSource(
                event.geocode
                    .addressType
            ), RideAnalytics.getSearchSource(event.locationType, event.geocode), event.index +
                    1, event
                    .geocode.latLng, RideAnalytics.getFocusName(event.searchScreenFocus)
        )
        AnalyticsEventTracker.getInstance().trackSearchEnterStreetNumberToast(event.geocode.fullAddress,
                event.geocode.latLng)
    }
}
