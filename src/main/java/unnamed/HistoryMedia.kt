/*
 * Holds the text shown on the rides history screen, filled by Gson from a flat map whose dotted
 * keys are bound by @SerializedName. Every parameter has a default, so Kotlin generates a
 * no-argument constructor; Gson uses it, and any key absent from the JSON keeps its built-in
 * English default instead of becoming null.
 */
package unnamed

import com.google.gson.annotations.SerializedName

/**
 * UI strings for the history screen.
 */
data class HistoryMedia(

    @SerializedName("rider_3_0.default.rides_page.title")
    val screenTitle: String = "Rides and delivery",

    @SerializedName("rider_3_0.default.rides_page.empty_state.subtitle")
    val emptyStateSubtitle: String = "Details of your recent rides and deliveries will appear here",

    @SerializedName("rider_3_0.default.rides_page.return_ride_button")
    val returnRideButton: String = "Return ride",

    @SerializedName("rider_3_0.default.rides_page.order_again_button")
    val orderAgainButton: String = "Order again",

    @SerializedName("rider_3_0.default.rides_page.filters.private.button")
    val privateFilterOption: String = "Private",

    @SerializedName("rider_3_0.default.rides_page.filters.business.button")
    val businessFilterOption: String = "Business",

    @SerializedName("rider_3_0.default.rides_page.future_order.label")
    val futureOrderLabel: String = "Future order",

    @SerializedName("rider_3_0.default.rides_page.resend_ride_summary_button")
    val rideSummaryButton: String = "Resend ride summary",

    @SerializedName("rider_3_0.default.rides_page.active_ride.label")
    val activeOrderLabel: String = ""
) {
    /**
     * Empty companion, so that extension functions and factory values can be declared as
     * HistoryMedia.Companion members elsewhere.
     */
    companion object
}
