/*
 * Filters order-creation outcomes ahead of RideUpdatedExtractor so that its cast to
 * OrderForSomeoneElseCreated succeeds; non-outcome values throw at the cast in test.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object IsRideUpdatedPredicate : RxPredicate<Any> {
    fun isRideUpdated(outcome: OrderCreationCoordinator.OrderCreationOutcome): Boolean {
        // True only for OrderForSomeoneElseCreated, the type RideUpdatedExtractor casts to.
        return outcome is OrderCreationCoordinator.OrderCreationOutcome.OrderForSomeoneElseCreated
    }

    override fun test(o: Any): Boolean {
        return isRideUpdated(o as OrderCreationCoordinator.OrderCreationOutcome)
    }
}
