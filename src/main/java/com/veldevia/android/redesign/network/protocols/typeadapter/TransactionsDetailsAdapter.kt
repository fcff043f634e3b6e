/*
 * Reads a payment-details reply into a Payment. Any positive rc is treated as a server error, and
 * every other failure in the try is wrapped in a ResponseException that carries the cause.
 */
package com.veldevia.android.redesign.network.protocols.typeadapter

import com.veldevia.android.legacy.model.Payment
import com.veldevia.network.responseexception.ResponseException
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import org.json.JSONObject
import unnamed.ApiError
import unnamed.PaymentParser

class TransactionsDetailsAdapter : JsonDeserializer<Payment> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Payment {
        try {
            val obj = JSONObject(json.toString())

            if (obj.has("rc") && obj.getInt("rc") > 0) {
                val ad = ApiError()
                // For example, {"rc":4,"error":"declined"} gives errorCode 4 and that message.
                // {"rc":4} alone still throws, with an ApiError that holds neither.
                if (obj.has("error") && !obj.isNull("error")) {
                    ad.errorMessage = obj.getString("error")
                    ad.errorCode = obj.getInt("rc")
                }
                throw ResponseException(ad)
            }
            return PaymentParser().parse(obj!!) as Payment
        } catch (e: ResponseException) {
            throw e
        } catch (e: Exception) {
            val ad = ApiError()
            ad.exception = e
            throw ResponseException(ad)
        }
    }

}
