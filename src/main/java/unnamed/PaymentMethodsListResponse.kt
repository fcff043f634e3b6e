package unnamed

import com.veldevia.android.redesign.model.PaymentMethodType
import com.google.gson.annotations.SerializedName

/**
 * The user's global payment configuration (the server's global user configuration): for each
 * user of the account, the payment methods the server allows. ApiClient reads it with
 * GlobalConfigurationTypeAdapter, so GlobalConfiguration (what that adapter and its parser build)
 * and GlobalUserConfigResponse are this class under other names. An empty response (no users)
 * stands for "nothing loaded".
 */
class PaymentMethodsListResponse(
    @SerializedName("users") internal val users: List<PaymentMethodListItem> = emptyList(),
) : ApiError() {

    /** Every user's payment methods, parsed, in the server's order. */
    val paymentMethods: List<PaymentMethod2>
        get() = users.flatMap { it.parsePaymentMethods() }

    /** The stored cards among [paymentMethods], each with the card reference callers match on. */
    val creditCardPayments: List<CardPayment>
        get() = paymentMethods.filterIsInstance<PaymentMethod2.CreditCardPayment>().map { CardPayment(it) }

    fun hasPaymentMethods(): Boolean = users.any { it.paymentMethods.isNotEmpty() }

    /**
     * Whether the server offers the method [type] to any user of the account, cards stored or not
     * (a card method with no stored card yields no entry in [paymentMethods]).
     */
    fun offersMethod(type: PaymentMethodType): Boolean =
        users.any { user -> user.paymentMethods.any { it.getType() == type } }

    /**
     * The card the server marks as default among the business (employee) or the private cards,
     * or null when it marks none.
     */
    fun getDefaultCardId(isBusiness: Boolean): String? =
        creditCardPayments.firstOrNull { it.method.isBusiness == isBusiness && it.method.isDefault }?.payment?.id

    /**
     * Google Pay is the server's default when it is offered and no other method is marked
     * default.
     */
    fun hasGooglePayDefault(): Boolean {
        val methods = paymentMethods
        return methods.any { it is PaymentMethod2.GooglePayPayment } && methods.none { it.isDefault }
    }

    /** The methods whose type is one of [types], in the server's order. */
    fun filterPaymentMethods(types: List<PaymentMethodType>): List<PaymentMethod2> =
        paymentMethods.filter { it.type in types }

    override fun toString(): String = "PaymentMethodsListResponse(users=$users)"

    /** A stored card of the configuration; [payment] names the card by its id. */
    class CardPayment(val method: PaymentMethod2.CreditCardPayment) {
        val payment: Payment = Payment(method.card.cardId)

        override fun toString(): String = "CardPayment($method)"
    }

    data class Payment(val id: String?)
}
