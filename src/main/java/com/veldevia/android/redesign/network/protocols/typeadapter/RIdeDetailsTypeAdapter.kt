/*
 * Deserializes a ride-details reply into a RideDetailsResponse. A ride that RideParser cannot read
 * is stored as null instead of raising an error.
 */
package com.veldevia.android.redesign.network.protocols.typeadapter

import com.veldevia.android.redesign.model.response.RideDetailsResponse
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import org.json.JSONObject
import unnamed.RideParser

class RIdeDetailsTypeAdapter : JsonDeserializer<RideDetailsResponse> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): RideDetailsResponse {
        val obj = JSONObject(json.toString())
        val response = RideDetailsResponse()

        try {
            response.ride = RideParser.parseRide(obj)
        } catch (e: Exception) {
            response.ride = null
        }

        // An rc of 2 overrides the parsed status with "Cancelled", and the safe call makes this a
        // no-op when the ride is null.
        if (obj?.has("rc") ==true && obj?.getInt("rc") == 2) {
                response.ride?.setStatus("Cancelled")
            }
        return response
    }

}
