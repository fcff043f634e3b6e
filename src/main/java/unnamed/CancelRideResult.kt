package unnamed

/** The outcome of cancelling an order (OrderRepository.cancelOrder): the server's answer, or the error. */
sealed class CancelRideResult {
    data class Success(val value: CancelOrderPayload) : CancelRideResult()

    data class Failure(val error: Throwable) : CancelRideResult()
}
