package unnamed;

import android.net.Uri;

public final class StringHelper {

    /**
     * Characters a url keeps as they are: its separators and already escaped sequences.
     */
    private static final String URL_ALLOWED = ":/?#@!$&'()*+,;=%~";

    private StringHelper() {
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * True for null or "".
     */
    public static boolean isNullOrEmpty(CharSequence text) {
        return isEmpty(text);
    }

    /**
     * Escapes what a url can't carry as it is (spaces, non-ASCII letters ...) and keeps its
     * separators, e.g. "https://x.com/s?q=tel aviv" gives "https://x.com/s?q=tel%20aviv".
     */
    public static String encodeQueryUrl(String url) {
        return Uri.encode(url, URL_ALLOWED);
    }
}
