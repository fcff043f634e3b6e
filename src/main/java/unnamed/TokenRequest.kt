/*
 * Gson request body for a token grant, with fields written under snake_case JSON names.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class TokenRequest(
    newGrantType: String? = null,
    newRefreshToken: String?
) {
    @SerializedName("grant_type")
    private var grantType: String? = newGrantType
    @SerializedName(value = "refresh_token")
    private var refreshToken: String? = newRefreshToken
}
