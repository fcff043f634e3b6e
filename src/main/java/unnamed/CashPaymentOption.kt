package unnamed

/** Paying the driver in cash. */
data object CashPaymentOption : CashPayment() {
    override val paymentType: Int get() = PAYMENT_TYPE_CASH
}
