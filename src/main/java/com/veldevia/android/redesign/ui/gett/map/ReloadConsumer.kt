/*
 * Ignores each item it receives and reports a future-booking-clicked analytics event for it.
 */
package com.veldevia.android.redesign.ui.gett.map

import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer

internal object ReloadConsumer : Consumer<Any> {
    override fun accept(o: Any) {
        AnalyticsEventTracker.getInstance().trackFutureBookingClicked()
    }
}
