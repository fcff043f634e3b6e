package unnamed

/** The answer of OrderRepository.reserveAndPay: the payment went through, or it failed. */
sealed class ReserveAndPayResult {
    data object Success : ReserveAndPayResult()

    data class Error(val throwable: Throwable) : ReserveAndPayResult()
}
