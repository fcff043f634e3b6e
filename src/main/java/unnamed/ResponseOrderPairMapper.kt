/*
 * Turns a five-value HiFive whose first value is a CreateOrderState.Error into a pair of the
 * error's create-order response and an ActiveRideState built from the order data. The result
 * matches the inner pair of OrderPairTripleMapper's input.
 */
package unnamed

import com.veldevia.android.legacy.model.CreateOrderResponse
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.model.RideOrderRequest
import io.reactivex.rxjava3.functions.Function

object ResponseOrderPairMapper : Function<Any, Any> {
    fun mapToResponseOrderPair(five: HiFive<CreateOrderState.Error, OrderCreationCoordinator.MakeOrderParams, UserSettings, RideOrderRequest, String>): Pair<CreateOrderResponse, ActiveRideState> {
        val error = five.component1()
        val params = five.component2()
        val settings = five.component3()

        // A missing response on the error is replaced by a default-constructed
        // CreateOrderResponse, so the pair never holds null in that slot.
        val response = error.createOrderResponse ?: CreateOrderResponse()
        return Pair(response, ActiveRideState.from(params.orderData.toRide(settings)))
    }

    override fun apply(o: Any): Any {
        return mapToResponseOrderPair(o as HiFive<CreateOrderState.Error, OrderCreationCoordinator.MakeOrderParams, UserSettings, RideOrderRequest, String>)
    }
}
