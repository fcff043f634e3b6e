package unnamed

import io.reactivex.rxjava3.functions.Predicate as ItemPredicate

object Lunch3dsFilter : ItemPredicate<Pair<OrderCreationCoordinator.OrderProcessResult, ActiveRideState?>> {
    fun is3dsLaunch(pair: Pair<OrderCreationCoordinator.OrderProcessResult, ActiveRideState?>): Boolean {
        val (result) = pair
        // Only Lunch3dsWebView passes. Lunch3dsExtractor casts without a check and depends on
        // this.
        return result is OrderCreationCoordinator.OrderProcessResult.Lunch3dsWebView
    }

    override fun test(t: Pair<OrderCreationCoordinator.OrderProcessResult, ActiveRideState?>): Boolean = is3dsLaunch(t)
}
