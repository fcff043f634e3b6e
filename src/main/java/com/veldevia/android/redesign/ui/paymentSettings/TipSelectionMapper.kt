/*
 * Pairs a chosen TipOption with the shared settings and payment data and swaps the ride state for
 * its nullable ride. This gives exactly the Quadruple type that TipChangedFilter tests.
 */
package com.veldevia.android.redesign.ui.paymentSettings

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import unnamed.ActiveRideState
import io.reactivex.rxjava3.functions.Function
import unnamed.TipOption
import unnamed.UserPaymentMethodData

object TipSelectionMapper : Function<Pair<TipOption, Triple<UserSettings, UserPaymentMethodData, ActiveRideState>>, Quadruple<TipOption, UserSettings, UserPaymentMethodData, Ride?>> {
        fun mapToTipQuadruple(
            it: Pair<TipOption, Triple<UserSettings, UserPaymentMethodData, ActiveRideState>>,
        ): Quadruple<TipOption, UserSettings, UserPaymentMethodData, Ride?> {
            val triple = it.second
            // (tip, (s, p, state)) becomes (tip, s, p, state.ride); the rest of the ride state is
            // not carried forward.
            return Quadruple(it.first, triple.first, triple.second, triple.third.ride)
        }

        override fun apply(t: Pair<TipOption, Triple<UserSettings, UserPaymentMethodData, ActiveRideState>>) =
            mapToTipQuadruple(t)
    }
