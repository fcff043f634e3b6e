/*
 * Wraps the outcome of creating a session as either a Success carrying the response or a Failure
 * carrying a ResponseException, so callers can branch on it with an exhaustive when.
 */
package unnamed

import com.veldevia.network.responseexception.ResponseException

sealed class CreateSessionResult {
    data class Success(val createSessionResponse: CreateSessionResponse) : CreateSessionResult() {
        override fun toString(): String = "Data(createSessionResponse=$createSessionResponse)"
    }

    data class Failure(val exception: ResponseException) : CreateSessionResult() {
        override fun toString(): String = "Error(exception=$exception)"
    }

    override fun toString(): String = when (this) {
        is Success -> "Data createSessionResponse - $createSessionResponse"
        is Failure -> "Error exception - $exception"
    }
}
