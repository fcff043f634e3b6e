package unnamed

import com.google.gson.annotations.SerializedName
import com.veldevia.android.legacy.model.OutstandingBalance

/**
 * Answer of RiderApi.verifyPhoneChange: the new tokens for the changed phone, and, when the
 * change is refused for a debt, the rider's outstanding balance.
 */
class ChangePhoneCodeResponse : ApiError() {

    @SerializedName("token")
    var token: AuthTokenResponse3? = null

    @SerializedName("outstanding_balance")
    var outstandingBalance: OutstandingBalance? = null
}
