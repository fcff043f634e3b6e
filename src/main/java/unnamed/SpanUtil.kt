package unnamed

import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan

/** Span helpers of the order flow's pricing drawer. */
object SpanUtil {

    /** The full (pre-discount) price, struck through as the gett PricingElement draws it. */
    fun format(text: String): CharSequence =
        SpannableString(text).apply { setSpan(StrikethroughSpan(), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
}
