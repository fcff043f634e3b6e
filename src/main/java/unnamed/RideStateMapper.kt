/*
 * Wraps a ride in a FutureOrderCreated status for an RxJava map step. RideFrameMapper does the
 * same for Created.
 */
package unnamed

import com.veldevia.android.legacy.model.Ride
import io.reactivex.rxjava3.functions.Function as ItemMapper

object RideStateMapper : ItemMapper<Ride, OrderCreationCoordinator.OrderStatus.FutureOrderCreated> {
    fun toRideState(ride: Ride): OrderCreationCoordinator.OrderStatus.FutureOrderCreated {
        return OrderCreationCoordinator.OrderStatus.FutureOrderCreated(ride)
    }

    override fun apply(t: Ride): OrderCreationCoordinator.OrderStatus.FutureOrderCreated = toRideState(t)
}
