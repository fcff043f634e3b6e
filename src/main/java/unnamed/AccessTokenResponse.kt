package unnamed

import com.veldevia.network.responseexception.ResponseException

/**
 * The result of refreshing the access token: the new tokens, or the error that stopped it.
 */
sealed class AccessTokenResponse {
    data class TokenSuccess(val authorizationModel: AuthTokenResponse3) : AccessTokenResponse()

    data class TokenError(val error: ResponseException) : AccessTokenResponse()
}
