/*
 * Gson deserializer for PreOrderFacadeResponse: re-parses the element as a JSONObject, rejects
 * replies with a positive rc, and hands the rest to PreOrderFacadeParser.
 */
package com.veldevia.android.redesign.model.preorderfacade

import com.veldevia.network.responseexception.ResponseException
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import org.json.JSONObject
import unnamed.DefaultErrorInfo
import unnamed.PreOrderFacadeParser
import unnamed.PreOrderFacadeResponse
import java.lang.reflect.Type

class PreOrderFacadeTypeAdapter : JsonDeserializer<PreOrderFacadeResponse> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): PreOrderFacadeResponse {
        try {
            val jsonObject = JSONObject(json.toString())

            // An rc of 0, or no rc at all, goes on to parsing.
            if (jsonObject.has("rc") && jsonObject.getInt("rc") > 0) {
                throw ResponseException(DefaultErrorInfo())
            }

            return PreOrderFacadeParser().parse(jsonObject) as PreOrderFacadeResponse
        } catch (exception: Exception) {
            throw ResponseException(DefaultErrorInfo())
        }
    }
}
