package unnamed;

import android.util.Patterns;

/**
 * String checks used by the screens and models: blank/empty tests, e-mail validity, the script a
 * name is written in, and joining address parts.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** True for null, empty, or whitespace-only text. */
    public static boolean isBlank(CharSequence text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** True when the text is neither null nor empty. */
    public static boolean isNotEmpty(CharSequence text) {
        return text != null && text.length() > 0;
    }

    /** True when the text has the form of an e-mail address. */
    public static boolean isValidEmail(CharSequence email) {
        return email != null && email.length() > 0 && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** True when the text holds a Hebrew letter. */
    public static boolean isHebrew(String text) {
        return containsInBlock(text, Character.UnicodeBlock.HEBREW);
    }

    /** True when the text holds a Cyrillic letter. */
    public static boolean isRussian(String text) {
        return containsInBlock(text, Character.UnicodeBlock.CYRILLIC);
    }

    /** Joins the non-null, non-empty parts with the separator; null when no part is left. */
    public static String join(Object[] parts, String separator) {
        if (parts == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            if (part == null) {
                continue;
            }
            String value = part.toString();
            if (value.isEmpty()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(value);
        }
        return builder.length() > 0 ? builder.toString() : null;
    }

    /** Compares two strings, ignoring case when asked; two nulls are equal. */
    public static boolean equalsIgnoreCase(String first, String second, boolean ignoreCase) {
        if (first == null || second == null) {
            return first == second;
        }
        return ignoreCase ? first.equalsIgnoreCase(second) : first.equals(second);
    }

    private static boolean containsInBlock(String text, Character.UnicodeBlock block) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (Character.UnicodeBlock.of(text.charAt(i)) == block) {
                return true;
            }
        }
        return false;
    }
}
