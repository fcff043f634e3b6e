package com.veldevia.android.redesign.managers.ride

import org.json.JSONObject
import unnamed.CurrentRide
import io.reactivex.rxjava3.functions.Function
import unnamed.RideJsonConverter

/**
 * Any conversion exception becomes Failure, so one bad payload cannot end the stream.
 */
object RideDataParser : Function<JSONObject, CurrentRide> {
    override fun apply(json: JSONObject): CurrentRide {
        return try {
            CurrentRide.from(RideJsonConverter.convert(json))
        } catch (e: Exception) {
            CurrentRide.Failure
        }
    }
}
