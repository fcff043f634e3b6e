package unnamed

import com.veldevia.android.enums.Enums.RequiredGateways
import com.veldevia.android.legacy.api.ApiException
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.ui.creditcard.CreditCardPaymentMapper
import com.veldevia.android.redesign.ui.creditcard.model.paymentos.PaymentOsCardTokenizationResponse
import com.veldevia.android.redesign.ui.creditcard.model.savecard.SaveCreditCardRequest
import com.veldevia.android.redesign.ui.creditcard.model.savecard.SaveCreditCardResponse
import com.veldevia.network.responseexception.ResponseException
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

/**
 * The server calls of the legacy add-card use case (RegisterCardUseCaseImpl, PaymentsOsAddCardTask),
 * made blocking on the use case's worker thread: prepare (ApiClient.submitCardRequest), PaymentsOS
 * tokenization (PlacesApiClient.tokenizePaymentOsCard) and save (ApiClient.saveCreditCard), as
 * CreditCardSaver makes them for the redesign form. The user is named by the stored phone; the
 * ApiClient adds the session headers itself, so the session token is not sent again, and the
 * prepare request has no country field.
 */
class PaymentOsHelper {

    private val apiClient: ApiClient get() = ServiceLocator.get(ApiClient::class.java)

    fun prepareAddCard(
        sessionToken: String?,
        isBusiness: Boolean?,
        countryCode: String?
    ): ResultHolder<GatewayRequestParams> = resultOf(
        apiClient.submitCardRequest(
            ApplicationSettings.getInstance().userPhone,
            AddCreditCardRequest(isBusiness ?: false, null)
        )
    )

    /** The PaymentsOS token for the payload, or null when the call fails. */
    fun tokenize(
        url: String,
        config: PaymentsOsConfig,
        gateway: PaymentGateway?
    ): PaymentOsCardTokenizationResponse? {
        if (gateway == null) return null
        val body = PaymentsOsTokenizationRequest(
            gateway.paymentMethodType,
            gateway.holderName,
            gateway.cardNumber.orEmpty().replace(" ", ""),
            "${gateway.expiryMonth}/${gateway.expiryYear}",
            gateway.cvv.orEmpty(),
            ClientMetadata().apply {
                userReference = gateway.clientReference?.value
                source = gateway.config.platform
                appVersion = AppHelper.getMajorMinorVersion()
            }
        )
        val headers = ServiceLocator.get(CreditCardPaymentMapper::class.java).paymentsOsHeaders(config)
        return resultOf(ServiceLocator.get(PlacesApiClient::class.java).tokenizePaymentOsCard(url, headers, body)).data
    }

    fun saveCard(
        sessionToken: String?,
        tokens: SavedTokens,
        timeoutMillis: Long,
        email: String?,
        isBusiness: Boolean
    ): ResultHolder<SaveCreditCardResponse> {
        val tokenData = SaveCreditCardRequest.TokenData(
            tokens.paymentsOsToken.value.orEmpty(),
            tokens.tokenDetails.orEmpty()
        )
        val request = SaveCreditCardRequest(
            mapOf(RequiredGateways.PAYMENTS_OS.value to tokenData),
            tokens.prepareId.orEmpty(),
            email.orEmpty(),
            isBusiness
        )
        return resultOf(
            apiClient.saveCreditCard(ApplicationSettings.getInstance().userPhone, request)
                .timeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .map { it.apply { setRequestId(tokens.prepareId) } }
        )
    }

    /** Waits for the first item: status 200 with the data, or the error with its HTTP code. */
    private fun <T : Any> resultOf(call: Observable<T>): ResultHolder<T> {
        val result = ResultHolder<T>()
        try {
            result.data = call.blockingFirst()
            result.statusCode = 200
        } catch (e: Throwable) {
            val code = (e as? ResponseException)?.apiError?.httpCode ?: 0
            result.statusCode = code
            result.error = ApiException(code, e.message, null)
        }
        return result
    }
}
