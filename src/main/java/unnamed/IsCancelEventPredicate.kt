/*
 * Stream filter over order-creation outcomes, to be applied before CancelEventCaster. An input
 * that is not an OrderCreationOutcome throws at the cast in test instead of returning false.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object IsCancelEventPredicate : RxPredicate<Any> {
    fun isCancelEvent(outcome: OrderCreationCoordinator.OrderCreationOutcome): Boolean {
        // True only for CreateError, the type CancelEventCaster casts to.
        return outcome is OrderCreationCoordinator.OrderCreationOutcome.CreateError
    }

    override fun test(o: Any): Boolean {
        return isCancelEvent(o as OrderCreationCoordinator.OrderCreationOutcome)
    }
}
