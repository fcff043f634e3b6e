/*
 * Gets a card token and an encrypted CVV from PaymentsOS for the add-card flow. execute runs
 * tokenizeCard under the gateway's configured timeout. A timeout, a missing PaymentsOS config or a
 * caught failure all end as an empty PAYMENTS_OS result. The one exception is a caught failure
 * when requiredGateways lists PAYMENTS_OS: that case is logged to Crashlytics and rethrown. Before
 * calling the helper, tokenizeCard writes platform and device data into the request's gateway
 * config.
 */
package com.veldevia.android.legacy.fragments.addcreditcard

import com.veldevia.android.enums.Enums
import unnamed.GatewayRequestParams
import com.veldevia.android.redesign.ui.creditcard.model.paymentos.PaymentOsCardTokenizationResponse
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.withTimeoutOrNull
import unnamed.Logger
import unnamed.AddCardTask as PaymentTask
import unnamed.AppHelper as ScreenUtils
import unnamed.AddCardTokenResult as TokenResult

internal class PaymentsOsAddCardTask(
    var request: RegisterCardUseCase.Request,
    var addCardPrepareResult: GatewayRequestParams,
) : PaymentTask {
    private val tokenUrl = "https://api.paymentsos.com/tokens"
    private val apiVersion = "1.2.0"
    override suspend fun execute(): TokenResult {
        try {
            // The Long overload treats the value as milliseconds. Both a timeout and a missing
            // PaymentsOS config give null, which becomes an empty PAYMENTS_OS token rather than an error.
            return withTimeoutOrNull(addCardPrepareResult.gateways?.paymentsOs?.timeout ?: 0L) {
                return@withTimeoutOrNull addCardPrepareResult.gateways?.paymentsOs?.let {
                    tokenizeCard(
                        request,
                        addCardPrepareResult
                    )
                }
            } ?: return TokenResult("", Enums.RequiredGateways.PAYMENTS_OS)
        } catch (e: Exception) {
            // For example, if requiredGateways holds PAYMENTS_OS.value, a failure is fatal. If it
            // does not, the failure turns into an empty token, and the flow goes on with the other
            // gateways.
            if (addCardPrepareResult.requiredGateways.contains(Enums.RequiredGateways.PAYMENTS_OS.value)) {
                val ex = IllegalStateException("Failed fatch token from PaymentsOs ")
                FirebaseCrashlytics.getInstance()
                    .log("Failed fatch token from PaymentsOs ")
                FirebaseCrashlytics.getInstance().recordException(ex)
                // Callers receive a plain Exception with a generic message, while Crashlytics gets
                // the separate IllegalStateException.
                throw Exception("Failed to get token from PaymentsOs as required ")
            } else {
                return TokenResult("", Enums.RequiredGateways.PAYMENTS_OS)
            }
        }
    }

    private suspend fun tokenizeCard(
        request: RegisterCardUseCase.Request?,
        addCardPrepareResult: GatewayRequestParams
    ): TokenResult {
        // This changes the request's shared gateway config in place, so the same PaymentGateway
        // passed to tokenize below carries the platform and device model.
        request?.gateway?.config?.setPlatform("android_app")
        request?.gateway?.config?.setDeviceInfo(ScreenUtils.getDeviceModel())


        // When called from execute, this !! cannot fail, because execute only calls tokenizeCard
        // inside paymentsOs?.let.
        val tokenConfig = addCardPrepareResult.gateways?.paymentsOs!!
        val result: PaymentOsCardTokenizationResponse? =
            request?.paymentOsHelper?.tokenize(
                tokenUrl,
                tokenConfig,
                request.gateway
            )
        // A non-null response yields the three-field result, which pairs the token with the
        // encrypted CVV and is tagged PAYMENTS_OS.
        return if (result != null) {
            Logger.log("paymentos", "payment os - returned successfully token")
            Logger.log("paymentos", "payment os - returned successfully cvv")
            TokenResult(
                result.token,
                result.encryptedCvv,
                Enums.RequiredGateways.PAYMENTS_OS
            )
        } else {
            // A null request or helper ends here, with an empty token and no gateway tag.
            TokenResult("")
        }
    }
}
