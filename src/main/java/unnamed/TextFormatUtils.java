package unnamed;

public class TextFormatUtils {

    /**
     * @return true when the text holds at least one letter that is not from the Latin script;
     * false for null
     */
    public static boolean hasNonLatinLetters(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (Character.isLetter(codePoint)
                    && Character.UnicodeScript.of(codePoint) != Character.UnicodeScript.LATIN) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    /**
     * @return true when the text holds at least one Hebrew letter; false for null
     */
    public static boolean isHebrew(String text) {
        return containsLetterOf(text, Character.UnicodeScript.HEBREW);
    }

    /**
     * @return true when the text holds at least one Cyrillic letter; false for null
     */
    public static boolean isRussian(String text) {
        return containsLetterOf(text, Character.UnicodeScript.CYRILLIC);
    }

    private static boolean containsLetterOf(String text, Character.UnicodeScript script) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (Character.isLetter(codePoint) && Character.UnicodeScript.of(codePoint) == script) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    /**
     * @return the text with its first character in upper case (default locale); null and empty
     * text are returned as given
     */
    public static String capitalizeFirstLetter(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase(java.util.Locale.getDefault()) + text.substring(1);
    }

    /**
     * @return the amount with the currency sign: before it for the left-placed signs, after it
     * otherwise (with a space where LocalizationManager wants one); on two lines the currency goes
     * to a line of its own
     */
    public static String formatCoinAmount(int amount, String currency, boolean twoLines) {
        String value = String.valueOf(amount);
        if (currency == null || currency.trim().isEmpty()) {
            return value;
        }
        String sign = currency.trim();
        if (com.veldevia.android.utils.LocalizationManager.isCurrencyInLeft(sign)) {
            return sign + (twoLines ? "\n" : "") + value;
        }
        String separator = twoLines ? "\n" : (com.veldevia.android.utils.LocalizationManager.isCurrencyWithSpace(sign) ? " " : "");
        return value + separator + sign;
    }

    /**
     * @return the coin text with the currency sign in it drawn smaller than the amount (60%); a
     * text without the sign is returned unstyled
     */
    public static CharSequence formatCoinText(String text, String currency) {
        if (text == null) {
            return "";
        }
        android.text.SpannableString result = new android.text.SpannableString(text);
        if (currency != null && !currency.trim().isEmpty()) {
            int start = text.indexOf(currency.trim());
            if (start >= 0) {
                result.setSpan(new android.text.style.RelativeSizeSpan(0.6f), start, start + currency.trim().length(),
                        android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return result;
    }

    /**
     * @return the text with every occurrence of the part in the given colour
     */
    public static android.text.Spannable highlightText(android.content.Context context, String text, String part, int colorRes) {
        android.text.SpannableString result = new android.text.SpannableString(text == null ? "" : text);
        if (text == null || part == null || part.isEmpty()) {
            return result;
        }
        int color = androidx.core.content.ContextCompat.getColor(context, colorRes);
        String lowerText = text.toLowerCase(java.util.Locale.getDefault());
        String lowerPart = part.toLowerCase(java.util.Locale.getDefault());
        for (int start = lowerText.indexOf(lowerPart); start >= 0; start = lowerText.indexOf(lowerPart, start + part.length())) {
            result.setSpan(new android.text.style.ForegroundColorSpan(color), start, start + part.length(),
                    android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    /**
     * @return the same spannable with every occurrence of the part in the given font family and
     * style (a Typeface style constant)
     */
    public static android.text.Spannable setSubstringTypeface(android.text.Spannable text, String part, String family, int style) {
        if (text == null || part == null || part.isEmpty()) {
            return text;
        }
        String lowerText = text.toString().toLowerCase(java.util.Locale.getDefault());
        String lowerPart = part.toLowerCase(java.util.Locale.getDefault());
        for (int start = lowerText.indexOf(lowerPart); start >= 0; start = lowerText.indexOf(lowerPart, start + part.length())) {
            text.setSpan(new android.text.style.TypefaceSpan(family), start, start + part.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new android.text.style.StyleSpan(style), start, start + part.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /** @return true when the text holds a character other than blanks */
    public static boolean hasText(String text) {
        return text != null && text.trim().length() > 0;
    }

    /** True when the division code is a division id (digits only). */
    public static boolean isDivisionId(String code) {
        return code != null && code.length() > 0 && android.text.TextUtils.isDigitsOnly(code);
    }

    public static int parseDivisionId(String code) {
        return Integer.parseInt(code);
    }

    /**
     * A benefit's parameters (the region-disabled bonus): the placeholder in its title is the map's
     * key and the amount shown in its place the key's value (one entry; no answer here fills it).
     */
    public static String getPlaceholder(java.util.Map<String, String> benefitParam) {
        return benefitParam == null || benefitParam.isEmpty() ? null : benefitParam.keySet().iterator().next();
    }

    public static String getAmount(java.util.Map<String, String> benefitParam) {
        return benefitParam == null || benefitParam.isEmpty() ? null : benefitParam.values().iterator().next();
    }

    /** The text before the placeholder (the whole text when the placeholder is not in it). */
    public static String getTextBefore(String text, String placeholder) {
        int index = placeholder == null ? -1 : text.indexOf(placeholder);
        return index < 0 ? text : text.substring(0, index);
    }

    /** The text after the placeholder (empty when the placeholder is not in it). */
    public static String getTextAfter(String text, String placeholder) {
        int index = placeholder == null ? -1 : text.indexOf(placeholder);
        return index < 0 ? "" : text.substring(index + placeholder.length());
    }

    /**
     * @return each value of the loosely typed data (link meta data) as its text; a null value stays null
     */
    public static java.util.Map<String, String> formatMap(java.util.Map<String, Object> data) {
        java.util.Map<String, String> params = new java.util.HashMap<>();
        if (data != null) {
            for (java.util.Map.Entry<String, Object> entry : data.entrySet()) {
                params.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        return params;
    }
}
