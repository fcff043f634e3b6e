/*
 * Pulls the RideRequest out of a RideRequestCreated outcome in a single stage. This differs from
 * the RideAssignedCaster and RideAssignedRideExtractor pair, which splits the cast and the read
 * into two stages.
 */
package unnamed

import com.veldevia.android.redesign.model.riderequest.RideRequest
import io.reactivex.rxjava3.functions.Function

object RideRequestExtractor : Function<Any, Any> {
    fun extractRideRequest(outcome: OrderCreationCoordinator.OrderCreationOutcome): RideRequest {
        // Casts to RideRequestCreated; other outcomes throw, so filter with
        // IsRideRequestEventPredicate first.
        return (outcome as OrderCreationCoordinator.OrderCreationOutcome.RideRequestCreated).rideRequest
    }

    override fun apply(t: Any): Any {
        return extractRideRequest(t as OrderCreationCoordinator.OrderCreationOutcome)
    }
}
