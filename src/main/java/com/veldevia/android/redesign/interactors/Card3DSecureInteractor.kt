/*
 * Drives a card 3-D Secure flow (adding a card, paying debts, creating an order or giving card
 * consent) to a final result by combining two sources: push messages from a PubNub channel named
 * by the flow, and periodic polling of the flow's state through the repository. Card3DSFlow wraps
 * each kind of server response behind one set of accessors, and toResult turns any flow into a
 * Card3DSResult of Success, Error or Required3DSecure. startFlow builds a fresh
 * Card3DSActionHandler and two subjects, wires a PubNub subscriber into them, and returns a stream
 * that pauses while the app is in the background and ends after the first Success or Error. A push
 * message that parses for the flow both emits a result and restarts the polling timer. The single
 * pubNubSubscriber field is shared by startFlow and onConnectionLost, so starting a new flow
 * unsubscribes the previous flow's subscriber.
 */
package com.veldevia.android.redesign.interactors

import android.os.Parcel
import android.os.Parcelable

import com.veldevia.android.legacy.model.CreateOrderResponse
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.model.category.Card3DSOrderConfirmationMedia
import com.veldevia.android.redesign.model.response.Card3DSStatus
import com.veldevia.android.redesign.model.response.CreditCardConsentResponse
import com.veldevia.android.redesign.model.streamdataholders.outstandingbalance.PayDebtResponseBody
import com.veldevia.android.redesign.ui.creditcard.model.savecard.SaveCreditCardResponse
import com.google.gson.Gson

import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import kotlinx.parcelize.parcelableCreator

import org.json.JSONObject

import io.reactivex.rxjava3.schedulers.Schedulers
import unnamed.LocationRepository2
import unnamed.CreateOrderParser
import unnamed.Logger
import io.reactivex.rxjava3.core.Single
import unnamed.PayDebtResponseParser
import com.veldevia.android.redesign.managers.ride.pubnub.PubNubMessenger as PubNubSubscriber
import unnamed.SaveCreditCardParser as SaveCreditCardResponseParser
import unnamed.UserManagementRepository
import io.reactivex.rxjava3.core.Observable

/**
 * card3DSRepository is only handed on to each Card3DSActionHandler, while userManagementRepository
 * is also read directly for the app background stream in startFlow.
 */
class Card3DSecureInteractor constructor(
    private val card3DSRepository: LocationRepository2,
    private val userManagementRepository: UserManagementRepository
) {
    /**
     * Subscriber of the most recently started flow; startFlow unsubscribes the old one before
     * replacing it, and onConnectionLost unsubscribes it. It is null until the first startFlow
     * call.
     */
    private var pubNubSubscriber: PubNubSubscriber? = null

    /**
     * Outcome handed to callers: Success and Error end the stream returned by startFlow, while
     * Required3DSecure can be emitted more than once as polls and messages arrive. Each subclass
     * writes its own Parcel layout by hand, and its CREATOR must read the fields back in the same
     * order.
     */
    sealed class Card3DSResult : Parcelable {
        data class Error(val errorMessage: String?) : Card3DSResult() {

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                // errorMessage may be null; Parcel's writeString and readString carry null through
                // unchanged.
                parcel.writeString(errorMessage)
            }

            companion object CREATOR : Parcelable.Creator<Error> {
                override fun createFromParcel(parcel: Parcel): Error {
                    return Error(parcel.readString())
                }

                override fun newArray(size: Int): Array<Error?> {
                    return arrayOfNulls(size)
                }
            }
        }

        data class Required3DSecure(val redirectUrl: String, val status: Card3DSStatus) :
            Card3DSResult() {

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                // The status enum travels as its name, so createFromParcel rebuilds it with
                // valueOf. Both strings must be non-null on read or the !! throws, and an unknown
                // name makes valueOf throw.
                parcel.writeString(redirectUrl)
                parcel.writeString(status.name)
            }

            companion object CREATOR : Parcelable.Creator<Required3DSecure> {
                override fun createFromParcel(parcel: Parcel): Required3DSecure {
                    return Required3DSecure(
                        parcel.readString()!!,
                        Card3DSStatus.valueOf(parcel.readString()!!)
                    )
                }

                override fun newArray(size: Int): Array<Required3DSecure?> {
                    return arrayOfNulls(size)
                }
            }
        }

        data class Success(val card3DSFlow: Card3DSFlow) : Card3DSResult() {

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                // The flow is written with its own Parcelable layout; reading it back needs a
                // class loader that can find the Card3DSFlow subclasses, which is why Success's
                // loader is passed below.
                parcel.writeParcelable(card3DSFlow, flags)

            }

            companion object CREATOR : Parcelable.Creator<Success> {
                override fun createFromParcel(parcel: Parcel): Success {
                    return Success(
                            parcel.readParcelable<Card3DSFlow>(Success::class.java.classLoader)!!,
                    )
                }

                override fun newArray(size: Int): Array<Success?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Common view over the four server responses a 3DS flow can produce, so polling, push parsing
     * and toResult need no per-type code. Subclasses also carry context the response lacks (ride
     * and media for orders, card id and origin for consent) so that re-wrapping a fresh response
     * keeps it.
     */
    sealed class Card3DSFlow : Parcelable {
        abstract fun getErrorMessage(): String?
        abstract fun getResultCode(): Int
        abstract fun getRedirectionUrl(): String?
        abstract fun getStatus(): String?
        abstract fun getChannel(): String?
        abstract fun getMessageType(): String?
        abstract fun getParams(): Card3dsParams?

        data class PayDebtsCardFlow(val payDebtResponseBody: PayDebtResponseBody) : Card3DSFlow() {
            override fun getErrorMessage(): String? {
                return payDebtResponseBody.errorMessage
            }

            override fun getChannel(): String? {
                return payDebtResponseBody.pubnubChannel
            }

            // Compared with a push message's message_type in onPubNubMessage; only messages with
            // this exact value are parsed for this flow.
            override fun getMessageType(): String {
                return "pay_debt_state"
            }

            // Returns a new instance on each call; PayDebtsCard holds nothing beyond its event
            // source name.
            override fun getParams(): Card3dsParams.PayDebtsCard {
                return Card3dsParams.PayDebtsCard()
            }

            override fun getResultCode(): Int {
                return payDebtResponseBody.rc
            }

            override fun getRedirectionUrl(): String? {
                return payDebtResponseBody.redirectionUrl
            }

            override fun getStatus(): String? {
                return payDebtResponseBody.status
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                // Stored with Java serialization; createFromParcel casts it back, so a Parcel
                // holding any other object there throws ClassCastException.
                parcel.writeSerializable(payDebtResponseBody)
            }

            companion object CREATOR : Parcelable.Creator<PayDebtsCardFlow> {
                override fun createFromParcel(parcel: Parcel): PayDebtsCardFlow {
                    return PayDebtsCardFlow(
                        parcel.readSerializable() as PayDebtResponseBody
                    )
                }

                override fun newArray(size: Int): Array<PayDebtsCardFlow?> {
                    return arrayOfNulls(size)
                }
            }
        }

        data class AddCardFlow(val saveCreditCardResponse: SaveCreditCardResponse) : Card3DSFlow() {
            override fun getErrorMessage(): String? {
                return saveCreditCardResponse.errorMessage
            }

            override fun getChannel(): String? {
                return saveCreditCardResponse.pubnubChannel
            }

            override fun getMessageType(): String {
                return "add_card_state"
            }

            override fun getParams(): Card3dsParams.AddCard {
                return Card3dsParams.AddCard()
            }

            override fun getResultCode(): Int {
                return saveCreditCardResponse.rc
            }

            override fun getRedirectionUrl(): String? {
                return saveCreditCardResponse.redirectionUrl
            }

            override fun getStatus(): String? {
                return saveCreditCardResponse.status
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeSerializable(saveCreditCardResponse)
            }

            companion object CREATOR : Parcelable.Creator<AddCardFlow> {
                override fun createFromParcel(parcel: Parcel): AddCardFlow {
                    return AddCardFlow(
                        parcel.readSerializable() as SaveCreditCardResponse
                    )
                }

                override fun newArray(size: Int): Array<AddCardFlow?> {
                    return arrayOfNulls(size)
                }
            }
        }

        data class CreateOrderFlow(
            val createOrderResponse: CreateOrderResponse,
            val ride: Ride,
            val media: Card3DSOrderConfirmationMedia
        ) : Card3DSFlow() {
            override fun getErrorMessage(): String? {
                return createOrderResponse.errorMessage
            }

            override fun getChannel(): String? {
                return createOrderResponse.pubnubChannel
            }

            override fun getMessageType(): String {
                return "create_order_state"
            }

            override fun getParams(): Card3dsParams.CreateOrder {
                return Card3dsParams.CreateOrder(media)
            }

            /**
             * Order responses report their code through oldRc; toResult treats any non-zero value
             * as an error.
             */
            override fun getResultCode(): Int {
                return createOrderResponse.oldRc
            }

            override fun getRedirectionUrl(): String? {
                return createOrderResponse.redirectionUrl
            }

            override fun getStatus(): String? {
                return createOrderResponse.status
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                // Write order is response, ride, then media's own layout; createFromParcel reads
                // them in this same order, and a change to one side must be mirrored on the other.
                parcel.writeSerializable(createOrderResponse)
                parcel.writeSerializable(ride)
                media.writeToParcel(parcel, flags)
            }

            companion object CREATOR : Parcelable.Creator<CreateOrderFlow> {
                override fun createFromParcel(parcel: Parcel): CreateOrderFlow {
                    return CreateOrderFlow(
                        parcel.readSerializable() as CreateOrderResponse,
                        parcel.readSerializable() as Ride,
                        parcelableCreator<Card3DSOrderConfirmationMedia>().createFromParcel(parcel)
                    )
                }

                override fun newArray(size: Int): Array<CreateOrderFlow?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * origin is exposed only through getParams and is copied into every re-wrapped flow by the
         * handler; it is null when not given.
         */
        data class ConsentCardFlow(
            val cardConsentResponse: CreditCardConsentResponse,
            val cardId: String,
            private val origin: Card3dsParams? = null
        ) : Card3DSFlow() {
            override fun getErrorMessage(): String? {
                return cardConsentResponse.errorMessage
            }

            override fun getResultCode(): Int {
                // Consent responses use errorCode as the result code, so a non-zero errorCode
                // makes toResult return Error.
                return cardConsentResponse.errorCode
            }

            override fun getRedirectionUrl(): String {
                return cardConsentResponse.redirectionUrl
            }

            override fun getStatus(): String {
                return cardConsentResponse.status
            }

            override fun getChannel(): String {
                return cardConsentResponse.pubnubChannel
            }

            override fun getMessageType(): String {
                return "card_consent_state"
            }

            override fun getParams(): Card3dsParams? {
                return origin
            }

            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                cardConsentResponse.writeToParcel(parcel, flags)
                parcel.writeString(cardId)
                // origin may be null; writeParcelable records the null and readParcelable returns
                // it, matching the nullable constructor parameter.
                parcel.writeParcelable(origin, flags)
            }

            companion object CREATOR : Parcelable.Creator<ConsentCardFlow> {
                override fun createFromParcel(parcel: Parcel): ConsentCardFlow {
                    return ConsentCardFlow(
                        CreditCardConsentResponse.CREATOR.createFromParcel(parcel),
                        parcel.readString()!!,
                        parcel.readParcelable<Card3dsParams>(ConsentCardFlow::class.java.classLoader)
                    )
                }

                override fun newArray(size: Int): Array<ConsentCardFlow?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * eventSourceName is fixed by each subclass's constructor and is not written to the Parcel, so
     * it is restored simply by constructing the subclass.
     */
    sealed class Card3dsParams(val eventSourceName: String) : Parcelable {
        data class ConsentCard(val media: Card3DSOrderConfirmationMedia) : Card3dsParams("consent") {
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                media.writeToParcel(parcel, flags)
            }

            companion object CREATOR : Parcelable.Creator<ConsentCard> {
                override fun createFromParcel(parcel: Parcel): ConsentCard {
                    return ConsentCard(
                        parcelableCreator<Card3DSOrderConfirmationMedia>().createFromParcel(parcel)
                    )
                }

                override fun newArray(size: Int): Array<ConsentCard?> {
                    return arrayOfNulls(size)
                }
            }
        }

        class PayDebtsCard : Card3dsParams("debt") {
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                // PayDebtsCard has no fields, so one placeholder int is written and
                // createFromParcel reads and discards it, keeping both sides consuming the same
                // amount of data.
                parcel.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<PayDebtsCard> {
                override fun createFromParcel(parcel: Parcel): PayDebtsCard {
                    parcel.readInt()
                    return PayDebtsCard()
                }

                override fun newArray(size: Int): Array<PayDebtsCard?> {
                    return arrayOfNulls(size)
                }
            }
        }

        class CreateOrder(val media: Card3DSOrderConfirmationMedia) : Card3dsParams("order_now") {
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                media.writeToParcel(parcel, flags)
            }

            companion object CREATOR : Parcelable.Creator<CreateOrder> {
                override fun createFromParcel(parcel: Parcel): CreateOrder {
                    return CreateOrder(
                        parcelableCreator<Card3DSOrderConfirmationMedia>().createFromParcel(parcel)
                    )
                }

                override fun newArray(size: Int): Array<CreateOrder?> {
                    return arrayOfNulls(size)
                }
            }
        }

        class AddCard : Card3dsParams("add_card") {
            override fun describeContents(): Int {
                return 0
            }

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(1)
            }

            companion object CREATOR : Parcelable.Creator<AddCard> {
                override fun createFromParcel(parcel: Parcel): AddCard {
                    parcel.readInt()
                    return AddCard()
                }

                override fun newArray(size: Int): Array<AddCard?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Handles one raw PubNub message for the running flow. Messages of another type, and messages
     * the handler cannot parse, are dropped without emitting anything.
     */
    private fun onPubNubMessage(
        card3DSFlow: Card3DSFlow,
        card3DSActionHandler: Card3DSActionHandler,
        gson: Gson,
        pubNubResultSubject: PublishSubject<Card3DSResult>,
        resetPollerSubject: PublishSubject<Unit>,
        pubnubResponse: JSONObject
    ) {
        Logger.log("Pubnub Response: $pubnubResponse")

        // A message without a message_type key, or one for another flow kind such as
        // add_card_state arriving during an order flow, yields null.
        val pubnubFlowResponse = if (
            pubnubResponse.has("message_type")
            && pubnubResponse.getString("message_type") == card3DSFlow.getMessageType()
        ) {
            card3DSActionHandler.parseResponse(card3DSFlow, pubnubResponse, gson)
        } else {
            null
        }

        // A parsed message emits its result and then restarts polling through resetPollerSubject;
        // the switchMap in buildResultStream cancels the running interval, so the next poll waits
        // a full initial delay after fresh push data.
        pubnubFlowResponse?.let {
            pubNubResultSubject.onNext(
                toResult(pubnubFlowResponse)
            )
            // Pubnub message received, reset poll
            resetPollerSubject.onNext(Unit)
        }
    }

    /**
     * Does the per-type work of a flow: parsing push messages, querying the repository for the
     * current state and polling that state on a timer. startFlow creates a new handler for each
     * call.
     */
    class Card3DSActionHandler constructor(
        private val card3DSRepository: LocationRepository2,
        private val userManagementRepository: UserManagementRepository
    ) {
        fun parseResponse(
            flow: Card3DSFlow,
            json: JSONObject,
            gson: Gson
        ): Card3DSFlow? {
            // Each branch builds a new flow of the same kind from the message, copying over the
            // context the message lacks. The three parser branches yield null when their parser
            // returns null; the consent branch uses Gson and turns any exception into null.
            return when (flow) {
                is Card3DSFlow.AddCardFlow -> SaveCreditCardResponseParser()
                    .parse(json)
                    ?.let { response ->
                        Card3DSFlow.AddCardFlow(response)
                    }

                is Card3DSFlow.PayDebtsCardFlow -> PayDebtResponseParser()
                    .parse(json)
                    ?.let { response ->
                        Card3DSFlow.PayDebtsCardFlow(response)
                    }

                is Card3DSFlow.CreateOrderFlow -> CreateOrderParser()
                    .parse(json)
                    ?.let { response ->
                        Card3DSFlow.CreateOrderFlow(response, flow.ride, flow.media)
                    }

                is Card3DSFlow.ConsentCardFlow -> {
                    try {
                        gson.fromJson(
                            json.toString(),
                            CreditCardConsentResponse::class.java
                        )
                            .let { response ->
                                val parsedFlow =
                                    Card3DSFlow.ConsentCardFlow(
                                        response,
                                        flow.cardId,
                                        flow.getParams()
                                    )

                                // The result is computed here only to decide the side effect
                                // below; the flow itself is returned, and onPubNubMessage runs
                                // toResult on it again.
                                val parsedResult = toResult(parsedFlow)

                            // On success, clear the consent flag of the matching stored card
                            if (parsedResult is Card3DSResult.Success) {
                                // Searches the in-memory payment state for the card with this
                                // flow's cardId; if no card matches, nothing changes.
                                userManagementRepository.paymentState.creditCards.find { creditCard ->
                                    creditCard.cardId == flow.cardId
                                }
                                    ?.also { postponedCards ->
                                        postponedCards.isConsentRequired = false
                                    }
                            }

                                parsedFlow
                            }
                    } catch (e: Exception) {
                        // The raw JSON is logged and null is returned, so a malformed consent
                        // message is dropped just like an unparsed message in the other branches.
                        Logger.log("Failed to parse CreditCardConsentResponse: $json")
                        null
                    }
                }
            }
        }

        /**
         * One state query for the flow: add-card, pay-debt and order flows query by the request id
         * from their first response, while consent queries by card id together with the current
         * payment state. The response is wrapped in a new flow of the same kind, carrying over
         * ride, media, cardId and origin.
         */
        fun checkFlowRequest(card3DSFlow: Card3DSFlow): Single<Card3DSFlow> {
            return when (card3DSFlow) {
                is Card3DSFlow.AddCardFlow -> {
                    Logger.log("AddCardFlow")

                    card3DSRepository.getAddCardState(card3DSFlow.saveCreditCardResponse.requestId)
                        .map { response ->
                            Card3DSFlow.AddCardFlow(response)
                        }
                }

                is Card3DSFlow.PayDebtsCardFlow -> {
                    Logger.log("PayDebts checking: ${card3DSFlow.payDebtResponseBody.requestId}")
                    card3DSRepository.getPayDebtState(
                        card3DSFlow.payDebtResponseBody.requestId
                    )
                        .map { response ->
                            Card3DSFlow.PayDebtsCardFlow(response)
                        }
                }

                is Card3DSFlow.CreateOrderFlow -> {
                    Logger.log("CreateOrder checking: ${card3DSFlow.createOrderResponse.requestIdOrEmpty}")
                    card3DSRepository.getCreateOrderState(card3DSFlow.createOrderResponse.requestIdOrEmpty)
                        .map { response ->
                            Card3DSFlow.CreateOrderFlow(
                                response,
                                card3DSFlow.ride,
                                card3DSFlow.media
                            )
                        }
                }

                is Card3DSFlow.ConsentCardFlow -> {
                    card3DSRepository.getCardConsentState(card3DSFlow.cardId, userManagementRepository.paymentState)
                        .map { response ->
                            Card3DSFlow.ConsentCardFlow(
                                response,
                                card3DSFlow.cardId,
                                card3DSFlow.getParams()
                            )
                        }
                }
            }
        }

        /**
         * Emits one refreshed flow per tick, the first after initialDelay and then every period.
         * It always queries with the flow passed in, not the last response, so every request uses
         * the same ids.
         */
        fun pollFlow(
            flow: Card3DSFlow,
            initialDelay: Long,
            period: Long,
            timeUnit: TimeUnit
        ): Observable<Card3DSFlow> {
            return Observable.interval(initialDelay, period, timeUnit)
                .flatMapSingle {
                    // A failed query re-emits the original flow instead of erroring, so one failed
                    // request does not end polling; toResult then maps that original flow again.
                    checkFlowRequest(flow)
                        .onErrorReturnItem(flow)
                }
        }
    }

    /**
     * Merges push results with a polling loop that restarts on every resetPollerSubject item.
     * startWithItem starts polling once at subscription, and each later reset makes switchMap drop
     * the current interval and start a new one. Example with a 5 s delay and 3 s interval: polls
     * at 5, 8 and 11 s; a push at 9 s moves the next polls to 14 and 17 s.
     */
    fun buildResultStream(
        card3DSFlow: Card3DSFlow,
        card3DSActionHandler: Card3DSActionHandler,
        userSettings: UserSettings,
        pubNubResultSubject: Observable<Card3DSResult>,
        resetPollerSubject: Observable<Unit>
    ): Observable<Card3DSResult> {
        return Observable.merge(
                pubNubResultSubject,
                resetPollerSubject
                    .startWithItem(Unit)
                    .switchMap {
                        // Polling runs on the io scheduler and each tick's flow is mapped to a
                        // result, so a non-terminal result such as Required3DSecure may be emitted
                        // again on later ticks.
                        card3DSActionHandler.pollFlow(
                            card3DSFlow,
                            userSettings.m3dsPollingDelaySeconds,
                            userSettings.m3dsPollingIntervalSeconds,
                            TimeUnit.SECONDS
                        )
                            .subscribeOn(Schedulers.io())
                            .map { card3dsFlow ->
                                toResult(card3dsFlow)
                            }
                    }
            )
    }

    /**
     * Only the PubNub subscriber is touched here; polling in any stream returned by startFlow goes
     * on.
     */
    fun onConnectionLost() {
        Logger.log("onConnectinLost")
        pubNubSubscriber?.unsubscribe()
    }

    /**
     * No PubNub subscribe and no polling happen until the caller subscribes to the returned
     * stream. A second startFlow on the same interactor unsubscribes the first flow's PubNub
     * subscriber before creating its own.
     */
    fun startFlow(
        card3DSFlow: Card3DSFlow,
        userSettings: UserSettings
    ): Observable<Card3DSResult> {
        Logger.log("Start 3DS Flow - $card3DSFlow")
        val card3DSActionHandler = Card3DSActionHandler(
            card3DSRepository,
            userManagementRepository
        )
        // This Gson instance and both subjects belong to this call only, shared by the push
        // callback and the returned stream.
        val gson = Gson()
        // PublishSubjects do not replay, so items emitted while nothing is subscribed, such as
        // before the caller subscribes, are dropped.
        val pubNubResultSubject: PublishSubject<Card3DSResult> = PublishSubject.create()
        val resetPollerSubject: PublishSubject<Unit> = PublishSubject.create()

        pubNubSubscriber?.unsubscribe()
        pubNubSubscriber = PubNubSubscriber(
            "",
            userSettings.pubnubSubscribeKeyOrDefault,
            card3DSFlow
                .getChannel() ?: "",
            { pubnubMessage ->
                onPubNubMessage(
                    card3DSFlow,
                    card3DSActionHandler,
                    gson,
                    pubNubResultSubject,
                    resetPollerSubject,
                    pubnubMessage
                )
            }
        )

        // Local copy for doFinally: if a later startFlow replaces the field, this stream's cleanup
        // still unsubscribes its own subscriber and not the newer one.
        val flowSubscriber = pubNubSubscriber

        // Each background change switches streams: going to background disposes the push and
        // polling stream and emits nothing, and returning to foreground subscribes again and
        // rebuilds the result stream, so polling restarts from its initial delay. takeUntil below
        // passes the first Success or Error downstream and then completes.
        return userManagementRepository
            .backgroundStream()
            .switchMap { isBackground ->
                if (isBackground) {
                    Logger.log("App in Background: Pausing 3DS flow")
                    pubNubSubscriber?.unsubscribe()
                    Observable.never()
                } else {
                    Logger.log("App in Foreground: Starting 3DS flow")
                    // Called on every return to foreground, pairing with the unsubscribe in the
                    // background branch.
                    pubNubSubscriber?.subscribe()

                    buildResultStream(
                        card3DSFlow,
                        card3DSActionHandler,
                        userSettings,
                        pubNubResultSubject,
                        resetPollerSubject
                    )
                }
            }
            .takeUntil(Predicate { card3DSResult ->
                card3DSResult is Card3DSResult.Success ||
                        card3DSResult is Card3DSResult.Error
            })
            // Clean up resources on resolution
            .doFinally {
                // Runs on completion, error or disposal, so the subscriber is released whether a
                // terminal result arrives or the caller disposes early.
                flowSubscriber?.unsubscribe()
            }
            .onErrorReturn { tError ->
                Logger.log("3DS Flow failed: ${tError.message}")
                // Any error from the repository or the streams becomes a single Error with no
                // message, after which the stream completes, so callers do not receive onError.
                Card3DSResult.Error(null)
            }
            .subscribeOn(Schedulers.io())
    }

    companion object {
        /**
         * Maps a flow to a result: a non-zero result code is always an Error; with code 0, status
         * SUCCESS gives Success, FINGERPRINT or CHALLENGE gives Required3DSecure, and any other
         * status gives Error with the server's message. Example: rc 3 with status SUCCESS still
         * gives Error, because the code is checked first.
         */
        fun toResult(card3DSFlow: Card3DSFlow): Card3DSResult {
            if (card3DSFlow.getResultCode() != 0) {
                Logger.log("handleAddCardStateResponse RC Error rc - ${card3DSFlow.getResultCode()} errorMessage ${card3DSFlow.getErrorMessage()}")
                return Card3DSResult.Error(card3DSFlow.getErrorMessage())
            }

            return when (card3DSFlow.getStatus()) {
                Card3DSStatus.SUCCESS.value -> {
                    Logger.log("handleAddCardStateResponse SUCCESS card3DSFlow - $card3DSFlow")
                    Card3DSResult.Success(card3DSFlow)
                }
                Card3DSStatus.FINGERPRINT.value,
                Card3DSStatus.CHALLENGE.value -> {
                    Logger.log("handleAddCardStateResponse CHALLENGE card3DSFlow redirectionUrl - ${card3DSFlow.getRedirectionUrl()}")
                    // FINGERPRINT and CHALLENGE can only continue with a non-empty redirection
                    // URL. Without one the result is an Error with the server's error message.
                    card3DSFlow.getRedirectionUrl()
                        .takeIf { url -> !url.isNullOrEmpty() }
                        ?.let { redirectionUrl ->
                            Logger.log(
                                "handleAddCardStateResponse CHALLENGE Required3DSecure status - ${card3DSFlow.getStatus()}"
                            )
                            Card3DSResult.Required3DSecure(
                                card3DSFlow.getRedirectionUrl() ?: "",
                                Card3DSStatus.fromValue(card3DSFlow.getStatus())
                            )
                        }
                        ?: run {
                            Card3DSResult.Error(card3DSFlow.getErrorMessage())
                        }
                }
                else -> {
                    Logger.log("handleAddCardStateResponse Error errorMessage ${card3DSFlow.getErrorMessage()}")
                    Card3DSResult.Error(card3DSFlow.getErrorMessage())
                }
            }
        }
    }
}
