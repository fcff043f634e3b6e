/*
 * Models a card tokenization reply with token and encrypted CVV at the top level of the JSON. As
 * an ApiError and CardTokenizationResult, it derives from them which value is missing and reports
 * that as its error.
 */
package com.veldevia.android.redesign.ui.creditcard.model.paymentos

import com.veldevia.android.redesign.ui.creditcard.model.CardTokenizationErrorType
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import unnamed.ApiError
import unnamed.CardTokenizationResult

data class PaymentOsCardTokenizationResponse(
    @SerializedName("token")
    val token: String? = null,
    @SerializedName("encrypted_cvv")
    val encryptedCvv: String? = null
) : ApiError(), CardTokenizationResult, Serializable {

    override val error: CardTokenizationErrorType get() =
        when {
            // The combined check must come first, or the token branch would take the case where
            // both are missing. Example: token "" and encryptedCvv null gives
            // TokenAndEncryptedCvvNullOrEmpty.
            token.isNullOrEmpty() && encryptedCvv.isNullOrEmpty() ->
                CardTokenizationErrorType.TokenAndEncryptedCvvNullOrEmpty

            token.isNullOrEmpty() -> CardTokenizationErrorType.TokenNullOrEmpty

            encryptedCvv.isNullOrEmpty() -> CardTokenizationErrorType.EncryptedCvvNullOrEmpty

            else -> CardTokenizationErrorType.Unknown
        }
}
