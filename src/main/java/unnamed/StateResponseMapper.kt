/*
 * Turns an Error payment action into the order response from its params, with the action's error
 * message applied, paired with a ride state built from the params' ride.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function as ItemMapper

import com.veldevia.android.legacy.model.CreateOrderResponse
import com.veldevia.android.redesign.interactors.OrderStateInteractor

object StateResponseMapper : ItemMapper<OrderStateInteractor.PaymentAction, Pair<CreateOrderResponse, ActiveRideState>> {
    fun mapStateResponse(result: OrderStateInteractor.PaymentAction): Pair<CreateOrderResponse, ActiveRideState> {
        // Throws unless the action is Error, so StateBFilter must run first.
        val errorAction = result as OrderStateInteractor.PaymentAction.Error
        val orderResponse: CreateOrderResponse = errorAction.params.createOrderResponse
        val message = errorAction.errorMessage
        // Changes the response object from params in place. A null message keeps the response's
        // existing errorMsg, while a non-null message replaces it.
        if (message != null) orderResponse.errorMsg = message

        // Unlike FailureResponseExtractor's output, both members of this pair are typed non-null.
        return Pair(orderResponse, ActiveRideState.from(errorAction.params.ride))
    }

    override fun apply(t: OrderStateInteractor.PaymentAction): Pair<CreateOrderResponse, ActiveRideState> = mapStateResponse(t)
}
