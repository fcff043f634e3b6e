package unnamed

import com.google.gson.annotations.SerializedName
import com.veldevia.android.legacy.model.OutstandingBalance

/**
 * Answer of the OTP challenge calls (registration and phone change): when the request is refused
 * for a debt, the rider's outstanding balance.
 */
class RegisterUserResponse : ApiError() {

    @SerializedName("outstanding_balance")
    var outstandingBalance: OutstandingBalance? = null
}
