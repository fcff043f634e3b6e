package unnamed

import com.veldevia.network.responseexception.ResponseException

/**
 * Result of loading the rider's payment configuration: the server's answer, or the error.
 */
sealed class PaymentResult {
    data class Success(val data: PaymentMethodsListResponse) : PaymentResult()

    data class Failure(val exception: ResponseException) : PaymentResult()
}
