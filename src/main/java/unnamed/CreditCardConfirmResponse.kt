package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Answer of the MFA verify calls (card digits, e-mail OTP): the rider's tokens once verified.
 */
class CreditCardConfirmResponse : ApiError() {

    @SerializedName("token")
    var token: AuthTokenResponse3? = null
}
