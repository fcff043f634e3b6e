/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): counts the emojis of a message that holds nothing but
 * emojis (and spaces), so a short all-emoji message can be shown large.
 */
package unnamed;

public final class EmojiSizeResolver {

    private static final int ZERO_WIDTH_JOINER = 0x200D;

    private EmojiSizeResolver() {
    }

    /** The number of emojis in the text; 0 when it holds anything else (or nothing). */
    public static int getEmojiCount(String text) {
        if (text == null) {
            return 0;
        }
        int count = 0;
        boolean joined = false;
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            i += Character.charCount(codePoint);
            if (Character.isWhitespace(codePoint)) {
                joined = false;
            } else if (codePoint == ZERO_WIDTH_JOINER) {
                // the next emoji is part of this one (a family, a profession ...)
                joined = true;
            } else if (isModifier(codePoint)) {
                // variation selectors, skin tones and keycap marks change the emoji before them
            } else if (isEmoji(codePoint)) {
                if (!joined) {
                    count++;
                }
                joined = false;
            } else {
                return 0;
            }
        }
        return count;
    }

    private static boolean isModifier(int codePoint) {
        return (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                || (codePoint >= 0x1F3FB && codePoint <= 0x1F3FF)
                || codePoint == 0x20E3
                || (codePoint >= 0xE0020 && codePoint <= 0xE007F);
    }

    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || codePoint == 0x00A9 || codePoint == 0x00AE
                || codePoint == 0x203C || codePoint == 0x2049 || codePoint == 0x2122 || codePoint == 0x2139
                || (codePoint >= 0x2194 && codePoint <= 0x21AA)
                || codePoint == 0x3030 || codePoint == 0x303D || codePoint == 0x3297 || codePoint == 0x3299;
    }
}
