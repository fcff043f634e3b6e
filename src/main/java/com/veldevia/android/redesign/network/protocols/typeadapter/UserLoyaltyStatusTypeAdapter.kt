package com.veldevia.android.redesign.network.protocols.typeadapter

import com.veldevia.network.responseexception.ResponseException
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import org.json.JSONObject
import unnamed.ApiError
import unnamed.LoyaltyStatusParser
import unnamed.ApiResponse2

class UserLoyaltyStatusTypeAdapter : JsonDeserializer<ApiResponse2> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ApiResponse2 {
        try {
            // Malformed JSON, a parse failure or a result that is not a ApiResponse2
            // all end as a ResponseException with an empty ApiError.
            val obj = JSONObject(json.toString())
            return LoyaltyStatusParser().parse(obj) as ApiResponse2

        } catch (e: Exception) {
            val ad = ApiError()
            throw ResponseException(ad)
        }
    }
}
