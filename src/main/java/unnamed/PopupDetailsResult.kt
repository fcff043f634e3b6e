package unnamed

import com.veldevia.network.responseexception.ResponseException

/**
 * The popup details of a ride, or the error that stopped them.
 */
sealed class PopupDetailsResult {
    data class Success(val data: PopupDetailsResponse) : PopupDetailsResult()

    data class Error(val exception: ResponseException) : PopupDetailsResult()
}
