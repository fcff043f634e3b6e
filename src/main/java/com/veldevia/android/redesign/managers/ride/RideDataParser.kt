/*
 * Parses an order JSON object into a Ride and wraps it with CurrentRide.from; any exception while
 * parsing or casting yields CurrentRide.Failure instead of an error that would end the stream.
 */
package com.veldevia.android.redesign.managers.ride

import org.json.JSONObject
import unnamed.CurrentRide
import io.reactivex.rxjava3.functions.Function
import com.veldevia.android.api.parsers.RideItemParser
import com.veldevia.android.legacy.model.Ride

object RideDataParser : Function<JSONObject, CurrentRide> {
    override fun apply(json: JSONObject): CurrentRide {
        return try {
            CurrentRide.from(RideItemParser().parse(json) as Ride)
        } catch (e: Exception) {
            CurrentRide.Failure
        }
    }
}
