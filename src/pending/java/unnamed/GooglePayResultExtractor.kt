package unnamed

import io.reactivex.rxjava3.functions.Function as ItemMapper

import com.veldevia.android.redesign.interactors.OrderStateInteractor

object GooglePayResultExtractor : ItemMapper<RideManager.UserInput?, OrderStateInteractor.PaymentAction> {
    fun extractGooglePayResult(input: RideManager.UserInput?): OrderStateInteractor.PaymentAction {
        // Throws for null or any other input type, so GooglePayResultFilter must run first.
        return (input as RideManager.UserInput.GooglePayResult).result
    }

    override fun apply(t: RideManager.UserInput?): OrderStateInteractor.PaymentAction = extractGooglePayResult(t)
}
