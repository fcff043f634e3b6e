/*
 * Gson-mapped popup settings: each private field is filled from the JSON key named in its
 * SerializedName, and three getters expose the parsed data. Keys missing from the JSON leave the
 * field at its initializer.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class PopupConfig {
    @SerializedName("booking_received_popup")
    private var bookingReceivedPopup: AirportScreenInfo? = null

    @SerializedName("cancellation_policy_popup")
    private var cancellationPolicyPopup: CancellationPolicyPopupData? = null

    @SerializedName("credit_card_required_popup")
    private var creditCardRequiredPopup: TitleHolder? = null

    @SerializedName("minutes_advance_required_popup")
    private var minutesAdvanceRequiredPopup: AdvanceTimePopupData? = null

    @SerializedName("multiple_future_orders_button")
    private val multipleFutureOrdersButton: String = ""

    @SerializedName("schedule_a_ride_popup")
    private var scheduleARidePopup: ScheduleRidePopupData? = null

    /**
     * Returns null when the cancellation_policy_popup key was absent or null in the parsed JSON.
     */
    fun getCancellationPolicyPopup(): CancellationPolicyPopupData? {
        return this.cancellationPolicyPopup
    }

    fun getMultipleFutureOrdersButton(): String {
        return this.multipleFutureOrdersButton
    }

    fun getScheduleARidePopup(): ScheduleRidePopupData? {
        return this.scheduleARidePopup
    }
}
