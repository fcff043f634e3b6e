/*
 * Logs an analytics click on editing the destination address; a true flag records the order-map
 * edit event, and false records the plain edit-address event.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer

object DestinationSourceTracker : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        if (t) {
            AnalyticsEventTracker.getInstance()
                .trackOrderMapEditAddressClicked("destination")
        } else {
            AnalyticsEventTracker.getInstance()
                .trackEditAddressClicked("destination")
        }
    }
}
