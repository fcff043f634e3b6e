/*
 * Plugs into Gson as the deserializer for save-card responses and hands the JSON to
 * SaveCreditCardParser. Any failure while converting or parsing is wrapped in an ApiError and
 * thrown again as ResponseException, so callers deal with one exception type.
 */
package com.veldevia.android.redesign.ui.creditcard.model.savecard

import com.veldevia.network.responseexception.ResponseException
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import org.json.JSONObject
import unnamed.ApiError
import unnamed.SaveCreditCardParser

class SaveCreditCardTypeAdapter : JsonDeserializer<SaveCreditCardResponse> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): SaveCreditCardResponse {
        try {
            // Goes through the JSON text because the parser takes an org.json object, not a Gson
            // tree.
            val jsonObject = JSONObject(json.toString())
            return SaveCreditCardParser().parse(jsonObject)
        } catch (e: Exception) {
            val ex = ApiError()
            ex.exception = e
            throw ResponseException(ex)
        }
    }
}
