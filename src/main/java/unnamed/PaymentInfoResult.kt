package unnamed

import com.veldevia.network.responseexception.ResponseException

/**
 * The answer to a ride's payment/cancellation info request: the server's payload, or the error
 * that the request ended with.
 */
sealed class PaymentInfoResult {
    data class ResponseSuccess(val response: CancelOrderPayload) : PaymentInfoResult()

    data class ResponseError(val exception: ResponseException?) : PaymentInfoResult()
}
