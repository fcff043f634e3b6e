/*
 * Turns a settings pair into a Boolean for an RxJava map step, ignoring the pair's second element.
 */
package com.veldevia.android.redesign.ui.paymentSettings

import com.veldevia.android.legacy.settings.UserSettings
import unnamed.AppUtils
import io.reactivex.rxjava3.functions.Function

object AccountAvailabilityMapper : Function<Pair<UserSettings, *>, Boolean> {
    /**
     * The && short-circuits, so AppUtils is queried only when the promotion flag is true.
     */
    fun isAccountAvailable(pair: Pair<UserSettings, *>) =
        pair.first.isBusinessPromotionPaymentEnabled && AppUtils.isAutoFillEnabled()

    override fun apply(t: Pair<UserSettings, *>) = isAccountAvailable(t)
}
