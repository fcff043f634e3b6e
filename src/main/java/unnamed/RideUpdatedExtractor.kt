/*
 * Reads the ride from an OrderForSomeoneElseCreated outcome, casting and unwrapping in a single
 * stage. A value that is not an outcome at all already throws at the cast in apply.
 */
package unnamed

import com.veldevia.android.legacy.model.Ride
import io.reactivex.rxjava3.functions.Function

object RideUpdatedExtractor : Function<Any, Any> {
    fun extractRide(outcome: OrderCreationCoordinator.OrderCreationOutcome): Ride {
        // Casts to OrderForSomeoneElseCreated; filter with IsRideUpdatedPredicate first or
        // this throws.
        return (outcome as OrderCreationCoordinator.OrderCreationOutcome.OrderForSomeoneElseCreated).ride
    }

    override fun apply(t: Any): Any {
        return extractRide(t as OrderCreationCoordinator.OrderCreationOutcome)
    }
}
