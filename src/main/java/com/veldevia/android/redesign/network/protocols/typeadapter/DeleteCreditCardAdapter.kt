/*
 * Deserializes a delete-credit-card response. It returns a DeleteCreditCardResponse only when rc
 * is 0 and otherwise always throws a DeleteCreditCardException. Error bodies are read with
 * parseEmpty, and any other exception is mapped to one holding a localized network or connection
 * message.
 */
package com.veldevia.android.redesign.network.protocols.typeadapter

import androidx.compose.runtime.internal.StabilityInferred
import com.veldevia.android.R
import com.veldevia.android.redesign.application.GettApplication
import com.veldevia.android.redesign.model.response.DeleteCreditCardResponse
import com.veldevia.android.redesign.network.exceptions.DeleteCreditCardException
import com.veldevia.android.redesign.network.exceptions.NoConnectivityException
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import org.json.JSONObject
import unnamed.DeleteCreditCardParser

@StabilityInferred(parameters = 1)
class DeleteCreditCardAdapter: JsonDeserializer<DeleteCreditCardResponse> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): DeleteCreditCardResponse {
        val jsonObject = JSONObject(json.toString())
        try {
            // A missing rc counts as failure, the same as a non-zero one such as {"rc":5}.
            if (jsonObject.has("rc") && jsonObject.getInt("rc") == 0) {
                return DeleteCreditCardParser().parse(jsonObject)
            }

            val response = DeleteCreditCardParser().parseEmpty(jsonObject) as? DeleteCreditCardResponse
            // The error body's text and outstanding balance go into the exception. Both are null
            // when parseEmpty returns any other type.
            throw DeleteCreditCardException(
                message = response?.errorMsg,
                outstandingBalance = response?.ob
            )
        } catch (e: Exception) {
            // The exception thrown inside the try is caught here too. It is rethrown unchanged so
            // its server message and balance are not replaced by a generic text.
            val deleteCreditCardException = when (e) {
                is DeleteCreditCardException -> throw e
                is NoConnectivityException -> DeleteCreditCardException(
                    message = GettApplication.getAppContext()
                        .getString(R.string.general_pop_up_dialog_network_error_body)
                )

                else -> DeleteCreditCardException(
                    message = GettApplication.getAppContext()
                        .getString(R.string.NetError_CantConnect)
                )
            }
            // Every other exception, including failures inside the parsers, ends here with only a
            // localized message and no outstanding balance.
            throw deleteCreditCardException
        }
    }
}
