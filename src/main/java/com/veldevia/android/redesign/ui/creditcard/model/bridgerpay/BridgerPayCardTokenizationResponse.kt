/*
 * Models a card tokenization reply whose token and encrypted CVV sit inside a nested result
 * object, read by Gson through the SerializedName keys. As an ApiError and CardTokenizationResult,
 * it reports through error which of the two values is missing.
 */
package com.veldevia.android.redesign.ui.creditcard.model.bridgerpay

import com.veldevia.android.redesign.ui.creditcard.model.CardTokenizationErrorType
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import unnamed.ApiError
import unnamed.CardTokenizationResult

data class BridgerPayCardTokenizationResponse(
    @SerializedName("result")
    val result: Result? = null
) : ApiError(), CardTokenizationResult, Serializable {

    data class Result(
        @SerializedName("token")
        val token: String? = null,
        @SerializedName("encrypted_cvv")
        val encryptedCvv: String? = null
    ) : Serializable

    /**
     * Computed again on each read. A null result counts as both values missing, and Unknown comes
     * back when both are present.
     */
    override val error: CardTokenizationErrorType get() =
        when {
            result?.token.isNullOrEmpty() && result?.encryptedCvv.isNullOrEmpty() ->
                CardTokenizationErrorType.TokenAndEncryptedCvvNullOrEmpty

            result?.token.isNullOrEmpty() -> CardTokenizationErrorType.TokenNullOrEmpty

            result?.encryptedCvv.isNullOrEmpty() -> CardTokenizationErrorType.EncryptedCvvNullOrEmpty

            else -> CardTokenizationErrorType.Unknown
        }
}
