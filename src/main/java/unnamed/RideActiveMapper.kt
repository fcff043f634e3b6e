/*
 * Wraps a ride in a B2cOrderForSomeoneElseCreated status for an RxJava map step.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function as ItemMapper

import com.veldevia.android.legacy.model.Ride

object RideActiveMapper : ItemMapper<Ride, OrderCreationCoordinator.OrderStatus.B2cOrderForSomeoneElseCreated> {
    fun toRideActive(ride: Ride): OrderCreationCoordinator.OrderStatus.B2cOrderForSomeoneElseCreated {
        // The ride is not checked. Any Ride yields this status.
        return OrderCreationCoordinator.OrderStatus.B2cOrderForSomeoneElseCreated(ride)
    }

    override fun apply(t: Ride): OrderCreationCoordinator.OrderStatus.B2cOrderForSomeoneElseCreated = toRideActive(t)
}
