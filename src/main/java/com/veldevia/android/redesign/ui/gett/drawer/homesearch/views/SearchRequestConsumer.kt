/*
 * Sends analytics for an address switch, where the operation string in the first slot chooses
 * between a detailed event and a plain one. The tuple holds operation, dropoff data, pickup data
 * and search focus, in that order.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.composeables.SearchScreenFocus
import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer
import unnamed.RideAnalytics

object SearchRequestConsumer : Consumer<Quadruple<String, GettAddressData, GettAddressData,
        SearchScreenFocus>> {
    override fun accept(quadruple: Quadruple<String, GettAddressData, GettAddressData,
            SearchScreenFocus>) {
        val operation = quadruple.first
        val dropoffData = quadruple.second
        val pickupData = quadruple.third
        val focus = quadruple.fourth
        // Only the exact string "search" takes the detailed path; any other value goes to the
        // plain trackPlanRideSwitchAddresses event.
        when (operation) {
            "search" -> {
                val tracker = AnalyticsEventTracker.getInstance()
                val focusName = RideAnalytics.getFocusName(focus)
                // Presence means the data is the Data variant, whether or not its geocode has
                // coordinates.
                val hasDestination = dropoffData is GettAddressData.Data
                val hasPickup = pickupData is GettAddressData.Data
                // A missing address, geocode or coordinate is sent as 0.0, so hasDestination and
                // hasPickup are what tell a missing address apart from real zero coordinates.
                val dropoffLatitude = dropoffData.addressOrNull?.geocode?.latLng?.latitude ?: 0.0
                val dropoffLongitude = dropoffData.addressOrNull?.geocode?.latLng?.longitude ?: 0.0
                val pickupLatitude = pickupData.addressOrNull?.geocode?.latLng?.latitude ?: 0.0
                val pickupLongitude = pickupData.addressOrNull?.geocode?.latLng?.longitude ?: 0.0
                // Missing first rows are sent as empty strings rather than null.
                val dropOff = dropoffData.addressOrNull?.geocode?.firstRow ?: ""
                val pickup = pickupData.addressOrNull?.geocode?.firstRow ?: ""
                tracker.trackSwitchAddressesClicked(focusName,
                        hasDestination, hasPickup,
                        dropoffLatitude, dropoffLongitude,
                        pickupLatitude, pickupLongitude,
                        dropOff, pickup)
            }
            else -> AnalyticsEventTracker.getInstance().trackPlanRideSwitchAddresses()
        }
    }
}
