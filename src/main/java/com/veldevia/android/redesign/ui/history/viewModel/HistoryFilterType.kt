/*
 * Lists the history filter options, each pairing an integer code with a text label, from ALL_RIDES
 * at -1 to NONE at 7.
 */
package com.veldevia.android.redesign.ui.history.viewModel

enum class HistoryFilterType(val typeValue: Int, val typeName: String) {

    ALL_RIDES(-1, "all"),
    PRIVATE_ACCOUNT(0, "private"),
    BUSINESS_ACCOUNT(1, "business"),
    RIDE_SERVICE(2, "ride"),
    DELIVERY_SERVICE(3, "delivery"),
    DELAYED_STATUS(4, "future order"),
    COMPLETED_STATUS(5, "completed"),
    CANCELED_STATUS(6, "canceled"),
    NONE(7, "none");
}
