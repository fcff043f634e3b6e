/*
 * Predicate that keeps a tip selection only when its amount differs from the default tip derived
 * from the current settings and ride.
 */
package com.veldevia.android.redesign.ui.paymentSettings

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import unnamed.TipOption
import unnamed.UserPaymentMethodData
import io.reactivex.rxjava3.functions.Predicate

object TipChangedFilter :
    Predicate<Quadruple<TipOption, UserSettings, UserPaymentMethodData, Ride?>> {
    fun isTipChanged(quadruple: Quadruple<TipOption, UserSettings, UserPaymentMethodData, Ride?>): Boolean {
        val (tip, settings, _, ride) = quadruple
        // Amounts are compared with !=, so a selection equal to the default is filtered out; a
        // null ride is passed straight to getDefaultTip.
        return tip.amount != getDefaultTip(settings, ride)
    }

    override fun test(t: Quadruple<TipOption, UserSettings, UserPaymentMethodData, Ride?>) =
        isTipChanged(t)
}
