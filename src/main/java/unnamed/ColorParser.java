package unnamed;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * Reads a colour given as text by the server ("#RRGGBB", "#AARRGGBB" or a colour name, as
 * Color.parseColor reads them).
 */
public final class ColorParser {

    private ColorParser() {
    }

    /** The colour, or null when the text is empty or no colour. */
    @Nullable
    public static Integer parseOrNull(@Nullable String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return Color.parseColor(text.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
