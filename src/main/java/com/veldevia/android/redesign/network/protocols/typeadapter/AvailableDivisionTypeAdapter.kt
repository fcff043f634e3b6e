package com.veldevia.android.redesign.network.protocols.typeadapter

import com.veldevia.network.responseexception.ResponseException
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import org.json.JSONObject
import java.lang.reflect.Type
import unnamed.ApiError as DefaultErrorInfo
import unnamed.DivisionAvailabilityParser
import unnamed.DivisionAvailabilityResponse

class AvailableDivisionTypeAdapter : JsonDeserializer<DivisionAvailabilityResponse> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): DivisionAvailabilityResponse {
        // Every failure, including a null or non-object element or a parser error, surfaces as
        // ResponseException with default error info; the original cause is dropped.
        return try {
            // The Gson tree is written back to text so the org.json parser can read it.
            val jsonObject = JSONObject(json.toString())
            val parser = DivisionAvailabilityParser()
            parser.parse(jsonObject)
        } catch (e: Exception) {
            throw ResponseException(DefaultErrorInfo())
        }
    }
}
