/*
 * Models a token as none, present, or failed; fromResponse only ever yields Data or Error, never
 * None.
 */
package unnamed

sealed class TokenState {
    data object None : TokenState()

    data class Data(val token: String) : TokenState()

    data object Error : TokenState()

    companion object {
        fun fromResponse(
            response: AuthTokenResponse,
        ): TokenState {
            val token = response.token

            // A successful response with a null or empty token still maps to Error.
            val isValidData = response.isSuccess && !token.isNullOrEmpty()
            if (isValidData) {
                return Data(token)
            }

            return Error
        }
    }
}
