package unnamed

/**
 * Maps the app's payment type codes (1 cash, 2 account, 4 credit card) to the server's payment
 * names ("cash", "voucher", "credit_card") and back. Names compare ignoring case.
 */
object PaymentTypeMapper {

    private const val CASH = "cash"
    private const val ACCOUNT = "voucher"
    private const val CREDIT_CARD = "credit_card"

    /**
     * @return the server name of the code, null for an unknown code
     */
    @JvmStatic
    fun getName(paymentType: Int): String? = when (paymentType) {
        PaymentOption.PAYMENT_TYPE_CASH -> CASH
        PaymentOption.PAYMENT_TYPE_ACCOUNT -> ACCOUNT
        PaymentOption.PAYMENT_TYPE_CREDIT_CARD -> CREDIT_CARD
        else -> null
    }

    @JvmStatic
    fun toPaymentTypeString(paymentType: Int): String? = getName(paymentType)

    /**
     * The server name of a known code; an unknown code gives an empty name.
     */
    @JvmStatic
    fun map(paymentType: Int): String = getName(paymentType).orEmpty()

    /**
     * @return the code of the server name, 0 for null or an unknown name
     */
    @JvmStatic
    fun toPaymentTypeId(name: String?): Int = when {
        CASH.equals(name, ignoreCase = true) -> PaymentOption.PAYMENT_TYPE_CASH
        ACCOUNT.equals(name, ignoreCase = true) -> PaymentOption.PAYMENT_TYPE_ACCOUNT
        CREDIT_CARD.equals(name, ignoreCase = true) -> PaymentOption.PAYMENT_TYPE_CREDIT_CARD
        else -> 0
    }

    @JvmStatic
    fun toPaymentType(name: String?): Int = toPaymentTypeId(name)

    /**
     * The server name of a class's default payment type. A credit card default without a card
     * to pay with is paid in cash, so it is labelled cash.
     */
    @JvmStatic
    fun toPaymentLabel(paymentType: Int, hasCards: Boolean): String? =
        if (paymentType == PaymentOption.PAYMENT_TYPE_CREDIT_CARD && !hasCards) {
            getName(PaymentOption.PAYMENT_TYPE_CASH)
        } else {
            getName(paymentType)
        }
}
