/*
 * Gets a card token from PaymentsOS within a time limit taken from the prepare result. execute
 * runs tokenize inside withTimeout only when a PaymentsOS gateway config exists and returns any
 * result it gives. A thrown exception, timeout included, is reported and then rethrown as a new
 * Exception only when PaymentsOS is a required gateway; otherwise an empty token is returned.
 * tokenize stamps the payment info, calls the payments API and returns the token with the
 * encrypted CVV, or an empty token.
 */
package com.veldevia.android.redesign.ui.creditcard.usecase

import com.veldevia.android.enums.Enums
import com.veldevia.android.legacy.model.card_payments.AddCardPrepareResult
import com.veldevia.android.legacy.model.card_payments.ZoozPaymentOSTokenizeResponse
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.withTimeout
import unnamed.AddCardTokenResult
import unnamed.AppLogger
import unnamed.AppUtils
import unnamed.ErrorReporter
import unnamed.PaymentTask
import unnamed.PaymentsApi
import unnamed.ServerResponse

class PaymentsOsAddCardTask(var request: RegisterCardUseCase.Request, private var addCardPrepareResult: AddCardPrepareResult) : PaymentTask {
    private val tokensUrl: String = "https://api.paymentsos.com/tokens"
    private val apiVersion: String = "1.2.0"

    override suspend fun execute(): AddCardTokenResult {
        var result : AddCardTokenResult? = null
        var ex : Exception? = null

        try {

            // withTimeout counts milliseconds, so a value of 5000 allows five seconds; running out
            // throws a cancellation exception that the catch below takes.
            withTimeout(addCardPrepareResult.gateways.timeOutFromGws.toLong()) {
                if (addCardPrepareResult.gateways.paymentsOs != null) {
                    result = tokenize(request, addCardPrepareResult)
                }
            }

            // result stays null only when the PaymentsOS config is absent, which falls through to
            // the tagged empty token at the end without any error.
            if (result != null) {
                return result!!
            }
        }
        catch (ex_in : Exception)
        {
            ex = ex_in
        }

        if (ex!=null) {
            if (addCardPrepareResult.requieredGateways.contains(Enums.RequiredGateways.PAYMENTS_OS.value)) {
                reportError(ex, "exception 1")
                FirebaseCrashlytics.getInstance().log("Failed fatch token from PaymentsOs ")
                FirebaseCrashlytics.getInstance().recordException(IllegalStateException("Failed fatch token from PaymentsOs "))
                throw Exception("Failed to get token from PaymentsOs as required ")
            }
            else
            {
                reportError(ex, "exception 2")
            }
        }

        // Unlike tokenize's empty result, this one is tagged with PAYMENTS_OS.
        return AddCardTokenResult(token = "", requiredGateways = Enums.RequiredGateways.PAYMENTS_OS)
    }

    fun tokenize(
        request: RegisterCardUseCase.Request?,
        addCardPrepareResult: AddCardPrepareResult,
    ): AddCardTokenResult
    {
        request?.paymentInfo?.additionalDetails?.source = "android_app"
        request?.paymentInfo?.additionalDetails?.appVersion = AppUtils.getAppVersion()

        var tokenResponse: ServerResponse<ZoozPaymentOSTokenizeResponse>? = null
        val paymentApi: PaymentsApi? = request?.api

        // Without a request or api no call is made, so tokenResponse stays null and an empty token
        // is returned.
        if (request != null && paymentApi != null) {
            tokenResponse = paymentApi.tokenizeCard(
                tokensUrl,
                addCardPrepareResult.gateways.paymentsOs.appId,
                addCardPrepareResult.gateways.paymentsOs.publicKey,
                addCardPrepareResult.gateways.paymentsOs.environment,
                apiVersion,
                addCardPrepareResult.gateways.paymentsOs.idempotencyKey,
                request.paymentInfo
            )
        }

        if (tokenResponse != null) {
            var token: String? = tokenResponse.body?.let { it.token }
            if (token != null)
            {
                AppLogger.info("payment os - returned successfully token")
                AppLogger.info("payment os - returned successfully cvv")
                return AddCardTokenResult(token = token, cvv = tokenResponse.body?.encryptedCVV, requiredGateways = Enums.RequiredGateways.PAYMENTS_OS)
            }
            else
            {
                AppLogger.error("payment os - null body or token")
                // A reply with no body or token is reported but still yields the untagged empty
                // token below.
                reportError(Exception("payment os - null body or token"), "exception null body and token")
            }
        }

        return AddCardTokenResult(token = "")
    }

    private fun reportError(ex: Exception, src: String) {
        // A failure of the reporter itself is logged to Crashlytics instead of being thrown.
        try {
            ErrorReporter.getInstance().reportPaymentsOsError(ex.message ?: "no message", src)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().log("Failed to report PaymentsOs error")
            FirebaseCrashlytics.getInstance().recordException(IllegalStateException("Failed to report PaymentsOs error"))
        }
    }
}
