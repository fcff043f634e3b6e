/*
 * Narrows an order-creation outcome to FutureOrderCreated for the stage after
 * IsRideCreatedPredicate, such as RideCreatedRideExtractor. The first cast in apply also throws
 * for a value that is not an outcome at all.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

object RideCreatedCaster : Function<Any, Any> {
    /**
     * Throws ClassCastException unless the outcome is FutureOrderCreated; filter with
     * IsRideCreatedPredicate first.
     */
    fun castToRideCreated(outcome: OrderCreationCoordinator.OrderCreationOutcome): OrderCreationCoordinator.OrderCreationOutcome.FutureOrderCreated {
        return outcome as OrderCreationCoordinator.OrderCreationOutcome.FutureOrderCreated
    }

    override fun apply(t: Any): Any {
        return castToRideCreated(t as OrderCreationCoordinator.OrderCreationOutcome)
    }
}
