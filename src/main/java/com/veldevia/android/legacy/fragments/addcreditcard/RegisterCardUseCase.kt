/*
 * Defines the card-registration contract as a UseCase that maps a Request to a Response, with both
 * types built on the ServerUseCase base classes. Request holds nullable, mutable inputs, and
 * PaymentsOsAddCardTask reads paymentOsHelper and gateway from it. Response carries the saved-card
 * reply.
 */
package com.veldevia.android.legacy.fragments.addcreditcard

import android.content.Context
import com.veldevia.android.redesign.ui.creditcard.model.savecard.SaveCreditCardResponse
import com.veldevia.android.legacy.useCases.ServerUseCase
import unnamed.PaymentGateway
import unnamed.PaymentOsHelper
import unnamed.UseCase

interface RegisterCardUseCase  : UseCase<RegisterCardUseCase.Request, RegisterCardUseCase.Response> {
    class Request: ServerUseCase.BaseRequest() {
        var sessionToken: String? = null
        var paymentOsHelper: PaymentOsHelper? = null
        var gateway: PaymentGateway? = null
        var context: Context? = null
        var userId: String? = null
        var countryCode: String? = null
    }

    class Response: ServerUseCase.BaseResponse() {
        var paymentOsResponse: SaveCreditCardResponse? = null
    }

}
