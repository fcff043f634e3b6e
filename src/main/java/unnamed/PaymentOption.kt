package unnamed

/**
 * A way to pay for an order as offered to the user. The payment type codes are the server's:
 * 1 cash, 2 account, 4 credit card.
 */
abstract class PaymentOption {

    abstract val paymentType: Int

    open val isCreditCard: Boolean
        get() = paymentType == PAYMENT_TYPE_CREDIT_CARD

    /**
     * The option is a credit card that can pay now. A card that can lapse (an expired credit card)
     * overrides this.
     */
    open fun isSelectable(): Boolean = isCreditCard

    /** Paying with the company's credit card (ECC). */
    class EccOption(val companyId: Int) : PaymentOption() {
        override val paymentType: Int get() = PAYMENT_TYPE_CREDIT_CARD

        override fun equals(other: Any?): Boolean = other is EccOption && other.companyId == companyId

        override fun hashCode(): Int = companyId

        override fun toString(): String = "EccOption(companyId=$companyId)"
    }

    /** Charging the business account. */
    data object AccountOption : AccountPayment() {
        override val paymentType: Int get() = PAYMENT_TYPE_ACCOUNT
    }

    /** The entry that leads to adding a new card; it pays nothing by itself. */
    data object AddCardOption : PaymentOption() {
        override val paymentType: Int get() = PAYMENT_TYPE_CREDIT_CARD

        override val isCreditCard: Boolean get() = false
    }

    companion object {
        const val PAYMENT_TYPE_CASH = 1
        const val PAYMENT_TYPE_ACCOUNT = 2
        const val PAYMENT_TYPE_CREDIT_CARD = 4
    }
}
