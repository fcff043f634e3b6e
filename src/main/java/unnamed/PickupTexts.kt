package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Pickup texts of the category media: the no-GPS bottom sheet (title, screen name, body, button) and
 * the second-row texts of the pickup address row on the home map.
 */
data class PickupTexts(
    @SerializedName("title") val title: String = "",
    @SerializedName("screen_name") val screenName: String = "",
    @SerializedName("body") val body: String = "",
    @SerializedName("button_text") val buttonText: String = "",
    @SerializedName("default_second_row") val defaultSecondRow: String = "",
    @SerializedName("far_address_prefix") val farAddressPrefix: String = "",
    @SerializedName("far_address_second_row") val farAddressSecondRow: String = "",
)
