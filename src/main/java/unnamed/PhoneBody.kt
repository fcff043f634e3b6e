package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Response body of a profile update: the phone value and, after a photo upload, the photo address.
 */
class PhoneBody : ApiError() {
    /**
     * Phone value contained in the response
     */
    @SerializedName("ph")
    val phone: String = ""

    /**
     * The profile photo's address after a photo upload, null when the answer has none.
     */
    @SerializedName("photo_url")
    val photoUrl: String? = null
}
