/*
 * Gson deserializer for OutstandingBalance that reparses the element with org.json and delegates
 * to OutstandingBalanceParser, so parse errors surface as ResponseException.
 */
package com.veldevia.android.redesign.network.protocols.typeadapter

import com.veldevia.android.legacy.model.OutstandingBalance
import com.veldevia.network.responseexception.ResponseException
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

import org.json.JSONObject

import unnamed.ApiError
import unnamed.OutstandingBalanceParser

class OutStandingBalanceAdapter : JsonDeserializer<OutstandingBalance> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): OutstandingBalance {
        // A null element stringifies to "null", which JSONObject rejects outside the try below.
        val jsonObject = JSONObject(json.toString())
        val outstandingBalanceParser = OutstandingBalanceParser()
        return try {
            outstandingBalanceParser.parse(jsonObject) as OutstandingBalance
        } catch (e: Exception) {
            // Parse or cast failures become a no-argument ApiError; the cause is dropped.
            throw ResponseException(ApiError())
        }
    }
}
