/*
 * Reports the active-rides analytics event with the count, but only for positive counts, so zero
 * or negative counts send nothing.
 */
package com.veldevia.android.redesign.ui.gett.map

import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer

internal object ActiveRidesConsumer : Consumer<Int> {
    override fun accept(numberOfActiveOfseRides: Int) {
        if (numberOfActiveOfseRides > 0) {
            AnalyticsEventTracker.getInstance()
                .trackOfseActiveRidesAppears(numberOfActiveOfseRides)
        }
    }
}
