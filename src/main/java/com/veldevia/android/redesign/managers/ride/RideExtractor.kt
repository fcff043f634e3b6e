/*
 * Unwraps the Ride from a CurrentRide.Success; the cast throws on any other case, so it must only
 * follow SuccessRideDataFilter.
 */
package com.veldevia.android.redesign.managers.ride

import com.veldevia.android.legacy.model.Ride
import unnamed.CurrentRide
import io.reactivex.rxjava3.functions.Function
object RideExtractor : Function<CurrentRide, Ride> {
    override fun apply(ride: CurrentRide): Ride {
        return (ride as CurrentRide.Success).ride
    }
}
