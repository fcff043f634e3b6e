package unnamed

import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.util.Patterns
import java.text.DecimalFormat

/**
 * Text helpers of the payment and order screens: empty and blank checks, e-mail validation,
 * amounts with a currency sign, and template placeholders.
 */
object CreditCardFormatter {

    private const val CURRENCY_SIGN_SIZE = 0.7f

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    /**
     * @return true for null, empty or whitespace-only text
     */
    @JvmStatic
    fun isBlank(text: CharSequence?): Boolean = text.isNullOrBlank()

    /**
     * @return true when the text is a well-formed e-mail address
     */
    @JvmStatic
    fun isValidEmail(email: CharSequence?): Boolean =
        !email.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()

    /**
     * The amount with up to two decimals after the currency sign, e.g. "$10" or "$2.5".
     */
    @JvmStatic
    fun formatAmount(amount: Double, currencySign: String): String =
        currencySign + DecimalFormat("#0.##").format(amount)

    /**
     * Shows the currency sign in the text smaller than the digits.
     */
    @JvmStatic
    fun applyCurrencyTextSizeStyle(text: String, currencySign: String): CharSequence {
        val spannable = SpannableString(text)
        if (currencySign.isEmpty()) {
            return spannable
        }
        val start = text.indexOf(currencySign)
        if (start >= 0) {
            spannable.setSpan(
                RelativeSizeSpan(CURRENCY_SIGN_SIZE),
                start,
                start + currencySign.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannable
    }

    /**
     * Puts value in place of the key in a server template: "%{key}" when the template has it,
     * else the bare key, matched ignoring case.
     */
    @JvmStatic
    fun replacePlaceholder(template: String, key: String, value: String): String {
        val placeholder = "%{$key}"
        return if (template.contains(placeholder, ignoreCase = true)) {
            template.replace(placeholder, value, ignoreCase = true)
        } else {
            template.replace(key, value, ignoreCase = true)
        }
    }
}
