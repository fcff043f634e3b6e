package unnamed

import com.veldevia.android.legacy.model.Ride
import io.reactivex.rxjava3.functions.Function

object RideStartedExtractor : Function<Any, Any> {
    fun extractRide(outcome: OrderCreationCoordinator.OrderCreationOutcome): Ride {
        // Casts to Created; other outcomes throw, so filter with IsRideStartedPredicate
        // first.
        return (outcome as OrderCreationCoordinator.OrderCreationOutcome.Created).ride
    }

    override fun apply(t: Any): Any {
        return extractRide(t as OrderCreationCoordinator.OrderCreationOutcome)
    }
}
