package unnamed

import com.veldevia.android.R
import com.veldevia.android.redesign.ui.creditcard.AddCreditCardActivityViewModel.CardNumberValidatorParams

/**
 * Card-number checks of the add-card screen: which brand a number belongs to (by its leading
 * digits, which gives the field's grouping, lengths and icon) and whether the number is complete
 * and passes the Luhn check.
 */
class AddCreditCardManager {

    /**
     * The brand of [number] and its state: [INVALID] (no digits, or complete but failing the Luhn
     * check), [INCOMPLETE] (fewer digits than the brand has) or [VALID]. Non-digits are ignored.
     */
    fun validateCardNumber(number: String): CardNumberValidatorParams {
        val digits = number.filter { it.isDigit() }
        val card = brandOf(digits)
        val validation = when {
            digits.isEmpty() -> INVALID
            digits.length < card.pattern.digitCount -> INCOMPLETE
            digits.length == card.pattern.digitCount && passesLuhn(digits) -> VALID
            else -> INVALID
        }
        return CardNumberValidatorParams(card, validation)
    }

    private fun brandOf(digits: String): CardInfo {
        val two = digits.take(2).toIntOrNull() ?: -1
        val three = digits.take(3).toIntOrNull() ?: -1
        val four = digits.take(4).toIntOrNull() ?: -1
        return when {
            digits.startsWith("4") -> VISA
            two in 51..55 || (digits.length >= 4 && four in 2221..2720) -> MASTERCARD
            two == 34 || two == 37 -> AMEX
            two == 36 || two == 38 || (digits.length >= 3 && three in 300..305) -> DINERS
            two == 62 -> UNION_PAY
            else -> OTHER
        }
    }

    /** The Luhn check: from the right, every second digit doubled (minus 9 above 9); the sum ends in 0. */
    private fun passesLuhn(digits: String): Boolean {
        var sum = 0
        digits.reversed().forEachIndexed { index, char ->
            var digit = char - '0'
            if (index % 2 == 1) {
                digit *= 2
                if (digit > 9) digit -= 9
            }
            sum += digit
        }
        return sum % 10 == 0
    }

    companion object {
        const val INVALID = 0
        const val INCOMPLETE = 1
        const val VALID = 2

        // maxLength is the formatted length: the digits plus one separator between groups.
        private fun card(groups: List<Int>, cvvLength: Int, iconRes: Int): CardInfo =
            CardInfo(CardInfo.Pattern(groups.sum()), groups, groups.sum() + groups.size - 1, cvvLength, iconRes)

        private val VISA = card(listOf(4, 4, 4, 4), 3, R.drawable.ic_cc_visa)
        private val MASTERCARD = card(listOf(4, 4, 4, 4), 3, R.drawable.ic_cc_mastercard)
        private val AMEX = card(listOf(4, 6, 5), 4, R.drawable.ic_amex)
        private val DINERS = card(listOf(4, 6, 4), 3, R.drawable.ic_dinersclub)
        private val UNION_PAY = card(listOf(4, 4, 4, 4), 3, R.drawable.ic_cc_cup)
        private val OTHER = card(listOf(4, 4, 4, 4), 3, R.drawable.ic_cc_placeholder)
    }
}
