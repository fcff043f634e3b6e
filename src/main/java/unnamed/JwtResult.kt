package unnamed

/**
 * Result of exchanging the refresh token for a JWT: the token, or the error message.
 */
sealed class JwtResult {
    data class Success(val token: String?) : JwtResult()

    data class Error(val message: String?) : JwtResult()
}
