package com.veldevia.android.redesign.network.protocols.typeadapter

import com.veldevia.network.responseexception.ResponseException
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import org.json.JSONObject
import unnamed.ApiError
import unnamed.LoyaltyStatusParser
import unnamed.UserLoyaltyStatusResponse

class UserLoyaltyStatusTypeAdapter : JsonDeserializer<UserLoyaltyStatusResponse> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): UserLoyaltyStatusResponse {
        try {
            // Malformed JSON, a parse failure or a result that is not a UserLoyaltyStatusResponse
            // all end as a ResponseException with an empty ApiError.
            val obj = JSONObject(json.toString())
            return LoyaltyStatusParser().parse(obj) as UserLoyaltyStatusResponse

        } catch (e: Exception) {
            val ad = ApiError()
            throw ResponseException(ad)
        }
    }
}
