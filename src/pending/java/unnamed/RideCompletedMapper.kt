package unnamed

import io.reactivex.rxjava3.functions.Function as ItemMapper

import com.veldevia.android.legacy.model.Ride

object RideCompletedMapper : ItemMapper<Ride, OrderCreationCoordinator.OrderStatus.OrderForSomeoneElseCreatedStatus> {
    fun toRideCompleted(ride: Ride): OrderCreationCoordinator.OrderStatus.OrderForSomeoneElseCreatedStatus {
        // Wraps the ride, unchanged, in the status for an order created for someone else.
        return OrderCreationCoordinator.OrderStatus.OrderForSomeoneElseCreatedStatus(ride)
    }

    override fun apply(t: Ride): OrderCreationCoordinator.OrderStatus.OrderForSomeoneElseCreatedStatus = toRideCompleted(t)
}
