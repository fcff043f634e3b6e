/*
 * Converts the Gson element to an org.json object, runs AddCardPrepareParser on it, and casts the
 * result.
 */
package com.veldevia.android.redesign.ui.creditcard.model.addcard

import com.veldevia.network.responseexception.ResponseException
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import org.json.JSONObject
import unnamed.AddCardPrepareParser
import unnamed.ApiError
import unnamed.GatewayRequestParams as AddCreditCardResponse

/**
 * Parses the add card response; any parsing failure is rethrown as a [ResponseException].
 */
class AddCreditCardTypeAdapter : JsonDeserializer<AddCreditCardResponse> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): AddCreditCardResponse {
        return try {
            // A null json turns into the text "null", which JSONObject rejects, so that case also
            // ends in the catch.
            val jsonObject =JSONObject(json.toString())
            // If the cast fails, the ClassCastException is caught below too.
            return AddCardPrepareParser().parse(jsonObject) as AddCreditCardResponse
        } catch (e: Exception) {
            val ad = ApiError()
            // Keeps the original exception on the ApiError carried by the thrown
            // ResponseException.
            ad.exception = e
            throw ResponseException(ad)
        }
    }
}
