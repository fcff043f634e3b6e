/*
 * RxJava predicate over a process result and ride state pair that passes only LaunchGooglePayFlow
 * results, which guards GooglePayFlowExtractor's cast.
 */
package unnamed

import io.reactivex.rxjava3.functions.Predicate as ItemPredicate

object GooglePayFlowFilter : ItemPredicate<Pair<OrderCreationCoordinator.OrderProcessResult, ActiveRideState?>> {
    fun isGooglePayFlow(pair: Pair<OrderCreationCoordinator.OrderProcessResult, ActiveRideState?>): Boolean {
        // The second component is ignored, so a null ride state cannot change the outcome.
        val (result) = pair
        // Only LaunchGooglePayFlow passes. GooglePayFlowExtractor casts without a check and
        // depends on this.
        return result is OrderCreationCoordinator.OrderProcessResult.LaunchGooglePayFlow
    }

    override fun test(t: Pair<OrderCreationCoordinator.OrderProcessResult, ActiveRideState?>): Boolean = isGooglePayFlow(t)
}
