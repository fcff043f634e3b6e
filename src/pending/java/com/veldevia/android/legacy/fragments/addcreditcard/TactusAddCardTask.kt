/*
 * Registers a payment card with the Tactus gateway and turns the outcome into an AddCardResult.
 * execute runs registerCardAtTactusZooz under a timeout taken from the prepare result. That method
 * builds the gateway configuration, the cardholder details and an optional zip-only address, then
 * posts the request. A zero status yields the payment method token; everything else ends in
 * execute's catch, where the required gateway list decides between throwing and returning an empty
 * token.
 */
package com.veldevia.android.legacy.fragments.addcreditcard

import android.content.Context
import android.text.TextUtils
import com.veldevia.android.legacy.api.ApiException
import com.veldevia.android.enums.Enums.RequiredGateways
import com.veldevia.android.legacy.model.card_payments.AddCardPrepareResult
import com.veldevia.android.legacy.model.card_payments.CreditCardDetails
import com.elnerio.api.external.control.ControllerConfiguration
import com.elnerio.api.external.requests.AddPaymentMethod
import com.elnerio.api.internal.exceptions.ZoozException
import com.elnerio.common.client.ecomm.beans.Address
import com.elnerio.common.client.ecomm.beans.client.beans.ClientPaymentMethodDetails
import com.elnerio.common.client.ecomm.beans.responses.AddPaymentMethodResponse
import com.elnerio.common.client.ecomm.beans.server.response.ZoozServerResponse
import kotlinx.coroutines.experimental.withTimeoutOrNull
import unnamed.DialogHelper
import unnamed.Logger

class TactusAddCardTask(
    var request: RegisterCardUseCase.Request,
    var addCardPrepareResult: AddCardPrepareResult
) : IAddCardTask {

    override suspend fun execute(): AddCardResult? {
        try {
            var registerCardResult: AddCardResult? = null
            // The block returns true only when it finishes in time, so a null result means the
            // timeout cut registration short.
            val completed = withTimeoutOrNull(addCardPrepareResult.gateways.timeOutFromGws) {
                if (addCardPrepareResult.gateways.tactus != null) registerCardResult =
                    registerCardAtTactusZooz(
                        addCardPrepareResult,
                        request.context,
                        request.cardData
                    )
                true
            }
            // withTimeoutOrNull returns null instead of throwing, so a timeout is raised here and
            // handled by the catch below like any other failure.
            if (completed == null) throw Exception("Tactus registration timed out")
            // No Tactus settings gives an empty-token result rather than an error.
            return registerCardResult ?: AddCardResult("", RequiredGateways.TACTUS)
        } catch (e: Exception) {
            // Every failure lands here: the timeout, an ApiException for a non-zero status, and
            // errors thrown while building or sending the request.
            var requiredGateways: Array<String> =
                addCardPrepareResult.requieredGateways

            // Only a required Tactus gateway turns a failure into an exception; otherwise the
            // empty token lets card adding go on without Tactus.
            if (requiredGateways.contains(RequiredGateways.TACTUS.value)) {
                Logger.log(java.lang.IllegalStateException("Failed fatch token from Tactus "))
                throw Exception("Failed to get token from Tactus as required ")
            } else {
                return AddCardResult("", RequiredGateways.TACTUS)
            }
        }
    }

    /**
     * Chosen once per task instance from DialogHelper.isProduction(), so production builds use the
     * production host and others use the sandbox host.
     */
    private val zoozTactusBaseUrl: String =
        if (DialogHelper.isProduction()) "https://app.elnerio.com" else "https://sandbox.elnerio.com"

    @Throws(ApiException::class, ZoozException::class)
    private suspend fun registerCardAtTactusZooz(
        settings: AddCardPrepareResult?,
        context: Context?,
        cardData: CreditCardDetails?
    ): AddCardResult {
        val controllerConfiguration = ControllerConfiguration(
            zoozTactusBaseUrl,
            settings?.gateways?.tactus?.merchantId,
            settings?.gateways?.tactus?.apiKey,
            context
        )

        val clientPaymentInfo = ClientPaymentMethodDetails(
            cardData?.firstName,
            cardData?.lastName,
            cardData?.email,
            cardData?.phone,
            cardData?.cardNumber
        )
        // An address is sent only when a zip code exists, and it carries nothing but that zip
        // code.
        val zooAddress: Address? = if (!TextUtils.isEmpty(cardData?.zipCode)) {
            val address = Address()
            address.zipCode = cardData?.zipCode
            address
        } else null

        val addPaymentMethod = AddPaymentMethod(
            settings?.gateways?.tactus?.apiKey, cardData?.cardName, zooAddress, clientPaymentInfo, true, controllerConfiguration
        )

        val response: ZoozServerResponse<AddPaymentMethodResponse> = addPaymentMethod.postToZooz()

        Logger.log("PaymentOs", "Tactus task  - returned status : " + response.responseStatus);
        // Zero is the only success status; the bin check runs before the token is returned.
        if (response.responseStatus == 0) {
            logCrashlyticsBinIssue(response.responseObject, cardData)
            return AddCardResult(
                response.responseObject.paymentMethodToken,
                RequiredGateways.TACTUS
            )
        } else {

            // The error code arrives as a string; a non-numeric value throws
            // NumberFormatException, which execute also treats as a failure.
            throw ApiException(
                Integer.valueOf(response.responseObject.responseErrorCode)!!,
                response.responseObject.errorDescription,
                null
            )

        }
    }

    private fun logCrashlyticsBinIssue(
        response: AddPaymentMethodResponse?,
        cardData: CreditCardDetails?
    ) {
        // Any exception is swallowed so this check never changes the result of a successful
        // registration.
        try {
            if (response != null && cardData != null) {
                var cardNumberBinFromCardData = cardData?.cardNumber
                // Prefers the first six characters of the entered card number and falls back to
                // the response bin when that number is empty or shorter than six; for example,
                // "1234 5678 ..." gives "1234 5".
                val binFromZooz = if(!TextUtils.isEmpty(cardNumberBinFromCardData)){
                    if(cardNumberBinFromCardData!!.length  >= 6){
                        cardNumberBinFromCardData?.substring(0 , 6)
                    }
                    else{
                        response.binNumber
                    }
                }else{
                    response.binNumber
                }

                if(!TextUtils.isEmpty(binFromZooz)){
                    // A space in the chosen bin, as in "1234 5", is logged with the first six card
                    // characters and the response bin.
                    if(binFromZooz!!.contains(" ")){
                        Logger.log(java.lang.IllegalStateException("Credit card not suppose to send bin number with a space Credit card issue detected - " +
                                "from card : " + (if(!TextUtils.isEmpty(cardData?.cardNumber)) cardData?.cardNumber?.take(6) else "") +
                                " from zooz : " + response.binNumber))
                    }
                }
            }
        } catch (e: java.lang.Exception) {
        }
    }
}
