package unnamed

import com.veldevia.android.legacy.model.CreditCard

/**
 * A ride paid with one of the user's own stored credit cards (a personal ride); a business ride's
 * card is an EccAccount.
 */
data class CardPaymentSource(val card: CreditCard) : PaymentSource()
