/*
 * Pulls the Lunch3dsWebViewParams out of a Lunch3dsWebView process result for an RxJava map step
 * and discards the paired ride state.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function as ItemMapper

object Lunch3dsExtractor : ItemMapper<Pair<OrderCreationCoordinator.OrderProcessResult, ActiveRideState?>, OrderCreationCoordinator.Lunch3dsWebViewParams> {
    fun extractLunch3ds(pair: Pair<OrderCreationCoordinator.OrderProcessResult, ActiveRideState?>): OrderCreationCoordinator.Lunch3dsWebViewParams {
        // Only the result is destructured. The nullable ride state is never read, so a null state
        // cannot cause a failure here.
        val (result) = pair
        // Throws for any other result type, so Lunch3dsFilter must run first.
        return (result as OrderCreationCoordinator.OrderProcessResult.Lunch3dsWebView).lunch3dsWebViewParams
    }

    override fun apply(t: Pair<OrderCreationCoordinator.OrderProcessResult, ActiveRideState?>): OrderCreationCoordinator.Lunch3dsWebViewParams = extractLunch3ds(t)
}
