package unnamed

import com.veldevia.network.responseexception.ResponseException

/**
 * Outcome of the request that opts a ride out of its fixed price: Success, or Error with the
 * server's (or a generic) response exception.
 */
sealed class OptOutResult {
    data object Success : OptOutResult()

    data class Error(val exception: ResponseException) : OptOutResult()
}
