/*
 * Wraps a ride in a Created order status for an RxJava map step, with no check on the ride.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function as ItemMapper

import com.veldevia.android.legacy.model.Ride

object RideFrameMapper : ItemMapper<Ride, OrderCreationCoordinator.OrderStatus.Created> {
    fun toRideFrame(ride: Ride): OrderCreationCoordinator.OrderStatus.Created {
        return OrderCreationCoordinator.OrderStatus.Created(ride)
    }

    override fun apply(t: Ride): OrderCreationCoordinator.OrderStatus.Created = toRideFrame(t)
}
