package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Response body carrying a phone value.
 */
class PhoneBody : ApiError() {
    /**
     * Phone value contained in the response
     */
    @SerializedName("ph")
    val phone: String = ""
}
