/*
 * Turns a Gson JSON element into an AvailableCarClasses by handing its text to ResponseParser and
 * copying the timestamp, status, message and car class list from the resulting response. Any
 * failure along the way is reported as a ResponseException.
 */
package com.veldevia.android.redesign.network.protocols.typeadapter

import androidx.compose.runtime.internal.StabilityInferred
import com.veldevia.android.legacy.model.CarClass
import com.veldevia.network.responseexception.ResponseException
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import org.json.JSONObject
import unnamed.AvailableCarClasses
import unnamed.CarClassesAvailabilityResponse
import unnamed.ResponseError
import unnamed.ResponseParser

@StabilityInferred(parameters = 1)
class AvailableCarClassesTypeAdapter : JsonDeserializer<AvailableCarClasses> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): AvailableCarClasses {
        try {
            // Gson's element is re-read as org.json text; a null element prints as "null", which
            // JSONObject rejects, so it ends in the catch below.
            val jsonObj = JSONObject(json.toString())
            val responseParser = ResponseParser()
            val carParserResponse = responseParser.parse(jsonObj)
            // Any other parser result type fails this cast and is reported through the catch.
            val response: CarClassesAvailabilityResponse = carParserResponse as CarClassesAvailabilityResponse
            val availableCarClasses = AvailableCarClasses()

            availableCarClasses.timestamp = response.timestamp
            availableCarClasses.status = response.status
            availableCarClasses.message = response.message

            val carClassItems: MutableList<AvailableCarClasses.CarClassItem> = ArrayList()
            val carClasses: List<CarClass> = response.carClasses
            for (carClass in carClasses) {
                // Each car class is wrapped with a null second argument, keeping the response's
                // order.
                carClassItems.add(AvailableCarClasses.CarClassItem(carClass, null))
            }
            availableCarClasses.carClasses = carClassItems
            return availableCarClasses
        } catch (e: Exception) {
            // Every failure becomes the same ResponseException with a new ResponseError, and the
            // caught exception is not passed on.
            throw ResponseException(ResponseError())
        }
    }
}
