package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Texts of the "schedule a ride" popup; a key missing from the JSON leaves its field null.
 */
class ScheduleRidePopupData {
    @SerializedName("label")
    val label: String? = null

    @SerializedName("title")
    val title: String? = null

    @SerializedName("info_text")
    val infoText: String? = null

    @SerializedName("button_text")
    val buttonText: String? = null
}
