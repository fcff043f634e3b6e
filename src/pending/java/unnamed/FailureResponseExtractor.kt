package unnamed

import io.reactivex.rxjava3.functions.Function as ItemMapper

import com.veldevia.android.legacy.model.CreateOrderResponse

object FailureResponseExtractor : ItemMapper<Pair<OrderCreationCoordinator.OrderProcessResult, ActiveRideState>, Pair<CreateOrderResponse?, ActiveRideState?>> {
    fun extractFailureResponse(pair: Pair<OrderCreationCoordinator.OrderProcessResult, ActiveRideState>): Pair<CreateOrderResponse?, ActiveRideState?> {
        val (result, state) = pair
        // Throws unless the result is FailResult, so FailureResponseFilter must run first. The
        // response itself may still be null.
        val orderResponse = (result as OrderCreationCoordinator.OrderProcessResult.FailResult).createOrderResponse
        return Pair(orderResponse, state)
    }

    override fun apply(t: Pair<OrderCreationCoordinator.OrderProcessResult, ActiveRideState>): Pair<CreateOrderResponse?, ActiveRideState?> = extractFailureResponse(t)
}
