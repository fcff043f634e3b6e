package unnamed

import io.reactivex.rxjava3.functions.Predicate as rp2

object IsRideUpdatedPredicate : rp2<Any> {
    fun isRideUpdated(outcome: OrderCreationCoordinator.OrderCreationOutcome): Boolean {
        // True only for OrderForSomeoneElseCreated, the type RideUpdatedExtractor casts to.
        return outcome is OrderCreationCoordinator.OrderCreationOutcome.OrderForSomeoneElseCreated
    }

    override fun test(o: Any): Boolean {
        return isRideUpdated(o as OrderCreationCoordinator.OrderCreationOutcome)
    }
}
