package unnamed

import com.veldevia.network.responseexception.ResponseException

/**
 * Whether an update reached the server, or the error that stopped it.
 */
sealed class UpdateResult {
    data object Success : UpdateResult()

    data class Failure(val exception: ResponseException) : UpdateResult()
}
