/*
 * RxJava consumer used only for its side effect: for each emitted triple it sends one analytics
 * event through ServiceLocator and changes no settings.
 */
package com.veldevia.android.redesign.ui.paymentSettings

import com.veldevia.android.legacy.model.CreditCard
import com.veldevia.android.legacy.settings.UserSettings
import unnamed.ActiveRideState
import io.reactivex.rxjava3.functions.Consumer
import unnamed.ServiceLocator

object CardSettingsConsumer : Consumer<Triple<CreditCard, UserSettings, ActiveRideState>> {
    fun updateCardSettings(triple: Triple<CreditCard, UserSettings, ActiveRideState>) {
        val (card, userSettings, _) = triple
        // Logs a delete-card click with the card's business flag and the user's business setting;
        // the ride state is unused.
        ServiceLocator.getAnalyticsEventTracker().trackDeleteCardClicked(card.isBusiness, userSettings.isBusinessEnabled)
    }

    override fun accept(t: Triple<CreditCard, UserSettings, ActiveRideState>) =
        updateCardSettings(t)
}
