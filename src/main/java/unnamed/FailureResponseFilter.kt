package unnamed

import io.reactivex.rxjava3.functions.Predicate as ItemPredicate

object FailureResponseFilter : ItemPredicate<Pair<OrderCreationCoordinator.OrderProcessResult, ActiveRideState?>> {
    fun isFailureResponse(pair: Pair<OrderCreationCoordinator.OrderProcessResult, ActiveRideState?>): Boolean {
        val (result) = pair
        // Only Fail passes. FailureResponseExtractor casts without a check and depends on
        // this.
        return result is OrderCreationCoordinator.OrderProcessResult.Fail
    }

    override fun test(t: Pair<OrderCreationCoordinator.OrderProcessResult, ActiveRideState?>): Boolean = isFailureResponse(t)
}
