package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.legacy.model.Ride
import unnamed.AnalyticsTracker
import io.reactivex.rxjava3.functions.Consumer
/**
 * Consumer that passes a ride to the AnalyticsTracker.
 */
object RideSyncConsumer : Consumer<Ride> {

    /**
     * Accepts a ride for consumption.
     *
     * @param ride The Ride to be consumed.
     */
    override fun accept(ride: Ride) {
        // Every ride received is tracked; any filtering must happen before this step.
        AnalyticsTracker.getInstance().trackRide(ride)
    }
}
