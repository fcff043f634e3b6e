/*
 * Pulls the GooglePayFlowParams out of a LaunchGooglePayFlow process result for an RxJava map step
 * and discards the paired ride state.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function as ItemMapper

object GooglePayFlowExtractor : ItemMapper<Pair<OrderCreationCoordinator.OrderProcessResult, ActiveRideState?>, OrderCreationCoordinator.GooglePayFlowParams> {
    fun extractGooglePayFlow(pair: Pair<OrderCreationCoordinator.OrderProcessResult, ActiveRideState?>): OrderCreationCoordinator.GooglePayFlowParams {
        // Only the result is destructured. The ride state may be null and is never read.
        val (result) = pair
        // Throws for any other result type, so GooglePayFlowFilter must run first.
        return (result as OrderCreationCoordinator.OrderProcessResult.LaunchGooglePayFlow).googlePayFlowParams
    }

    override fun apply(t: Pair<OrderCreationCoordinator.OrderProcessResult, ActiveRideState?>): OrderCreationCoordinator.GooglePayFlowParams = extractGooglePayFlow(t)
}
