package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Asks for a one-time code for the temporary login code of a two-factor sign-in.
 */
data class MfaChallengeRequest(
    @SerializedName("temp_code") val tempCode: String,
)
