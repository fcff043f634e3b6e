package unnamed

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan
import android.text.style.TypefaceSpan
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import com.veldevia.gettdesign.util.gettColor

/** Spannable texts of the summary rows. */
object SpannableUtils {

    /**
     * [value] with every match of [pattern] (a regular expression, e.g. the price part) drawn in
     * [styleRes] and the theme colour [colorAttr]; the rest stays plain. A null value gives an empty
     * text; an invalid pattern leaves the value plain.
     */
    fun createValueSpannable(
        context: Context,
        value: String?,
        pattern: String,
        @StyleRes styleRes: Int,
        @AttrRes colorAttr: Int,
    ): CharSequence {
        val text = value.orEmpty()
        val regex = runCatching { Regex(pattern) }.getOrNull() ?: return text
        val spannable = SpannableString(text)
        val color = context.gettColor(colorAttr)
        regex.findAll(text).forEach { match ->
            if (match.range.isEmpty()) return@forEach
            val end = match.range.last + 1
            spannable.setSpan(TextAppearanceSpan(context, styleRes), match.range.first, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(ForegroundColorSpan(color), match.range.first, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }

    /**
     * [text] with its first [linkText] drawn in the theme colour [colorAttr] and [fontFamily] (the link of a
     * legal line); a null text gives an empty one.
     */
    @JvmStatic
    fun createLinkText(context: Context, text: String?, linkText: String?, @AttrRes colorAttr: Int, fontFamily: String): Spannable {
        val spannable = SpannableString(text.orEmpty())
        val start = if (linkText.isNullOrEmpty()) -1 else spannable.indexOf(linkText)
        if (start >= 0) {
            val end = start + linkText!!.length
            spannable.setSpan(ForegroundColorSpan(context.gettColor(colorAttr)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(TypefaceSpan(fontFamily), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }
}
