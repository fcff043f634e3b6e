package unnamed

import com.veldevia.android.legacy.model.Ride
import io.reactivex.rxjava3.functions.Function as QV0

object RideAssignedRideExtractor : QV0<Any, Any> {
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
