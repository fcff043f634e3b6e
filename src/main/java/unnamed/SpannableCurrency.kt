package unnamed

import android.content.Context
import com.veldevia.android.legacy.model.Currency
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.TextAppearanceSpan
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes

/**
 * A price as the ride summary rows draw it: the whole value in the text style [styleRes], its
 * currency symbol in the colour of [colorAttr] (the spans of SpannableHelper.applyTextStyle, set
 * after the style so the colour wins). Without a currency the value is only styled.
 */
fun SpannableHelper.createSpannable(
    context: Context,
    value: String?,
    currency: Currency?,
    @StyleRes styleRes: Int,
    @AttrRes colorAttr: Int,
): CharSequence {
    val text = value.orEmpty()
    val styled = SpannableStringBuilder(text)
    styled.setSpan(TextAppearanceSpan(context, styleRes), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    val symbol = currency?.symbol
    if (!symbol.isNullOrEmpty()) {
        val colored = applyTextStyle(text, symbol, colorAttr, context) as? Spanned
        colored?.getSpans(0, colored.length, Any::class.java)?.forEach { span ->
            styled.setSpan(span, colored.getSpanStart(span), colored.getSpanEnd(span), colored.getSpanFlags(span))
        }
    }
    return styled
}
