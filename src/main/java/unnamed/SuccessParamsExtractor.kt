/*
 * Returns the process result itself, narrowed to Success, for an RxJava map step, and drops the
 * paired ride state.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function as ItemMapper

object SuccessParamsExtractor : ItemMapper<Pair<OrderCreationCoordinator.OrderProcessResult, ActiveRideState?>, OrderCreationCoordinator.OrderProcessResult.Success> {
    fun extractSuccessParams(pair: Pair<OrderCreationCoordinator.OrderProcessResult, ActiveRideState?>): OrderCreationCoordinator.OrderProcessResult.Success {
        val (result) = pair
        // Throws ClassCastException for any other result, so SuccessResponseFilter, which passes
        // only Success, must run first.
        return result as OrderCreationCoordinator.OrderProcessResult.Success
    }

    override fun apply(t: Pair<OrderCreationCoordinator.OrderProcessResult, ActiveRideState?>): OrderCreationCoordinator.OrderProcessResult.Success = extractSuccessParams(t)
}
