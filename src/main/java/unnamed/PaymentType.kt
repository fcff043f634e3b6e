package unnamed

import com.veldevia.android.legacy.model.CreditCard

/**
 * How a ride is paid, as the ride drawer's payment row shows it: by the rider's card, on a business
 * account, in cash (in the country of the given code), or the default when nothing usable is known.
 * The get-together drawer names the kinds CreditCardPayment, CorporatePayment, CashPayment and
 * NoPayment (import aliases there): unnamed.CreditCardPayment/CashPayment/NoPayment are other things,
 * the payment switcher's selectable options (Payment2).
 */
sealed class PaymentType

class CreditCardPaymentType(val card: CreditCard) : PaymentType() {
    /** The card as the row names it: its type and the last four digits of its number. */
    val name: String
        get() {
            val number = card.cardNumber.orEmpty()
            val last = if (number.length > 4) number.substring(number.length - 4) else number
            return listOf(card.cardType.orEmpty(), last).filter { it.isNotEmpty() }.joinToString(" ")
        }

    fun getTitle(): String = name
}

object BusinessPaymentType : PaymentType()

class CashPaymentType(val countryCode: String?) : PaymentType()

object DefaultPaymentType : PaymentType()
