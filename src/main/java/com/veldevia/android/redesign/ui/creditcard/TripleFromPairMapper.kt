/*
 * An RxJava mapper that drops the Int first half of the pair and returns the nested settings, card
 * and ride-state triple as the same instance. That triple's type matches what
 * CardAddCompletedConsumer accepts.
 */
package com.veldevia.android.redesign.ui.creditcard

import com.veldevia.android.legacy.model.CreditCard
import com.veldevia.android.legacy.settings.UserSettings
import unnamed.ActiveRideState
import io.reactivex.rxjava3.functions.Function

object TripleFromPairMapper : Function<Pair<Int, Triple<UserSettings, CreditCard, ActiveRideState>>, Triple<UserSettings, CreditCard, ActiveRideState>> {
    override fun apply(t: Pair<Int, Triple<UserSettings, CreditCard, ActiveRideState>>): Triple<UserSettings, CreditCard, ActiveRideState> = t.second
}
