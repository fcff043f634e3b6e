/*
 * Maps an order process result and its ride state to the Fail result's CreateOrderResponse, paired
 * with that same state, for an RxJava map step.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function as ItemMapper

import com.veldevia.android.legacy.model.CreateOrderResponse

object FailureResponseExtractor : ItemMapper<Pair<OrderCreationCoordinator.OrderProcessResult, ActiveRideState>, Pair<CreateOrderResponse?, ActiveRideState?>> {
    fun extractFailureResponse(pair: Pair<OrderCreationCoordinator.OrderProcessResult, ActiveRideState>): Pair<CreateOrderResponse?, ActiveRideState?> {
        val (result, state) = pair
        // Throws unless the result is Fail, so FailureResponseFilter must run first.
        val orderResponse = (result as OrderCreationCoordinator.OrderProcessResult.Fail).createOrderResponse
        // The ride state passes through unchanged. The output pair's types are nullable even
        // though the input state is not.
        return Pair(orderResponse, state)
    }

    override fun apply(t: Pair<OrderCreationCoordinator.OrderProcessResult, ActiveRideState>): Pair<CreateOrderResponse?, ActiveRideState?> = extractFailureResponse(t)
}
