/*
 * Maps the stored string of a favorite address type to its enum value.
 */
package com.veldevia.android.redesign.enums

enum class FavoriteAddressType(val type: String) {
    HOME("home"),
    WORK("work"),
    OTHER("other");

    companion object {
        /**
         * Keyed by each type string, so fromType("work") gives WORK and a null argument gives
         * OTHER.
         */
        private val map = values().associateBy(FavoriteAddressType::type)

        // Unknown types fall back to OTHER
        fun fromType(str: String?): FavoriteAddressType? = if (map.containsKey(str)) map[str] else OTHER
    }
}
