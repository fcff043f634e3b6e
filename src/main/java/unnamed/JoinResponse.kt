package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Answer of RiderApi.joinGlobalB2b: the token of the join request, which the verification step
 * then uses.
 */
class JoinResponse : ApiError() {

    @SerializedName("token")
    var token: String? = null
}
