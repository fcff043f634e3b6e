/*
 * Stand-in for com.braze.support.StringUtils of the Braze marketing SDK, which no registry serves.
 * Only its ifNonEmpty helper is used: it runs the block with the string when the string is
 * neither null nor empty.
 */
package com.braze.support;

import java.util.function.Consumer;

public final class StringUtils {

    private StringUtils() {
    }

    public static void ifNonEmpty(String value, Consumer<String> block) {
        if (value != null && !value.isEmpty()) {
            block.accept(value);
        }
    }
}
