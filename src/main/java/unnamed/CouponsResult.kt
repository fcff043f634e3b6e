/*
 * Either a coupon bundle or the throwable raised instead of one.
 */
package unnamed

sealed class CouponsResult{
    data class Data(val userCouponsResponse : CouponBundle) : CouponsResult()
    data class Error(val throwable: Throwable) : CouponsResult()
}
