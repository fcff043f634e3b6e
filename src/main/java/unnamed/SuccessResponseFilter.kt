package unnamed

import io.reactivex.rxjava3.functions.Predicate as ItemPredicate

object SuccessResponseFilter : ItemPredicate<Pair<OrderCreationCoordinator.OrderProcessResult, ActiveRideState?>> {
    fun isSuccessResponse(pair: Pair<OrderCreationCoordinator.OrderProcessResult, ActiveRideState?>): Boolean {
        val (result) = pair
        // Only Success passes. SuccessParamsExtractor casts without a check and depends on
        // this.
        return result is OrderCreationCoordinator.OrderProcessResult.Success
    }

    override fun test(t: Pair<OrderCreationCoordinator.OrderProcessResult, ActiveRideState?>): Boolean = isSuccessResponse(t)
}
