package unnamed

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.em

/**
 * One row of the ride summary's price breakdown: [title] and [subtitle] on the start side, the
 * formatted amount [value] on the end side. [isTotal] marks the final price row.
 */
data class PaymentRowParams(
    val title: String,
    val subtitle: String,
    val value: String,
    val isSubtotal: Boolean,
    val isTotal: Boolean = false,
) {
    /**
     * The amount with each occurrence of the currency sign set smaller than the digits.
     */
    fun getAnnotatedValue(currency: String): AnnotatedString = buildAnnotatedString {
        append(value)
        if (currency.isNotEmpty()) {
            var start = value.indexOf(currency)
            while (start >= 0) {
                addStyle(SpanStyle(fontSize = 0.75.em), start, start + currency.length)
                start = value.indexOf(currency, start + currency.length)
            }
        }
    }
}
