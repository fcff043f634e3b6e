/*
 * An RxJava mapper that discards the Serializable first half of the pair and returns its settings,
 * ride-state and payment-method values. It builds a new Triple from the nested one's three values,
 * so the result is equal to the nested triple but not the same instance.
 */
package com.veldevia.android.redesign.ui.creditcard

import com.veldevia.android.legacy.settings.UserSettings
import unnamed.ActiveRideState
import io.reactivex.rxjava3.functions.Function
import unnamed.UserPaymentMethodData
import java.io.Serializable

object PairToTripleMapper : Function<Pair<Serializable, Triple<UserSettings, ActiveRideState, UserPaymentMethodData>>, Triple<UserSettings, ActiveRideState, UserPaymentMethodData>> {
    override fun apply(t: Pair<Serializable, Triple<UserSettings, ActiveRideState, UserPaymentMethodData>>): Triple<UserSettings, ActiveRideState, UserPaymentMethodData> {
        return Triple(t.second.first, t.second.second, t.second.third)
    }
}
