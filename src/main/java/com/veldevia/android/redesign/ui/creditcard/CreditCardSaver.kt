/*
 * Saves a payment card in three chained network steps: an internal add-card request that names the
 * required gateway, then tokenization of the card with that gateway (PaymentsOS or BridgerPay)
 * through the external client, then an internal save request that carries the token and encrypted
 * CVV. saveCard wires these steps together as Rx streams. Each step's success stream drives the
 * next step through switchMap, and the error streams of all steps are merged into one generic
 * failure. Thrown network errors are turned into result items with onErrorReturn, so a failed call
 * ends its stream with a failure item instead of an error signal. The save response is passed
 * through OrderStateInteractor and processSaveState, which map the order state to success, a 3-D
 * Secure redirect or a failure; processOrderStateResult reuses that mapping for a state supplied
 * from outside.
 */
package com.veldevia.android.redesign.ui.creditcard

import android.content.Context
import com.veldevia.android.R
import com.veldevia.android.enums.Enums.RequiredGateways
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.generateGenericResponseException
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.interactors.OrderStateInteractor
import com.veldevia.android.redesign.interactors.OrderStateInteractor.OrderStateFlow.AddCardFlow
import com.veldevia.android.redesign.interactors.OrderStateInteractor.OrderStateResult
import com.veldevia.android.redesign.ui.creditcard.model.CardTokenizationErrorType
import com.veldevia.android.redesign.ui.creditcard.model.CardTokenizationResponse
import com.veldevia.android.redesign.ui.creditcard.model.bridgerpay.BridgerPay
import com.veldevia.android.redesign.ui.creditcard.model.savecard.SaveCreditCardResponse
import com.veldevia.network.responseexception.ResponseException
import unnamed.AddCreditCardRequest
import unnamed.AnalyticsEventTracker
import unnamed.ApiClient
import unnamed.ApiError
import unnamed.Logger
import unnamed.PaymentsOsConfig
import unnamed.PlacesApiClient
import unnamed.SaveCardParams
import unnamed.CardTokenizationResult as TokenizationErrorResponse
import io.reactivex.rxjava3.core.Observable
/**
 * Keeps no mutable state of its own. The user phone is read from ApplicationSettings on each
 * request, and utils builds the gateway headers and request bodies and receives each step's result
 * through its handle callbacks.
 */
class CreditCardSaver(
    private val applicationContext: Context,
    private val internalNetworkClient: ApiClient,
    private val externalNetworkClient: PlacesApiClient,
    private val utils: CreditCardPaymentMapper
) {

    /**
     * The returned stream emits the final outcome. Success or Required3DSecure items from the save
     * step pass through unchanged, and a failure at any of the three steps becomes a Failed that
     * carries the generic add-card message.
     */
    fun saveCard(
        userSettings: UserSettings,
        saveCardParams: SaveCardParams
    ): Observable<SaveCardResult2> {

        Logger.log("saveCard flow started")

        // Each step's results are split into successes, which feed the next step,
        // and errors, which are all reported as one generic failure.
        val addCardResults = addCreditCard(saveCardParams)
            .doOnNext(utils::handleCardResult)
            .shareInScope()

        val addCardSuccessResult = addCardResults
            .filter { it is SaveCardResult.Success }
            .map { it as SaveCardResult.Success }
            .shareInScope()

        val addCardErrorResult = addCardResults
            .filter { it is SaveCardResult.Error }
            .map { it as SaveCardResult.Error }
            .shareInScope()

        val tokenizationResults = tokenizeAddCreditCard(
            addCardSuccessResult,
            userSettings
        )
            .doOnNext(utils::handleTokenizationResult)
            .shareInScope()

        val tokenizationSuccessResult = tokenizationResults
            .filter { it is CardTokenizationResult.Success }
            .map { it as CardTokenizationResult.Success }
            .shareInScope()

        val tokenizationErrorResult = tokenizationResults
            .filter { it is CardTokenizationResult.Error }
            .map { it as CardTokenizationResult.Error }
            .shareInScope()

        val saveProfileResults = saveCardForTokenization(tokenizationSuccessResult)
            .doOnNext(utils::handleSaveCardResult)
            .shareInScope()

        val saveCardErrorResult = saveProfileResults
            .filter { it is SaveCardResult2.Failed }
            .map { it as SaveCardResult2.Failed }
            .shareInScope()

        // Failed items from the save step are filtered out here because they already reach
        // mergeSaveCardErrors through saveCardErrorResult; without this filter each save failure
        // would be emitted twice.
        return Observable.mergeArray(
            saveProfileResults.filter { it !is SaveCardResult2.Failed },
            mergeSaveCardErrors(
                addCardErrorResult,
                tokenizationErrorResult,
                saveCardErrorResult
            ).shareInScope()
        )
    }

    /**
     * Every error, whatever step it comes from, is logged, tracked as the "generic" verification
     * error and replaced by a new Failed that holds only the generic message. The original
     * ResponseException and any gateway set on a save failure are therefore not carried into the
     * emitted item.
     */
    private fun mergeSaveCardErrors(
        addCardData: Observable<SaveCardResult.Error>,
        tokenizationData: Observable<CardTokenizationResult.Error>,
        saveCardError: Observable<SaveCardResult2.Failed>,
    ): Observable<SaveCardResult2.Failed> {
        return Observable.mergeArray(
            addCardData,
            tokenizationData,
            saveCardError
        )
            .doOnNext {
                Logger.log("getSaveCardFlowErrors")
                AnalyticsEventTracker.getInstance().trackAddCardVerificationError("generic")
            }
            .map { SaveCardResult2.Failed(getGenericErrorMessage()) }
    }

    private fun tokenizeAddCreditCard(
        addCreditCardObservable: Observable<SaveCardResult.Success>,
        userSettings: UserSettings
    ): Observable<CardTokenizationResult> {
        // switchMap drops any tokenization still in flight for an earlier add-card success when a
        // new one arrives.
        return addCreditCardObservable.switchMap { addCreditCard ->
            val addCreditCardResponse = addCreditCard.response
            val gatewayType: RequiredGateways? = addCreditCardResponse.requiredGateway
            val paymentsOs: PaymentsOsConfig? = addCreditCardResponse.gateways?.paymentsOs
            val bridgerPay: BridgerPay? = addCreditCardResponse.gateways?.bridgerPay
            // A gateway is used only when the response both names it and carries its config. For
            // example, requiredGateway BRIDGER_PAY with a null bridgerPay block falls through to
            // the "no providers found" error, whose gateway is null.
            if (gatewayType == RequiredGateways.PAYMENTS_OS && paymentsOs != null) {
                tokenizeWithPaymentOs(
                    addCreditCardResponse.requestId ?: "",
                    addCreditCard.saveCardParams,
                    paymentsOs
                )
            } else if (gatewayType == RequiredGateways.BRIDGER_PAY && bridgerPay != null) {
                tokenizeWithBridgerPay(
                    addCreditCardResponse.requestId ?: "",
                    userSettings,
                    addCreditCard.saveCardParams,
                    bridgerPay
                )
            } else {
                Observable.just<CardTokenizationResult>(
                    CardTokenizationResult.Error(
                        ResponseException(ApiError().apply {
                            errorMessage = "no providers found"
                        }), null
                    )
                )
            }
        }
    }

    /**
     * Passes true to toResponseException, so the error text carries the gateway's raw response
     * body instead of its parsed server message; PaymentsOS failures use the parsed message.
     */
    private fun tokenizeWithBridgerPay(
        requestId: String,
        userSettings: UserSettings,
        params: SaveCardParams,
        bridgerPay: BridgerPay,
    ): Observable<CardTokenizationResult> {
        Logger.log("tokenizeWithBridgerPay: started")
        return callBridgerPay(
            requestId,
            userSettings,
            params,
            bridgerPay
        )
            .onErrorReturn {
                val responseException = it.toResponseException(true)
                Logger.log("tokenizeWithBridgerPay error: ${responseException.message}")
                CardTokenizationResult.Error(
                    responseException,
                    RequiredGateways.BRIDGER_PAY
                )
            }
    }

    /**
     * Any error thrown by the call becomes an Error tagged PAYMENTS_OS, so this stream emits one
     * item and completes instead of failing.
     */
    private fun tokenizeWithPaymentOs(
        requestId: String,
        params: SaveCardParams,
        paymentsOs: PaymentsOsConfig
    ): Observable<CardTokenizationResult> {
        Logger.log("tokenizeWithPaymentOs: started")
        return callPaymentOs(
            requestId,
            params,
            paymentsOs
        )
            .onErrorReturn {
                val responseException = it.toResponseException()
                Logger.log("callPaymentOs error: ${responseException.message}")
                CardTokenizationResult.Error(
                    responseException,
                    RequiredGateways.PAYMENTS_OS
                )
            }
    }

    /**
     * Posts to the fixed PaymentsOS tokens endpoint with headers and a body that utils builds from
     * the config and the card params.
     */
    private fun callPaymentOs(
        requestId: String,
        saveCardParams: SaveCardParams,
        paymentsOs: PaymentsOsConfig,
    ): Observable<CardTokenizationResult> {
        return externalNetworkClient.tokenizePaymentOsCard(
            "https://api.paymentsos.com/tokens",
            utils.paymentsOsHeaders(paymentsOs),
            utils.toPaymentsOsRequest(saveCardParams)
        )
            .map { tokenizationData ->
                if (tokenizationData.token.isNullOrEmpty() || tokenizationData.encryptedCvv.isNullOrEmpty()) {
                    // A reply counts as valid only when both token and encryptedCvv are non-empty;
                    // a reply missing either becomes an Error built from the reply's own error
                    // field.
                    Logger.log("callPaymentOs success: non valid response")
                    createTokenizationError(
                        RequiredGateways.PAYMENTS_OS,
                        tokenizationData
                    )
                } else {
                    Logger.log("callPaymentOs success: valid response")
                    CardTokenizationResult.Success(
                        CardTokenizationResponse(
                            tokenizationData.token,
                            tokenizationData.encryptedCvv
                        ),
                        requestId,
                        RequiredGateways.PAYMENTS_OS,
                        saveCardParams
                    )
                }

            }
    }

    /**
     * Copies only the message of the reply's error into a new ApiError; the rest of the error
     * appears only in the log line.
     */
    private fun createTokenizationError(
        gateway: RequiredGateways,
        response: TokenizationErrorResponse
    ): CardTokenizationResult.Error {
        val error: CardTokenizationErrorType = response.error
        Logger.log("getTokenizationError gateway: $gateway\nerror: $error")
        return CardTokenizationResult.Error(
            ResponseException(
                ApiError().apply {
                    errorMessage = error.message
                }
            ), gateway
        )
    }

    /**
     * Unlike PaymentsOS, the endpoint comes from the config's tokenizationUrl, and the token
     * fields sit inside a nested result object.
     */
    private fun callBridgerPay(
        requestId: String,
        userSettings: UserSettings,
        saveCardParams: SaveCardParams,
        bridgerPay: BridgerPay
    ): Observable<CardTokenizationResult> {
        return externalNetworkClient.tokenizeBridgerPayCard(
            bridgerPay.tokenizationUrl,
            utils.bridgerPayHeaders(bridgerPay),
            utils.toBridgerPayRequest(
                bridgerPay,
                saveCardParams
            )
        )
            .map { tokenizationData ->
                val result = tokenizationData.result
                // A null result, or a missing token or encryptedCvv, is handled the same way as an
                // error reported by the gateway.
                if (result == null || result.token.isNullOrEmpty() || result.encryptedCvv.isNullOrEmpty()) {
                    Logger.log("callBridgerPay success: non valid response")
                    createTokenizationError(
                        RequiredGateways.BRIDGER_PAY,
                        tokenizationData
                    )
                } else {
                    Logger.log("callBridgerPay success: valid response")
                    CardTokenizationResult.Success(
                        CardTokenizationResponse(
                            result.token,
                            result.encryptedCvv
                        ),
                        requestId,
                        RequiredGateways.BRIDGER_PAY,
                        saveCardParams
                    )
                }

            }
    }

    /**
     * A failed add-card call becomes SaveCardResult.Error and is also reported through
     * Logger.logException as an IllegalStateException, without the stream failing.
     */
    private fun addCreditCard(params: SaveCardParams): Observable<SaveCardResult> {
        Logger.log("callAddCreditCard")
        return requestAddCreditCard(params)
            .onErrorReturn {
                val responseException = it.toResponseException()
                // The error detail is read from the rebuilt ApiError's errorMessage returned by
                // toResponseException.
                val errorMessage = responseException.apiError.errorMessage
                Logger.logException(
                    IllegalStateException(
                        "Failed to save Credit card - crash on prepare card phase - error $errorMessage",
                    )
                )
                SaveCardResult.Error(responseException)
            }
    }

    /**
     * The request carries only the business flag and the selected company, together with the
     * user's phone. The full params are kept in the Success so that later steps can build the
     * gateway and save requests.
     */
    private fun requestAddCreditCard(
        saveCardParams: SaveCardParams
    ): Observable<SaveCardResult> {
        val userPhone: String =
            ApplicationSettings.getInstance().userPhone
        return internalNetworkClient.submitCardRequest(
            userPhone,
            AddCreditCardRequest(
                saveCardParams.isBusiness,
                saveCardParams.selectedCompany,
            )
        ).map { response ->
            val gateway = response.requiredGateway
            Logger.log("addCreditCard success gateway: ${gateway?.value}")
            Logger.log("addCreditCard success requestId: ${response.requestId}")

            // A response counts as a success only when it names a required gateway. Otherwise the
            // error text records which gateway configs were present; for example, "paymentOs:
            // true" and "bridgerPay false" when only the PaymentsOS config came back.
            if (response.requiredGateway != null) {
                SaveCardResult.Success(response, saveCardParams)
            } else {
                SaveCardResult.Error(
                    ResponseException(
                        (ApiError().apply {
                            errorMessage =
                                "FirstRequiredGateway: " +
                                        "\npaymentOs: ${response.gateways?.paymentsOs != null}" +
                                        "\nbridgerPay ${response.gateways?.bridgerPay != null}"
                        })
                    )
                )
            }
        }
    }

    /**
     * Failures of the save call become Failed items with the generic message, the converted
     * exception and the tokenizing gateway. In saveCard these items are routed to
     * mergeSaveCardErrors, which replaces them.
     */
    private fun saveCardForTokenization(
        tokenizationData: Observable<CardTokenizationResult.Success>
    ): Observable<SaveCardResult2> = tokenizationData.switchMap { tokenization ->
        saveCreditCard(
            tokenization.response,
            tokenization.requestId,
            tokenization.gateway,
            tokenization.saveCardParams
        )
            .onErrorReturn {
                val responseException = it.toResponseException()
                Logger.log("saveCreditCard error: ${responseException.message}")
                SaveCardResult2.Failed(
                    getGenericErrorMessage(),
                    responseException
                ).apply {
                    this.gateway = tokenization.gateway
                }
            }
    }

    /**
     * Stamps the request id onto the returned response object itself before building an
     * AddCardFlow from it, so the order-state mapping and any Success or Required3DSecure result
     * carry that response with the id set.
     */
    private fun saveCreditCard(
        tokenization: CardTokenizationResponse,
        requestId: String,
        gateway: RequiredGateways,
        saveCardParams: SaveCardParams
    ): Observable<SaveCardResult2> {
        Logger.log("saveCreditCard call started")
        val userPhone: String =
            ApplicationSettings.getInstance().userPhone
        return internalNetworkClient.saveCreditCard(
            userPhone,
            utils.toSaveCardRequest(
                tokenization,
                requestId,
                gateway,
                saveCardParams
            )
        ).map {
            Logger.log("saveCreditCard call success")
            val saveCardResponse = it.apply { it.setRequestId(requestId) }
            processSaveState(
                orderStateResult = OrderStateInteractor.toResult(
                    AddCardFlow(saveCardResponse)
                ),
                saveCreditCardResponse = saveCardResponse
            ).apply {
                // The gateway used for tokenization is attached to whatever result
                // processSaveState returns, failures included.
                this.gateway = gateway
            }
        }
    }

    /**
     * Both messages are read from string resources through the application context on each call.
     */
    private fun getGenericErrorMessage() = applicationContext.getString(R.string.AddCreditCard_GenericError)

    private fun getNetworkErrorMessage() = applicationContext.getString(R.string.NetError_CantConnect)

    /**
     * Rebuilds a ResponseException into a new one whose only error text is "httpCode:
     * <code>\nmessage: <text>". For example, code 402 with server message "declined" gives
     * "httpCode: 402\nmessage: declined", and a null message gives "message: unknown issue". Any
     * other throwable, null included, goes to generateGenericResponseException.
     */
    private fun Throwable?.toResponseException(overrideWithRawResponse: Boolean = false): ResponseException {
        return if (this is ResponseException) {
            val message = apiError.httpCode
            ResponseException(ApiError().apply {
                val serverMessage = when {
                    overrideWithRawResponse -> apiError.rawResponse
                    else -> apiError.serverMessage
                }
                errorMessage =
                    serverMessage?.let {
                        "httpCode: $message\n" +
                            "message: $it"
                    }
                        ?: "httpCode: $message\n" +
                        "message: unknown issue"
            })
        } else {
            this.generateGenericResponseException()
        }
    }

    /**
     * No save response is passed here, so a Required3DSecure state always maps to Failed, and only
     * a Success whose flow is an AddCardFlow yields Success.
     */
    fun processOrderStateResult(result: OrderStateResult): Observable<SaveCardResult2> {
        return Observable.just(
            processSaveState(result),
        )
    }

    /**
     * Maps each order state to a save outcome. Error reuses the state's own message both for
     * display and inside the exception, while incomplete or unexpected states use the network
     * error message.
     */
    private fun processSaveState(
        orderStateResult: OrderStateResult,
        saveCreditCardResponse: SaveCreditCardResponse? = null,
    ): SaveCardResult2 {
        return when (orderStateResult) {
            is OrderStateResult.Error -> {
                Logger.log("processSaveState Error: ${orderStateResult.errorMessage}")
                SaveCardResult2.Failed(
                    orderStateResult.errorMessage,
                    ResponseException(ApiError().apply {
                        errorMessage = orderStateResult.errorMessage
                    })
                )
            }

            is OrderStateResult.Required3DSecure -> {
                Logger.log("processSaveState Required3DSecure")
                val redirectUrl = orderStateResult.redirectUrl
                // Building the 3-D Secure result needs both a non-empty redirect URL and the save
                // response; the error text records which of the two was missing.
                if (redirectUrl.isEmpty() || saveCreditCardResponse == null) {
                    Logger.log("processSaveState Required3DSecure redirectUrl|response empty or null")
                    SaveCardResult2.Failed(
                        getNetworkErrorMessage(),
                            ResponseException(ApiError().apply {
                                errorMessage = "3ds redirect url is empty: <${redirectUrl.isEmpty()}> or response is null: <${saveCreditCardResponse == null}>"
                            }))
                } else {
                    SaveCardResult2.Required3DSecure(saveCreditCardResponse)
                }
            }

            // InProgress is not expected at this point and is reported as a network failure.
            OrderStateResult.InProgress -> {
                Logger.log("processSaveState unexpected InProgress")
                SaveCardResult2.Failed(
                    getNetworkErrorMessage(),
                    ResponseException(ApiError().apply {
                        errorMessage = getNetworkErrorMessage()
                    })
                )
            }

            is OrderStateResult.Success -> {
                // Success yields a result only for an AddCardFlow, and it takes the response from
                // that flow rather than from saveCreditCardResponse; any other flow type becomes
                // Failed.
                Logger.log("processSaveState Success")
                (orderStateResult.orderStateFlow as? AddCardFlow)?.let { addCardFlow ->
                    SaveCardResult2.Success(addCardFlow.saveCreditCardResponse)
                } ?: SaveCardResult2.Failed(
                    getNetworkErrorMessage(),
                    ResponseException(ApiError().apply {
                        errorMessage = "unknown error process save state"
                    })
                )
            }
        }
    }
}
