package unnamed

/**
 * A ride billed to the company's business account (payment method code 2).
 */
data object BusinessAccount2 : PaymentSource()
