/*
 * Maps a server display type string to one of three promo layouts, matching case-insensitively and
 * falling back to Highlight for null or unknown strings.
 */
package com.veldevia.android.legacy.model

enum class PromoInfoDisplayType(val type: String) {
    Drawer("Drawer"),
    FullScreen("Fullscreen"),
    Highlight("ClassHighlight");

    companion object {
        /**
         * Case-insensitive lookup by [type]; falls back to [Highlight].
         */
        fun fromType(type: String?): PromoInfoDisplayType {
            return PromoInfoDisplayType.entries.firstOrNull {
                it.type.equals(type, ignoreCase = true)
            } ?: Highlight
        }
    }
}
