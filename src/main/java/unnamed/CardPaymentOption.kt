package unnamed

/** Paying with the user's credit card [id]. */
class CardPaymentOption(private val cardId: String) : PaymentOption() {

    override val paymentType: Int get() = PAYMENT_TYPE_CREDIT_CARD

    fun id(): String = cardId

    override fun equals(other: Any?): Boolean = other is CardPaymentOption && other.cardId == cardId

    override fun hashCode(): Int = cardId.hashCode()

    override fun toString(): String = "CardPaymentOption(id=$cardId)"
}
