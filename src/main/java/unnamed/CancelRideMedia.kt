/*
 * Holds three ride-cancellation texts that Gson reads from dotted JSON keys; absent keys keep
 * their defaults.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class CancelRideMedia (
    @SerializedName("rider.in_ride.cancel_button")
    val cancelCollapsed: String = "",
    @SerializedName("rider.in_ride.cancel_with_no_fee_button")
    val cancelExpanded: String = "",
    @SerializedName("rider.cancel_gtt_ride_bottom_sheet.description")
    val cancelGttRideBottomSheetDescription: String = "",
)
