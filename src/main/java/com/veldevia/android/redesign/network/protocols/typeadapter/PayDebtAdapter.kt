/*
 * Turns a debt-payment reply into a PayDebtResponseBody through PayDebtResponseParser. The raw
 * "error" and "rc" fields are read only when that parser fails, and they decide whether to throw
 * or to return a partly filled body.
 */
package com.veldevia.android.redesign.network.protocols.typeadapter

import com.veldevia.android.legacy.model.OutstandingBalance
import com.veldevia.android.redesign.model.streamdataholders.outstandingbalance.PayDebtResponseBody
import com.veldevia.network.responseexception.ResponseException
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import org.json.JSONObject
import unnamed.PayDebtResponseParser

class PayDebtAdapter : JsonDeserializer<PayDebtResponseBody> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): PayDebtResponseBody {
        val obj = JSONObject(json.toString())
        val body = PayDebtResponseBody()
        try {
            return PayDebtResponseParser().parse(obj)
        } catch (e: Exception) {
            if (obj?.has("error") == true && !obj.isNull("error")) {
                body.errorMsg = obj.getString("error")
                // For example, {"error":"x","rc":3} throws with errorMsg "x". With "rc":0 or no
                // "rc", the code falls through and the body is returned holding only the message.
                if (obj?.has("rc") == true && !obj.isNull("error") && !obj.isNull("error") && obj.getInt("rc") > 0) {
                    (PayDebtResponseParser().parseEmpty(obj) as? OutstandingBalance)?.let { body.ob = it }
                    throw ResponseException(body)
                }
            }

        }
        return body

    }
}
