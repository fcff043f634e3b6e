package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Server texts of low-tech fleets, kept in the user settings: the title of the ride banner shown
 * while a low-tech or untrackable ride cannot be tracked on the map, and the pop-up its details
 * link opens (title, body and the OK button). Missing texts are empty.
 */
class LowtechFleetMedia(
    @SerializedName("banner_title") val bannerTitle: String = "",
    @SerializedName("popup_title") val popupTitle: String = "",
    @SerializedName("popup_body") val popupBody: String = "",
    @SerializedName("popup_ok_button") val popupOkButton: String = "",
)
