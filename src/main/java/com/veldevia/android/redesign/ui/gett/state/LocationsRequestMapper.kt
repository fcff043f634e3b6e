/*
 * Turns a position, retry count and timeout into a locations call on the order repository, adding
 * the user's phone from application settings.
 */
package com.veldevia.android.redesign.ui.gett.state

import com.veldevia.android.legacy.settings.ApplicationSettings
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.core.ObservableSource
import unnamed.LocationAddressesState
import unnamed.Logger
import unnamed.OrderRepository

class LocationsRequestMapper(private val orderRepository: OrderRepository) {
    fun requestLocations(it: Triple<LatLng, Long, Long>): ObservableSource<out LocationAddressesState> {
        Logger.info("Locations - Api Call")

        // Read again on each call, so a changed phone is used by the next request.
        val userPhone = ApplicationSettings.getInstance().userPhone

        // The triple is read as position, retries, timeout, the order LocationTimesMapper builds.
        return orderRepository.callLocationAddresses(
            it.first,
            userPhone,
            false,
            it.second,
            it.third
        )
    }
}
