package com.veldevia.android.redesign.network.protocols.typeadapter

import com.veldevia.network.responseexception.ResponseException
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import org.json.JSONObject
import unnamed.ApiError
import unnamed.GlobalConfiguration
import unnamed.GlobalConfigurationParser

/**
 * Gson deserializer that hands the raw JSON to GlobalConfigurationParser instead of mapping fields
 * by reflection.
 */
class GlobalConfigurationTypeAdapter : JsonDeserializer<GlobalConfiguration> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): GlobalConfiguration {
        val obj = JSONObject(json.toString())
        val parser = GlobalConfigurationParser()
        try {
            return parser.parse(obj)
        } catch (e: Exception) {
            // Any parse failure becomes a ResponseException with an empty ApiError; the caught
            // exception is not attached.
            val ad = ApiError()
            throw ResponseException(ad)
        }
    }

}
