/*
 * Records an edit-address click for the pickup. A change that came from the map sends the map-edit
 * event, and any other change sends the general edit event.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer

object PickupSourceConsumer : Consumer<Boolean> {
    override fun accept(fromMap: Boolean) {
        if (fromMap)
            AnalyticsEventTracker.getInstance().trackOrderMapEditAddressClicked("pickup")
        else
            AnalyticsEventTracker.getInstance().trackEditAddressClicked("pickup")
    }
}
