package unnamed

/**
 * A payment option paid through Google Pay; it carries no card of its own.
 */
class GooglePayPayment : Payment2()
