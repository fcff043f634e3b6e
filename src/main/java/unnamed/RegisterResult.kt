package unnamed

import com.veldevia.android.legacy.model.OutstandingBalance
import com.veldevia.network.responseexception.ResponseException

/**
 * Result of asking for a verification code (registration or phone change): the server's answer,
 * or the error with the outstanding balance when the server sent one.
 */
sealed class RegisterResult {
    data class Success(val response: RegisterUserResponse) : RegisterResult()

    data class Failure(
        val exception: ResponseException,
        val outstandingBalance: OutstandingBalance?,
    ) : RegisterResult()
}
