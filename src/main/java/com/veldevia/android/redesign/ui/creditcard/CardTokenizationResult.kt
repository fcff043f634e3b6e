/*
 * Models the outcome of card tokenization as a closed set of two cases, so a `when` over it needs
 * no else branch.
 */
package com.veldevia.android.redesign.ui.creditcard

import com.veldevia.android.enums.Enums
import com.veldevia.android.redesign.ui.creditcard.model.CardTokenizationResponse
import com.veldevia.network.responseexception.ResponseException
import unnamed.SaveCardParams

sealed class CardTokenizationResult {
    /**
     * Success keeps the request id, gateway and save-card parameters together with the token
     * response for the next step.
     */
    data class Success(val response: CardTokenizationResponse, val requestId:String, val gateway: Enums.RequiredGateways, val saveCardParams: SaveCardParams) : CardTokenizationResult()
    /**
     * Gateway is nullable here, unlike in Success, so an error may come with no gateway.
     */
    data class Error(val exception: ResponseException, val gateway: Enums.RequiredGateways?) :
        CardTokenizationResult()
}
