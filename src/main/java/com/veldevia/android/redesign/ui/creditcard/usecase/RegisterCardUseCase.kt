/*
 * Declares card registration's input and output: the request holds holder name, payment info,
 * context, country and postal code, and the response holds the PaymentsOS reply.
 */
package com.veldevia.android.redesign.ui.creditcard.usecase

import android.content.Context
import com.veldevia.android.legacy.model.card_payments.CreditCardsPaymentOSResponse
import com.veldevia.android.legacy.useCases.ServerUseCase
import unnamed.PaymentsOsTokenizationRequest
import unnamed.UseCase

interface RegisterCardUseCase : UseCase<RegisterCardUseCase.Request,RegisterCardUseCase.Response> {

    class Request: ServerUseCase.RequestBase() {
        var holderName: String? = null
        /**
         * PaymentsOsAddCardTask sends this to the tokenize call after stamping its source and app
         * version.
         */
        var paymentInfo: PaymentsOsTokenizationRequest? = null
        var context: Context? = null
        var countryCode: String? = null
        var postalCode: String? = null
    }

    class Response : ServerUseCase.ResponseBase() {
        var paymentOsResponse: CreditCardsPaymentOSResponse? = null
    }
}
