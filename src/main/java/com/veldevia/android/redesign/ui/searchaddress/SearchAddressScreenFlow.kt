package com.veldevia.android.redesign.ui.searchaddress

/**
 * The flow of the search address screen. The route flow is used when adding a stop
 * point from the confirmation screen.
 */
enum class SearchAddressScreenFlow {
    /**
     * ROUTE is set for adding a stop point; edits use REGULAR.
     */
    ROUTE,
    REGULAR
}
