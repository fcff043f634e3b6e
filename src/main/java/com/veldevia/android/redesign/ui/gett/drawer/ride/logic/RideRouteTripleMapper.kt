/*
 * Gathers the parts of a ride that define its route into one triple of pickup, destination and
 * stops.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.logic

import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.model.stops.StopDetails
import io.reactivex.rxjava3.functions.Function

object RideRouteTripleMapper : Function<Ride, Triple<Geocode, Geocode, List<StopDetails>>> {
    override fun apply(ride: Ride): Triple<Geocode, Geocode, List<StopDetails>> {
        // This order matters because RideStateQuadrupleMapper reads first as pickup and second as
        // destination.
        return Triple(ride.pickupLocation, ride.destinationLocation, ride.routeStops)
    }
}
