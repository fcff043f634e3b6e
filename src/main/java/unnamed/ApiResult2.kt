package unnamed

/**
 * Result of activating a coupon: the server's answer, or the throwable the request ended with.
 */
sealed class ApiResult2 {
    data class Success(val data: ActivateCouponResponse) : ApiResult2()

    data class Failure(val error: Throwable) : ApiResult2()
}
