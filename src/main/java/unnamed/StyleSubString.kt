package unnamed

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import androidx.annotation.AttrRes
import androidx.annotation.DimenRes
import com.veldevia.gettdesign.util.gettColor

/**
 * [text] with its last occurrence of [subString] styled: coloured with the theme colour [colorAttr],
 * sized by [textSizeRes] (0 keeps the size), drawn in [typeface] when one is given and in
 * [typefaceStyle] (a Typeface style; 0 keeps it). A null, empty or absent [subString] leaves the text
 * unstyled.
 */
fun Context.styleSubString(
    text: String,
    subString: String?,
    @AttrRes colorAttr: Int,
    @DimenRes textSizeRes: Int,
    typeface: Typeface?,
    typefaceStyle: Int
): SpannableString {
    val spannable = SpannableString(text)
    if (subString.isNullOrEmpty()) return spannable
    val start = text.lastIndexOf(subString)
    if (start < 0) return spannable
    val end = start + subString.length
    spannable.setSpan(ForegroundColorSpan(gettColor(colorAttr)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    if (textSizeRes != 0) {
        spannable.setSpan(
            AbsoluteSizeSpan(resources.getDimensionPixelSize(textSizeRes)),
            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    if (typeface != null) {
        spannable.setSpan(TypefaceSpan(typeface), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    if (typefaceStyle != 0) {
        spannable.setSpan(StyleSpan(typefaceStyle), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return spannable
}
