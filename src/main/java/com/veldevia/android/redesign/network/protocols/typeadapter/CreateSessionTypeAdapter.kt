/*
 * Deserializes a session-creation response with SettingsResponseParser. On any failure it throws a
 * ResponseException whose ApiError holds the body's rc and error fields.
 */
package com.veldevia.android.redesign.network.protocols.typeadapter

import androidx.compose.runtime.internal.StabilityInferred
import com.veldevia.network.responseexception.ResponseException
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import org.json.JSONObject
import unnamed.ApiError
import unnamed.CreateSessionResponse
import unnamed.SettingsResponseParser

@StabilityInferred(parameters = 1)
class CreateSessionTypeAdapter : JsonDeserializer<CreateSessionResponse> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): CreateSessionResponse {
        val jsonObject = JSONObject(json.toString())
        val settingsResponseParser = SettingsResponseParser()
        try {
            // The cast is inside the try, so a parser result of another type also ends in the
            // ResponseException below.
            return settingsResponseParser.parse(jsonObject) as CreateSessionResponse
        } catch (exception: Exception) {
            throw ResponseException(ApiError().apply {
                // Missing fields fall back to -1 and null, so {"rc":12} gives errorCode 12 and no
                // message.
                errorCode = if (jsonObject.has("rc")) jsonObject.getInt("rc") else -1
                errorMessage = if (jsonObject.has("error")) jsonObject.getString("error") else null
            })
        }
    }

}
