package unnamed

/**
 * What the chosen payment data tells OrderState before any class data exists: the same two
 * account flags CarClassSelection gives once a class is selected (see CarClassSelection.isAvailable
 * and isOptionalFieldRequired), taken from the chosen account.
 */
class OrderPaymentConfig(private val account: AccountData) {
    /** The chosen account is the company account. */
    val isDefaultClassAvailable: Boolean
        get() = account.isCorporate()

    /** The chosen account is the private one. */
    val isOptionalFieldRequired: Boolean
        get() = !account.isCorporate()
}

/** The payment config of this payment data (PaymentDataState lives in src/main). */
val PaymentDataState.Data.paymentConfig: OrderPaymentConfig
    get() = OrderPaymentConfig(account)
