package unnamed

import com.google.gson.annotations.SerializedName

/**
 * A share link for a ride (sharing/v1/create): the url others can follow the ride with.
 */
class SharingResponse : ApiError() {

    @SerializedName("url")
    val url: String? = null
}
