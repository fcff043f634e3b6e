package unnamed

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.annotation.AttrRes

/**
 * Marks the parts of a text that match a given string: in a theme color, or in bold.
 */
object SpannableHelper {

    /**
     * Colors every occurrence of match in text, ignoring case, with the color the context's theme
     * gives colorAttr. An empty match leaves the text plain.
     */
    @JvmStatic
    fun highlight(text: String, match: String, @AttrRes colorAttr: Int, context: Context): CharSequence {
        val color = DrawableResolver.getColorFromAttr(context, colorAttr)
        return spanMatches(text, match) { ForegroundColorSpan(color) }
    }

    /**
     * Sets every occurrence of match in text in bold, ignoring case.
     */
    @JvmStatic
    fun highlight(text: String, match: String): CharSequence =
        spanMatches(text, match) { StyleSpan(Typeface.BOLD) }

    /**
     * Same as highlight with a theme color.
     */
    @JvmStatic
    fun applyTextStyle(text: String, match: String, @AttrRes colorAttr: Int, context: Context): CharSequence =
        highlight(text, match, colorAttr, context)

    /** text with its first occurrence of part in the text size sizePx (pixels); a missing part leaves it plain. */
    @JvmStatic
    fun applyTextSize(text: String, part: String, sizePx: Int): Spannable {
        val spannable = SpannableString(text)
        val start = text.indexOf(part)
        if (start >= 0) {
            spannable.setSpan(AbsoluteSizeSpan(sizePx), start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }

    /**
     * A button's label as the legacy screens show it: its first letter in upper case (callers pass
     * the label in lower case).
     */
    @JvmStatic
    fun formatButtonText(text: String): CharSequence =
        text.replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }

    /**
     * The amount with the currency's sign, as TextFormatUtils.formatCoinAmount places it (the sign
     * on a line of its own when twoLines).
     */
    @JvmStatic
    fun formatAmount(amount: Int, currency: com.veldevia.android.legacy.model.Currency?, twoLines: Boolean): String =
        TextFormatUtils.formatCoinAmount(amount, currency?.symbol, twoLines)

    /**
     * The reward text with its currency sign drawn smaller, as TextFormatUtils.formatCoinText.
     */
    @JvmStatic
    fun formatReward(text: String, currencySymbol: String?): CharSequence =
        TextFormatUtils.formatCoinText(text, currencySymbol)

    /**
     * @return true for null, empty or whitespace-only text
     */
    @JvmStatic
    fun isBlank(text: String?): Boolean = text == null || text.isBlank()

    private fun spanMatches(text: String, match: String, span: () -> Any): CharSequence {
        val spannable = SpannableString(text)
        if (match.isEmpty()) {
            return spannable
        }
        var start = text.indexOf(match, ignoreCase = true)
        while (start >= 0) {
            val end = start + match.length
            spannable.setSpan(span(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = text.indexOf(match, end, ignoreCase = true)
        }
        return spannable
    }
}
