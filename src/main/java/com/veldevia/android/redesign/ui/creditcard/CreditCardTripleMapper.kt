/*
 * Flattens a triple whose first slot pairs a CreditCard with its UserPaymentMethodData into a
 * plain CreditCard, ActiveRideState, UserSettings triple.
 */
package com.veldevia.android.redesign.ui.creditcard

import com.veldevia.android.legacy.model.CreditCard
import com.veldevia.android.legacy.settings.UserSettings
import unnamed.ActiveRideState
import io.reactivex.rxjava3.functions.Function
import unnamed.UserPaymentMethodData

object CreditCardTripleMapper : Function<Triple<Pair<CreditCard, UserPaymentMethodData>, ActiveRideState, UserSettings>, Triple<CreditCard, ActiveRideState, UserSettings>> {
    /**
     * The UserPaymentMethodData in it.first.second is dropped, while ride state and settings pass
     * through unchanged in their original slots.
     */
    override fun apply(it: Triple<Pair<CreditCard, UserPaymentMethodData>, ActiveRideState, UserSettings>): Triple<CreditCard, ActiveRideState, UserSettings> = Triple(it.first.first, it.second, it.third)
}
