/*
 * Flattens a card paired with a nested settings and ride state pair into a flat Triple, the input
 * type CardSettingsConsumer accepts.
 */
package com.veldevia.android.redesign.ui.paymentSettings

import com.veldevia.android.legacy.model.CreditCard
import com.veldevia.android.legacy.settings.UserSettings
import unnamed.ActiveRideState
import io.reactivex.rxjava3.functions.Function

object CreditCardSettingsMapper :
        Function<Pair<CreditCard, Pair<UserSettings, ActiveRideState>>, Triple<CreditCard, UserSettings, ActiveRideState>> {
        fun mapToCardTriple(
            it: Pair<CreditCard, Pair<UserSettings, ActiveRideState>>,
        ): Triple<CreditCard, UserSettings, ActiveRideState> {
            val innerPair = it.second
            // Order is kept, so (card, (settings, ride)) becomes (card, settings, ride).
            return Triple(it.first, innerPair.first, innerPair.second)
        }

        override fun apply(t: Pair<CreditCard, Pair<UserSettings, ActiveRideState>>) =
            mapToCardTriple(t)
    }
