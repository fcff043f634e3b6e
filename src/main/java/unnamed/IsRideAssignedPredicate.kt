/*
 * Stream filter over order-creation outcomes, kept in front of RideAssignedCaster so that its cast
 * only sees B2cOrderForSomeoneElseCreated. A value of any other type throws at the cast in test
 * instead of yielding false.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object IsRideAssignedPredicate : RxPredicate<Any> {
    /**
     * Matches only B2cOrderForSomeoneElseCreated; RideAssignedCaster relies on this filter running first.
     */
    fun isRideAssigned(outcome: OrderCreationCoordinator.OrderCreationOutcome): Boolean {
        return outcome is OrderCreationCoordinator.OrderCreationOutcome.B2cOrderForSomeoneElseCreated
    }

    override fun test(o: Any): Boolean {
        return isRideAssigned(o as OrderCreationCoordinator.OrderCreationOutcome)
    }
}
