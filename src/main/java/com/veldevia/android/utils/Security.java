package com.veldevia.android.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes of sensitive input: the card screens send a card number's SHA-1 ("card_hash") instead of
 * the number itself.
 */
public class Security {

    private Security() {
    }

    /** The SHA-1 of the UTF-8 text as 40 lower-case hex digits. */
    public static String sha1(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // every Java runtime has SHA-1
            throw new IllegalStateException(e);
        }
    }
}
