/*
 * Filters order-creation outcomes ahead of RideStartedExtractor, which reads the ride from
 * Created; non-outcome values throw at the cast in test.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object IsRideStartedPredicate : RxPredicate<Any> {
    fun isRideStarted(outcome: OrderCreationCoordinator.OrderCreationOutcome): Boolean {
        // True only for Created, the type RideStartedExtractor casts to.
        return outcome is OrderCreationCoordinator.OrderCreationOutcome.Created
    }

    override fun test(o: Any): Boolean {
        return isRideStarted(o as OrderCreationCoordinator.OrderCreationOutcome)
    }
}
