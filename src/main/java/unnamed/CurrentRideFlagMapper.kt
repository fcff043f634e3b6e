package unnamed

import io.reactivex.rxjava3.functions.Function

/*
 * This class is used to convert [ActiveRideState] object to valid [Boolean] value.
 */
object CurrentRideFlagMapper : Function<ActiveRideState, Boolean> {

    override fun apply(currentRide: ActiveRideState): Boolean = currentRide.toRideFlag()

    /**
     * Reduces the ride state to its isActive flag; other fields are dropped.
     */
    private fun ActiveRideState.toRideFlag() =
        isActive
}
