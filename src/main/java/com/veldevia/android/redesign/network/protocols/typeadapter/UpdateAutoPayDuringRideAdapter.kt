/*
 * Deserializes the auto-pay update reply, with UpdateAutoPayDuringRideParser building both the
 * success object and the error payload. A positive rc, or any exception in the try, ends in a
 * ResponseException. It carries the parsed error response, or an empty ApiError when parseError
 * does not return an UpdateAutoPayDuringRideResponse.
 */
package com.veldevia.android.redesign.network.protocols.typeadapter

import com.veldevia.android.redesign.model.response.UpdateAutoPayDuringRideResponse
import com.veldevia.network.responseexception.ResponseException
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import org.json.JSONObject
import unnamed.ApiError
import unnamed.UpdateAutoPayDuringRideParser

class UpdateAutoPayDuringRideAdapter  : JsonDeserializer<UpdateAutoPayDuringRideResponse> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): UpdateAutoPayDuringRideResponse {
        // This is built before the try so the catch block can reuse it for parseError, which also
        // means malformed JSON escapes as a JSONException.
        val obj = JSONObject(json.toString())

        try {
            if (obj.has("rc") && obj.getInt("rc") > 0) {
                val ad =  UpdateAutoPayDuringRideParser().parseError(obj) as? UpdateAutoPayDuringRideResponse
                if (ad == null)
                    throw ResponseException(ApiError())
                else
                    throw ResponseException(ad)
            }

            return UpdateAutoPayDuringRideParser().parse(obj)

        } catch (e: Exception) {
            val ad =  UpdateAutoPayDuringRideParser().parseError(obj!!) as? UpdateAutoPayDuringRideResponse
            if (ad == null) throw ResponseException(ApiError()) else throw ResponseException(ad)

        }

    }
}
