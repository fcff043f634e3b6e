/*
 * Gson deserializer turning a JSON object with any of several coordinate key spellings into a
 * LatLng.
 */
package com.veldevia.android.legacy.model

import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class LatLngDeserializer : JsonDeserializer<LatLng> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): LatLng {
        // Throws if the element is not a JSON object.
        val jsonObject = json.asJsonObject

        // "lat" wins over "latitude" when both are present; neither gives 0.0.
        val lat = when {
            jsonObject.has("lat") -> jsonObject.get("lat").asDouble
            jsonObject.has("latitude") -> jsonObject.get("latitude").asDouble
            else -> 0.0
        }

        // Tried in order lng, lon, longitude; e.g. {"lon": 2.5} gives 2.5, and no key gives 0.0.
        val lng = when {
            jsonObject.has("lng") -> jsonObject.get("lng").asDouble
            jsonObject.has("lon") -> jsonObject.get("lon").asDouble
            jsonObject.has("longitude") -> jsonObject.get("longitude").asDouble
            else -> 0.0
        }

        return LatLng(lat, lng)
    }
}
