/*
 * Picks the map location for an active ride state from its ride's pickup.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object RideLocationMapper : Function<ActiveRideState, PickupChoice> {
    override fun apply(t: ActiveRideState) = toRideLocation(t)

    /**
     * Falls back to PickupDefault when the ride or pickup is null, when the pickup has an error,
     * or when it lacks coordinates.
     */
    fun toRideLocation(rideData: ActiveRideState) =
        rideData.ride?.pickup?.let {
            if (!it.hasError() && it.hasCoordinates()) PickupChoice.PickupSelected(it.toLatLng()) else PickupChoice.PickupDefault
        } ?: PickupChoice.PickupDefault
}
