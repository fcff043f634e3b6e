package unnamed

import com.veldevia.network.responseexception.ResponseException

/**
 * Result of hiding rides from the history: done, or the error.
 */
sealed class HideRidesResult {
    object Success : HideRidesResult()

    data class Error(val exception: ResponseException) : HideRidesResult()
}
