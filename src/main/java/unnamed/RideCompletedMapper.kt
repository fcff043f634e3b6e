/*
 * Wraps a ride in an OrderForSomeoneElseCreated status for an RxJava map step.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function as ItemMapper

import com.veldevia.android.legacy.model.Ride

object RideCompletedMapper : ItemMapper<Ride, OrderCreationCoordinator.OrderStatus.OrderForSomeoneElseCreated> {
    fun toRideCompleted(ride: Ride): OrderCreationCoordinator.OrderStatus.OrderForSomeoneElseCreated {
        // The ride is not checked. Any Ride yields this status.
        return OrderCreationCoordinator.OrderStatus.OrderForSomeoneElseCreated(ride)
    }

    override fun apply(t: Ride): OrderCreationCoordinator.OrderStatus.OrderForSomeoneElseCreated = toRideCompleted(t)
}
