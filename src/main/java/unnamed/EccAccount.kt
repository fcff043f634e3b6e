/*
 * A payment source backed by a single stored credit card.
 */
package unnamed

import com.veldevia.android.legacy.model.CreditCard

data class EccAccount(val card: CreditCard) : PaymentSource()
