package unnamed

import com.veldevia.network.responseexception.ResponseException

/**
 * Result of verifying a code: the server's answer, or the error the request ended with.
 */
sealed class ActivateResult {
    data class Success(val response: ActivateResponse) : ActivateResult()

    data class Failure(val exception: ResponseException) : ActivateResult()
}
