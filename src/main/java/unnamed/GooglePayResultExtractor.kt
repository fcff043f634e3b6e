/*
 * Unwraps the PaymentAction carried by a GooglePayResult user input for an RxJava map step.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function as ItemMapper

import com.veldevia.android.redesign.interactors.OrderStateInteractor

object GooglePayResultExtractor : ItemMapper<RideStateManager.UserInput, OrderStateInteractor.PaymentAction> {
    fun extractGooglePayResult(input: RideStateManager.UserInput?): OrderStateInteractor.PaymentAction {
        // Throws ClassCastException for any other UserInput, so GooglePayResultFilter must run
        // first.
        return (input as RideStateManager.UserInput.GooglePayResult).result
    }

    override fun apply(t: RideStateManager.UserInput): OrderStateInteractor.PaymentAction = extractGooglePayResult(t)
}
