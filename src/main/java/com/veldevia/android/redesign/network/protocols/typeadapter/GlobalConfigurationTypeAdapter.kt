/*
 * Rebuilds Gson's parsed tree as an org.json object and passes it to a separate parser, so Gson
 * only supplies the input and the error type the caller receives.
 */
package com.veldevia.android.redesign.network.protocols.typeadapter

import com.veldevia.network.responseexception.ResponseException
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import org.json.JSONObject
import unnamed.ApiError
import unnamed.GlobalConfigurationParser
import unnamed.PaymentMethodsListResponse

/**
 * Gson deserializer that hands the raw JSON to GlobalConfigurationParser, turning any parse failure
 * into a ResponseException.
 */
class GlobalConfigurationTypeAdapter : JsonDeserializer<PaymentMethodsListResponse> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): PaymentMethodsListResponse {
        // This is built outside the try, so malformed JSON leaves as a JSONException rather than
        // as a ResponseException.
        val obj = JSONObject(json.toString())
        val parser = GlobalConfigurationParser()
        try {
            return parser.parse(obj)
        } catch (e: Exception) {
            val ad = ApiError()
            // The ApiError is thrown empty, and the caught exception is not attached to it.
            throw ResponseException(ad)
        }
    }

}
