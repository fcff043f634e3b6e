package com.veldevia.android.redesign.ui.searchaddress

/**
 * The screen the search address screen was opened from.
 * [CONFIRMATION] - the call comes from the order confirmation screen.
 */
enum class SearchAddressScreenOrigin {
    /**
     * Both OrderFlow factories set only CONFIRMATION as the origin.
     */
    ROUTE,
    SEARCH_DRAWER,
    CONFIRMATION
}
