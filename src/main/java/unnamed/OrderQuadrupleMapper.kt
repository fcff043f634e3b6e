/*
 * Turns a create-order response triple into a Quadruple of an error holder, the ride state, the
 * settings and any outstanding balance. The response is always recorded as an error in the holder,
 * either as its override ApiException or as one built from its code and message. The balance comes
 * from the holder's error data when that data is a CreateOrderResponse.
 */
package unnamed

import com.veldevia.android.legacy.api.ApiException
import com.veldevia.android.legacy.model.CreateOrderResponse
import com.veldevia.android.legacy.model.OutstandingBalance
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import io.reactivex.rxjava3.functions.Function

object OrderQuadrupleMapper : Function<Any, Any> {
    fun mapToOrderQuadruple(triple: Triple<CreateOrderResponse, ActiveRideState, UserSettings>): Quadruple<ResultHolder<CreateOrderResponse>, ActiveRideState, UserSettings, OutstandingBalance?> {
        val response = triple.first
        val rideState = triple.second
        val settings = triple.third

        val holder = ResultHolder<CreateOrderResponse>()

        // With no override, an ApiException is built from the old code and the error message, with
        // the response itself as its data.
        if (response.getOverrideApiException() == null) {
            holder.setError(ApiException(response.getOldRc(), response.getErrorMsg(), response))
        } else if (response.getOverrideApiException() != null) {
            holder.setError(response.getOverrideApiException())
        }

        val exception = holder.getError()
        // The safe cast yields null when the data is not a CreateOrderResponse, so the balance
        // below is then null too.
        val errorResponse = if (exception != null) exception.getData() as? CreateOrderResponse else null

        val balance = errorResponse?.getOutstandingBalance()

        return Quadruple(holder, rideState, settings, balance)
    }

    override fun apply(o: Any): Any {
        return mapToOrderQuadruple(o as Triple<CreateOrderResponse, ActiveRideState, UserSettings>)
    }
}
