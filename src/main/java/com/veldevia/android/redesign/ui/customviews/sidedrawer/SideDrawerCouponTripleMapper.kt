/*
 * Reduces UserSettings to a coupon triple: the coupon count, whether coupons are enabled, and the
 * drawer media coupon text.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function as MapFunction

object SideDrawerCouponTripleMapper :
    MapFunction<UserSettings, Triple<Int, Boolean, String?>> {

    /**
     * A null coupon list gives count 0, and a missing or empty media text becomes null, so "" and
     * null map to the same value.
     */
    override fun apply(
        t: UserSettings
    ): Triple<Int, Boolean, String?> =
        Triple(
            t.getCoupons()?.size ?: 0,
            t.isCouponEnabled(),
            t.getSlideDrawerMedia()?.coupon.orEmpty().ifEmpty { null }
        )
}
