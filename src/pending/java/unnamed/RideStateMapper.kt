package unnamed

import com.veldevia.android.legacy.model.Ride

object RideStateMapper : ItemMapper<Ride, OrderCreationCoordinator.OrderStatus.FutureOrderCreatedStatus> {
    fun toRideState(ride: Ride): OrderCreationCoordinator.OrderStatus.FutureOrderCreatedStatus {
        // Wraps the ride, unchanged, in the future-order-created status.
        return OrderCreationCoordinator.OrderStatus.FutureOrderCreatedStatus(ride)
    }

    override fun apply(t: Ride): OrderCreationCoordinator.OrderStatus.FutureOrderCreatedStatus = toRideState(t)
}
