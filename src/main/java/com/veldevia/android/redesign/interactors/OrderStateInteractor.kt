/*
 * Follows card payment flows (card consent, adding a card, paying debts, creating an order) to a
 * final outcome by merging realtime channel messages with periodic status polling, and runs the
 * Google Pay sheet for order creation on top of that. subscribeFlow builds the shared stream: it
 * pauses while the app is in the background, maps every fetched or received state through
 * toResult, and completes after the first Success or Error. The Google Pay path uses
 * startWhenChannelReady to listen for the create-order outcome, startFlow to raise the sheet, and
 * handleActivityResult to read the sheet outcome, then either requests preauthorization or reports
 * an error. Each outcome goes to userManagementRepository.onRideServiceInput. The methods share
 * pendingParams, the held errorResult, two disposables and the sheet raised time in AppProfile,
 * and some of these are read and written under a lock on the interactor.
 */
package com.veldevia.android.redesign.interactors

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import com.veldevia.android.legacy.model.CreateOrderResponse
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.isNotNullOrEmpty
import com.veldevia.android.redesign.model.category.Card3DSOrderConfirmationMedia
import com.veldevia.android.redesign.model.response.Card3DSStatus
import com.veldevia.android.redesign.model.response.CreditCardConsentResponse
import com.veldevia.android.redesign.model.riderequest.GooglePayResponse
import com.veldevia.android.redesign.model.streamdataholders.outstandingbalance.PayDebtResponseBody
import com.veldevia.android.redesign.ui.creditcard.model.savecard.SaveCreditCardResponse
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.gson.Gson
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import kotlinx.parcelize.Parcelize
import org.json.JSONObject
import unnamed.AnalyticsEventTracker
import unnamed.AppProfile
import unnamed.GooglePayConfig
import unnamed.GooglePayDisplayItemConfig
import unnamed.GooglePayHelper
import unnamed.LocationRepository2
import unnamed.Logger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import unnamed.OrderCreationCoordinator.GooglePayFlowParams
import unnamed.PayDebtResponseParser
import unnamed.CreateOrderParser
import unnamed.PreauthResult
import unnamed.OrderRepository
import unnamed.UiState
import unnamed.RideStateManager
import unnamed.SaveCreditCardParser
import io.reactivex.rxjava3.schedulers.Schedulers
import unnamed.Subscriber
import unnamed.SubscriptionHandle
import unnamed.UserSessionManager

/**
 * One Google Pay attempt is tracked at a time, because each start overwrites the single
 * pendingParams, errorResult and disposable fields.
 */
class OrderStateInteractor(
    private val googlePayManager: GooglePayHelper,
    private val card3DSRepository: LocationRepository2,
    private val userManagementRepository: UserSessionManager,
    private val orderRepository: OrderRepository,
    private val realtimeMessengerFactory: Subscriber,
) {
    /**
     * Set by startFlow and startWhenChannelReady, then cleared by handleActivityResult and
     * handleSuccess. A sheet result that arrives when this is null is ignored.
     */
    private var pendingParams: GooglePayFlowParams? = null
    /**
     * Holds the create-order state subscription from startWhenChannelReady. Disposing it also ends
     * the realtime subscription through the doFinally in subscribeFlow.
     */
    private var channelDisposable: Disposable? = null
    /**
     * Holds the running preauthorization request. Each new request disposes the previous one
     * first.
     */
    private var preauthDisposable: Disposable? = null
    /**
     * Holds the most recent realtime subscription, so that onConnectionLost can close it.
     * clearSubscription only clears it while it still points to the handle that flow created.
     */
    private var subscriptionHandle: SubscriptionHandle? = null
    /**
     * Holds a channel Error that arrived while the Google Pay sheet was open, until
     * handleActivityResult takes it. Each start resets it to null.
     */
    private var errorResult: OrderStateResult.Error? = null

    /**
     * The realtime subscription object is created as soon as this is called. It is started only
     * once the returned stream sees the app in the foreground.
     */
    fun observeFlow(orderStateFlow: OrderStateFlow, userSettings: UserSettings): Observable<OrderStateResult> {
        return subscribeFlow(orderStateFlow, userSettings)
    }

    private fun subscribeFlow(state: OrderStateFlow, userSettings: UserSettings): Observable<OrderStateResult> {
        Logger.log("Start 3DS Flow - $state")
        // These instances are shared by the channel callback and by every polling run of this one
        // flow.
        val flowFetcher = FlowFetcher(card3DSRepository, userManagementRepository)
        val gson = Gson()

        // The first subject carries non-InProgress results from the channel. The second tells the
        // poller to start over after each such result.
        val pubNubResultSubject = PublishSubject.create<OrderStateResult>()
        val resetPollerSubject = PublishSubject.create<Unit>()

        // The callback runs handlePubnubResponse for every message delivered on the state's
        // channel.
        val sub = realtimeMessengerFactory.subscribe(
            subscribeKey = userSettings.pubnubSubscribeKeyOrDefault,
            channel = state.pubnubChannel.orEmpty(),
            callback = { handlePubnubResponse(state, flowFetcher, gson, pubNubResultSubject, resetPollerSubject, it) }
        )

        subscriptionHandle = sub

        // distinctUntilChanged keeps a repeated foreground value from restarting polling.
        // switchMap drops the running result stream when the app goes to the background, and
        // never() keeps the flow open without emitting until the app returns.
        return userManagementRepository.backgroundStream()
            .distinctUntilChanged()
            .switchMap { isBackground ->
                if (isBackground) {
                    Logger.log("App in Background: Pausing 3DS flow")
                    sub.unsubscribe()
                    Observable.never<OrderStateResult>()
                } else {
                    Logger.log("App in Foreground: Starting 3DS flow")
                    // Coming back to the foreground restarts the subscription and builds a fresh
                    // result stream, so polling starts again from its initial delay.
                    sub.start()
                    buildResultStream(state, flowFetcher, userSettings, pubNubResultSubject, resetPollerSubject)
                }
            }
            // Stop once the flow has reached a final result
            .takeUntil(Predicate { it is OrderStateResult.Success || it is OrderStateResult.Error })
            .doFinally {
                // Runs on completion, error or disposal, so the realtime subscription is closed on
                // every way the flow can end.
                clearSubscription(sub, this)
            }
            .onErrorReturn {
                // Upstream failures become an Error with no message, so subscribers get a final
                // result instead of an onError call.
                Logger.log("3DS Flow failed: ${it.message}")
                OrderStateResult.Error(null)
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Merges channel results with polling results. startWithItem starts polling at once, and every
     * reset swaps in a fresh interval. Example: with a delay of 5 and an interval of 3, polls run
     * at 5, 8 and 11 seconds. A channel result at 9 seconds moves the next polls to 14, 17 and so
     * on. InProgress from polling is passed downstream, while the channel path drops it.
     */
    private fun buildResultStream(
        state: OrderStateFlow,
        flowFetcher: FlowFetcher,
        userSettings: UserSettings,
        pubNubResultSubject: Observable<OrderStateResult>,
        resetPollerSubject: Observable<Unit>
    ): Observable<OrderStateResult> {
        val pollLogic = resetPollerSubject
            .startWithItem(Unit)
            .switchMap {
                flowFetcher.pollFlow(
                    state,
                    userSettings.m3dsPollingDelaySeconds,
                    userSettings.m3dsPollingIntervalSeconds,
                    TimeUnit.SECONDS
                )
                    .subscribeOn(Schedulers.io())
                    .map { toResult(it) }
            }
        return Observable.merge(pubNubResultSubject, pollLogic)
    }

    /**
     * Only closes and forgets the handle. The result stream from subscribeFlow is not disposed, so
     * polling in buildResultStream keeps running.
     */
    fun onConnectionLost() {
        Logger.log("on3DSConnectionLost")
        subscriptionHandle?.close()
        subscriptionHandle = null
    }

    /**
     * Closes the given handle, then clears the field under the interactor lock only if it still
     * refers to that handle. This keeps a handle stored by a newer flow in the meantime.
     */
    private fun clearSubscription(kz: SubscriptionHandle, interactor: OrderStateInteractor) {
        kz.close()
        synchronized(interactor) {
            if (interactor.subscriptionHandle == kz) {
                interactor.subscriptionHandle = null
            }
        }
    }

    /**
     * Only messages whose message_type equals the state's stateKey are parsed. A null parse result
     * or an InProgress result is dropped. Any other result is emitted and polling is restarted, so
     * the next poll comes a full initial delay later.
     */
    private fun handlePubnubResponse(
        state: OrderStateFlow,
        flowFetcher: FlowFetcher,
        gson: Gson,
        pubNubResultSubject: PublishSubject<OrderStateResult>,
        resetPollerSubject: PublishSubject<Unit>,
        pubNubObject: JSONObject
    ) {
        Logger.log("Pubnub Response: $pubNubObject")

        val updatedPubNubFlow = parseIfTypeMatches(pubNubObject, state.stateKey) { json ->
            flowFetcher.parseFlow(state, json, gson)
        }

        updatedPubNubFlow?.let {
            val result = toResult(it)
            if (result !is OrderStateResult.InProgress) {
                pubNubResultSubject.onNext(result)
                resetPollerSubject.onNext(Unit)
            }
        }
    }

    /**
     * Returns null without calling the parser when the key is missing or different. Example: a
     * "pay_debt_state" message seen by a CreateOrderFlow, whose key is "create_order_state",
     * yields null.
     */
    private fun parseIfTypeMatches(
        json: JSONObject,
        expectedKey: String,
        parser: (JSONObject) -> OrderStateFlow?
    ): OrderStateFlow? {
        if (!json.has("message_type") || json.getString("message_type") != expectedKey) return null
        return parser(json)
    }
    /**
     * If the create-order response has no preauthorization ride or Google Pay data, an error is
     * reported and no state is stored. handleActivityResult consumes the sheet's result code and
     * intent.
     */
    fun startFlow(params: GooglePayFlowParams, activity: Activity) {
        Logger.log("GooglePayFlow startFlow $params")
        val googlePay = params.createOrderResponse.preauthorizationRide?.googlePay
        if (googlePay == null) {
            emitError(params, null)
            return
        }
        pendingParams = params
        errorResult = null
        // A non-zero raised time marks the sheet as open. startWhenChannelReady reads it to hold
        // errors, and handleActivityResult reads it to detect a sheet left open too long.
        AppProfile.getInstance().googlePaySheetRaisedTime = System.currentTimeMillis()

        val config = buildGooglePayConfig(googlePay)
        // 998 is the request code of the Google Pay sheet result
        AutoResolveHelper.resolveTask(
            googlePayManager.getPaymentsClient(config.environment)
                .loadPaymentData(googlePayManager.buildPaymentDataRequest(config)),
            activity,
            998
        )
        // The shown event is tracked after the sheet request has been handed to AutoResolveHelper.
        AnalyticsEventTracker.getInstance().trackDigitalWalletShown(params.createOrderResponse.requestIdOrEmpty)
    }

    /**
     * Reads the first user settings value and subscribes to the create-order state flow, after
     * disposing any earlier channel subscription. onChannelReady runs when that inner stream is
     * subscribed, which is after the realtime subscribe call in subscribeFlow has been made.
     */
    fun startWhenChannelReady(params: GooglePayFlowParams, onChannelReady: () -> Unit) {
        pendingParams = params
        errorResult = null
        channelDisposable?.dispose()

        channelDisposable = userManagementRepository.userSettingsStream()
            .take(1L)
            .switchMap { userSettings ->
                subscribeFlow(
                    OrderStateFlow.CreateOrderFlow(
                        params.createOrderResponse,
                        params.ride,
                        params.card3DSOrderConfirmationMedia
                    ),
                    userSettings
                ).doOnSubscribe { onChannelReady() }
            }
            .subscribe { result ->
                Logger.log("GooglePayFlow channel result - $result")
                // Success completes the order. Error is held while the sheet is open and reported
                // otherwise. Required3DSecure and InProgress are ignored on this path.
                when (result) {
                    is OrderStateResult.Success -> handleSuccess(params, result)
                    is OrderStateResult.Error -> synchronized(this@OrderStateInteractor) {
                        // This uses the same lock under which handleActivityResult reads and
                        // zeroes the raised time. An error therefore either lands in errorResult
                        // before the sheet result is handled, or is reported directly afterwards.
                        if (AppProfile.getInstance().googlePaySheetRaisedTime > 0L) {
                            Logger.log("GooglePayFlow channel error while sheet open - held for the sheet result")
                            errorResult = result
                        } else {
                            emitError(params, result.errorMessage)
                        }
                    }
                    is OrderStateResult.Required3DSecure -> Unit
                    OrderStateResult.InProgress -> Unit
                }
            }
    }

    /**
     * Clearing pendingParams first means each sheet result is handled once. The held error and the
     * raised time are taken and reset together, so any channel error after this point is reported
     * directly. Result codes other than the three handled leave nothing more than this cleared
     * state.
     */
    fun handleActivityResult(resultCode: Int, data: Intent?) {
        val params = pendingParams ?: return
        pendingParams = null

        var heldError: OrderStateResult.Error? = null
        var raisedAt = 0L
        synchronized(this) {
            heldError = errorResult
            errorResult = null

            raisedAt = AppProfile.getInstance().googlePaySheetRaisedTime
            AppProfile.getInstance().googlePaySheetRaisedTime = 0L
        }

        val requestId = params.createOrderResponse.requestIdOrEmpty

        when (resultCode) {
            Activity.RESULT_OK -> {
                // The token is the whole PaymentData JSON returned by extractToken, or null when
                // there is no intent, no payment data or no JSON.
                val paymentData = data?.let { PaymentData.getFromIntent(it) }
                val token = paymentData?.let { extractToken(it) }

                AnalyticsEventTracker.getInstance().trackDigitalWalletDismissed(requestId, !token.isNullOrEmpty())

                // Example: a sheet raised at time t and answered at t plus 600000 ms reaches
                // TIMEOUT_MILLIS and counts as stale. A raised time of 0 never counts as too long.
                val openTooLong = raisedAt > 0L &&
                        (System.currentTimeMillis() - raisedAt) >= TIMEOUT_MILLIS
                // A stale sheet cancels the order request and reports the held error's message.
                // The message is null when only the timeout triggered.
                val staleFailure = openTooLong || heldError != null
                if (staleFailure) {
                    Logger.log("GooglePayFlow pay clicked on a stale sheet - " +
                            "openTooLong=$openTooLong channelError=${heldError != null}")
                    cancelPendingFlow(params)
                    emitError(params, heldError?.errorMessage)
                    return
                }

                // Both a null and an empty token are reported as an error with no message.
                if (token.isNullOrEmpty()) {
                    emitError(params, null)
                } else {
                    proceedPreauthorization(params, token)
                }
            }

            // A user cancel stops the request and subscriptions and reports Canceled rather than
            // an error.
            Activity.RESULT_CANCELED -> {
                Logger.log("GooglePayFlow canceled by user")
                AnalyticsEventTracker.getInstance().trackDigitalWalletDismissed(requestId, false)
                cancelPendingFlow(params)
                userManagementRepository.onRideServiceInput(
                    RideStateManager.UserInput.GooglePayResult(PaymentAction.Canceled)
                )
            }

            // The status message from the intent becomes the error text. Unlike the cancel path,
            // the order request is not cancelled here.
            AutoResolveHelper.RESULT_ERROR -> {
                AnalyticsEventTracker.getInstance().trackDigitalWalletDismissed(requestId, false)
                val status = AutoResolveHelper.getStatusFromIntent(data)
                emitError(params, status?.statusMessage)
            }
        }
    }

    /**
     * Any UiState other than Error counts as success. On success the ride service is told
     * ValidatingPayment, and the channel subscription stays open to deliver the final create-order
     * Success to handleSuccess. On failure the request is cancelled and the error is reported.
     */
    private fun proceedPreauthorization(params: GooglePayFlowParams, token: String) {
        val requestId = params.createOrderResponse.requestIdOrEmpty
        preauthDisposable?.dispose()
        preauthDisposable = orderRepository.callGooglePayProceedPreauthorization(requestId, token)
            .map { if (it is UiState.Error) PreauthResult.Error(it.message) else PreauthResult.Success }
            .subscribe { result ->
                when (result) {
                    is PreauthResult.Success -> {
                        Logger.log("GooglePayFlow proceedPreauthorization success")
                        AnalyticsEventTracker.getInstance().trackPreauthorizationResult(requestId, true, null)
                        userManagementRepository.onRideServiceInput(
                            RideStateManager.UserInput.GooglePayResult(PaymentAction.ValidatingPayment)
                        )
                    }
                    is PreauthResult.Error -> {
                        Logger.log("GooglePayFlow proceedPreauthorization error - ${result.message}")
                        AnalyticsEventTracker.getInstance().trackPreauthorizationResult(requestId, false, result.message)
                        cancelPendingFlow(params)
                        emitError(params, result.message)
                    }
                }
            }
    }

    /**
     * The server request is cancelled only when there is a non-empty request id. The disposables
     * are always disposed and cleared, which also closes the realtime subscription through
     * subscribeFlow's doFinally.
     */
    private fun cancelPendingFlow(params: GooglePayFlowParams) {
        val requestId = params.createOrderResponse.requestIdOrEmpty
        if (requestId.isNotEmpty()) {
            Logger.log("GooglePayFlow cancelRequest $requestId")
            orderRepository.cancelRequest(requestId)
        }
        channelDisposable?.dispose()
        channelDisposable = null
        preauthDisposable?.dispose()
        preauthDisposable = null
    }

    /**
     * Clears pendingParams so that a sheet result arriving later is ignored. The ride's code-info
     * flag is copied from the final response before CreateRideSuccess is reported.
     */
    private fun handleSuccess(
        params: GooglePayFlowParams,
        result: OrderStateResult.Success
    ) {
        pendingParams = null
        val createFlow = result.orderStateFlow as? OrderStateFlow.CreateOrderFlow
        if (createFlow == null) {
            // A Success that does not carry a CreateOrderFlow is reported as an error.
            emitError(params, null)
            return
        }
        val createOrderResponse = createFlow.createOrderResponse
        val ride = createFlow.ride
        ride.setHasCodeInfo(createOrderResponse.hasCodeInfo())
        userManagementRepository.onRideServiceInput(
            RideStateManager.UserInput.CreateRideSuccess(createOrderResponse, ride)
        )
    }

    /**
     * Disposes both streams but keeps the references, and sends the params together with the
     * message inside PaymentAction.Error.
     */
    private fun emitError(params: GooglePayFlowParams, errorMessage: String?) {
        Logger.log("GooglePayFlow error - $errorMessage")
        channelDisposable?.dispose()
        preauthDisposable?.dispose()
        userManagementRepository.onRideServiceInput(
            RideStateManager.UserInput.GooglePayResult(PaymentAction.Error(params, errorMessage))
        )
    }

    /**
     * Missing strings become empty strings, and a missing total price, price status or item amount
     * takes the default shown. Example: allowedCardNetworks " visa, Mastercard,," becomes ["VISA",
     * "MASTERCARD"], because blanks are trimmed and empty entries are dropped.
     */
    private fun buildGooglePayConfig(googlePay: GooglePayResponse): GooglePayConfig {
        return GooglePayConfig(
            gateway = googlePay.gateway.orEmpty(),
            gatewayMerchantId = googlePay.gatewayMerchantId.orEmpty(),
            countryCode = googlePay.countryCode.orEmpty(),
            currencyCode = googlePay.currencyCode.orEmpty(),
            merchantName = googlePay.merchantName.orEmpty(),
            googleMerchantId = googlePay.merchantId.orEmpty(),
            totalPrice = googlePay.totalPrice?.value ?: "1.00",
            totalPriceStatus = googlePay.totalPriceStatus ?: "FINAL",
            totalPriceLabel = googlePay.totalPriceLabel.orEmpty(),
            displayItems = googlePay.displayItems?.map { item ->
                GooglePayDisplayItemConfig(
                    label = item.label.orEmpty(),
                    type = item.type.orEmpty(),
                    status = item.status.orEmpty(),
                    amount = item.amount?.value ?: "0.00"
                )
            } ?: emptyList(),
            environment = googlePayManager.getEnvironment(googlePay.gatewayMerchantId),
            allowedCardNetworks = googlePay.allowedCardNetworks?.let { raw ->
                raw.split(",")
                    .map { it.trim().uppercase() }
                    .filter { it.isNotEmpty() }
            } ?: emptyList()
        )
    }

    /**
     * Returns the full payment data JSON. It returns null when that JSON is null or empty, or when
     * toJson throws.
     */
    private fun extractToken(paymentData: PaymentData): String? {
        return try {
            paymentData.toJson().takeIf { it.isNotNullOrEmpty() }
        } catch (e: Exception) {
            Logger.log("GooglePayFlow failed to extract token - ${e.message}")
            null
        }
    }

    /**
     * Success and Error are the results that end subscribeFlow. InProgress comes only from
     * toResult, for a digital tokenization status.
     */
    @Parcelize
    sealed class OrderStateResult : Parcelable {
        @Parcelize
        data class Success(val orderStateFlow: OrderStateFlow) : OrderStateResult()

        @Parcelize
        data class Error(val errorMessage: String?) : OrderStateResult()

        @Parcelize
        data object InProgress : OrderStateResult()

        /**
         * Produced only for a fingerprint or challenge status that has a non-empty redirection
         * URL.
         */
        @Parcelize
        data class Required3DSecure(
            val redirectUrl: String,
            val status: Card3DSStatus,
        ) : OrderStateResult()
    }

    /**
     * Gives one view over four response types. stateKey must match the message_type of realtime
     * messages for this flow, and toResult treats any non-zero returnCode as an error.
     */
    @Parcelize
    sealed class OrderStateFlow : Parcelable {
        abstract val pubnubChannel: String?
        abstract val stateKey: String
        abstract val returnCode: Int
        abstract val errorMessage: String?
        abstract val redirectionUrl: String?
        abstract val status: String?
        abstract val origin: Card3dsParams?

        @Parcelize
        data class AddCardFlow(
            val saveCreditCardResponse: SaveCreditCardResponse
        ) : OrderStateFlow() {
            // Matched against message_type in parseIfTypeMatches.
            override val stateKey = "add_card_state"
            override val pubnubChannel: String?
                get() = saveCreditCardResponse.pubnubChannel
            override val returnCode: Int
                get() = saveCreditCardResponse.rc
            override val errorMessage: String?
                get() = saveCreditCardResponse.errorMsg
            override val redirectionUrl: String?
                get() = saveCreditCardResponse.redirectionUrl
            override val status: String?
                get() = saveCreditCardResponse.status
            // Each read builds a new origin instance.
            override val origin: Card3dsParams
                get() = Card3dsParams.AddCard()
        }

        @Parcelize
        data class PayDebtsCardFlow(
            val payDebtResponseBody: PayDebtResponseBody
        ) : OrderStateFlow() {
            override val stateKey = "pay_debt_state"
            override val pubnubChannel: String?
                get() = payDebtResponseBody.pubnubChannel
            override val returnCode: Int
                get() = payDebtResponseBody.rc
            override val errorMessage: String?
                get() = payDebtResponseBody.errorMsg
            override val redirectionUrl: String?
                get() = payDebtResponseBody.redirectionUrl
            override val status: String?
                get() = payDebtResponseBody.status
            override val origin: Card3dsParams
                get() = Card3dsParams.PayDebtsCard()
        }

        @Parcelize
        data class CreateOrderFlow(
            val createOrderResponse: CreateOrderResponse,
            val ride: Ride,
            val media: Card3DSOrderConfirmationMedia,
        ) : OrderStateFlow() {
            override val stateKey = "create_order_state"
            override val pubnubChannel: String?
                get() = createOrderResponse.pubnubChannel
            /**
             * The return code for this flow comes from oldRc.
             */
            override val returnCode: Int
                get() = createOrderResponse.oldRc
            override val errorMessage: String?
                get() = createOrderResponse.errorMsg
            override val redirectionUrl: String?
                get() = createOrderResponse.redirectionUrl
            override val status: String?
                get() = createOrderResponse.status
            override val origin: Card3dsParams
                get() = Card3dsParams.CreateOrder(media)
        }

        /**
         * origin is passed in rather than derived, and polling and parsing carry it forward
         * unchanged.
         */
        @Parcelize
        data class ConsentCardFlow(
            val cardConsentResponse: CreditCardConsentResponse,
            val cardId: String,
            override val origin: Card3dsParams? = null,
        ) : OrderStateFlow() {
            override val stateKey = "card_consent_state"
            override val pubnubChannel: String
                get() = cardConsentResponse.pubnubChannel
            /**
             * The consent response's errorCode serves as the return code.
             */
            override val returnCode: Int
                get() = cardConsentResponse.errorCode
            override val errorMessage: String?
                get() = cardConsentResponse.errorMessage
            override val redirectionUrl: String
                get() = cardConsentResponse.redirectionUrl
            override val status: String
                get() = cardConsentResponse.status
        }
    }

    /**
     * Fetches or parses the latest state for each flow type. Every result is a new flow object
     * that carries the fields not found in the response (cardId, origin, ride, media) over from
     * the current state.
     */
    class FlowFetcher(
        private val card3DSRepository: LocationRepository2,
        private val userManagementRepository: UserSessionManager,
    ) {
        fun pollFlow(
            flow: OrderStateFlow,
            initialDelay: Long,
            period: Long,
            timeUnit: TimeUnit,
        ): Observable<OrderStateFlow> {
            // A failed fetch re-emits the flow it was given, so polling continues and toResult
            // evaluates the old state again. flatMapSingle does not wait for one fetch to finish
            // before starting the next tick's fetch.
            return Observable.interval(initialDelay, period, timeUnit).flatMapSingle {
                fetchFlow(flow).onErrorReturnItem(flow)
            }
        }

        /**
         * The when covers every OrderStateFlow subclass, so adding a subclass requires a new
         * branch here and in parseFlow.
         */
        private fun fetchFlow(state: OrderStateFlow): Single<OrderStateFlow> {
            return when (state) {
                is OrderStateFlow.ConsentCardFlow -> consentCard(state)
                is OrderStateFlow.AddCardFlow -> addCard(state)
                is OrderStateFlow.PayDebtsCardFlow -> payDebts(state)
                is OrderStateFlow.CreateOrderFlow -> createOrder(state)
            }
        }

        fun parseFlow(
            flow: OrderStateFlow,
            json: JSONObject,
            gson: Gson
        ): OrderStateFlow? {
            return when (flow) {
                is OrderStateFlow.ConsentCardFlow -> parseConsentCardFlow(flow, json, gson)
                is OrderStateFlow.AddCardFlow -> parseAddCardFlow(json)
                is OrderStateFlow.PayDebtsCardFlow -> parsePayDebtsFlow(json)
                is OrderStateFlow.CreateOrderFlow -> parseCreateOrderFlow(flow, json)
            }
        }

        /**
         * The current payment state is passed along with the card id.
         */
        private fun consentCard(state: OrderStateFlow.ConsentCardFlow): Single<OrderStateFlow> {
            return card3DSRepository.getCardConsentState(state.cardId, userManagementRepository.paymentState)
                .map {
                    OrderStateFlow.ConsentCardFlow(
                        it,
                        state.cardId,
                        state.origin
                    )
                }
        }

        private fun addCard(state: OrderStateFlow.AddCardFlow): Single<OrderStateFlow> {
            Logger.log("AddCardFlow")
            return card3DSRepository.getAddCardState(state.saveCreditCardResponse.requestId)
                .map { OrderStateFlow.AddCardFlow(it) }
        }

        private fun payDebts(state: OrderStateFlow.PayDebtsCardFlow): Single<OrderStateFlow> {
            Logger.log("PayDebts checking: ${state.payDebtResponseBody.requestId}")
            return card3DSRepository.getPayDebtState(state.payDebtResponseBody.requestId)
                .map { OrderStateFlow.PayDebtsCardFlow(it) }
        }

        private fun createOrder(state: OrderStateFlow.CreateOrderFlow): Single<OrderStateFlow> {
            Logger.log("CreateOrder checking: ${state.createOrderResponse.requestIdOrEmpty}")
            return card3DSRepository.getCreateOrderState(state.createOrderResponse.requestIdOrEmpty)
                .map {
                    OrderStateFlow.CreateOrderFlow(
                        it,
                        state.ride,
                        state.media
                    )
                }
        }

        /**
         * On a Success result this also marks the matching card in the payment state as no longer
         * needing consent. Any parse exception yields null, which handlePubnubResponse ignores.
         */
        private fun parseConsentCardFlow(
            state: OrderStateFlow.ConsentCardFlow,
            json: JSONObject,
            gson: Gson
        ): OrderStateFlow? {
            return try {
                val response = gson.fromJson(
                    json.toString(),
                    CreditCardConsentResponse::class.java
                )
                OrderStateFlow.ConsentCardFlow(response, state.cardId, state.origin).also {
                    val result = toResult(it)
                    if (result is OrderStateResult.Success) {
                        userManagementRepository.paymentState.creditCards
                            .find { card -> card.cardId == state.cardId }
                            ?.isConsentRequired = false
                    }
                }
            } catch (e: Exception) {
                Logger.log("Failed to parse CreditCardConsentResponse: $json")
                null
            }
        }

        /**
         * A null from the parser yields null, so the message is ignored.
         */
        private fun parseAddCardFlow(json: JSONObject): OrderStateFlow? {
            return SaveCreditCardParser().parse(json)
                ?.let { OrderStateFlow.AddCardFlow(it) }
        }

        private fun parsePayDebtsFlow(json: JSONObject): OrderStateFlow? {
            return PayDebtResponseParser().parse(json)
                ?.let { OrderStateFlow.PayDebtsCardFlow(it) }
        }

        private fun parseCreateOrderFlow(
            state: OrderStateFlow.CreateOrderFlow,
            json: JSONObject
        ): OrderStateFlow? {
            // The ride and media are kept from the current state, because the parsed response does
            // not supply them.
            return CreateOrderParser().parse(json)
                ?.let { OrderStateFlow.CreateOrderFlow(it, state.ride, state.media) }
        }
    }

    /**
     * Each origin carries a fixed eventSourceName.
     */
    sealed class Card3dsParams(val eventSourceName: String) : Parcelable {
        @Parcelize
        data class ConsentCard(
            val media: Card3DSOrderConfirmationMedia
        ) : Card3dsParams("consent")

        @Parcelize
        class CreateOrder(
            val media: Card3DSOrderConfirmationMedia
        ) : Card3dsParams("order_now")

        @Parcelize
        class AddCard : Card3dsParams("add_card")

        @Parcelize
        class PayDebtsCard : Card3dsParams("debt")
    }

    /**
     * These are the actions sent to the ride service through GooglePayResult by the Google Pay
     * path.
     */
    sealed class PaymentAction {
        data object ValidatingPayment : PaymentAction()
        data object Canceled : PaymentAction()
        data class Error(
            val params: GooglePayFlowParams,
            val errorMessage: String?,
        ) : PaymentAction()
    }

    companion object {
        /**
         * Ten minutes, which is 600000 ms. A sheet left open this long is treated as stale.
         */
        private val TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(10)

        /**
         * The return code is checked before the status. Example: a return code of 5 with a success
         * status gives Error. With a return code of 0, a success status gives Success, and
         * fingerprint or challenge gives Required3DSecure only when a URL is present. Digital
         * tokenization gives InProgress, and any other status, null included, gives Error.
         */
        fun toResult(orderStateFlow: OrderStateFlow): OrderStateResult {
            if (orderStateFlow.returnCode != 0) {
                Logger.log("handleAddCardStateResponse RC Error rc - ${orderStateFlow.returnCode} errorMessage ${orderStateFlow.errorMessage}")
                return OrderStateResult.Error(orderStateFlow.errorMessage)
            }

            return when (orderStateFlow.status) {
                Card3DSStatus.SUCCESS.value -> {
                    Logger.log("handleAddCardStateResponse SUCCESS orderStateFlow - $orderStateFlow")
                    OrderStateResult.Success(orderStateFlow)
                }

                Card3DSStatus.FINGERPRINT.value, Card3DSStatus.CHALLENGE.value -> {
                    Logger.log("handleAddCardStateResponse CHALLENGE orderStateFlow redirectionUrl - ${orderStateFlow.redirectionUrl}")
                    if (orderStateFlow.redirectionUrl.isNullOrEmpty()) {
                        OrderStateResult.Error(orderStateFlow.errorMessage)
                    } else {
                        Logger.log("handleAddCardStateResponse CHALLENGE Required3DSecure status - ${orderStateFlow.status}")
                        OrderStateResult.Required3DSecure(
                            redirectUrl = orderStateFlow.redirectionUrl.orEmpty(),
                            status = Card3DSStatus.fromValue(orderStateFlow.status.orEmpty())
                        )
                    }
                }

                Card3DSStatus.DIGITAL_TOKENIZATION.value -> {
                    Logger.log("handleAddCardStateResponse DIGITAL_TOKENIZATION - flow in progress")
                    OrderStateResult.InProgress
                }

                else -> {
                    Logger.log("handleAddCardStateResponse Error errorMessage ${orderStateFlow.errorMessage}")
                    OrderStateResult.Error(orderStateFlow.errorMessage)
                }
            }
        }

        /**
         * Both the response's digital tokenization flag and the ride's Google Pay flag must be
         * true.
         */
        fun isRideEligible(createOrderResponse: CreateOrderResponse, ride: Ride): Boolean {
            return createOrderResponse.isDigitalTokenization && ride.isGooglePay
        }
    }
}
