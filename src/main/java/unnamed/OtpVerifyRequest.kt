package unnamed

import com.google.gson.annotations.SerializedName

/**
 * The one-time code the user received.
 */
data class OtpVerifyRequest(
    @SerializedName("code") val code: String,
)
