/*
 * Stream filter that lets RideRequestCreated outcomes through to RideRequestExtractor. An emission
 * that is not an OrderCreationOutcome at all throws in test instead of returning false.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object IsRideRequestEventPredicate : RxPredicate<Any> {
    fun isRideRequestEvent(outcome: OrderCreationCoordinator.OrderCreationOutcome): Boolean {
        // True only for RideRequestCreated, the type RideRequestExtractor casts to.
        return outcome is OrderCreationCoordinator.OrderCreationOutcome.RideRequestCreated
    }

    override fun test(t: Any): Boolean {
        return isRideRequestEvent(t as OrderCreationCoordinator.OrderCreationOutcome)
    }
}
