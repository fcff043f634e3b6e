/*
 * Gson-mapped token response extending ApiError; both tokens default to empty strings and expiry
 * to null.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class AuthTokenResponse3 : ApiError() {
    @SerializedName("expires_in")
    var expiresIn: Long? = null

    @SerializedName("access_token")
    var accessToken: String = ""

    @SerializedName("refresh_token")
    var refreshToken: String = ""
}
