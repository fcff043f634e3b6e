/*
 * Flattens a card save result paired with the quadruple from PaymentStateCombiner, itself paired
 * again with a ride state, into one six-element Sixth. The nesting ((result, (s, p, state, flag)),
 * ride) reflects two successive pairings. The output type matches the input of ToolbarTitleMapper.
 */
package com.veldevia.android.redesign.ui.paymentSettings

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.Sixth
import unnamed.ActiveRideState
import unnamed.CardSaveResult
import io.reactivex.rxjava3.functions.Function
import unnamed.UserPaymentMethodData

object SixthMapper :
        Function<Pair<Pair<CardSaveResult, Quadruple<UserSettings, UserPaymentMethodData, PaymentSettingsState, Boolean>>, ActiveRideState>, Sixth<CardSaveResult, UserSettings, UserPaymentMethodData, PaymentSettingsState, Boolean, ActiveRideState>> {
        fun mapToSixth(
            it: Pair<Pair<CardSaveResult, Quadruple<UserSettings, UserPaymentMethodData, PaymentSettingsState, Boolean>>, ActiveRideState>,
        ): Sixth<CardSaveResult, UserSettings, UserPaymentMethodData, PaymentSettingsState, Boolean, ActiveRideState> {
            // Positions are result, settings, payment data, screen state, Boolean, ride state; for
            // example ((r, (s, p, st, b)), a) becomes (r, s, p, st, b, a).
            return Sixth(
                it.first.first,
                it.first.second.first,
                it.first.second.second,
                it.first.second.third,
                it.first.second.fourth,
                it.second
            )
        }

        override fun apply(t: Pair<Pair<CardSaveResult, Quadruple<UserSettings, UserPaymentMethodData, PaymentSettingsState, Boolean>>, ActiveRideState>) =
            mapToSixth(t)
    }
