package unnamed

import com.veldevia.android.legacy.model.OutstandingBalance
import com.veldevia.network.responseexception.ResponseException

/**
 * Result of confirming a phone change: the server's answer, or the error with the outstanding
 * balance when the server sent one.
 */
sealed class ChangePhoneResult {
    data class Success(val response: ChangePhoneCodeResponse) : ChangePhoneResult()

    data class Failure(
        val exception: ResponseException,
        val outstandingBalance: OutstandingBalance?,
    ) : ChangePhoneResult()
}
