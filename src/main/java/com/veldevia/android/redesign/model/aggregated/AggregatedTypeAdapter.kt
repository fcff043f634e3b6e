/*
 * Builds an AggregatedResponse from a Gson JSON tree by re-reading it as an org.json JSONObject
 * and passing that to DivisionResponseParser. A positive "rc" field, or any exception while
 * parsing, ends as a ResponseException with a new ApiError.
 */
package com.veldevia.android.redesign.model.aggregated

import com.veldevia.network.responseexception.ResponseException
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import org.json.JSONObject
import unnamed.AggregatedResponse
import unnamed.ApiError
import unnamed.DivisionResponseParser

class AggregatedTypeAdapter : JsonDeserializer<AggregatedResponse> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): AggregatedResponse {
        try {
            // The Gson tree is serialized back to text so org.json can parse it; a null json
            // becomes the text "null", which JSONObject rejects, so it also ends as
            // ResponseException.
            val response = JSONObject(json.toString())
            // A positive "rc" marks an error response
            if (response.has("rc") && response.getInt("rc") > 0) throw ResponseException(ApiError())
            return DivisionResponseParser().parse(response)
        } catch (exception: Exception) {
            // Every failure, including the positive rc above, ends as this same
            // ResponseException.
            throw ResponseException(ApiError())
        }
    }
}
