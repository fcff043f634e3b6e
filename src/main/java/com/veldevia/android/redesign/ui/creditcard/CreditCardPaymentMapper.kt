/*
 * Turns the card details the user entered into tokenization and save requests for each payment
 * gateway, builds the HTTP headers each gateway expects, and reports tokenization and save
 * outcomes to analytics. Both tokenization paths go through buildTokenizationRequest, which fills
 * a CardFormState. The two paths differ only in one string chosen by provider, and the result is
 * then wrapped by the BridgerPay or PaymentsOS request factory. A tokenization response is later
 * combined with the same params, a request id and the gateway to make a save request.
 */
package com.veldevia.android.redesign.ui.creditcard

import android.app.Application
import com.veldevia.android.enums.Enums.RequiredGateways
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.ui.creditcard.model.CardTokenizationResponse
import com.veldevia.android.redesign.ui.creditcard.model.bridgerpay.BridgerPay
import com.veldevia.android.redesign.ui.creditcard.model.savecard.SaveCreditCardRequest
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import unnamed.AnalyticsEventTracker
import unnamed.AppHelper
import unnamed.BridgerPayTokenizationRequest
import unnamed.CardFormState
import unnamed.ClientMetadata
import unnamed.DeviceIdProvider
import unnamed.PaymentsOsConfig
import unnamed.PaymentsOsTokenizationRequest
import unnamed.SaveCardParams

class CreditCardPaymentMapper (private  val application: Application){
    /**
     * Copies the entered card fields into a fresh CardFormState and attaches client metadata built
     * from the stored region code, user id and app version.
     */
    fun buildTokenizationRequest(
        saveCardParams: SaveCardParams,
        provider: RequiredGateways,
    ): CardFormState {
        val settings = ApplicationSettings.getInstance()
        return CardFormState().apply {
            nickname = saveCardParams.name
            cvv = saveCardParams.cvv
            cardNumber = saveCardParams.cardNumber
            errorMessage = saveCardParams.email
            isSaved = saveCardParams.isBusiness

            // The when has no else branch, so adding a gateway value stops compilation here until
            // that value is mapped.
            val cardHolderName = when (provider) {
                RequiredGateways.PAYMENTS_OS -> "credit_card"
                RequiredGateways.BRIDGER_PAY -> "multi_use"
            }
            cardholderName = cardHolderName

            val expiration = saveCardParams.expiration
            // A valid input such as "08/27" gives month "08" and year "27". Because the substrings
            // are taken before parsing, an unparsable value like "13/27" still sets them, but it
            // leaves the parsed fields unassigned.
            if (expiration.length >= 5) {
                expirationMonth = expiration.substring(0, 2)
                expirationYear = expiration.substring(3, 5)
                // "08/27" parses to 2027-08-31, since two-digit yy years fall in 2000–2099, so it
                // yields year 2027 and month value 8.
                val parsed = parseExpiration(expiration)
                parsed?.let {
                    cardLabelRes = it.year
                    cardImageRes = it.monthValue
                }
            } else {
                // Shorter strings are not split. They are only reported to Crashlytics with their
                // length, and the expiration fields are not assigned.
                val exception =
                    Exception("Credit card expiration String: '${expiration}', length is: ${expiration.length}")
                FirebaseCrashlytics.getInstance().recordException(exception)
            }

            selectedCard = ClientMetadata().apply {
                // Produces a reference such as the region code and the user id joined by an
                // underscore.
                userReference = "${ApplicationSettings.getInstance().regionCode}_${settings.userId}"
                source = "android_app"
                appVersion = AppHelper.getMajorMinorVersion()
            }
        }
    }
    /**
     * Only failures pass the server error message to analytics.
     */
    fun handleCardResult(result: SaveCardResult) {
        when(result) {
            is SaveCardResult.Error -> AnalyticsEventTracker.getInstance().trackAddCardNew(false, result.exception.response.errorMessage)
            is SaveCardResult.Success -> AnalyticsEventTracker.getInstance().trackAddCardNew(true, null)
        }
    }

    /**
     * A result that needs 3-D Secure is tracked as a successful save. On failure, the exception
     * may be null, so the message can be null.
     */
    fun handleSaveCardResult(result: SaveCardResult2) {
        when(result) {
            is SaveCardResult2.Failed -> AnalyticsEventTracker.getInstance().trackAddCardSave(result.gateway, false, result.exception?.response?.errorMessage)
            is SaveCardResult2.Success, is SaveCardResult2.Required3DSecure -> AnalyticsEventTracker.getInstance().trackAddCardSave(result.gateway, true, null)
        }
    }

    fun handleTokenizationResult(result: CardTokenizationResult) {
        when (result) {
            is CardTokenizationResult.Error -> AnalyticsEventTracker.getInstance().trackAddCardTokenization(result.gateway ,false, result.exception.response.errorMessage)
            is CardTokenizationResult.Success -> AnalyticsEventTracker.getInstance().trackAddCardTokenization(result.gateway ,true, null)
        }
    }

    /**
     * Returns null when the text doesn't match MM/yy. Only DateTimeParseException is caught.
     */
    private fun parseExpiration(expiration: String): LocalDate? {
        return try {
            val formatter = DateTimeFormatter.ofPattern("MM/yy")
            val yearMonth = YearMonth.parse(expiration, formatter)
            yearMonth.atEndOfMonth()
        } catch (e: DateTimeParseException) {
            null
        }
    }

    fun toBridgerPayRequest(
        bridgerPay: BridgerPay,
        saveCardParams: SaveCardParams,
    ): BridgerPayTokenizationRequest {
        return BridgerPayTokenizationRequest.create(bridgerPay, buildTokenizationRequest(saveCardParams, RequiredGateways.BRIDGER_PAY))
    }

    /**
     * BridgerPay needs only its public key as a header.
     */
    fun bridgerPayHeaders(bridgerPay: BridgerPay): Map<String, String> =
        mapOf("public-key" to bridgerPay.publicKey)

    //SAVE CARD

    fun toSaveCardRequest(
        tokenization: CardTokenizationResponse,
        requestId: String,
        gateway: RequiredGateways,
        saveCardParams: SaveCardParams,
    ): SaveCreditCardRequest {
        return SaveCreditCardRequest.create(tokenization, saveCardParams, requestId, gateway)
    }

    fun toPaymentsOsRequest(
        saveCardParams: SaveCardParams,
    ): PaymentsOsTokenizationRequest {
        return PaymentsOsTokenizationRequest.create(buildTokenizationRequest(saveCardParams, RequiredGateways.PAYMENTS_OS))
    }

    /**
     * The User-Agent uses the full app version, while App-Version sends only major.minor. A
     * missing device id is sent as an empty string, not left out.
     */
    fun paymentsOsHeaders(paymentsOs: PaymentsOsConfig): Map<String, String> = buildMap {
        put("User-Agent", "Ridely/android/${AppHelper.getAppVersion()}")
        put("X-Device-Id", DeviceIdProvider.getDeviceId(application) ?: "")
        put("App-Version", AppHelper.getMajorMinorVersion())
        put("api_version", "1.2.0")
        put("public_key", paymentsOs.publicKey)
        put("x-payments-os-env", paymentsOs.environment)
    }

    companion object
}
