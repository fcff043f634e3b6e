/*
 * Turns a ride into the LatLng of its pickup location, taken from the pickup's effectiveLatLng.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.logic

import com.veldevia.android.legacy.model.Ride
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.functions.Function

object PickupLatLngMapper : Function<Ride, LatLng> {
    override fun apply(ride: Ride) = ride.pickupLocation.effectiveLatLng
}
