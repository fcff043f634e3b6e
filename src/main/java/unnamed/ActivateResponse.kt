package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Answer of the code verification calls (OTP verify, account wipe): the rider's tokens once the
 * code is accepted.
 */
class ActivateResponse : ApiError() {

    @SerializedName("token")
    var token: AuthTokenResponse3? = null
}
