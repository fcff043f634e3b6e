package unnamed

import com.veldevia.android.legacy.api.ApiException

/**
 * Gives the network layer the signed-in user's tokens and gets a fresh access token for a phone.
 */
interface UserInfoProvider {

    fun getToken(): String?

    fun getRefreshToken(): String

    @Throws(ApiException::class)
    fun refreshAuthToken(phone: String): AuthTokenResponse3
}
