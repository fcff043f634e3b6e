package unnamed

import com.veldevia.android.legacy.model.Ride

/**
 * Where a ride being created came from: the 3-D Secure card check, an order created for a ride,
 * or the details of a ride loaded by its id.
 */
sealed class OrderCreationSource {
    /** The name a failed order reports as its source: the kind of this source. */
    val analyticsName: String
        get() = javaClass.simpleName

    data object Card3DSecure : OrderCreationSource()

    data class CreateOrder(val ride: Ride) : OrderCreationSource()

    data class RideDetails(val rideState: ActiveRideState) : OrderCreationSource() {
        /** The loaded ride; null when no ride could be read. */
        val ride: Ride?
            get() = rideState.ride
    }
}
