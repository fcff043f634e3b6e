/*
 * Builds the body of a save-card request from a tokenization result and save-card parameters,
 * which Gson writes under the SerializedName keys. The factory pairs token and encrypted CVV into
 * one TokenData and stores it in the tokens map, keyed by the gateway's value.
 */
package com.veldevia.android.redesign.ui.creditcard.model.savecard

import com.veldevia.android.enums.Enums.RequiredGateways
import com.veldevia.android.redesign.ui.creditcard.model.CardTokenizationResponse
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import unnamed.SaveCardParams

data class SaveCreditCardRequest(
    @SerializedName("tokens")
    val tokens: Map<String, TokenData>,
    @SerializedName("request_id")
    val requestId: String,
    @SerializedName("email")
    val email: String,
    @SerializedName("is_business")
    val isBusiness: Boolean
) : Serializable {

    data class TokenData(
        @SerializedName("token")
        val token: String,

        @SerializedName("encrypted_cvv")
        val encryptedCvv: String
    ) : Serializable

    companion object Factory {

        fun create(
            tokenization: CardTokenizationResponse,
            params: SaveCardParams,
            requestId: String?,
            gatewayName: RequiredGateways?,
        ): SaveCreditCardRequest {
            val tokenData =
                TokenData(tokenization.token, tokenization.encryptedCvv)

            // With no gateway the map is empty rather than null, so the token data is left out of
            // the request and tokens is written as an empty object.
            val tokens = gatewayName
                ?.let {
                    mapOf<String, TokenData>(
                        gatewayName.value to tokenData
                    )
                }
                .orEmpty()

            return SaveCreditCardRequest(
                tokens,
                requestId.orEmpty(),
                params.email,
                params.isBusiness
            )
        }
    }
}
