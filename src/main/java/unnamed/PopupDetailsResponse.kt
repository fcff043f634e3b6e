package unnamed

import com.google.gson.annotations.SerializedName
import com.veldevia.android.legacy.model.PopupDetails

/**
 * The marketing popup of a ride (server/2_9/phone/{phone}/orders/{orderId}/popup_details): its
 * type, and the driver's hobby or the number of times the rider had this driver.
 */
class PopupDetailsResponse : ApiError() {

    @SerializedName("type")
    private val type: String? = null

    @SerializedName("hobby")
    private val hobby: String? = null

    @SerializedName("times")
    private val times: Int? = null

    /** The popup as the ride marketing view shows it; the type doubles as the popup id. */
    val popupDetails: PopupDetails
        get() = PopupDetails(type).apply { data = hobby ?: times }
}
