package unnamed

import com.veldevia.android.legacy.model.CreditCard

/** Paying with the user's credit [card]; whoever offers it tells whether it is the default, expired or about to expire. */
class CardPaymentOption(card: CreditCard, isDefault: Boolean, isExpired: Boolean, isAboutToExpire: Boolean) :
    CreditCardPayment(card, isDefault, isExpired, isAboutToExpire) {

    override val paymentType: Int get() = PAYMENT_TYPE_CREDIT_CARD

    fun id(): String = card.cardId

    override fun equals(other: Any?): Boolean = other is CardPaymentOption && other.id() == id()

    override fun hashCode(): Int = id().hashCode()

    override fun toString(): String = "CardPaymentOption(id=${id()})"
}
