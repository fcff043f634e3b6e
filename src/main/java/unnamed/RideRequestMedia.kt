package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Server texts of the ride request screen: its title, the menu and chat options, cancelling, and the expired-request message.
 */
data class RideRequestMedia(
    @SerializedName("screen_title") val screenTitle: String = "",
    @SerializedName("menu_title") val menuTitle: String = "",
    @SerializedName("chat_option_text") val chatOptionText: String = "",
    @SerializedName("cancel_request_text") val cancelRequestText: String = "",
    @SerializedName("expired_title") val expiredTitle: String = "",
    @SerializedName("expired_message") val expiredMessage: String = "",
    @SerializedName("expired_button_text") val expiredButtonText: String = "",
)
