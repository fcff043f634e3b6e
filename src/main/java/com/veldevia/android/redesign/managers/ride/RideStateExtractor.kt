/*
 * Keeps only the ride-manager state from a ride and state pair, so InactiveRideFilter can check it
 * for an active ride.
 */
package com.veldevia.android.redesign.managers.ride

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.managers.ride.RideEvents.RideManagerState
import io.reactivex.rxjava3.functions.Function
object RideStateExtractor : Function<Pair<Ride, RideManagerState>, RideManagerState> {
    override fun apply(it: Pair<Ride, RideManagerState>): RideManagerState {
        return it.second
    }
}
