package unnamed

import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.application.GettApplication
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import org.koin.java.KoinJavaComponent

/**
 * Puts the stored access token on a request as "Authorization: bearer <token>" when the request
 * has none and a token is stored. The token calls themselves (auth/token) go out without it.
 *
 * With a RestClient, the token comes from that client, and a 401 answer makes the client fetch new
 * tokens, which are stored for the next request; the 401 answer itself is passed on. Without one, a
 * 401 answer for a sent token makes the ApiClient fetch them (a refused refresh ends the session).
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
        if (response.code == 401 && !isTokenCall && (restClient != null || token.isNotEmpty())) {
            refreshTokens(restClient, token)
        }
        return response
    }

    private fun currentToken(): String =
        restClient?.signatureKey ?: AppInitializer.getToken(GettApplication.getContext()).orEmpty()

    /** Without a RestClient (the Retrofit client's calls), the app's UserInfoProvider, the ApiClient, fetches them. */
    private fun refreshTokens(client: RestClient?, oldToken: String) {
        try {
            val tokens = client?.refreshAccessToken(oldToken)
                ?: KoinJavaComponent.get<ApiClient>(ApiClient::class.java).refreshAuthToken(ApplicationSettings.getInstance().userPhone)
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
