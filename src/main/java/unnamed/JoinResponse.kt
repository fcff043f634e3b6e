package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Answer of RiderApi.joinGlobalB2b: the token of the join request, which the verification step
 * then uses.
 */
class JoinResponse : ApiError() {

    @SerializedName("token")
    var token: String? = null

    /**
     * Seconds before the join e-mail may be sent again ("resend_timer"); 0 when the answer does not
     * say.
     */
    @SerializedName("resend_timer")
    var resendTimer: Int = 0
}
