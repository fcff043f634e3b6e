/*
 * Reads the message's "id" as a Long, or 0 when the key is absent; the ride-state half of the pair
 * is ignored.
 */
package com.veldevia.android.redesign.managers.ride

import com.veldevia.android.redesign.managers.ride.RideEvents.RideManagerState
import org.json.JSONObject
import io.reactivex.rxjava3.functions.Function
object RideIdMapper : Function<Pair<@JvmSuppressWildcards JSONObject, @JvmSuppressWildcards RideManagerState>, Long> {
    override fun apply(it: Pair<JSONObject, RideManagerState>): Long {
        return if (it.first.has("id")) it.first.getLong("id") else 0
    }
}
