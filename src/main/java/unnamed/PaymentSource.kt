package unnamed

/**
 * How a ride is paid: cash, a business account, a stored card, a wallet, or a card still to be
 * added.
 */
sealed class PaymentSource
