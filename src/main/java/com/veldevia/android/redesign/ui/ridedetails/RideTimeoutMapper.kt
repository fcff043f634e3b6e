/*
 * Pairs the ride with the settings' order poller interval widened to Long, replacing any value
 * that is not positive: 12 gives 12, while 0 or -3 gives 5.
 */
package com.veldevia.android.redesign.ui.ridedetails

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function as ThrowingFunction

object RideTimeoutMapper : ThrowingFunction<Pair<Ride, UserSettings>, Pair<Ride, Long>> {

    override fun apply(t: Pair<Ride, UserSettings>): Pair<Ride, Long> {
        val ride = t.first
        // Falls back to 5 when no polling interval is configured.
        val poll = t.second.orderPollerInterval.takeIf { it > 0 } ?: 5
        return ride to poll.toLong()
    }
}
