/*
 * Decides whether the cancel action is allowed, from an optional count and a Ride. It reads the
 * ride sub-state held by the GettStates passed to the constructor. That state is fixed for the
 * mapper's lifetime, so a new mapper is needed when the state changes.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.enums.GettStates.RideState as GettRideState
import kotlin.Pair
import io.reactivex.rxjava3.functions.Function
import unnamed.RideState

class CanCancelMapper(private val state: GettStates) : Function<Pair<Int?, Ride>, Boolean> {
    
    override fun apply(pair: Pair<Int?, Ride>): Boolean = canCancel(pair)
    
    private fun canCancel(pair: Pair<Int?, Ride>): Boolean {
        val driverCount = pair.first
        val ride = pair.second
        // Throws ClassCastException unless the constructor state is a GettRideState.
        val s = state as GettRideState
        val rs = s.inRideState
        // While the state is LookingForTaxi, cancelling is allowed only when the count is exactly
        // 0, so null or 2 gives false. In the driver or in-taxi states, the ride must report
        // itself cancellable by the client and not already cancelled. Any other sub-state gives
        // false.
        return ((rs is RideState.LookingForTaxi) && driverCount != null && driverCount == 0) ||
                (((rs is RideState.DriverOnTheWay) || (rs is RideState.DriverArriving) || (rs is RideState.DriverArrived) || (rs is RideState.InTaxi)) &&
                        ride.isCancellableByClient() && !ride.isCancelled()
                        )
    }
    
}
