package unnamed

import com.veldevia.android.legacy.model.Ride
import io.reactivex.rxjava3.functions.Function

object RideAssignedRideExtractor : Function<Any, Any> {
    /**
     * Input must already be narrowed to B2cOrderForSomeoneElseCreated, for example by RideAssignedCaster.
     */
    fun extractRide(outcome: OrderCreationCoordinator.OrderCreationOutcome.B2cOrderForSomeoneElseCreated): Ride {
        return outcome.ride
    }

    override fun apply(t: Any): Any {
        return extractRide(t as OrderCreationCoordinator.OrderCreationOutcome.B2cOrderForSomeoneElseCreated)
    }
}
