/*
 * Wraps the API client's ordering, payment, pricing, location, promotion and driver calls into
 * RxJava Observables, and most public methods turn failures into result or state values instead of
 * letting the stream error. Two companion caches (location addresses and promotions) are filled by
 * successful fetches and read back by proximity and age checks, and they are shared by every
 * instance until resetCache clears them. A process-wide holder of subjects tracks the aggregated
 * pricing request. requestAggregated pushes a start event and a Loading state as soon as it is
 * called, and puts the state back to Idle on response, error or disposal. Observers read that
 * state through the observe/watch accessors.
 */
package unnamed

import android.annotation.SuppressLint
import com.veldevia.android.R
import com.veldevia.android.legacy.api.ApiException
import com.veldevia.android.legacy.model.CreateOrderResponse
import com.veldevia.android.legacy.model.OutstandingBalance
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.redesign.application.GettApplication
import com.veldevia.android.redesign.extentions.generateGenericApiException
import com.veldevia.android.redesign.extentions.generateGenericResponseException
import com.veldevia.android.redesign.extentions.isNotNullOrEmpty
import com.veldevia.android.redesign.extentions.millisToSecondsWithFractionAsString
import com.veldevia.android.redesign.model.RideOrderRequest
import com.veldevia.android.redesign.model.response.UpdateAutoPayDuringRideResponse
import com.veldevia.android.redesign.model.streamdataholders.outstandingbalance.PayDebtResponseBody
import com.veldevia.android.redesign.network.exceptions.NoConnectivityException
import com.veldevia.network.responseexception.ResponseException
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.net.SocketTimeoutException
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit

class OrderRepository(private val protocol: ApiClient) {

    /**
     * A Kotlin object, so these subjects exist once per process and every OrderRepository instance
     * writes to and reads from the same pair.
     */
    private object AggregatedFlowHolder {
        /**
         * BehaviorSubject replays its latest value, so a new subscriber at once gets Idle or the
         * current Loading state.
         */
        val aggregatedState = BehaviorSubject.createDefault<AggregatedState>(AggregatedState.Idle)
        /**
         * PublishSubject does not replay, so only subscribers present when a request starts
         * receive that event.
         */
        val requestStarted = PublishSubject.create<Unit>()
    }

    companion object {

        /**
         * Keyed by the exact coordinate that was requested; lookups go through findCachedLocation,
         * which matches by distance rather than by key equality.
         */
        private val locationCache = hashMapOf<LatLng, LocationAddressesState.Data>()
        private val promotionCache = hashMapOf<LatLng, CachedPromotion>()

    }

    /**
     * Never errors: any failure from the balance fetch, including one thrown by the mapping,
     * becomes RefreshFailure, after getOutstandingBalance has logged it.
     */
    fun callOutstandingBalance(userPhone: String): Observable<OutstandingBalanceResult> {
        Logger.debug("callOutstandingBalance Response")
        return getOutstandingBalance(userPhone)
            .onErrorReturn {
                OutstandingBalanceResult.RefreshFailure
            }
    }

    private fun getOutstandingBalance(userPhone: String): Observable<OutstandingBalanceResult> {
        return protocol.getOutstandingBalance(userPhone)
            .doOnError { Logger.warn(it, "getOutstandingBalance api failed") }
            .map { OutstandingBalanceResult.Success(it) }
    }

    fun payDebt(cardId: String): Observable<PayDebtResponseData> {
        Logger.debug("callPayDebt Response")
        return requestPayDebt(cardId)
            .onErrorReturn {
                // Elvis binds tighter than the comparison, so this reads (debts size or 0) > 0;
                // for example, a ResponseException whose PayDebtResponseBody lists 2 debts takes
                // this branch, while a null body counts as 0 and falls through.
                if (it is ResponseException && (it.responseData as? PayDebtResponseBody)?.ob?.debts?.size ?: 0 > 0) {
                    // Uses the server's own balance and message, with an empty OutstandingBalance
                    // and "Unknown Error" standing in for missing parts.
                    PayDebtResponseData.Error(
                        (it.responseData as? PayDebtResponseBody)?.ob
                            ?: OutstandingBalance(), (it.responseData as? PayDebtResponseBody)?.errorMsg ?: "Unknown Error"
                    )
                } else {
                    // When the error carries no debts, the locally stored balance is reported
                    // together with the exception message for ResponseException or "Unknown Error"
                    // for anything else.
                    val outstandingBalanceSettings =
                        Settings.getUserSettings().getOutstandingBalanceOrDefault()
                    PayDebtResponseData.SystemError(
                        outstandingBalanceSettings,
                        if (it is ResponseException) (it.message ?: "Unknown Error") else "Unknown Error"
                    )
                }
            }
            .onErrorReturnItem(
                PayDebtResponseData.SystemError(
                    Settings.getUserSettings().getOutstandingBalanceOrDefault(),
                    "Unknown Error"
                )
            )
    }

    /**
     * Completes the debt payment of [userPhone]'s card flow with [paymentParams] (the payment's
     * request): Success once the server takes it, Error on any failure. It is called only after the
     * server has taken the debt payment, so without params there is nothing left to do: Success.
     */
    fun reserveAndPay(userPhone: String, paymentParams: PayDebtRequest?): Observable<ReserveAndPayResult> {
        // With null params the method returns Success at once and makes no network call.
        Logger.debug("reserveAndPay $userPhone")
        if (paymentParams == null) {
            return Observable.just(ReserveAndPayResult.Success)
        }
        // Any error becomes Error carrying the throwable, so subscribers only ever receive a
        // result value.
        return protocol.reserveAndPay(paymentParams)
            .map<ReserveAndPayResult> { ReserveAndPayResult.Success }
            .onErrorReturn { ReserveAndPayResult.Error(it) }
    }

    /**
     * Stamps each response with the request id and card id it was sent with, so whoever handles
     * the Data can tell which attempt and card it belongs to.
     */
    private fun requestPayDebt(cardId: String): Observable<PayDebtResponseData> {
        // A fresh request id is sent with every payment attempt
        val requestId = UUID.randomUUID().toString()
        // The UUID is generated when requestPayDebt is called, not on subscription, so
        // re-subscribing the same returned Observable sends the same id again.
        return protocol.payDebt(cardId, requestId)
            .map { response ->
                response.requestId = requestId
                response.requestCardId = cardId
                PayDebtResponseData.Data(response)
            }
    }

    fun callCreateOrder(
        orderRequestBody: RideOrderRequest,
        createOrderUrl: String
    ): Observable<CreateOrderState> {
        // The 30-second limit covers the whole server call. When it trips, the operator raises
        // java.util.concurrent.TimeoutException rather than SocketTimeoutException, so that case
        // ends up in the last branch below.
        Logger.debug("callCreateOrder")
        return createOrder(orderRequestBody, createOrderUrl)
            .timeout(30, TimeUnit.SECONDS)
            .onErrorReturn {
                Logger.debug("callCreateOrder error")
                // responseData is cast without a check, so a ResponseException reaching this point
                // must carry a CreateOrderResponse, or the cast throws inside the handler.
                val response = if (it is ResponseException) {
                    (it.responseData as CreateOrderResponse)

                } else if (it is SocketTimeoutException) {
                    // Builds an empty response whose overrideApiException carries code 502 and a
                    // user-facing string, so the caller handles every failure as
                    // CreateOrderState.Error.
                    CreateOrderResponse().apply {
                        overrideApiException =
                            ApiException(
                                502,
                                GettApplication.getAppContext().getString(R.string.NetError_CantConnect),
                                null
                            )
                    }
                } else if (it is NoConnectivityException) {
                    CreateOrderResponse().apply {
                        overrideApiException =
                            ApiException(
                                502,
                                GettApplication.getAppContext()
                                    .getString(R.string.general_pop_up_dialog_network_error_body),
                                null
                            )
                    }
                } else {
                    CreateOrderResponse().apply {
                        overrideApiException = ApiException(
                            502, GettApplication.getAppContext()
                                .getString(R.string.NetError_CantConnect),
                            null
                        )
                    }
                }
                // share() below lets concurrent subscribers reuse one in-flight call; a
                // subscription made after it has finished starts a new one.
                CreateOrderState.Error(response)
            }
            .share()
    }

    private fun createOrder(
        orderRequestBody: RideOrderRequest,
        createOrderUrl: String
    ): Observable<CreateOrderState> {
        return protocol.createOrder(orderRequestBody, createOrderUrl)
            .map { CreateOrderState.Data(it) }
    }

    fun callReferenceList(referenceName: String): Observable<ReferenceList> {
        Logger.debug("callReferenceList")
        // The phone number and company id come from global settings at call time, not from
        // parameters. Any error yields an empty ReferenceList.
        return protocol.getCompanyInfo(
            ApplicationSettings.getInstance().userPhone,
            referenceName,
            AppProfile.getInstance().selectedCompanyIdOrDefault
        )
            .onErrorReturnItem(ReferenceList())
            .share()
    }

    fun callAutoPay(
        userPhone: String,
        cardId: String?,
        orderId: Long,
        tip: Int
    ): Observable<ResultState> {
        Logger.debug("callAutoPay Response")
        // Only the second value of each combined pair is kept, so the caller sees the result of
        // the plain auto-pay call and the card update's outcome is dropped. Both inner streams
        // already turn errors into ResultState.Error.
        return CombineHelper.combine(
            callAutoPayWithCard(
                userPhone,
                cardId,
                orderId,
                tip
            ),
            callAutoPayResponse(
                userPhone,
                tip
            )
        )
            .map { it.second }
    }

    fun callNearbyTaxi(
        driverIds: String,
        showRoute: Boolean,
        orderId: Long,
        envId: String
    ): Observable<NearbyResult> {
        Logger.debug("callNearbyTaxi")
        // A failed driver lookup becomes NearbyEmpty, so callers cannot tell an error from an
        // empty result.
        return getNearbyTaxis(
            driverIds,
            showRoute,
            orderId,
            envId
        )
            .onErrorReturnItem(NearbyResult.NearbyEmpty)
    }

    fun callNearbyTaxiAt(
        latLng: LatLng,
        maxWaveLengthInKm: Double?,
        count: Int? = null,
        classId: Int? = null,
        externalClassId: Int? = null
    ): Observable<NearbyResult> {
        Logger.debug("callNearbyTaxi")
        // The environment is the region code from settings. Class ids are sent as strings, and a
        // null class id stays null.
        return fetchNearbyTaxis(
            latLng,
            maxWaveLengthInKm = maxWaveLengthInKm,
            count = count,
            classId = classId,
            externalClassId = externalClassId
        )
            .doOnError {
                // Errors are reported to analytics with getErrorText before being replaced by
                // NearbyEmpty.
                AnalyticsEventTracker.getInstance().trackTaxiLocationsError(getErrorText(it))
            }
            .onErrorReturnItem(NearbyResult.NearbyEmpty)
    }

    private fun callAggregated(params: AggregatedRequestParams): Observable<ResponseState> {
        Logger.debug("callAggregated")
        // Captured when callAggregated is invoked, not when it is subscribed. It is the start time
        // stamped onto error responses.
        val startTime = System.currentTimeMillis()
        return requestAggregated(params)
            .onErrorReturn {
                Logger.debug("callAggregated Error")
                // Non-response errors are wrapped in a generic ResponseException, and the start
                // time is written into its data so the Error analytics branch below can compute an
                // elapsed time.
                val errorResponseException = (it as? ResponseException
                    ?: it.generateGenericResponseException()).apply {
                    responseData.requestTimeStamp = startTime
                }
                AnalyticsEventTracker.getInstance()
                    .trackAvailableDivisionsError(errorResponseException.responseData.errorMessage ?: "")
                ResponseState.Error(
                    errorResponseException
                )
            }
            .doOnNext { divisionsResponse ->
                when (divisionsResponse) {
                    is ResponseState.Data -> {
                        // Placed after onErrorReturn, so it runs for both Data and Error. Success
                        // counts as having rates when at least one price has a non-empty
                        // priceOptions list.
                        AnalyticsEventTracker.getInstance().trackPreorderResponse(
                            hasRates = divisionsResponse.aggregatedResponse.prices.any {
                                it.priceOptions.isNotEmpty()
                            },
                            hasDivisions = divisionsResponse.aggregatedResponse.getAllClassesWithPrices().isNotEmpty(),
                            hasRoutes = divisionsResponse.aggregatedResponse.buildRouteState() is DirectionResult.Data,
                            hasError = false,
                            errorMsg = null,
                            responseTimeInSecs = (System.currentTimeMillis() - divisionsResponse.aggregatedResponse.requestTimeStamp).millisToSecondsWithFractionAsString()
                        )
                    }

                    is ResponseState.Error -> {
                        // Elapsed time is now minus the stamped start. For example, a start at
                        // 1000 ms and a failure seen at 3500 ms passes 2500 ms to
                        // millisToSecondsWithFractionAsString.
                        AnalyticsEventTracker.getInstance().trackPreorderResponse(
                            hasRates = false,
                            hasDivisions = false,
                            hasRoutes = false,
                            hasError = true,
                            errorMsg = divisionsResponse.responseException.responseData.errorMessage,
                            responseTimeInSecs = (System.currentTimeMillis() - divisionsResponse.responseException.responseData.requestTimeStamp).millisToSecondsWithFractionAsString()
                        )
                    }

                    else -> {}
                }
            }
            .share()
    }

    fun callAggregatedWithGps(aggregatedRequestParams: AggregatedRequestParams): Observable<ResponseState> {
        // Runs the aggregated request alongside a mandatory-pickup lookup at the pickup's
        // effective coordinate.
        return CombineHelper.combine(
            callAggregated(aggregatedRequestParams),
            callMandatoryPickup(aggregatedRequestParams.requestContext.pickup.effectiveLatLng)
        )
            .map { (responseState, mandatoryPickUp) ->
                if (responseState is ResponseState.Data) {
                    // The pickup result is attached only to successful responses; an Error state
                    // passes through unchanged.
                    responseState.aggregatedResponse.mandatoryPickupResponse = mandatoryPickUp
                }
                responseState
            }
    }

    fun callLocationAddresses(
        latLng: LatLng,
        phone: String,
        useCache: Boolean,
        suggestionFailureRetries: Long,
        suggestionFailureTimeout: Long
    ): Observable<LocationAddressesState> {
        Logger.debug("callLocationAddresses")
        // With useCache false the cache is skipped, yet the fresh result is still stored by
        // getLocation.
        if (useCache) {
            val cachedLocation = findCachedLocation(latLng)
            if (cachedLocation != null) {
                Logger.debug("callLocationAddresses get cache")
                return Observable.just(cachedLocation)
            }
        }
        // doOnError sits before timeout, so it reports failures from the request itself but not
        // the TimeoutException that timeout raises downstream. Every retried attempt that fails is
        // reported again.
        return getLocation(latLng, phone)
            .doOnError {
                // Retries are re-subscriptions, each with its own timeout. For example, retries 2
                // and timeout 5 give up to 3 attempts of up to 5 seconds each before ShimmerState
                // is returned.
                Logger.debug("callLocationAddresses Error")
                AnalyticsEventTracker.getInstance().trackLocationsError(it.message)
            }
            .timeout(suggestionFailureTimeout, TimeUnit.SECONDS)
            .retry(suggestionFailureRetries)
            .onErrorReturnItem(LocationAddressesState.ShimmerState())
    }

    private fun getLocation(latLng: LatLng, phone: String): Observable<LocationAddressesState> {
        Logger.debug("getLocationReq")
        // Each successful result is stamped with the current time and stored under the exact
        // requested coordinate; findCachedLocation later uses that time for its freshness check.
        return protocol.requestLocation(phone, latLng.latitude, latLng.longitude)
            .map {
                LocationAddressesState.Data(it, latLng, Date(DateFormatUtils.newCalendar().timeInMillis)).also { data ->
                    locationCache[latLng] = data
                }
            }

    }

    /**
     * Scans every cached key. When several lie within 50 of the point, the last one visited wins,
     * and HashMap iteration order is unspecified.
     */
    private fun findCachedLocation(latLng: LatLng): LocationAddressesState.Data? {
        var prevLatDiff: LatLng? = null
        locationCache.keys.forEach {
            val distanceBetween = MapHelper.distanceBetween(latLng, it)
            if (distanceBetween <= 50) {
                prevLatDiff = it
            }
        }
        val cachedKey = prevLatDiff ?: return null
        val cachedData = locationCache[cachedKey]
        // Fresh means fewer than 5 minutes old. An entry 3 minutes old is returned, while one 5
        // minutes old gives null and a new request. Stale entries are not removed.
        return if (cachedData != null && DateFormatUtils.minutesBetween(cachedData.requestDate, Date(DateFormatUtils.newCalendar().timeInMillis)) < 5) {
            cachedData
        } else {
            null
        }
    }

    private fun callMandatoryPickup(latLng: LatLng): Observable<LoadingState> {
        return getMandatoryPickup(latLng)
            .onErrorReturn {
                Logger.debug("callMandatoryPickup Error")
                LoadingState.Error
            }
            .retry(2)
    }

    private fun getMandatoryPickup(latLng: LatLng): Observable<LoadingState> {
        return protocol.getNearbyPlaces(ApplicationSettings.getInstance().userPhone, latLng)
            .map { LoadingState.Loaded(it) }
    }

    fun callOrderCancellationReason(userPhone: String, orderId: Long, reasonId: Int): Observable<Any> {
        // Each response is replaced by a new Any(). Errors are logged and then passed on to
        // subscribers.
        return protocol.cancelRide(userPhone, orderId, reasonId)
            .doOnError { Logger.warn(it, "callOrderCancellationReason api failed") }
            .flatMap { _ -> Observable.just(Any()) }
            .share()
    }

    /**
     * Cancels the user's order: the server's answer (its pop-up title and message), or the error as a
     * Failure.
     */
    fun cancelOrder(userPhone: String, orderId: Long): Observable<CancelRideResult> {
        // Each response from getRideStatus becomes Success and any error becomes Failure, so the
        // returned stream ends without an error signal.
        return protocol.getRideStatus(userPhone, orderId)
            .map<CancelRideResult> { CancelRideResult.Success(it) }
            .onErrorReturn { CancelRideResult.Failure(it) }
    }

    fun callDirections(directionsData: DirectionsData): Observable<DirectionResult> {
        Logger.debug("callDirections")
        return getDirections(directionsData)
            .onErrorReturn {
                Logger.debug("callDirectionsAggregated Error")
                // Whatever Logger.warn returns for this error is what trackRouteApiError receives.
                AnalyticsEventTracker.getInstance()
                    .trackRouteApiError(Logger.warn(it, "callDirectionsAggregated"))
                DirectionResult.Error
            }
            .share()
    }

    fun callGooglePayProceedPreauthorization(rideRequestId: String, digitalToken: String): Observable<UiState> {
        Logger.debug("callGooglePayProceedPreauthorization")
        // Success is reported only as Idle. On failure the UI gets the ResponseException message,
        // wrapping other errors in a generic one first.
        return protocol.sendRideDigitalToken(rideRequestId, digitalToken)
            .map<UiState> { UiState.Idle }
            .onErrorReturn { error ->
                Logger.debug("callGooglePayProceedPreauthorization Error")
                val ex = error as? ResponseException ?: error.generateGenericResponseException()
                UiState.Error(ex.message)
            }
    }

    fun callTransportCategories(
        latLng: LatLng,
    ): Observable<TransportState> {
        Logger.debug("callTransportCategories")
        // doOnError sits before retry(2), so each of up to 3 failed attempts is tracked.
        return getTransportCategories(latLng)
            .doOnError {
                AnalyticsEventTracker.getInstance().trackHomeCategoriesError(it.message)
            }
            .retry(2)
            .onErrorReturn {
                // The flag passed to TransportState.Error is false only for a connectivity failure
                // and true for every other error.
                if (it is NoConnectivityException) {
                    TransportState.Error(false)
                } else {
                    TransportState.Error(true)
                }
            }
    }

    private fun getTransportCategories(latLng: LatLng): Observable<TransportState> {
        // Calls reportLocation with the phone number from settings, and stamps the result with the
        // coordinate and the current time.
        return protocol.reportLocation(ApplicationSettings.getInstance().userPhone, latLng.latitude, latLng.longitude)
            .map {
                TransportState.Loaded(it, latLng, Date(DateFormatUtils.newCalendar().timeInMillis))
            }
    }

    /** Sends the user's acceptance of a class's terms, the document [termsVersion] (the order button's terms pop-up). */
    fun acceptTerms(userId: String, termsVersion: String): Observable<Any> =
        callUpdateLegalTermsDocs(userId, termsVersion).doOnNext { TermsHelper.markAccepted(termsVersion) }

    fun callUpdateLegalTermsDocs(userPhone: String, docsId: String): Observable<Any> {
        // Maps each response to a fresh Any() and passes errors on after logging. share() lets
        // concurrent subscribers use one call.
        return protocol.deleteDocument(userPhone, docsId)
            .doOnError { Logger.warn(it, "updateLegalTermsDocs api failed") }
            .flatMap { _ -> Observable.just(Any()) }
            .share()
    }

    /**
     * Emits one event each time requestAggregated is called, even before the request is
     * subscribed.
     */
    fun observeRequestStarted(): Observable<Unit> = AggregatedFlowHolder.requestStarted

    fun getAggregatedStateFlow(): Observable<AggregatedState> = AggregatedFlowHolder.aggregatedState

    /**
     * No distinctUntilChanged here, so consecutive states of the same kind each produce a value.
     */
    fun isAggregatedInFlight(): Observable<Boolean> =
        AggregatedFlowHolder.aggregatedState.map { it is AggregatedState.Loading }

    /**
     * Because the source replays its latest state, subscribing while a request is already Loading
     * fires at once. distinctUntilChanged makes it fire once per change into a matching state. For
     * example, Idle, Loading, Idle, Loading fires twice. requestAggregated always passes true as
     * Loading's second argument.
     */
    fun watchAggregatedFlag(isForPriceShimmer : Boolean): Observable<Unit> =
        AggregatedFlowHolder.aggregatedState
            .map { state ->
                // Only a Loading state counts; with shimmer it must also have isCalled set
                state is AggregatedState.Loading && (!isForPriceShimmer || state.isCalled)
            }
            .distinctUntilChanged()
            .filter { called -> called }
            .map { Unit }        // Discard the flag, we only care about the event

    /**
     * Uses the same getRideStatus endpoint as cancelOrder, wrapping the response as
     * ResponseSuccess.
     */
    private fun fetchPaymentInfo(userPhone: String, rideId: Long): Observable<PaymentInfoResult> =
        protocol.getRideStatus(userPhone, rideId).map { PaymentInfoResult.ResponseSuccess(it) }

    @SuppressLint("CheckResult")
    fun cancelRequest(requestID: String): Observable<RequestStatus> {
        Logger.debug("cancelRequest")
        // Success maps to Idle and any error to Failed with a generic ApiException. share() lets
        // concurrent subscribers use one call.
        return getRequestStatus(requestID)
            .onErrorReturn {
                Logger.debug("cancelRequest error ${it.message}")
                RequestStatus.Failed(it.generateGenericApiException())
            }
            .share()
    }

    @SuppressLint("CheckResult")
    fun cancelRequest3ds(requestID: String): Observable<Unit> {
        Logger.debug("cancelRequest3ds")
        // The cancellation is subscribed immediately and its Disposable is discarded, which is
        // what the CheckResult suppression covers. Failures are only logged.
        dismissRequest(requestID).subscribe({ }, {
            Logger.warn(it, "cancelCreateOrder api failed")
        })
        // Emits Unit at once, without waiting for the cancellation call's outcome.
        return Observable.just(Unit)
    }

    private fun getRequestStatus(requestID: String): Observable<RequestStatus> =
        protocol.cancelRequest(requestID).map { RequestStatus.Idle }

    private fun dismissRequest(requestID: String): Observable<Unit> =
        protocol.cancelRequest(requestID).map { Unit }

    fun resetCache() {
        Logger.info("onResetCache")
        // Clears both caches for every instance. The aggregated state subjects are not touched.
        locationCache.clear()
        promotionCache.clear()
    }

    private fun getDirections(directionsData: DirectionsData): Observable<DirectionResult> {
        // Sends a directions-only aggregated request and keeps only the route state built from the
        // response.
        return protocol.getAggregatedRequest(AggregatedRequest.fromDirections(directionsData)).map {
            it.buildRouteState()
        }
    }

    fun getPromotionRow(userPhone: String, latLng: LatLng, employeeUUID: String?): Observable<PromotionRow> {
        // Unlike callLocationAddresses, the promotion cache is always checked first.
        val cachedPromotion = findCachedPromotion(latLng)
        if (cachedPromotion != null) {
            Logger.debug("getPromotionRow get cache")
            return Observable.just(cachedPromotion)
        }
        Logger.debug("getPromotionRow")
        return protocol.getPromotions(userPhone, latLng.latitude, latLng.longitude, employeeUUID)
            .map {
                // Responses with null or empty text become Empty and are not cached, so the next
                // call for that point asks the server again.
                if (it.text.isNullOrEmpty()) {
                    PromotionRow.Empty
                } else {
                    PromotionRow.Success(it)
                        .also { data ->
                            promotionCache[latLng] = CachedPromotion(data, ApplicationSettings.getInstance().countryCode)
                        }
                }
            }
            .onErrorReturn {
                Logger.warn(it, "getPromotionRow api failed")
                PromotionRow.Error(it)
            }.share()
    }

    /**
     * Only entries within 5000 of the point and with the current country code qualify. When
     * several match, the last one visited in HashMap order wins.
     */
    private fun findCachedPromotion(latLng: LatLng): PromotionRow.Success? {
        var prevLatDiff: LatLng? = null
        promotionCache.entries.onEach { entry ->
            val distanceBetween = MapHelper.distanceBetween(latLng, entry.key)
            val countryCode = entry.value.countryCode
            if (distanceBetween <= 5000 && countryCode == ApplicationSettings.getInstance().countryCode) {
                prevLatDiff = entry.key
            }
        }
        return prevLatDiff?.let { encodeKey ->
            Logger.debug("getPromotionRow found cache")
            val cachedData = promotionCache[encodeKey]
            // Freshness is measured in seconds from the promotion's createdTime. For example, an
            // entry 2 seconds old is returned, while one 5 or more seconds old yields null.
            if (cachedData != null && DateFormatUtils.secondsBetween(cachedData.promotion.createdTime, Date(DateFormatUtils.newCalendar().timeInMillis)) < 5) {
                cachedData.promotion
            } else {
                null
            }
        }
    }

    fun callValidateFlight(
        flightNumber: String,
        year: Int,
        month: Int,
        day: Int,
        env: String,
        pikcupIATA: String?,
        destinationIATA: String?
    ): Observable<FlightValidationResult> {
        return validateFlight(flightNumber, day, month, year, env, pikcupIATA, destinationIATA)
            .onErrorReturn {
                // The server message is preferred when a ResponseException carries a non-empty
                // one. Otherwise the exception message is used, or an empty string when that is
                // null.
                FlightValidationResult.Error(
                    it,
                    if (it is ResponseException && !it.responseData?.serverMessage.isNullOrEmpty()) (it.responseData?.serverMessage ?: "") else it.message ?: ""
                )
            }
    }

    private fun validateFlight(
        flightNumber: String,
        day: Int,
        month: Int,
        year: Int,
        env: String,
        pikcupIATA: String?,
        destinationIATA: String?
    ): Observable<FlightValidationResult> {
        Logger.debug("validateFlight")
        // Date parts are sent as plain decimal strings, so day 7 becomes "7", not "07". The IATA
        // codes may be null.
        return protocol.getFlightInfo(flightNumber, day.toString(), month.toString(), year.toString(), env, pikcupIATA, destinationIATA)
            .doOnError { Logger.warn(it, "callUpdateLegalTermsDocs api failed") }
            .map { FlightValidationResult.Data(it) }
    }

    private fun getAutoPay(userPhone: String, tip: Int?): Observable<ResultState> {
        // Always sends true for the auto-pay flag, and the tip may be null. Success maps to
        // ResultState.Idle.
        return protocol.setAutoPay(userPhone, true, tip)
            .doOnError { Logger.warn(it, "getAutoPay api failed") }
            .map { ResultState.Idle }
    }

    private fun getAutoPayWithCard(userPhone: String, cardId: String?, orderId: Long, tip: Int): Observable<ResultState> {
        // Success maps to ResultState.Idle. Errors are logged here and converted by the public
        // caller.
        return protocol.updateAutoPay(userPhone, cardId, orderId, tip)
            .doOnError { Logger.warn(it, "getAutoPay api failed") }
            .map { ResultState.Idle }
    }

    fun getPaymentInfo(
        userPhone: String,
        orderId: Long
    ): Observable<PaymentInfoResult> {
        return fetchPaymentInfo(userPhone, orderId)
            .onErrorReturn {
                // Non-response errors are wrapped in a generic ResponseException, so ResponseError
                // always carries one.
                val exception = it as? ResponseException ?: it.generateGenericResponseException()
                PaymentInfoResult.ResponseError(exception)
            }
    }

    fun callAutoPayWithCard(
        userPhone: String,
        cardId: String?,
        orderId: Long,
        tip: Int
    ): Observable<ResultState> {
        Logger.debug("callAutoPay Response")
        return getAutoPayWithCard(userPhone, cardId, orderId, tip)
            .onErrorReturn {
                // toApiException picks the error's code and message by the kind of throwable.
                ResultState.Error(toApiException(it))
            }
    }

    fun callAutoPayResponse(
        userPhone: String,
        tip: Int?
    ): Observable<ResultState> {
        Logger.debug("callAutoPay Response")
        return getAutoPay(userPhone, tip)
            .onErrorReturn {
                // ApiException errors pass through unchanged. Any other error gets code 1 and its
                // localized message.
                ResultState.Error(it as? ApiException ?: ApiException(1, it.localizedMessage, null))
            }
    }

    private fun getNearbyTaxis(
        driverIds: String,
        showRoute: Boolean,
        orderId: Long,
        envId: String
    ): Observable<NearbyResult> {
        return protocol.getDrivers(driverIds, showRoute, orderId, envId).map { NearbyResult.NearbySuccess(it) }
    }

    private fun fetchNearbyTaxis(
        latLng: LatLng,
        maxWaveLengthInKm: Double?,
        count: Int?,
        classId: Int?,
        externalClassId: Int?
    ): Observable<NearbyResult> {
        return protocol.getWaveDrivers(
            env = ApplicationSettings.getInstance().regionCode,
            lat = latLng.latitude,
            lon = latLng.longitude,
            maxWaveLengthInKm = maxWaveLengthInKm,
            classId = classId?.toString(),
            externalClassId = externalClassId?.toString(),
            count = count
        ).map {
            NearbyResult.NearbySuccess(it)
        }
    }

    /**
     * Nullable fields are interpolated as text. For example, errorMessage "X" with no server
     * message gives "X server msg : null".
     */
    private fun getErrorText(throwable: Throwable): String? {
        return if (throwable is ResponseException) {
            "${throwable.responseData?.errorMessage}" + " server msg : ${throwable.responseData?.serverMessage}"
        } else throwable.message
    }

    /**
     * Connectivity failures get code 502 with the network-error string. ResponseException gets
     * code 500 with the response's errorMsg when it is an UpdateAutoPayDuringRideResponse, or else
     * the can't-connect string. All other errors get code 502 with the can't-connect string.
     */
    private fun toApiException(throwable: Throwable): ApiException {
        return (
            if (throwable is NoConnectivityException) ApiException(
                502,
                GettApplication.getAppContext().getString(R.string.general_pop_up_dialog_network_error_body),
                null
            ) else if (throwable is ResponseException) ApiException(
                500,
                (throwable.responseData as? UpdateAutoPayDuringRideResponse)?.errorMsg ?: GettApplication.getAppContext().getString(R.string.NetError_CantConnect),
                null
            ) else
            ApiException(
                502,
                GettApplication.getAppContext().getString(R.string.NetError_CantConnect),
                null
            )
            )
    }

    private fun requestAggregated(params: AggregatedRequestParams): Observable<ResponseState> {
        // These two emissions happen when the method is called, not when the returned Observable
        // is subscribed.
        AggregatedFlowHolder.requestStarted.onNext(Unit)
        AggregatedFlowHolder.aggregatedState.onNext(AggregatedState.Loading(params, true))
        // doOnDispose handles cancellation, where neither the map nor doOnError runs, so the state
        // still returns to Idle.
        return protocol.getAggregated(params.aggregatedRequest)
            .doOnDispose(::onAggregatedDisposed)
            .doOnError {
                AggregatedFlowHolder.aggregatedState.onNext(AggregatedState.Idle)
                Logger.warn(it, "getAggregated api failed")
            }
            .map { aggregatedResponse ->
                AggregatedFlowHolder.aggregatedState.onNext(AggregatedState.Idle)
                // Copies flow details from the request params onto the response so downstream
                // consumers can read them from the response alone.
                aggregatedResponse.pwgFlow = params.requestContext.pwgFlow
                aggregatedResponse.serviceFlowType = params.serviceFlowType
                ResponseState.Data(aggregatedResponse)
            }
    }

    /**
     * Emits Idle even if the request had already finished; emitting Idle again has no effect on
     * watchAggregatedFlag, which filters out non-Loading states.
     */
    private fun onAggregatedDisposed() {
        Logger.info("getAggregated disposed - clearing the in-flight flag")
        AggregatedFlowHolder.aggregatedState.onNext(AggregatedState.Idle)
    }

}
