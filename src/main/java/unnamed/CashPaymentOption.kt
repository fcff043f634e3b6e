package unnamed

/** Paying the driver in cash. */
data object CashPaymentOption : PaymentOption() {
    override val paymentType: Int get() = PAYMENT_TYPE_CASH
}
