package unnamed

import com.veldevia.android.redesign.application.GettApplication
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Puts the stored access token on a request as "Authorization: bearer <token>" when the request
 * has none and a token is stored. The token calls themselves (auth/token) go out without it.
 *
 * With a RestClient, the token comes from that client, and a 401 answer makes the client fetch new
 * tokens, which are stored for the next request; the 401 answer itself is passed on.
 */
class AuthInterceptor @JvmOverloads constructor(
    private val restClient: RestClient? = null
) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val isTokenCall = request.url.toString().contains("auth/token")
        val token = currentToken()
        val authorized =
            if (!isTokenCall && request.header("Authorization") == null && token.isNotEmpty()) {
                request.newBuilder().header("Authorization", "bearer $token").build()
            } else {
                request
            }
        val response = chain.proceed(authorized)
        if (response.code == 401 && !isTokenCall && restClient != null) {
            refreshTokens(restClient, token)
        }
        return response
    }

    private fun currentToken(): String =
        restClient?.signatureKey ?: AppInitializer.getToken(GettApplication.getContext()).orEmpty()

    private fun refreshTokens(client: RestClient, oldToken: String) {
        try {
            val tokens = client.refreshAccessToken(oldToken)
            val context = GettApplication.getContext()
            if (tokens.accessToken.isNotEmpty()) {
                AppInitializer.saveAccessToken(tokens.accessToken, context)
            }
            if (tokens.refreshToken.isNotEmpty()) {
                AppInitializer.saveRefreshToken(tokens.refreshToken, context)
            }
        } catch (e: Exception) {
            AppLogger.warn(NetworkDemandConstants.networkDemandType, "token refresh failed: " + e.message)
        }
    }
}
