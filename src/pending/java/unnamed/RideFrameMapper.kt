package unnamed

import io.reactivex.rxjava3.functions.Function as ItemMapper

import com.veldevia.android.legacy.model.Ride

object RideFrameMapper : ItemMapper<Ride, OrderCreationCoordinator.OrderStatus.CreatedStatus> {
    fun toRideFrame(ride: Ride): OrderCreationCoordinator.OrderStatus.CreatedStatus {
        // Wraps the ride, unchanged, in the created status.
        return OrderCreationCoordinator.OrderStatus.CreatedStatus(ride)
    }

    override fun apply(t: Ride): OrderCreationCoordinator.OrderStatus.CreatedStatus = toRideFrame(t)
}
