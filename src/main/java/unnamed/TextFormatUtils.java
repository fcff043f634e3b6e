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
}
