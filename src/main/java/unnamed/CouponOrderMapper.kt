/*
 * Flattens a coupon paired with a (ride state, settings, payment method) triple into one
 * four-element Quadruple and keeps the element order.
 */
package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import io.reactivex.rxjava3.functions.Function

object CouponOrderMapper :
    Function<Pair<DeepLinkManager.CouponDeepLinkState.Data, Triple<ActiveRideState,
            UserSettings, UserPaymentMethodData>>, Quadruple<DeepLinkManager.CouponDeepLinkState
            .Data, ActiveRideState, UserSettings, UserPaymentMethodData>> {
    override fun apply(t: Pair<DeepLinkManager.CouponDeepLinkState.Data, Triple<ActiveRideState,
            UserSettings, UserPaymentMethodData>>) = toCouponQuadruple(t)

    // Example: Pair(coupon, Triple(ride, settings, payment)) becomes Quadruple(coupon, ride,
    // settings, payment); no element is checked or altered.
    fun toCouponQuadruple(it: Pair<DeepLinkManager.CouponDeepLinkState.Data,
            Triple<ActiveRideState, UserSettings, UserPaymentMethodData>>) = Quadruple(
        it.first,
        it.second.first,
        it.second.second,
        it.second.third
    )
}
