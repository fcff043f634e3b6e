package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

/**
 * Styled texts of the legacy popups.
 */
public final class TextStyleUtils {

    private TextStyleUtils() {
    }

    /** The text with its first occurrence of part in the given colour resource; a missing part leaves it plain. */
    public static CharSequence highlightPart(Context context, String text, String part, int colorRes) {
        SpannableString styled = new SpannableString(text);
        int start = part != null ? text.indexOf(part) : -1;
        if (start >= 0 && !part.isEmpty()) {
            styled.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)),
                    start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return styled;
    }

    /** The text with its HTML markup (bold, colour, line breaks) applied. */
    public static CharSequence toStyledText(String text) {
        return HtmlCompat.fromHtml(text == null ? "" : text, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }
}
