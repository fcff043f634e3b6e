/*
 * Spreads a TipOption paired with a settings, payment-data and ride-state Triple into one flat
 * Quadruple, so later steps read four fields instead of nested pairs.
 */
package com.veldevia.android.redesign.ui.creditcard

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import unnamed.ActiveRideState
import io.reactivex.rxjava3.functions.Function
import unnamed.TipOption
import unnamed.UserPaymentMethodData

object QuadrupleCombiner : Function<Pair<TipOption, Triple<UserSettings, UserPaymentMethodData, ActiveRideState>>, Quadruple<TipOption, UserSettings, UserPaymentMethodData, ActiveRideState>> {
    /**
     * Order is kept: the tip first, then the Triple's first, second and third elements.
     */
    override fun apply(it: Pair<TipOption, Triple<UserSettings, UserPaymentMethodData, ActiveRideState>>): Quadruple<TipOption, UserSettings, UserPaymentMethodData, ActiveRideState> = Quadruple(it.first, it.second.first, it.second.second, it.second.third)
}
