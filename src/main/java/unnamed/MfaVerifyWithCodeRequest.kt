package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Confirms a two-factor sign-in with the one-time code.
 */
data class MfaVerifyWithCodeRequest(
    @SerializedName("temp_code") val tempCode: String,
    @SerializedName("otp_code") val otpCode: String,
)
