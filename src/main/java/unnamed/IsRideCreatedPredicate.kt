package unnamed

import io.reactivex.rxjava3.functions.Predicate as RxPredicate

object IsRideCreatedPredicate : RxPredicate<Any> {
    /**
     * True only for FutureOrderCreated; RideCreatedCaster assumes this filter ran first.
     */
    fun isRideCreated(it: OrderCreationCoordinator.OrderCreationOutcome): Boolean {
        return it is OrderCreationCoordinator.OrderCreationOutcome.FutureOrderCreated
    }

    override fun test(t: Any): Boolean {
        return isRideCreated(t as OrderCreationCoordinator.OrderCreationOutcome)
    }
}
