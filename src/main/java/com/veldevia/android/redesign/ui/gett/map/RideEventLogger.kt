/*
 * Records a safety-tool click in analytics for the ride carried in the payload.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.legacy.model.Ride
import unnamed.AnalyticsEventTracker
import io.reactivex.rxjava3.functions.Consumer

object RideEventLogger: Consumer<Pair<Any, Ride>> {
    override fun accept(data: Pair<Any, Ride>) = logRideEvent(data)

    private fun logRideEvent(data: Pair<Any, Ride>) {
        // The first element of the pair is ignored, and only the ride code is sent.
        AnalyticsEventTracker.getInstance()
            .trackSafetyToolClicked(data.second.rideCode)
    }
}
