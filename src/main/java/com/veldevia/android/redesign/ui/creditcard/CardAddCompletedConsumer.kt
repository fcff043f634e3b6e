/*
 * An RxJava consumer that fires the credit-card-added analytics event for each settings, card and
 * ride-state triple it receives. None of the triple's values are read.
 */
package com.veldevia.android.redesign.ui.creditcard

import com.veldevia.android.legacy.model.CreditCard
import com.veldevia.android.legacy.settings.UserSettings
import unnamed.ActiveRideState
import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer

object CardAddCompletedConsumer : Consumer<Triple<UserSettings, CreditCard, ActiveRideState>> {

    override fun accept(t: Triple<UserSettings, CreditCard, ActiveRideState>) {
        AnalyticsEventTracker.getInstance().trackAfCreditCardAdded()
    }
}
