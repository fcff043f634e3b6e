package com.veldevia.android.redesign.ui.searchaddress

/**
 * The screen shown for address selection: the address search or choosing on the map.
 */
enum class SearchAddressScreen {
    SEARCH,
    SEARCH_ON_MAP;

    companion object {
        /**
         * Any index other than 1, including negative ones, falls back to SEARCH instead of
         * throwing.
         */
        fun fromIndex(index: Int) = when (index) {
            0 -> SEARCH
            1 -> SEARCH_ON_MAP
            else -> SEARCH
        }
    }
}
