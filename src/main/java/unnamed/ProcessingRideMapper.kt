/*
 * Replaces a BranchKind ride state with its ride and keeps the Boolean flag, for an RxJava map
 * step.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function as ItemMapper

import com.veldevia.android.legacy.model.Ride

object ProcessingRideMapper : ItemMapper<Pair<ActiveRideState?, Boolean>, Pair<Ride?, Boolean>> {
    fun mapProcessingRide(pair: Pair<ActiveRideState?, Boolean>): Pair<Ride?, Boolean> {
        val (state, param) = pair
        // Throws unless the state is BranchKind, null included, so ProcessingFilter must run
        // first.
        val ride = (state as ActiveRideState.BranchKind).ride
        return Pair(ride,
                param)
    }

    override fun apply(t: Pair<ActiveRideState?, Boolean>): Pair<Ride?, Boolean> = mapProcessingRide(t)
}
