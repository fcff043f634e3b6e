package unnamed

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.util.TypedValue
import android.util.Patterns
import java.text.DecimalFormat

/**
 * Text helpers of the payment and order screens: empty and blank checks, e-mail validation,
 * amounts with a currency sign (and its styling in price texts), and template placeholders.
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
     * The text with its currency sign set in the given font family and style (a Typeface style
     * such as Typeface.BOLD); a text without the sign is returned unstyled.
     */
    @JvmStatic
    fun styleWithFont(text: String, currencySign: String, fontFamily: String, style: Int): CharSequence =
        spanCurrencySign(text, currencySign, TypefaceSpan(fontFamily), StyleSpan(style))

    /**
     * The text with its currency sign at the text size of the dimension resource.
     */
    @JvmStatic
    fun formatWithDimenStyle(context: Context, text: String, currencySign: String, dimenRes: Int): CharSequence =
        spanCurrencySign(text, currencySign, AbsoluteSizeSpan(context.resources.getDimensionPixelSize(dimenRes)))

    /**
     * The text with its currency sign in the colour of the theme attribute (a secondary colour
     * such as iconInteractive); the text is unstyled when the theme does not define it.
     */
    @JvmStatic
    fun formatWithSecondaryStyle(context: Context, text: String, currencySign: String, colorAttr: Int): CharSequence {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(colorAttr, value, true)) {
            return SpannableString(text)
        }
        val color = if (value.resourceId != 0) context.getColor(value.resourceId) else value.data
        return spanCurrencySign(text, currencySign, ForegroundColorSpan(color))
    }

    private fun spanCurrencySign(text: String, currencySign: String, vararg spans: Any): CharSequence {
        val spannable = SpannableString(text)
        val start = if (currencySign.isEmpty()) -1 else text.indexOf(currencySign)
        if (start >= 0) {
            spans.forEach {
                spannable.setSpan(it, start, start + currencySign.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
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
