/*
 * Turns the active ride state into the Stop mode of the looking-for-taxi view, carrying the id of
 * the ride.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.gett.customviews.LookingForTaxiView
import unnamed.ActiveRideState
import io.reactivex.rxjava3.functions.Function

object RideIdStateMapper : Function<ActiveRideState, LookingForTaxiView.Mode.Stop> {
    override fun apply(ride: ActiveRideState): LookingForTaxiView.Mode.Stop = toRideIdState(ride)

    /**
     * When the ride is null, rideId falls back to 0.
     */
    private fun toRideIdState(ride: ActiveRideState): LookingForTaxiView.Mode.Stop =
        LookingForTaxiView.Mode.Stop(rideId = ride.ride?.getId() ?: 0)

}
