package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Server texts of the booking tools and work commute web views: their titles and the exit pop-up each shows on leaving.
 */
data class BookingToolsMedia(
    @SerializedName("work_commute_title") val workCommuteTitle: String = "",
    @SerializedName("booking_tools_back_button_text") val bookingToolsBackButtonText: String = "",
    @SerializedName("booking_tools_exit_title") val bookingToolsExitTitle: String = "",
    @SerializedName("booking_tools_exit_body") val bookingToolsExitBody: String = "",
    @SerializedName("booking_tools_exit_button_text") val bookingToolsExitButtonText: String = "",
    @SerializedName("work_commute_back_button_text") val workCommuteBackButtonText: String = "",
    @SerializedName("work_commute_exit_title") val workCommuteExitTitle: String = "",
    @SerializedName("work_commute_exit_body") val workCommuteExitBody: String = "",
    @SerializedName("work_commute_exit_button_text") val workCommuteExitButtonText: String = "",
)
