/*
 * Derives the payment settings toolbar text from the Sixth built by SixthMapper, using only the
 * settings and ride state and returning a NativeText.
 */
package com.veldevia.android.redesign.ui.paymentSettings

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.Sixth
import unnamed.ActiveRideState
import unnamed.CardSaveResult
import io.reactivex.rxjava3.functions.Function
import unnamed.UserPaymentMethodData

object ToolbarTitleMapper : Function<Sixth<CardSaveResult, UserSettings, UserPaymentMethodData, PaymentSettingsState, Boolean, ActiveRideState>, NativeText> {
    fun mapToToolbarTitle(
        sixth: Sixth<CardSaveResult, UserSettings, UserPaymentMethodData, PaymentSettingsState, Boolean, ActiveRideState>,
    ): NativeText {
        // Only positions two and six are read; the save result, payment data, screen state and
        // Boolean are discarded, so only the ride state and settings reach
        // getPaymentSettingsToolbarTitle.
        val (_, userSettings, _, _, _, activeRideState) = sixth
        return getPaymentSettingsToolbarTitle(
            activeRideState,
            userSettings
        )
    }

    override fun apply(t: Sixth<CardSaveResult, UserSettings, UserPaymentMethodData, PaymentSettingsState, Boolean, ActiveRideState>) =
        mapToToolbarTitle(t)
}
