/*
 * Models an order-creation outcome: Data wraps a response, and Error may carry one.
 */
package unnamed

import com.veldevia.android.legacy.model.CreateOrderResponse

sealed class CreateOrderState {
    data class Data(val createOrderResponse: CreateOrderResponse) : CreateOrderState()

    data class Error(val createOrderResponse: CreateOrderResponse? = null) : CreateOrderState()
}
