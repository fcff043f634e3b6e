/*
 * Gson-mapped response holding the JSON keys expires_in, status and token, and extending ApiError;
 * only the token is exposed, and it may be null.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class AuthTokenResponse2 : ApiError() {

    fun getToken(): String? {
        return token
    }

    @SerializedName("expires_in")
    private var expiresIn: Int? = null

    @SerializedName("status")
    private var status: String? = null

    @SerializedName("token")
    private var token: String? = null

}
