/*
 * Replaces the ride state in a message pair with its active ride id, so the next step can compare
 * the message's "id" against that number.
 */
package com.veldevia.android.redesign.managers.ride

import com.veldevia.android.redesign.managers.ride.RideEvents.RideManagerState
import org.json.JSONObject
import io.reactivex.rxjava3.functions.Function
object PayloadWithRideIdMapper : Function<Pair<JSONObject, RideManagerState>, Pair<JSONObject, Long>> {
    override fun apply(it: Pair<JSONObject, RideManagerState>): Pair<JSONObject, Long> {
        return Pair(it.first, it.second.activeRideId())
    }
}
