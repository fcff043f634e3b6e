package unnamed

import com.veldevia.android.legacy.helpers.CreditCardManager

/**
 * An action on the order being built, as the order-flow screens post it (OrderFlowDataState keeps the last
 * one; OrderFlowInteractor.dispatch applies it): [Reset] starts the order over, [SelectPaymentMethod] picks
 * how the ride is paid.
 */
sealed class OrderFlowAction {
    object Reset : OrderFlowAction()

    data class SelectPaymentMethod(
        val paymentMethod: PaymentMethod?,
        val creditCardManager: CreditCardManager?,
    ) : OrderFlowAction()
}
