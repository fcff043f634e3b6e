package unnamed

import com.veldevia.android.legacy.model.Ride
import io.reactivex.rxjava3.functions.Function

object RideCreatedRideExtractor : Function<Any, Any> {
    /**
     * Input must already be narrowed to FutureOrderCreated, for example by
     * RideCreatedCaster.
     */
    fun extractRide(outcome: OrderCreationCoordinator.OrderCreationOutcome.FutureOrderCreated): Ride {
        return outcome.ride
    }

    override fun apply(t: Any): Any {
        return extractRide(t as OrderCreationCoordinator.OrderCreationOutcome.FutureOrderCreated)
    }
}
