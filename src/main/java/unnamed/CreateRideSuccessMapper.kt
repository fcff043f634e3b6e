package unnamed

import io.reactivex.rxjava3.functions.Function

object CreateRideSuccessMapper : Function<Any, Any> {
    /**
     * Unchecked cast: any input other than a Success throws ClassCastException here.
     */
    fun mapToCreateRideSuccess(params: OrderCreationCoordinator.OrderProcessResult.Success): RideStateManager.UserInput.CreateRideSuccess {
        return RideStateManager.UserInput.CreateRideSuccess(params.createOrderResponse, params.ride)
    }

    override fun apply(o: Any): Any {
        return mapToCreateRideSuccess(o as OrderCreationCoordinator.OrderProcessResult.Success)
    }
}
