/*
 * Deserializes an order-creation response with CreateOrderParser. Every failure becomes a thrown
 * ResponseException carrying the ApiError parsed from the same body, or an empty ApiError when
 * parseError returns null.
 */
package com.veldevia.android.redesign.network.protocols.typeadapter

import androidx.compose.runtime.internal.StabilityInferred
import com.veldevia.android.legacy.model.CreateOrderResponse
import com.veldevia.network.responseexception.ResponseException
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import org.json.JSONObject
import unnamed.ApiError
import unnamed.CreateOrderParser

@StabilityInferred(parameters = 1)
class CreateOrderAdapter: JsonDeserializer<CreateOrderResponse> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): CreateOrderResponse {
        val jsonObject = JSONObject(json.toString())
        val response = CreateOrderResponse()
        try {
            // A positive rc marks an error response; the error is parsed in the catch below
            if (jsonObject.has("rc") && jsonObject.getInt("rc") > 0) {
                throw ResponseException(response)
            }
            // Reached when rc is missing, zero or negative. An exception from parse also lands in
            // the catch, so both rc 3 and a malformed success body end in parseError.
            return CreateOrderParser().parse(jsonObject)
        } catch (exception: Exception) {
            val apiError = CreateOrderParser().parseError(jsonObject)
            throw ResponseException(apiError ?: ApiError())
        }
    }
}
