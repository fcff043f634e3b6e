/*
 * API response that can carry an error, plus a token callers can read but not set.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class AuthTokenResponse : ApiError() {
    @SerializedName("token")
    var token: String? = null
        private set
}
