package com.veldevia.android.utils;

import java.io.IOException;

/**
 * Base64 in the standard alphabet, as the old code calls it: decode(String) throws IOException on
 * input that is not Base64, encodeBytes(byte[]) gives the padded text without line breaks.
 */
public final class Base64 {

    private Base64() {
    }

    public static byte[] decode(String s) throws IOException {
        try {
            return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException("Bad Base64 input", e);
        }
    }

    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
