package unnamed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The passenger of a ride ordered for someone else ("rider" of the order request): the contact's
 * name and phone digits, under the keys the stop users use.
 */
data class RiderInfo(
    @Expose
    @SerializedName("name")
    val name: String?,

    @Expose
    @SerializedName("phone")
    val phoneNumber: String,
)
