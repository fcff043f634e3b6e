package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Confirms a phone number change with the activation code sent to the new number.
 */
data class ChangePhoneVerifyRequest(
    @SerializedName("new_phone") val newPhone: String,
    @SerializedName("activation_code") val activationCode: String,
)
