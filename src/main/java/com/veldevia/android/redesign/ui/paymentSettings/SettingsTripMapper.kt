/*
 * Attaches the shared settings and payment data to a String and replaces the ride state with its
 * ride. The result has the same layout as TipSelectionMapper's output, but with a String in place
 * of a TipOption.
 */
package com.veldevia.android.redesign.ui.paymentSettings

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import unnamed.ActiveRideState
import io.reactivex.rxjava3.functions.Function
import unnamed.UserPaymentMethodData

object SettingsTripMapper :
        Function<Pair<String, Triple<UserSettings, UserPaymentMethodData, ActiveRideState>>, Quadruple<String, UserSettings, UserPaymentMethodData, Ride?>> {
        fun mapToQuadruple(
            it: Pair<String, Triple<UserSettings, UserPaymentMethodData, ActiveRideState>>,
        ): Quadruple<String, UserSettings, UserPaymentMethodData, Ride?> {
            val triple = it.second
            // Only triple.third.ride is kept, typed Ride?, so the rest of the ride state is
            // dropped and the last slot may be null.
            return Quadruple(it.first, triple.first, triple.second, triple.third.ride)
        }

        override fun apply(t: Pair<String, Triple<UserSettings, UserPaymentMethodData, ActiveRideState>>) =
            mapToQuadruple(t)
    }
