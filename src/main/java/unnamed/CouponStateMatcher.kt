/*
 * Two coupon states match only when the count, the enabled flag and the menu text all agree.
 */
package unnamed

import io.reactivex.rxjava3.functions.BiPredicate

/*
 * Compares two coupon states.
 */
object CouponStateMatcher :
    BiPredicate<Triple<Int, Boolean, String?>, Triple<Int, Boolean, String?>> {

    override fun test(old: Triple<Int, Boolean, String?>, new: Triple<Int, Boolean, String?>): Boolean =
        matchesCouponState(old, new)

    /**
     * Two null texts are equal, so (0, false, null) matches (0, false, null).
     */
    private fun matchesCouponState(
        old: Triple<Int, Boolean, String?>,
        new: Triple<Int, Boolean, String?>
    ) = old.first == new.first && old.second == new.second && old.third == new.third
}
