package unnamed

import com.veldevia.network.responseexception.ResponseException

/**
 * Result of switching push notifications on or off: the server's answer, or the error.
 */
sealed class UpdateNotificationResponse {
    data class Success(val response: ApiError) : UpdateNotificationResponse()

    data class Error(val exception: ResponseException) : UpdateNotificationResponse()
}
