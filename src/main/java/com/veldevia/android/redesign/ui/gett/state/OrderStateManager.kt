/*
 * Turns lists of order triggers and the interactor's own data flows into RxJava pipelines that
 * keep the selected pickup, destination, stops, schedule, category, class, locations and
 * aggregated response in step. A caller pushes a trigger list through triggers(). Private operator
 * objects pick each kind of trigger out of the list and route it to an OrderDataInteractor setter.
 * The values those setters write come back on the interactor's flows and start categories,
 * locations or aggregated requests through the repository. Class state is recomputed by
 * calculateClassStateAndTrigger, which folds class triggers through calculateNewClassState and
 * then applyFutureBookingClassIfNeeded. triggerRelay is shared with ApiCallStreamFactory to decide
 * when an aggregated request may go out.
 */
package com.veldevia.android.redesign.ui.gett.state

import android.annotation.SuppressLint
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Sixth
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.toGettAddressData
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Date
import java.util.concurrent.TimeUnit
import unnamed.ResponseState as AggregatedData
import unnamed.AggregatedRequestParams
import unnamed.AggregatedState
import unnamed.Logger as AppLog
import unnamed.AppPreferences
import com.veldevia.android.legacy.settings.ApplicationSettings
import unnamed.CardPaymentOption
import unnamed.CashPaymentOption
import unnamed.TransportState.Loaded as CategoriesData
import unnamed.TransportState as CategoriesResponse
import unnamed.CategoryData
import unnamed.ClassStateAndTriggerData as ClassStateAndTrigger
import unnamed.ClassStateCalculator
import unnamed.ClassTrigger
import unnamed.DirectionResult as DirectionsResponse
import unnamed.FutureBookingClassResolver
import unnamed.GettFlow
import unnamed.LocationRepository
import unnamed.LocationAddressesState as LocationsResponse
import unnamed.OrderRepository
import unnamed.PaymentAction
import unnamed.PaymentMethod
import unnamed.UserEvent
import unnamed.UserManagementRepository
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.redesign.extentions.Eleven
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.Seven
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.servicebar.ServiceBarItem2
import com.google.android.gms.maps.model.LatLng
import unnamed.AirportUtils
import io.reactivex.rxjava3.functions.BiFunction
import unnamed.ClassState
import unnamed.ScheduleRideConfiguration
import io.reactivex.rxjava3.functions.Consumer
import unnamed.DeepLinkManager
import io.reactivex.rxjava3.functions.Function7
import io.reactivex.rxjava3.functions.Function
import unnamed.Logger
import unnamed.CombineHelper
import unnamed.ResponseState
import io.reactivex.rxjava3.core.ObservableSource as StreamSource
import io.reactivex.rxjava3.functions.Predicate
import unnamed.UserPaymentMethodData
import unnamed.CategorySelection

/**
 * Every subscribe in init drops the Disposable it returns, and this annotation keeps lint from
 * reporting each call; the pipelines stay subscribed for as long as their sources emit.
 */
@SuppressLint("CheckResult")
class OrderStateManager(
    val userManagementRepository: UserManagementRepository,
    orderRepository: OrderRepository,
    locationRepository: LocationRepository,
    gettFlow: GettFlow,
    val orderDataInteractor: OrderDataInteractor,
    gettNavigator: RideFlowState
) {
    /** Incoming order triggers. */
    val triggersSubject = PublishSubject.create<List<OrderDataInteractor.OrderTrigger>>()

    /**
     * Holds the latest params from the repository's Primary aggregated state. combineLatest at
     * aggregatedRequestTriggers needs a value here, so no payment-change check runs until the
     * repository has emitted at least once.
     */
    val requestParamsRelay = BehaviorSubject.create<AggregatedRequestParams>()
    /**
     * Starts at OrderState.Empty(), so the combineLatest in aggregatedRequestTriggers has a class
     * value as soon as params arrive. An Empty state never counts as a payment mismatch (see
     * PaymentMismatchMapper).
     */
    val classStateRelay =
        BehaviorSubject.createDefault<OrderState>(OrderState.Empty())

    val gettFlowState = gettFlow.observeStates()

    /**
     * True once an explicit AggregatedTrigger asked for a request; the request factory lets a
     * request through in the confirmation state or while this is true, and sets it back to false
     * when it calls the API, so one explicit trigger allows one request outside confirmation.
     */
    val triggerRelay: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    /**
     * All pipelines are built and subscribed here, in source order. triggersSubject is a
     * PublishSubject, so a pipeline only sees lists pushed after it subscribed. Many chains use
     * withLatestFrom, which silently drops an item when the side stream has not emitted yet.
     */
    init {
        // request params to be aggregated
        orderRepository.getAggregatedStateFlow()
            .filter(PrimaryParamsFilter)
            .map(ResultParamsMapper)
            .subscribe { requestParams: AggregatedRequestParams ->
                AppLog.info("AggregatedRequestParams - $requestParams")
                // Every params value is forwarded, duplicates included. Repeats are only collapsed
                // later, by distinctUntilChanged on the mismatch flag.
                requestParamsRelay.onNext(requestParams)
            }

        // The interactor's selected class feeds the relay, so a class change can change what the
        // aggregated request is built from. (The repository keeps no class state of its own.)
        orderDataInteractor.classStateFlow
            .map(ResultModelMapper)
            .subscribe { classStateData: OrderState ->
                classStateRelay.onNext(classStateData)
            }

        // Lists that pass PickupUpdateChecker are mapped and paired with the newest pickupDataFlow
        // value before PickupAddressMerger builds the address to set. A list that arrives before
        // pickupDataFlow has emitted anything is dropped by withLatestFrom.
        val shareInScope = triggersSubject
            .filter(PickupUpdateChecker)
            .map(PickupUpdateExtractor)
            .withLatestFrom(orderDataInteractor.pickupDataFlow)
            .map(PickupAddressMerger)
            .shareInScope()

        // Each pickup that passes PickupDataPresentFilter and differs from the previous mapped one
        // is logged and later merged into shareInScope12, so it starts an aggregated request.
        // Setting the same address again emits nothing.
        val logPickupFromLocation = orderDataInteractor
            .pickupDataFlow
            .filter(PickupDataPresentFilter)
            .map(PickupAddressMapper)
            .distinctUntilChanged()
            .doOnNext(PickupTriggerLogger)
            .shareInScope()

        shareInScope.subscribe { address: GettAddressData ->
            AppLog.debug("SetPickupAddress - $address")
            // The write comes back on pickupDataFlow, which also feeds the locations position, the
            // airport flag and the aggregated request snapshot.
            orderDataInteractor.setPickupAddressSelected(address)
        }

        // The same shape as the pickup path: the extracted change is paired with the newest
        // destinationDataFlow value, and a list that comes before that flow's first value is lost.
        val shareInScope2 = triggersSubject
            .filter(DestinationUpdateChecker)
            .map(DestinationUpdateExtractor)
            .withLatestFrom(orderDataInteractor.destinationDataFlow)
            .map(DestinationAddressMerger)
            .shareInScope()

        // distinctUntilChanged runs before the filter, so a filtered-out value still resets the
        // comparison. For example, destination A, then a reset Empty (dropped by the filter), then
        // A again: the second A passes because it differs from Empty, and it starts a new request.
        val logDestinationFromLocation = orderDataInteractor.destinationDataFlow
            .distinctUntilChanged()
            .filter(AddressTriggerValidFilter)
            .doOnNext(DestinationTriggerLogger)
            .shareInScope()

        shareInScope2.subscribe { address: GettAddressData ->
            AppLog.debug("SetDestinationAddress - $address")
            // Writing here feeds destinationDataFlow, which the logDestinationFromLocation chain
            // and the request snapshot both read.
            orderDataInteractor.setDestinationAddressSelected(address)
        }

        // The mapped value is the time of the last ScheduleAtUpdated in the list, so for
        // [ScheduleAtUpdated(100), ScheduleAtUpdated(200)] only 200 is set.
        val shareInScope3 = triggersSubject
            .filter(ScheduleTriggerFilter)
            .map(ScheduleAtMapper)
            .shareInScope()
        // Unlike the destination and stop point paths, there is no filter here. Any distinct
        // change of scheduleAt, including the 0L a user-data reset writes after a non-zero time,
        // starts an aggregated request.
        val logScheduleFromLocation = orderDataInteractor.scheduleAtFlow
            .distinctUntilChanged()
            .doOnNext(ScheduleAtLogger)
            .shareInScope()
        shareInScope3.subscribe { trigger: Long ->
            AppLog.debug("SetScheduleAt - $trigger")
            orderDataInteractor.setSelectedScheduleAt(trigger)
        }

        // Only the last StopPointsUpdated of a list is applied, with its own source kept in the
        // StopPointsTrigger.
        val shareInScope4 = triggersSubject
            .filter(StopPointsTriggerFilter)
            .map(StopPointsMapper)
            .shareInScope()
        // As with the destination, the distinct check runs before the Reset filter. Identical
        // stops set again after a reset therefore start a new request.
        val logStopPointsFromLocation = orderDataInteractor.stopPointsFlow
            .distinctUntilChanged()
            .filter(StopPointsReadyFilter)
            .doOnNext(StopPointsLogger)
            .shareInScope()
        shareInScope4.subscribe { trigger: OrderDataInteractor.StopPointsTrigger ->
            AppLog.debug("SetStopPoints - $trigger")
            orderDataInteractor.setStopPointsSelectedAddresses(trigger)
        }

        // Emits when the aggregated data, the outstanding-balance flag or the payment key changes.
        // The two user streams are first cut down to those values and deduplicated, so other
        // settings or payment changes do not emit. Nothing emits until all three sources have
        // given a value.
        val aggregatedSources = Observables.combineLatest(
            orderDataInteractor.aggregatedDataFlow,
            userManagementRepository.userSettingsStream().map(ObBusinessUserFlagMapper).distinctUntilChanged(),
            userManagementRepository.paymentStream().map(PaymentDistinctMapper).distinctUntilChanged()
        )
        // Read only through withLatestFrom, so changes here never start a recalculation on their
        // own. They only supply the settings, the payment data and the reset-fields flag when
        // aggregatedSources emits.
        val settingsSources = Observables.combineLatest(
            userManagementRepository.userSettingsStream(),
            userManagementRepository.paymentStream(),
            gettFlow.observeStates().map(FlowStateMapper)
        )
        // Each emission becomes a one-element list holding an AggregatedUpdate built from the
        // data, the flag, the payment data and the reset-fields flag.
        val shareInScope5 = aggregatedSources
            .withLatestFrom(settingsSources)
            .map(SevenTupleBuilder)
            .map(SevenTupleToStateMapper)
            .shareInScope()
        // Class requests from trigger lists. Whether a list passes is decided by the first
        // SelectedClassUpdated it holds, and the mapper then takes the triggers of every
        // SelectedClassUpdated in the list.
        val shareInScope6 = triggersSubject
            .filter(HasPendingRoutesPredicate)
            .map(SelectedClassMapper)
            .doOnNext(SelectedClassLogger)
            .shareInScope()
        // Read through combineLatest below, so the class pipeline needs scheduleAtFlow to have
        // emitted before any class trigger can pass.
        val scheduledAtUpdates = orderDataInteractor.scheduleAtFlow
        // The flag is true only when the category flag is true, the pickup is Data and its geocode
        // is an airport location. startWithItem(false) gives a value before pickup and category
        // have both emitted, so the combineLatest below does not wait on them.
        val airportPickupUpdates = Observable.combineLatest(
            orderDataInteractor.pickupDataFlow,
            orderDataInteractor.categoryFlow.map(CategoryAvailabilityMapper),
            HasValidGeocodeCombiner
        ).startWithItem(false)
        // Response-driven and user-driven class triggers share one path. All other inputs are read
        // with withLatestFrom, so a trigger is dropped until classStateFlow, user settings,
        // aggregated data and the schedule/airport pair have each emitted once. classStateFlow is
        // both read here and written below, so each result becomes the current class of the next
        // list.
        Observable.merge(shareInScope5, shareInScope6)
            .withLatestFrom(
                orderDataInteractor.classStateFlow.map(ResultModelMapper),
                userManagementRepository.userSettingsStream()
            )
            .withLatestFrom(orderDataInteractor.aggregatedDataFlow)
            .withLatestFrom(Observable.combineLatest(scheduledAtUpdates, airportPickupUpdates, TimestampFlagCombiner))
            .map(SixthTupleCombiner)
            .map { (triggers, currentClass, settings, aggregatedData, scheduledAt, isAirportPickup):
                   Sixth<List<ClassTrigger>, OrderState, UserSettings, AggregatedData, Long, Boolean> ->
                val (classState, trigger) = calculateClassStateAndTrigger(
                    triggers,
                    currentClass,
                    settings,
                    aggregatedData,
                    scheduledAt,
                    isAirportPickup
                )
                // calculateClassStateAndTrigger returns the new state and the first trigger of the
                // list (or Empty), which are stored together.
                ClassStateAndTrigger(classState, trigger)
            }
            .subscribe { classStateAndTriggerData: ClassStateAndTrigger ->
                AppLog.debug("SetSelectedClass - $classStateAndTriggerData")
                // This write feeds classStateFlow, which in turn drives classStateRelay, the
                // schedule configuration pipeline and the request builder's class input.
                orderDataInteractor.setSelectedClassState(classStateAndTriggerData)
            }

        // Runs on every class state write: only Data states are kept, each is paired with the
        // newest flow state, and FutureOrderFilter decides from the class state whether the
        // configuration is updated.
        orderDataInteractor.classStateFlow
            .map(ResultModelExtractor)
            .filter(AddressModelFilter)
            .map(AddressModelCaster)
            .withLatestFrom(gettFlow.observeStates())
            .filter { (classState, _) -> FutureOrderFilter.test(classState) }
            .map { (classState, _) -> classState }
            .subscribe { classStateData: OrderState.Data ->
                AppLog.info("ScheduleRideConfiguration - updating from selected class: ${classStateData.selectedClass.carClass.name}")
                // The configuration is rebuilt from the selected class' carClass on each pass,
                // even when the class is the same as before.
                val configuration = ScheduleRideConfiguration.from(classStateData.selectedClass.carClass)
                orderDataInteractor.setScheduleRideConfiguration(configuration)
            }
        // Deep-link order data. The same stream is also merged, delayed by 100 ms, into
        // shareInScope10, so a locations request follows after the fields below have been written.
        val shareInScope7 = gettNavigator
            .orderFlowStateStream
            .filter(DeepLinkOrderDataFilter)
            .map(DeepLinkOrderDataCaster)
            .shareInScope()

        // Applies the deep link fields in a fixed order: aggregated data, addresses, stop points,
        // category, account, then class triggers. Each absent field leaves the current value alone.
        shareInScope7.subscribe { orderDeepLink: DeepLinkManager.OrderDeepLinkState.Data ->
            AppLog.info("populateOrderDeeplink")

            // Aggregated data goes first, so that the class pipeline can recalculate from the deep
            // link's response before addresses and class triggers arrive.
            orderDeepLink.aggregatedData?.also {
                orderDataInteractor.setAggregatedData(it)
            }

            // The pickup is marked with the Deeplink source. ResetOrderFlowSecond later reuses
            // this source when the order flow restarts.
            if (orderDeepLink.pickupData != null) {
                orderDataInteractor.setPickupAddressSelected(
                    orderDeepLink.pickupData.address.toGettAddressData(
                        GettAddressData.GettAddressTrigger.Pickup(
                            OrderDataInteractor.PickupTriggerSource.Deeplink
                        )
                    )
                )
            }
            if (orderDeepLink.destination != null) {
                orderDataInteractor.setDestinationAddressSelected(
                    orderDeepLink.destination.address.toGettAddressData(
                        GettAddressData.GettAddressTrigger.Destination(OrderDataInteractor.DestinationTriggerSource.Deeplink)
                    )
                )
            }
            // Each stop is wrapped as a GettAddress, and the DeepLink source lets the stops pass
            // StopPointsReadyFilter and start a request.
            if (orderDeepLink.stopPoints != null) {
                orderDataInteractor.setStopPointsSelectedAddresses(
                    OrderDataInteractor.StopPointsTrigger(
                        orderDeepLink.stopPoints.map {
                            GettAddress(it)
                        },
                        OrderDataInteractor.StopPointsTriggerSource.DeepLink
                    )
                )
            }
            if (orderDeepLink.category != null) {
                orderDataInteractor.setCategorySelected(orderDeepLink.category)
            }
            // The account switcher changes only when a company id is present. isBusiness then
            // chooses business or private.
            if (orderDeepLink.companyId != null) {
                gettNavigator.onHomeAccountSwitcherStateChanged(
                    if (orderDeepLink.isBusiness) {
                        RideFlowState.AccountSwitcherState.Business(
                            orderDeepLink.companyId
                        )
                    } else {
                        RideFlowState.AccountSwitcherState.Private
                    }
                )
            }
            // The predefined class is sent as a trigger list through triggers(), so it reaches the
            // class pipeline via shareInScope6 like a user choice. filterNotNull drops null
            // entries first.
            if (orderDeepLink.preDefinedClassState != null) {
                triggers().onNext(
                    listOf(
                        OrderDataInteractor.OrderTrigger.SelectedClassUpdated(
                            orderDeepLink.preDefinedClassState.filterNotNull(),
                            true
                        )
                    )
                )
            }
        }
        // An explicit categories request: the last CategoriesTrigger of the list is kept.
        val shareInScope8 = triggersSubject
            .filter(CategoriesTriggerPredicate)
            .map(CategoriesTriggerMapper)
            .shareInScope()
        // A change of the mapped settings value also asks for categories. skip(1) ignores the
        // first value, so only later changes count and constructing the manager does not start a
        // categories request.
        val logCountryCodesFromLocation =
            userManagementRepository.userSettingsStream()
                .map(UserSettingsNameMapper)
                .distinctUntilChanged()
                .skip(1L)
                .doOnNext(CountryCodeCategoriesTrigger)
                .map(DefaultOrderTriggerMapper)
                .shareInScope()
        // The pickup's position, or the user's own location while the pickup has none.
        val withLatestFromLocation = Observables
            .combineLatest(
                locationRepository.getLocation(),
                orderDataInteractor.pickupDataFlow
            )
            .map(PickupLocationMapper)
        // Each trigger is paired with the newest position from withLatestFromLocation, so a
        // trigger is lost until both the location and the pickup have emitted. switchMap drops the
        // result of an older request that is still running when a newer trigger arrives. Each
        // emission is a (response, Date) pair.
        val logCategoryRequest = Observable.merge(shareInScope8, logCountryCodesFromLocation)
            .withLatestFrom(withLatestFromLocation)
            .map(LocationTimestampMapper)
            .switchMap(SetSelectedCategoryMapper(orderRepository))
            .shareInScope()
        // Only successful responses get this far. Each one is resolved against the current
        // category while the account is active. Inactive accounts and responses without categories
        // resolve to Empty, which CategoryDataInstanceFilter drops, so nothing is set.
        val categoryFromResponse = logCategoryRequest
            .filter(ResponseSuccessFilter)
            .map(ProviderDatePairMapper)
            .doOnNext(PairScheduleConsumer)
            .map(PairFirstExtractor)
            .shareInScope()
            .withLatestFrom(
                orderDataInteractor.categoryFlow,
                userManagementRepository.accountActiveStream()
            )
            .map(TripleCategoryMapper)
            .filter(CategoryDataInstanceFilter)
            .doOnNext(CategorySelectedLogger)
            .shareInScope()
        // For each successful categories value, switchMap starts listening to accountActiveStream
        // again and drops the previous listener. Each false-to-true change of the account then
        // resolves the current category against that response. A repeated true is removed by
        // distinctUntilChanged.
        val categoryFromAccount = orderDataInteractor.transportCategoriesFlow
            .filter { SuccessResponsePredicate.isSuccess(it) }
            .map(ResponseMapper)
            .switchMap { response: CategoriesData ->
                userManagementRepository
                    .accountActiveStream()
                    .distinctUntilChanged()
                    .filter(AccountFilter)
                    .withLatestFrom(orderDataInteractor.categoryFlow)
                    .map(AccountStateMapper)
                    .map(CategoryResponseCombiner(response))
            }
            .filter(StateAFilter)
            .doOnNext(CategoryLogger)
            .shareInScope()
        // The selected category comes from three places: a new response, the account becoming
        // active, or a CategoryUpdated trigger. The trigger path only passes while the newest
        // transport categories value is a success, and it is dropped before any categories value
        // exists.
        val shareInScope9 = Observable.merge(
            categoryFromResponse,
            categoryFromAccount,
            triggersSubject.filter(CategoriesUpdateFilter).map(CategoryUpdatedMapper)
                .withLatestFrom(orderDataInteractor.transportCategoriesFlow)
                .filter { SuccessResponsePredicate.isSuccess(it.second) }
                .map { CategoryResponsePairMapper.toSuccessResponsePair(it) }
                .map { CategoryUpdateMapper.toCategoryUpdate(it) }
                .shareInScope()
        ).shareInScope()
        // Each distinct category id that passes CategoryDataFilter starts an aggregated request
        // through shareInScope12.
        val logCategoryUpdate = orderDataInteractor.categoryFlow
            .filter(CategoryDataFilter)
            .map(CategoryIdExtractor)
            .distinctUntilChanged()
            .doOnNext(CategoryTriggerLogger)
            .shareInScope()
        // The write feeds categoryFlow, which is read by the distinct-id path above, the title
        // reset in shareInScope18, the locations request and the request builder.
        shareInScope9
            .subscribe { categoryData: CategoryData ->
                AppLog.debug("SetSelectedCategory - $categoryData")
                orderDataInteractor.setCategorySelected(categoryData)
            }

        // Every categories response is stored, error responses included. The category selection
        // above only uses successful ones.
        logCategoryRequest.subscribe { (response, _): Pair<CategoriesResponse, Date> ->
            AppLog.debug("SetCategoriesResponse - $response")
            orderDataInteractor.setTransportCategoriesResponse(response)
        }

        // A DirectionsUpdated trigger stores its directions data directly. No request is made
        // here.
        triggersSubject
            .filter(DirectionsUpdateChecker)
            .map(DirectionsUpdateExtractor)
            .shareInScope()
            .subscribe { response: OrderDataInteractor.OrderTrigger.DirectionsUpdated ->
                AppLog.debug("setDirectionsResponse response- $response")
                orderDataInteractor.setDirectionsResponse(response.directionsResponseData)
            }

        // Three sources start a locations request: a LocationsTrigger in a list, deep-link data
        // 100 ms after it was applied, and a change of the mapped settings value after the first
        // one.
        val shareInScope10 = Observable.merge(
            triggersSubject
                .filter(LocationsUpdatedFilter)
                .map(LocationsUpdatedMapper),
            shareInScope7.delay(100L, TimeUnit.MILLISECONDS),
            userManagementRepository.userSettingsStream()
                .map(UserSettingsLabelMapper)
                .distinctUntilChanged()
                .skip(1L)
                .doOnNext(CountryCodeLocationsTrigger)
                .map(FallbackTriggerMapper)
                .shareInScope()
        )
            .shareInScope()
        // A locations response pushed directly in a trigger list. It is stored as it is and starts
        // no request.
        val shareInScope11 = triggersSubject
            .filter(LocationsTriggerFilter)
            .map(LocationsTriggerMapper)
            .shareInScope()
        val locationsRequestMapper = LocationsRequestMapper(orderRepository)
        // Direct responses are always stored. Requested responses pair the position and the
        // current category, and switchMap drops the answer of an older request. Such a response is
        // only stored when it differs from the one already held. For example, a response equal to
        // the current locationAddressesFlow value yields (response, false) and is filtered out.
        Observable.merge(
            shareInScope11,
            shareInScope10
                .withLatestFrom(
                    withLatestFromLocation,
                    orderDataInteractor.categoryFlow
                )
                .map { LocationTimesMapper.toLocationTimes(it) }
                .switchMap { locationsRequestMapper.requestLocations(it) }
                .doOnNext(LocationsResponseLogger)
                .withLatestFrom(orderDataInteractor.locationAddressesFlow)
                .map(LocationsResponseMapper)
                .filter(LocationsResponseFilter)
                .map(LocationsResponseExtractor)
                .shareInScope()
        )
            .subscribe { response: LocationsResponse ->
                AppLog.debug("SetLocationsResponse - $response")
                // Both the direct and the requested paths end in this one setter.
                orderDataInteractor.setLocationAddressesResponse(response)
            }

        // Changes of the user's order fields (pickup, destination, schedule, category, stop
        // points) each count as a request to rebuild the aggregated request.
        val shareInScope12 = Observable.merge(
            logPickupFromLocation,
            logDestinationFromLocation,
            Observable.merge(
                logScheduleFromLocation,
                logCategoryUpdate,
                logStopPointsFromLocation
            )
        ).shareInScope()

        // Lists that pass the same check as the response reset below also start an aggregated
        // request here, unless the list also carries an AggregatedTrigger. In that case
        // shareInScope14 starts it, so the list gives one request, not two.
        val shareInScope13 = triggersSubject
            .filter(ResetTriggerFilter)
            .map(ResetTriggerMapper)
            .filter(ResetTriggerPredicate)
            .doOnNext(ResetTriggerLogger)
            .shareInScope()

        // triggerRelay is set to true before the item reaches the request pipeline.
        // ApiCallStreamFactory reads that relay, so it already sees true when it checks the gate
        // for this request.
        val shareInScope14 = triggersSubject
            .filter(AggregatedTriggerFilter)
            .map(AggregatedTriggerMapper)
            .doOnNext(AggregatedTriggerLogger)
            .doOnNext { triggerRelay.onNext(true) }
            .shareInScope()

        // debounce lets a burst of class or params changes within 200 ms count once.
        // distinctUntilChanged followed by TruthyPredicate fires only when the mismatch goes from
        // false to true. For example, the sequence false, true, true, false, true fires twice.
        val aggregatedRequestTriggers = Observables
            .combineLatest(classStateRelay, requestParamsRelay)
            .debounce(
                200L,
                TimeUnit.MILLISECONDS
            )
            .withLatestFrom(userManagementRepository.paymentStream())
            .map(PairToTripleMapper)
            .map(PaymentMismatchMapper)
            .distinctUntilChanged()
            .filter(TruthyPredicate)
            .doOnNext(PaymentChangeLogger)
            .shareInScope()

        // Every start signal takes one snapshot of the pickup, destination, schedule and stops,
        // with take(1). The snapshot waits until a pickup passes PickupDataPresentFilter, and
        // switchMap replaces a waiting snapshot when a newer signal arrives. The seven other
        // inputs are read with withLatestFrom, so a snapshot is dropped while, for example, the
        // category is not yet item data. The built params then go to ApiCallStreamFactory, where
        // switchMap cancels the gate and request of older params.
        Observable.merge(
            shareInScope14,
            shareInScope12,
            shareInScope13,
            aggregatedRequestTriggers
        )
            .switchMap { _ ->
                Observable.combineLatest(
                    orderDataInteractor
                        .pickupDataFlow
                        .filter(PickupDataPresentFilter)
                        .map(PickupAddressMapper),
                    orderDataInteractor.destinationDataFlow,
                    orderDataInteractor.scheduleAtFlow,
                    orderDataInteractor
                        .stopPointsFlow
                        .map(StopPointsAddressMapper),
                    QuadrupleCombiner
                ).take(1L)
            }
            .doOnNext(AggregatedTriggerMergedLogger)
            .shareInScope()
            .withLatestFrom(
                Observable.combineLatest(
                    orderDataInteractor.classStateFlow,
                    orderDataInteractor.categoryFlow
                        .filter(StateAFilter)
                        .map(CastToStateA)
                        .map(SelectionMapper),
                    gettNavigator.pwgFlowStream,
                    userManagementRepository.userSettingsStream(),
                    userManagementRepository.paymentStream(),
                    gettNavigator.accountSwitcherStateStream
                        .map(ToggleValueMapper),
                    gettNavigator.serviceFlowTypeStream,
                    SevenTupleCombiner
                )
            )
            .map(ElevenTupleMapper)
            .map(AggregatedRequestBuilder)
            .doOnNext(AggregatedRequestParamsLogger)
            .shareInScope()
            .switchMap(ApiCallStreamFactory(gettNavigator, gettFlow, this, orderRepository))
            .shareInScope()
            .withLatestFrom(
                userManagementRepository.userSettingsStream()
            )
            .map(ParamsTripleMapper)
            .doOnNext { (aggregatedData, params, settings): Triple<AggregatedData, AggregatedRequestParams, UserSettings> ->
                if (aggregatedData.getResponseItems().isNotEmpty()) {
                    // This identifier is only computed when the response has items. With a company
                    // uuid it is the request user's email, or an empty string when that is null.
                    // Without one it is the userId from ApplicationSettings, as a string.
                    val email = if (params.aggregatedRequest.hasCompanyUuid) {
                        params.requestContext.user.email ?: ""
                    } else {
                        ApplicationSettings.getInstance().userId.toString()
                    }
                    // The response items are passed to the payment manager before the response is
                    // stored below.
                    userManagementRepository.onUserPaymentManagementInput(
                        PaymentAction.UpdateUserPaymentMethods(
                            email,
                            aggregatedData.getResponseItems()
                        )
                    )
                }
            }
            .map(AggregatedResultMapper)
            .subscribe { aggregatedData: AggregatedData ->
                AppLog.debug("setAggregatedData - aggregatedData - $aggregatedData")
                // Storing the response feeds aggregatedDataFlow, so every response recomputes the
                // class state through shareInScope5.
                orderDataInteractor.setAggregatedData(aggregatedData)
            }

        val shareInScope15 = triggersSubject
            .filter(ResetUserDataFilter)
            .shareInScope()

        // Uses the same check as ResetTriggerFilter, so each list that clears the server responses
        // here also reaches shareInScope13.
        val shareInScope16 = triggersSubject
            .filter(OrderTriggerPresenceChecker)
            .shareInScope()

        val shareInScope17 = triggersSubject
            .filter(ResetOrderFlowFilter)
            .shareInScope()

        // Title changes of the category after the first non-empty title go through
        // CategoryChangedMapper. Each of its emissions clears the aggregated data. The mapper is
        // built with gettNavigator and gettFlow, and switchMap drops its previous inner stream on
        // each new title.
        val shareInScope18 = orderDataInteractor.categoryFlow
            .map(CategoryNameMapper)
            .filter(NonEmptyTitleFilter)
            .distinctUntilChanged()
            .skip(1L)
            .switchMap(CategoryChangedMapper(gettNavigator, gettFlow))
            .doOnNext(CategoryChangeLogger)
            .shareInScope()

        // Each flow state is paired with the newest pwgFlowStream value, and only pairs that pass
        // GettStateEnabledFilter reach PwgStateStreamMapper. Its emissions also clear the
        // aggregated data.
        val shareInScope19 = gettFlow.observeStates()
            .withLatestFrom(gettNavigator.pwgFlowStream)
            .filter(GettStateEnabledFilter)
            .switchMap(PwgStateStreamMapper(gettFlow))
            .doOnNext(PwgBackToHomeLogger)
            .shareInScope()

        val resetAggregatedDataTriggers = Observable.merge(shareInScope18, shareInScope19)
            .shareInScope()

        // The fields are cleared in a fixed order, ending with the class and the schedule. The
        // Empty destination and the Reset stop points are filtered out at
        // logDestinationFromLocation and logStopPointsFromLocation, so they start no request. A
        // schedule change from non-zero to 0L still does.
        shareInScope15.subscribe { _ ->
            AppLog.info("onResetUserData")
            orderDataInteractor.setPickupAddressSelected(GettAddressData.Empty)
            orderDataInteractor.setDestinationAddressSelected(GettAddressData.Empty)
            orderDataInteractor.setStopPointsSelectedAddresses(
                OrderDataInteractor.StopPointsTrigger(
                    emptyList(), OrderDataInteractor.StopPointsTriggerSource.Reset
                )
            )
            orderDataInteractor.setCategorySelected(CategoryData.Empty)
            // The Empty trigger makes the stored state an Empty state. calculateNewClassState
            // builds the same kind of state for ClassTrigger.Empty, keeping payment data there.
            orderDataInteractor.setSelectedClassState(
                ClassStateAndTrigger(
                    OrderState.Empty(), ClassTrigger.Empty
                )
            )
            // 0L counts as no scheduled time. applyFutureBookingClassIfNeeded leaves the class
            // alone for any scheduledAt <= 0.
            orderDataInteractor.setSelectedScheduleAt(0L)
        }

        // Clears the server-side data. DirectionsResponse.Error is the value written for the
        // directions.
        shareInScope16.subscribe { _ ->
            AppLog.info("onResetOrderData")
            orderDataInteractor.setAggregatedData(AggregatedData.Empty)
            orderDataInteractor.setLocationAddressesResponse(LocationsResponse.Empty)
            orderDataInteractor.setTransportCategoriesResponse(CategoriesResponse.Empty)
            orderDataInteractor.setDirectionsResponse(DirectionsResponse.Error)
        }

        // The newest pickup is read when the restart is asked for. If pickupDataFlow has not
        // emitted yet, withLatestFrom drops the request.
        shareInScope17
            .withLatestFrom(orderDataInteractor.pickupDataFlow)
            .map(ResetOrderFlowMapper)
            .map(ResetOrderFlowSecond)
            .subscribe { listOfTriggers: List<OrderDataInteractor.OrderTrigger> ->
                AppLog.info("onResetOrderFlow")
                // Each trigger is pushed as its own one-element list, in order. ResetUserData
                // therefore clears the fields before the PickupUpdated list sets the pickup again,
                // and the two lists never meet in one list's filters.
                listOfTriggers.forEach { triggers().onNext(listOf(it)) }
            }

        // Category title changes and pwg state changes both end in an Empty aggregated response.
        resetAggregatedDataTriggers.subscribe { _ ->
            AppLog.info("onResetAggregatedData")
            orderDataInteractor.setAggregatedData(AggregatedData.Empty)
        }

    }

    /**
     * Switches to a future-booking class only when all of these hold: the ride is scheduled
     * (scheduledAt > 0), the trigger is an AggregatedUpdate or AccountUpdate, and the state is
     * Data. Any other input returns classState unchanged.
     */
    fun applyFutureBookingClassIfNeeded(
        classState: OrderState,
        trigger: ClassTrigger?,
        userSettings: UserSettings,
        aggregatedData: AggregatedData,
        scheduledAt: Long,
        isAirportPickup: Boolean
    ): OrderState {
        // The trigger checked is the first of the list, as passed in by
        // calculateClassStateAndTrigger. For example, [ClassChangeUpdate, AggregatedUpdate] never
        // switches, while a null trigger from an empty list returns at once.
        if (scheduledAt <= 0L || (trigger !is ClassTrigger.AggregatedUpdate && trigger !is ClassTrigger.AccountUpdate)) {
            return classState
        }
        if (classState !is OrderState.Data) {
            return classState
        }

        val selectedClass = classState.selectedClass
        val isBusiness = selectedClass.isBusiness
        // The search stays within the account side the selected class belongs to: business
        // classes for a business selection, private otherwise.
        val source = if (isBusiness) classState.businessClasses else classState.privateClasses

        // FutureBookingClassResolver picks the class from the same-side list, using the scheduled
        // time and the airport flag. A null result leaves the state unchanged.
        val targetClass = FutureBookingClassResolver.findFutureBookingClass(
            source,
            scheduledAt,
            isAirportPickup
        )

        // When the resolved class is already selected, no recalculation runs.
        if (targetClass != null &&
            targetClass.carClass.id != selectedClass.carClass.id
        ) {
            AppLog.info("applyFutureBookingClassIfNeeded - switching default to FB class ${targetClass.carClass.id}")
            // The switch goes through the same class-change calculation a user choice uses, with
            // the response items as payment methods and the current business flag.
            return ClassStateCalculator(
                classState,
                userSettings,
                aggregatedData.getResponseItems()
            )
                .calculateClassChangeUpdate(
                    targetClass.carClass.id,
                    isBusiness
                )
        }

        return classState
    }

    /**
     * Applies one trigger to the current state. Each branch builds a fresh ClassStateCalculator
     * over currentClass. paymentMethod is the aggregated response's items, passed in by the
     * caller. The when is an expression, so it must cover every ClassTrigger.
     */
    fun calculateNewClassState(
        trigger: ClassTrigger,
        currentClass: OrderState,
        userSettings: UserSettings,
        paymentMethod: List<PaymentMethod>
    ): OrderState {
        return when (trigger) {
            is ClassTrigger.AggregatedUpdate -> {
                AppLog.info("calculateNewClassState - AggregatedUpdate")
                ClassStateCalculator(currentClass, userSettings, paymentMethod)
                    .calculateAggregatedUpdate(
                        trigger.classes,
                        trigger.userPaymentMethodData,
                        trigger.resetAdditionalFields,
                        trigger.isObAndBusinessUserWithoutGrace
                    )
            }

            is ClassTrigger.AccountUpdate -> {
                AppLog.info("calculateNewClassState - AccountUpdate")
                ClassStateCalculator(currentClass, userSettings, paymentMethod)
                    .calculateAccountUpdate(trigger.account)
            }

            is ClassTrigger.PaymentUpdate -> {
                AppLog.info("calculateNewClassState - PaymentUpdate")
                // Apart from computing the new state, a payment change is also reported to the
                // user payment manager, depending on its type.
                val payment = trigger.payment
                // When the card id is not listed, nothing is sent, but the class state below is
                // still calculated with the card payment.
                if (payment is CardPaymentOption) {
                    // The payment manager takes the card itself (as ConfirmOrderButtonViewModel sends it);
                    // a card id the payment data does not list selects nothing.
                    trigger.source.findCardById(payment.id())?.let {
                        userManagementRepository.onUserPaymentManagementInput(PaymentAction.CreditCardSelected(it))
                    }
                } else if (payment is CashPaymentOption) {
                    // Choosing cash clears the selected payment through a UserEvent rather than a
                    // PaymentAction.
                    userManagementRepository.dispatch(UserEvent.PaymentCleared)
                }
                // Runs for every payment type, including ones that are neither card nor cash.
                ClassStateCalculator(currentClass, userSettings, paymentMethod)
                    .calculatePaymentUpdate(trigger.payment, trigger.source)
            }

            is ClassTrigger.ClassChangeUpdate -> {
                AppLog.info("calculateNewClassState - ClassChangeUpdate")
                ClassStateCalculator(currentClass, userSettings, paymentMethod)
                    .calculateClassChangeUpdate(trigger.classId, trigger.isBusiness)
            }

            is ClassTrigger.ExtraFieldAdded -> {
                AppLog.info("calculateNewClassState - ExtraFieldAdded")
                ClassStateCalculator(currentClass, userSettings, paymentMethod)
                    .calculateExtraFieldUpdate(
                        trigger.field
                    )
            }

            is ClassTrigger.ClearExtraFields -> {
                AppLog.info("calculateNewClassState - ClearExtraFields")
                ClassStateCalculator(currentClass, userSettings, paymentMethod)
                    .calculateClearExtraFieldUpdate()
            }

            ClassTrigger.Empty -> {
                AppLog.info("calculateNewClassState - Empty")
                // Resets to Empty but carries over the current payment data.
                OrderState.Empty(
                    when (currentClass) {
                        is OrderState.Data -> currentClass.paymentDataByUserData
                        is OrderState.Empty -> currentClass.paymentDataByUserData
                    }
                )
            }

            is ClassTrigger.PriceOptionSelected -> {
                AppLog.info("calculateNewClassState - PriceOptionSelected")
                // The trigger carries a complete class state, which replaces currentClass as it
                // is.
                trigger.classState
            }
        }
    }

    /**
     * Folds the triggers in order: each result is the input of the next, and the future-booking
     * check runs once at the end. For example, [ClassChangeUpdate(a), PaymentUpdate(p)] gives the
     * state after a and then p, with ClassChangeUpdate returned as the trigger. An empty list
     * returns currentClass with ClassTrigger.Empty.
     */
    fun calculateClassStateAndTrigger(
        triggers: List<ClassTrigger>,
        currentClass: OrderState,
        userSettings: UserSettings,
        aggregatedData: AggregatedData,
        scheduledAt: Long,
        isAirportPickup: Boolean
    ): Pair<OrderState, ClassTrigger> {
        var newClassState = currentClass
        var latestTrigger: ClassTrigger? = null

        for (trigger in triggers) {

            // Set only on the first pass, so the trigger kept is the first of the list, even
            // though the variable is named latest.
            if (latestTrigger == null) {
                latestTrigger = trigger
            }

            // aggregatedData's response items are passed as the payment methods of every step.
            newClassState = calculateNewClassState(
                trigger = trigger,
                currentClass = newClassState,
                userSettings = userSettings,
                paymentMethod = aggregatedData.getResponseItems()
            )

        }

        // The future-booking check sees the state after all triggers and the first trigger of the
        // list.
        newClassState = applyFutureBookingClassIfNeeded(
            classState = newClassState,
            trigger = latestTrigger,
            userSettings = userSettings,
            aggregatedData = aggregatedData,
            scheduledAt = scheduledAt,
            isAirportPickup = isAirportPickup
        )

        // With no triggers, latestTrigger stays null and ClassTrigger.Empty is returned next to
        // the unchanged state.
        return newClassState to (latestTrigger ?: ClassTrigger.Empty)
    }

    // ---------- Trigger operators: each picks one kind of trigger out of a trigger list ----------






    /** Filter: the list holds a schedule change. */
    private object ScheduleTriggerFilter : Predicate<List<OrderDataInteractor.OrderTrigger>> {
        override fun test(t: List<OrderDataInteractor.OrderTrigger>): Boolean = t.any { it is OrderDataInteractor.OrderTrigger.ScheduleAtUpdated }
    }

    /** Map: the time of the last schedule change (used after [ScheduleTriggerFilter]). */
    private object ScheduleAtMapper : Function<List<OrderDataInteractor.OrderTrigger>, Long> {
        /**
         * last throws when no ScheduleAtUpdated is present, so this mapper relies on
         * ScheduleTriggerFilter running first. When there are several, the last one wins.
         */
        override fun apply(t: List<OrderDataInteractor.OrderTrigger>): Long =
            (t.last { it is OrderDataInteractor.OrderTrigger.ScheduleAtUpdated } as OrderDataInteractor.OrderTrigger.ScheduleAtUpdated).time
    }

    /** Filter: the list holds a stop points change. */
    private object StopPointsTriggerFilter : Predicate<List<OrderDataInteractor.OrderTrigger>> {
        override fun test(t: List<OrderDataInteractor.OrderTrigger>): Boolean = t.any { it is OrderDataInteractor.OrderTrigger.StopPointsUpdated }
    }

    /** Map: the last stop points change as the interactor's stop points value. */
    private object StopPointsMapper : Function<List<OrderDataInteractor.OrderTrigger>, OrderDataInteractor.StopPointsTrigger> {
        override fun apply(t: List<OrderDataInteractor.OrderTrigger>): OrderDataInteractor.StopPointsTrigger {
            // As with the schedule mapper, last throws without a StopPointsUpdated, and when there
            // are several the last one is used.
            val trigger = t.last { it is OrderDataInteractor.OrderTrigger.StopPointsUpdated } as OrderDataInteractor.OrderTrigger.StopPointsUpdated
            return OrderDataInteractor.StopPointsTrigger(trigger.stops, trigger.source)
        }
    }


    /**
     * Map: every class request of the list, in order, as the triggers the class pipeline applies;
     * a request that changes no class state by itself gives no trigger.
     */
    private object SelectedClassMapper : Function<List<OrderDataInteractor.OrderTrigger>, List<ClassTrigger>> {
        /**
         * Requests are kept in list order, and each request's class triggers are flattened in
         * their own order.
         */
        override fun apply(t: List<OrderDataInteractor.OrderTrigger>): List<ClassTrigger> =
            t.filterIsInstance<OrderDataInteractor.OrderTrigger.SelectedClassUpdated>()
                .flatMap { it.classUpdateTrigger }
                .mapNotNull { ClassTrigger.from(it) }
    }

    private object SelectedClassLogger : Consumer<List<ClassTrigger>> {
        override fun accept(t: List<ClassTrigger>) {
            AppLog.debug("Class Trigger - SelectedClassUpdated $t")
        }
    }

    /** Filter: the list asks for the categories. */
    private object CategoriesTriggerPredicate : Predicate<List<OrderDataInteractor.OrderTrigger>> {
        override fun test(t: List<OrderDataInteractor.OrderTrigger>): Boolean = t.any { it is OrderDataInteractor.OrderTrigger.CategoriesTrigger }
    }

    /** Map: the last categories request of the list. */
    private object CategoriesTriggerMapper : Function<List<OrderDataInteractor.OrderTrigger>, OrderDataInteractor.OrderTrigger.CategoriesTrigger> {
        /**
         * last throws without a CategoriesTrigger, so CategoriesTriggerPredicate must run first.
         */
        override fun apply(t: List<OrderDataInteractor.OrderTrigger>): OrderDataInteractor.OrderTrigger.CategoriesTrigger =
            t.last { it is OrderDataInteractor.OrderTrigger.CategoriesTrigger } as OrderDataInteractor.OrderTrigger.CategoriesTrigger
    }

    /** Filter: the list holds a category chosen by the user. */
    private object CategoriesUpdateFilter : Predicate<List<OrderDataInteractor.OrderTrigger>> {
        override fun test(t: List<OrderDataInteractor.OrderTrigger>): Boolean = t.any { it is OrderDataInteractor.OrderTrigger.CategoryUpdated }
    }

    /** Map: the category of the last category change. */
    private object CategoryUpdatedMapper : Function<List<OrderDataInteractor.OrderTrigger>, CategorySelection> {
        /**
         * Only the category of the last CategoryUpdated is used. Earlier ones in the same list are
         * ignored.
         */
        override fun apply(t: List<OrderDataInteractor.OrderTrigger>): CategorySelection =
            (t.last { it is OrderDataInteractor.OrderTrigger.CategoryUpdated } as OrderDataInteractor.OrderTrigger.CategoryUpdated).category
    }



    /** Filter: the list carries a locations response. */
    private object LocationsTriggerFilter : Predicate<List<OrderDataInteractor.OrderTrigger>> {
        override fun test(t: List<OrderDataInteractor.OrderTrigger>): Boolean = t.any { it is OrderDataInteractor.OrderTrigger.LocationsUpdated }
    }

    /** Map: the response of the last locations update. */
    private object LocationsTriggerMapper : Function<List<OrderDataInteractor.OrderTrigger>, LocationsResponse> {
        /**
         * Relies on LocationsTriggerFilter running first, because last throws otherwise.
         */
        override fun apply(t: List<OrderDataInteractor.OrderTrigger>): LocationsResponse =
            (t.last { it is OrderDataInteractor.OrderTrigger.LocationsUpdated } as OrderDataInteractor.OrderTrigger.LocationsUpdated).locationAddressesResponse
    }

    /** Filter: the list asks for a new locations request. */
    private object LocationsUpdatedFilter : Predicate<List<OrderDataInteractor.OrderTrigger>> {
        override fun test(t: List<OrderDataInteractor.OrderTrigger>): Boolean = t.any { it is OrderDataInteractor.OrderTrigger.LocationsTrigger }
    }

    /** Map: the locations request trigger itself (it carries no data). */
    private object LocationsUpdatedMapper : Function<List<OrderDataInteractor.OrderTrigger>, Any> {
        /**
         * Always returns the singleton, whatever the list holds. The merge it feeds takes Any, so
         * only the fact that something arrived matters.
         */
        override fun apply(t: List<OrderDataInteractor.OrderTrigger>): Any = OrderDataInteractor.OrderTrigger.LocationsTrigger
    }

    /** Filter: the list asks for a new aggregated request. */
    private object AggregatedTriggerFilter : Predicate<List<OrderDataInteractor.OrderTrigger>> {
        override fun test(t: List<OrderDataInteractor.OrderTrigger>): Boolean = t.any { it is OrderDataInteractor.OrderTrigger.AggregatedTrigger }
    }

    /** Map: the aggregated request trigger itself (it carries no data). */
    private object AggregatedTriggerMapper : Function<List<OrderDataInteractor.OrderTrigger>, OrderDataInteractor.OrderTrigger.AggregatedTrigger> {
        /**
         * Returns the singleton without reading the list. A list with several AggregatedTriggers
         * still gives one item.
         */
        override fun apply(t: List<OrderDataInteractor.OrderTrigger>): OrderDataInteractor.OrderTrigger.AggregatedTrigger = OrderDataInteractor.OrderTrigger.AggregatedTrigger
    }

    private object AggregatedTriggerLogger : Consumer<OrderDataInteractor.OrderTrigger.AggregatedTrigger> {
        override fun accept(t: OrderDataInteractor.OrderTrigger.AggregatedTrigger) {
            AppLog.debug("Aggregated Trigger - AggregatedTrigger")
        }
    }

    /** Filter: the list asks to clear the user's order fields. */
    private object ResetUserDataFilter : Predicate<List<OrderDataInteractor.OrderTrigger>> {
        override fun test(t: List<OrderDataInteractor.OrderTrigger>): Boolean = t.any { it is OrderDataInteractor.OrderTrigger.ResetUserData }
    }


    /** Filter: the list asks to clear the server responses (ResetOrderData). */
    private object ResetTriggerFilter : Predicate<List<OrderDataInteractor.OrderTrigger>> {
        /**
         * Delegates to the same predicate shareInScope16 uses, so the two pipelines see exactly
         * the same lists.
         */
        override fun test(t: List<OrderDataInteractor.OrderTrigger>): Boolean = OrderTriggerPresenceChecker.test(t)
    }

    /**
     * Map: whether the same list also holds an explicit AggregatedTrigger, which asks for the
     * request on its own path.
     */
    private object ResetTriggerMapper : Function<List<OrderDataInteractor.OrderTrigger>, Boolean> {
        /**
         * For example, [ResetOrderData, AggregatedTrigger] maps to true and is dropped by
         * ResetTriggerPredicate; shareInScope14 starts that list's request.
         */
        override fun apply(t: List<OrderDataInteractor.OrderTrigger>): Boolean =
            t.any { it is OrderDataInteractor.OrderTrigger.AggregatedTrigger }
    }

    /** Filter: the cleared responses are asked for again here only once per list. */
    private object ResetTriggerPredicate : Predicate<Boolean> {
        override fun test(hasAggregatedTrigger: Boolean): Boolean = !hasAggregatedTrigger
    }

    private object ResetTriggerLogger : Consumer<Boolean> {
        override fun accept(t: Boolean) {
            AppLog.debug("Aggregated Trigger - ResetOrderData")
        }
    }

    /** Map: the pickup the order flow had when the restart was asked for. */
    private object ResetOrderFlowMapper : Function<Pair<List<OrderDataInteractor.OrderTrigger>, GettAddressData>, GettAddressData> {
        override fun apply(t: Pair<List<OrderDataInteractor.OrderTrigger>, GettAddressData>): GettAddressData = t.second
    }

    /**
     * Map: the triggers that restart the order flow: the user's order fields are cleared and the
     * pickup, when there was one, is set again from the same source.
     */
    private object ResetOrderFlowSecond : Function<GettAddressData, List<OrderDataInteractor.OrderTrigger>> {
        override fun apply(pickup: GettAddressData): List<OrderDataInteractor.OrderTrigger> {
            // Without a Data pickup, only ResetUserData is pushed, and the order flow restarts
            // with no pickup.
            if (pickup !is GettAddressData.Data) return listOf(OrderDataInteractor.OrderTrigger.ResetUserData)
            // When the stored trigger is not a Pickup trigger, the source falls back to
            // UserOnHomeMap.
            val source = (pickup.trigger as? GettAddressData.GettAddressTrigger.Pickup)?.trigger
                ?: OrderDataInteractor.PickupTriggerSource.UserOnHomeMap
            return listOf(
                OrderDataInteractor.OrderTrigger.ResetUserData,
                OrderDataInteractor.OrderTrigger.PickupUpdated(pickup.address, source)
            )
        }
    }

    /** Map: a new locations response with the one the interactor holds. */
    private object LocationsResponseMapper : Function<Pair<LocationsResponse, LocationsResponse>, Pair<LocationsResponse, Boolean>> {
        /**
         * The first element is the new response and the second the one already held. Equal
         * responses give false and are dropped by LocationsResponseFilter.
         */
        override fun apply(t: Pair<LocationsResponse, LocationsResponse>): Pair<LocationsResponse, Boolean> =
            t.first to (t.first != t.second)
    }

    /** Filter: the response differs from the one held, so setting it changes something. */
    private object LocationsResponseFilter : Predicate<Pair<LocationsResponse, Boolean>> {
        override fun test(t: Pair<LocationsResponse, Boolean>): Boolean = t.second
    }

    private object LocationsResponseExtractor : Function<Pair<LocationsResponse, Boolean>, LocationsResponse> {
        override fun apply(t: Pair<LocationsResponse, Boolean>): LocationsResponse = t.first
    }

    /**
     * Map: an outstanding balance on a business user. No grace period is kept, so
     * any debt counts as one without grace.
     */
    private object ObBusinessUserFlagMapper : Function<UserSettings, Boolean> {
        /**
         * A null user counts as zero companies, so the flag is false. Both a balance and at least
         * one company are needed for true.
         */
        override fun apply(t: UserSettings): Boolean = t.hasOutstandingBalance() && (t.user?.companyCount ?: 0) > 0
    }

    /** Map: the part of the payment data that changes the classes' prices (cards and defaults). */
    private object PaymentDistinctMapper : Function<UserPaymentMethodData, Pair<List<Any>, Any>> {
        /**
         * Only the cards and their defaults form the key, so the distinctUntilChanged in
         * aggregatedSources ignores other payment changes.
         */
        override fun apply(t: UserPaymentMethodData): Pair<List<Any>, Any> = t.creditCards to t.creditCardsDefaults
    }

    /**
     * Map: a new response resets the extra fields outside the confirmation screen (a new order);
     * in confirmation the rider's fields are kept.
     */
    private object FlowStateMapper : Function<GettStates, Boolean> {
        /**
         * For example, a confirmation state maps to false, so a new response keeps the extra
         * fields; any other state maps to true and resets them.
         */
        override fun apply(t: GettStates): Boolean = !t.isConfirmationState()
    }

    /**
     * Map: ((response, OB flag, payment key), (settings, payment, reset flag)) to the class
     * trigger of the response.
     */
    private object SevenTupleBuilder :
        Function<Pair<Triple<AggregatedData, Boolean, Pair<List<Any>, Any>>, Triple<UserSettings, UserPaymentMethodData, Boolean>>, ClassTrigger.AggregatedUpdate> {
        override fun apply(t: Pair<Triple<AggregatedData, Boolean, Pair<List<Any>, Any>>, Triple<UserSettings, UserPaymentMethodData, Boolean>>): ClassTrigger.AggregatedUpdate {
            // From the first triple the data and the flag are used. From the second, the payment
            // data and the reset flag are used.
            val (aggregated, settings) = t
            return ClassTrigger.AggregatedUpdate(
                classes = aggregated.first,
                userPaymentMethodData = settings.second,
                resetAdditionalFields = settings.third,
                isObAndBusinessUserWithoutGrace = aggregated.second,
            )
        }
    }

    /** Map: the trigger as the one-element list the class pipeline applies. */
    private object SevenTupleToStateMapper : Function<ClassTrigger.AggregatedUpdate, List<ClassTrigger>> {
        /**
         * Wrapping in a list lets response-driven updates merge with shareInScope6, which emits
         * lists.
         */
        override fun apply(t: ClassTrigger.AggregatedUpdate): List<ClassTrigger> = listOf(t)
    }

    /**
     * The category to select from a categories response: the current one while the response
     * still lists it, else the response's default, else the one it marks selected, else its
     * first; Empty when the response lists none.
     */
    private object CategoryResolver {
        /**
         * For example, with current id 7 listed in the response, 7 stays selected. When 7 is no
         * longer listed, the default is taken if there is one, then the category marked selected,
         * then the first one.
         */
        fun resolve(response: unnamed.TransportCategoriesResponse, current: CategoryData): CategoryData {
            val currentId = (current as? CategoryData.CategoryItemData)?.category?.id
            val category = response.categories.firstOrNull { it.id == currentId }
                ?: response.defaultCategory
                ?: response.categories.firstOrNull { it.isSelected() }
                ?: response.categories.firstOrNull()
                ?: return CategoryData.Empty
            // The selected option and the option list are both read from the same response as the
            // category.
            return CategoryData.CategoryItemData(
                category,
                category.getSelectedOption(response),
                category.getOptions(response)
            )
        }
    }

    /** Map: (response, current category, account active) to the category to select; Empty while the account is not active. */
    private object TripleCategoryMapper : Function<Triple<unnamed.TransportCategoriesResponse, CategoryData, Boolean>, CategoryData> {
        /**
         * The third value is the account active flag. false always gives Empty, which
         * CategoryDataInstanceFilter then drops.
         */
        override fun apply(t: Triple<unnamed.TransportCategoriesResponse, CategoryData, Boolean>): CategoryData =
            if (t.third) CategoryResolver.resolve(t.first, t.second) else CategoryData.Empty
    }

    private object CategoryDataInstanceFilter : Predicate<CategoryData> {
        /**
         * Lets only item data through, so an Empty result never overwrites the current category.
         */
        override fun test(t: CategoryData): Boolean = t is CategoryData.CategoryItemData
    }

    /** Filter: the account became active. */
    private object AccountFilter : Predicate<Boolean> {
        override fun test(t: Boolean): Boolean = t
    }

    /** Map: the current category of an (account active, category) pair. */
    private object AccountStateMapper : Function<Pair<Boolean, CategoryData>, CategoryData> {
        override fun apply(t: Pair<Boolean, CategoryData>): CategoryData = t.second
    }

    /** Map: the current category resolved against [response]. */
    private class CategoryResponseCombiner(private val response: CategoriesData) : Function<CategoryData, CategoryData> {
        /**
         * Binds one categories response, so each account activation resolves against the response
         * that was current when this combiner was made.
         */
        override fun apply(t: CategoryData): CategoryData = CategoryResolver.resolve(response.transportCategoriesResponse, t)
    }

    /** Filter: the list asks to restart the order flow. */
    private object ResetOrderFlowFilter : Predicate<List<OrderDataInteractor.OrderTrigger>> {
        override fun test(t: List<OrderDataInteractor.OrderTrigger>): Boolean = t.any { it is OrderDataInteractor.OrderTrigger.ResetOrderFlow }
    }

    // ---------- Class state and aggregated result operators ----------

    private object CategoryTriggerLogger : Consumer<Int> {
        override fun accept(t: Int) {
            AppLog.debug("Aggregated Trigger - Category $t")
        }
    }

    private object CategorySelectedLogger : Consumer<CategoryData> {
        override fun accept(t: CategoryData) {
            AppLog.debug("Category - selected from the categories response $t")
        }
    }

    private object CategoryLogger : Consumer<CategoryData> {
        override fun accept(t: CategoryData) {
            AppLog.debug("Category - selected for the account $t")
        }
    }

    /** Map: a successful categories response (used after SuccessResponsePredicate). */
    private object ResponseMapper : Function<CategoriesResponse, CategoriesData> {
        /**
         * The cast throws for anything but a Loaded state, so it must follow the success check in
         * categoryFromAccount.
         */
        override fun apply(t: CategoriesResponse): CategoriesData = t as CategoriesData
    }


    private object ScheduleAtLogger : Consumer<Long> {
        override fun accept(t: Long) {
            AppLog.debug("Aggregated Trigger - ScheduleAt $t")
        }
    }

    /**
     * Filter: the destination was set by a trigger (user, search, deep link ...). A value with no
     * trigger -- the Empty a reset writes -- starts no aggregated request.
     */
    private object AddressTriggerValidFilter : Predicate<GettAddressData> {
        /**
         * A value whose trigger is None starts no aggregated request. Every other trigger kind
         * passes.
         */
        override fun test(t: GettAddressData): Boolean =
            t.trigger !is GettAddressData.GettAddressTrigger.None
    }

    /**
     * Filter: stop points set from a screen or a deep link; the empty list a reset writes starts
     * no aggregated request.
     */
    private object StopPointsReadyFilter : Predicate<OrderDataInteractor.StopPointsTrigger> {
        /**
         * Every source other than Reset passes, so stops set from a screen or a deep link start a
         * request.
         */
        override fun test(t: OrderDataInteractor.StopPointsTrigger): Boolean =
            t.source !is OrderDataInteractor.StopPointsTriggerSource.Reset
    }

    private object LocationsResponseLogger : Consumer<LocationsResponse> {
        override fun accept(t: LocationsResponse) {
            AppLog.debug("Locations - Response $t")
        }
    }

    /** Map: the request params of a Primary aggregated state (PrimaryParamsFilter runs first). */
    private object ResultParamsMapper : Function<AggregatedState, AggregatedRequestParams> {
        /**
         * The cast throws for any other AggregatedState, so PrimaryParamsFilter must come first.
         */
        override fun apply(t: AggregatedState): AggregatedRequestParams =
            (t as AggregatedState.Primary).params
    }

    private object PickupTriggerLogger : Consumer<GettAddress> {
        override fun accept(t: GettAddress) {
            // Logs the pickup geocode's full address each time a new distinct pickup starts a
            // request.
            AppLog.debug("Aggregated Trigger - Pickup ${t.geocode.fullAddress}")
        }
    }

    private object DestinationTriggerLogger : Consumer<GettAddressData> {
        override fun accept(t: GettAddressData) {
            AppLog.debug("Aggregated Trigger - Destination ${t.trigger}")
        }
    }

    private object StopPointsLogger : Consumer<OrderDataInteractor.StopPointsTrigger> {
        override fun accept(t: OrderDataInteractor.StopPointsTrigger) {
            AppLog.debug("Aggregated Trigger - StopPoints ${t.source}")
        }
    }

    /** Map: flattens ((response, params), settings) into a triple. */
    private object ParamsTripleMapper :
        Function<Pair<Pair<AggregatedData, AggregatedRequestParams>, UserSettings>, Triple<AggregatedData, AggregatedRequestParams, UserSettings>> {
        /**
         * Flattens the nested pair from withLatestFrom so the doOnNext can destructure three
         * values.
         */
        override fun apply(t: Pair<Pair<AggregatedData, AggregatedRequestParams>, UserSettings>): Triple<AggregatedData, AggregatedRequestParams, UserSettings> =
            Triple(t.first.first, t.first.second, t.second)
    }

    /** Map: the response of a (response, params, settings) triple. */
    private object AggregatedResultMapper :
        Function<Triple<AggregatedData, AggregatedRequestParams, UserSettings>, AggregatedData> {
        /**
         * The params and settings are only needed for the payment update, and are dropped before
         * the response is stored.
         */
        override fun apply(t: Triple<AggregatedData, AggregatedRequestParams, UserSettings>): AggregatedData = t.first
    }



    /**
     * Returns the subject itself, so every caller, and the deep-link and restart paths inside
     * init, push into the same stream.
     */
    fun triggers(): PublishSubject<List<OrderDataInteractor.OrderTrigger>> {
        return triggersSubject
    }


    // ---------- Stream operators: each filter/map/consumer is its own object ----------

    /** Filter: category data is item data. */
    private object StateAFilter : Predicate<CategoryData> {
        /**
         * The same check as CategoryDataInstanceFilter. The request builder uses it so that only
         * item data reaches CastToStateA.
         */
        private fun isStateA(data: CategoryData) = data is CategoryData.CategoryItemData
        override fun test(t: CategoryData): Boolean = isStateA(t)
    }

    /** Map: casts category data to item data (used after [StateAFilter]). */
    private object CastToStateA : Function<CategoryData, CategoryData.CategoryItemData> {
        /**
         * The cast throws for Empty, so it must follow StateAFilter.
         */
        private fun asStateA(data: CategoryData) = data as CategoryData.CategoryItemData
        override fun apply(t: CategoryData): CategoryData.CategoryItemData = asStateA(t)
    }

    /** Map: true when the order deep-link state is Data (a deep-linked order was read). */
    private object IsSuccessStateMapper : Function<DeepLinkManager.OrderDeepLinkState, Boolean> {
        /**
         * Any deep-link state other than Data maps to false.
         */
        private fun isSuccessState(state: DeepLinkManager.OrderDeepLinkState): Boolean =
            state is DeepLinkManager.OrderDeepLinkState.Data
        override fun apply(t: DeepLinkManager.OrderDeepLinkState): Boolean = isSuccessState(t)
    }

    /** Filter: passes only true values. */
    private object IsDataPredicate : Predicate<Boolean> {
        private fun isData(isData: Boolean) = isData
        override fun test(t: Boolean): Boolean = isData(t)
    }

    /** Map: flattens ((state, params), payment) into a triple. */
    private object PairToTripleMapper : Function<Pair<Pair<OrderState, AggregatedRequestParams>, UserPaymentMethodData>, Triple<OrderState, AggregatedRequestParams, UserPaymentMethodData>> {
        /**
         * Reshapes ((state, params), payment) into a triple for PaymentMismatchMapper.
         */
        private fun toTriple(
            it: Pair<Pair<OrderState, AggregatedRequestParams>, UserPaymentMethodData>
        ) = Triple(it.first.first, it.first.second, it.second)
        override fun apply(t: Pair<Pair<OrderState, AggregatedRequestParams>, UserPaymentMethodData>): Triple<OrderState, AggregatedRequestParams, UserPaymentMethodData> = toTriple(t)
    }

    /** Check: the state's payment type differs from the one in the request params. */
    private object PaymentMismatchMapper : Function<Triple<OrderState, AggregatedRequestParams, UserPaymentMethodData>, Boolean> {
        private fun isPaymentMismatch(tr: Triple<OrderState, AggregatedRequestParams, UserPaymentMethodData>): Boolean {
            val state = tr.first
            val params = tr.second
            val payment = tr.third
            // A state that is not Data never counts as a mismatch. So only a Data state can
            // trigger a payment change.
            if (state !is OrderState.Data) return false
            // The payment label the class state gives with the user's current payment data.
            val stateType = state.getPaymentMethodLabel(payment)
            // For example, params with paymentType X and a state whose label for the current
            // payment data is Y give true, which starts a new request when the previous check was
            // false.
            return !(params.aggregatedRequest.paymentType == stateType)
        }
        override fun apply(t: Triple<OrderState, AggregatedRequestParams, UserPaymentMethodData>): Boolean = isPaymentMismatch(t)
    }

    /** Map: account switcher state to its isBusiness flag. */
    private object ToggleValueMapper : Function<RideFlowState.AccountSwitcherState, Boolean> {
        /**
         * Only the isBusiness flag of the switcher state reaches the request builder.
         */
        private fun toBoolean(state: RideFlowState.AccountSwitcherState): Boolean = state.isBusiness()
        override fun apply(t: RideFlowState.AccountSwitcherState): Boolean = toBoolean(t)
    }

    /** Map: pairs the response with the request params. */
    private class PairWithParamsMapper(private val params: AggregatedRequestParams) :
        Function<ResponseState, Pair<ResponseState, AggregatedRequestParams>> {
        /**
         * Each response keeps the params it was requested with, so the payment update later reads
         * the company uuid and user of that very request.
         */
        private fun toPairWithParams(it: ResponseState): Pair<ResponseState, AggregatedRequestParams> =
            Pair(it, params)
        override fun apply(t: ResponseState): Pair<ResponseState, AggregatedRequestParams> = toPairWithParams(t)
    }

    /** Logs a payment-change trigger. */
    private object PaymentChangeLogger : Consumer<Boolean> {
        /**
         * Logger here and AppLog elsewhere are both unnamed.Logger, so both kinds of message go to
         * the same logger.
         */
        private fun logPaymentChange(it: Boolean) { Logger.log("Aggregated Trigger - PaymentChange") }
        override fun accept(it: Boolean) = logPaymentChange(it)
    }

    /**
     * Maps request params to the stream of API responses paired with those params,
     * bound to (state, flow, manager, repository).
     */
    private class ApiCallStreamFactory(
        private val state: RideFlowState,
        private val flow: GettFlow,
        private val manager: OrderStateManager,
        private val repository: OrderRepository
    ) : Function<AggregatedRequestParams, StreamSource<Pair<ResponseState, AggregatedRequestParams>>> {

        /**
         * True in a confirmation state. This is the second flag of the gate Triple.
         */
        private object StateFlagMapper : Function<GettStates, Boolean> {
            private fun stateFlag(state: GettStates): Boolean = state.isConfirmationState()
            override fun apply(t: GettStates): Boolean = stateFlag(t)
        }

        private object EitherFlagPredicate : Predicate<Triple<Boolean, Boolean, Boolean>> {
            /**
             * The gate opens when the flow is in confirmation or triggerRelay is true. The
             * deep-link flag alone does not open it.
             */
            private fun eitherFlag(flags: Triple<Boolean, Boolean, Boolean>) = flags.second || flags.third
            override fun test(t: Triple<Boolean, Boolean, Boolean>): Boolean = eitherFlag(t)
        }

        private class ResetDeepLinkConsumer(private val state: RideFlowState) : Consumer<Triple<Boolean, Boolean, Boolean>> {
            private fun resetDeepLink(it: Triple<Boolean, Boolean, Boolean>) {
                // When deep-link data has been read by the time the gate opens, the order flow is
                // reset instead of calling the API.
                if (it.first) {
                    Logger.log("onAggregatedTrigger onResetOrderDeepLinkPopulated")
                    state.resetOrderFlow()
                }
            }
            override fun accept(it: Triple<Boolean, Boolean, Boolean>) = resetDeepLink(it)
        }

        private object NotFirstFlagPredicate : Predicate<Triple<Boolean, Boolean, Boolean>> {
            /**
             * Lets the request through only when no deep-link data was read. This runs after
             * ResetDeepLinkConsumer, so a reset and an API call never both happen for one params
             * value.
             */
            private fun notFirstFlag(flags: Triple<Boolean, Boolean, Boolean>) = !flags.first
            override fun test(t: Triple<Boolean, Boolean, Boolean>): Boolean = notFirstFlag(t)
        }

        private class ApiCallFunction(
            private val params: AggregatedRequestParams,
            private val repository: OrderRepository
        ) : Function<Triple<Boolean, Boolean, Boolean>, StreamSource<ResponseState>> {

            /**
             * Sends the params bound at construction. The incoming flags are only used as the
             * signal to call.
             */
            private fun callApi(it: Triple<Boolean, Boolean, Boolean>): StreamSource<ResponseState> {
                Logger.log("onAggregatedTrigger - ApiTrigger call params - $params")
                return repository.callAggregatedWithGps(params)
            }
            override fun apply(t: Triple<Boolean, Boolean, Boolean>): StreamSource<ResponseState> = callApi(t)
        }

        /**
         * Combines the deep-link, state and trigger flags; once either of the last two is set,
         * resets the order flow if a deep link is populated, otherwise calls the API with [params].
         */
        private fun createStream(
            params: AggregatedRequestParams
        ): StreamSource<Pair<ResponseState, AggregatedRequestParams>> {
            // The Triple is (deep-link Data read, confirmation state, triggerRelay). The first
            // flag starts false, and false values are filtered out after the distinct check, so it
            // can turn true and never goes back. The flow state is debounced by 200 ms, so its
            // flag only appears after the states have been quiet that long.
            val expectedState = CombineHelper.combineLatest(
                state.orderFlowStateStream.map(IsSuccessStateMapper)
                    .distinctUntilChanged()
                    .filter(IsDataPredicate)
                    .startWithItem(false),
                flow.observeStates()
                    .debounce(200, TimeUnit.MILLISECONDS)
                    .map(StateFlagMapper),
                manager.triggerRelay.hide()
            )

            // take(1) keeps only the first open gate. For example, (false, false, true) resets
            // triggerRelay to false and calls the API, while (true, true, false) resets the order
            // flow and sends nothing. After either outcome, later flag changes do nothing for
            // these params.
            return expectedState
                .filter(EitherFlagPredicate)
                .take(1)
                .doOnNext(ResetDeepLinkConsumer(state))
                .filter(NotFirstFlagPredicate)
                .doOnNext { manager.triggerRelay.onNext(false) }
                .switchMap(ApiCallFunction(params, repository))
                .map(PairWithParamsMapper(params))
        }

        /**
         * Each new params value builds a fresh gate. The switchMap that calls this cancels the
         * previous one.
         */
        override fun apply(
            t: AggregatedRequestParams
        ): StreamSource<Pair<ResponseState, AggregatedRequestParams>> = createStream(t)
    }

    /** Combiner: (timestamp, flag) -> pair. */
    object TimestampFlagCombiner : BiFunction<Long, Boolean, Pair<Long, Boolean>> {
        /**
         * Pairs the scheduled time with the airport flag for the class pipeline's withLatestFrom.
         */
        override fun apply(t1: Long, t2: Boolean) = Pair(t1, t2)
    }

    // ---------- Tuple combiners and mappers ----------

    private object TruthyPredicate : Predicate<Boolean> {
        /**
         * Passes only true values: once per false-to-true change of the payment mismatch, because
         * a distinct check runs first.
         */
        private fun isTrue(trigger: Boolean) = trigger
        override fun test(t: Boolean): Boolean = isTrue(t)
    }

    /** Map: item data to its selection. */
    private object SelectionMapper : Function<CategoryData.CategoryItemData, CategorySelection> {
        /**
         * The request builder only needs the category selection, not the options of the item data.
         */
        private fun toSelection(data: CategoryData.CategoryItemData): CategorySelection = data.category
        override fun apply(t: CategoryData.CategoryItemData): CategorySelection = toSelection(t)
    }

    /**
     * Positions three and seven pass through unchanged; the tuple keeps them nullable for the
     * request builder, though the streams never emit null.
     */
    private object SevenTupleCombiner : Function7<ClassStateAndTrigger, CategorySelection, Boolean, UserSettings, UserPaymentMethodData, Boolean, ServiceBarItem2, Seven<ClassStateAndTrigger, CategorySelection, Boolean?, UserSettings, UserPaymentMethodData, Boolean, ServiceBarItem2?>> {
        /**
         * The order of the seven values must match the positions ElevenTupleMapper reads.
         */
        override fun apply(t1: ClassStateAndTrigger, t2: CategorySelection, t3: Boolean, t4: UserSettings, t5: UserPaymentMethodData, t6: Boolean, t7: ServiceBarItem2): Seven<ClassStateAndTrigger, CategorySelection, Boolean?, UserSettings, UserPaymentMethodData, Boolean, ServiceBarItem2?> =
            Seven(t1, t2, t3, t4, t5, t6, t7)
    }

    private object ElevenTupleMapper
        : Function<Pair<Quadruple<GettAddress, GettAddressData, Long, List<GettAddress>>, Seven<ClassStateAndTrigger, CategorySelection, Boolean?, UserSettings, UserPaymentMethodData, Boolean, ServiceBarItem2?>>, Eleven<GettAddress, GettAddressData, Long, List<GettAddress>, ClassStateAndTrigger, CategorySelection, Boolean?, UserSettings, UserPaymentMethodData, Boolean, ServiceBarItem2?>> {
        private fun toElevenTuple(
            it: Pair<Quadruple<GettAddress, GettAddressData, Long, List<GettAddress>>, Seven<ClassStateAndTrigger, CategorySelection, Boolean?, UserSettings, UserPaymentMethodData, Boolean, ServiceBarItem2?>>
        ): Eleven<GettAddress, GettAddressData, Long, List<GettAddress>, ClassStateAndTrigger, CategorySelection, Boolean?, UserSettings, UserPaymentMethodData, Boolean, ServiceBarItem2?> {
            // The snapshot quadruple fills positions one to four, and the seven side inputs fill
            // positions five to eleven, in the order SevenTupleCombiner built them.
            return Eleven(
                first = it.first.first,
                second = it.first.second,
                third = it.first.third,
                fourth = it.first.fourth,
                fifth = it.second.first,
                sixth = it.second.second,
                seventh = it.second.third,
                eighth = it.second.fourth,
                ninth = it.second.fifth,
                tenth = it.second.sixth,
                eleventh = it.second.seventh
            )
        }
        override fun apply(t: Pair<Quadruple<GettAddress, GettAddressData, Long, List<GettAddress>>, Seven<ClassStateAndTrigger, CategorySelection, Boolean?, UserSettings, UserPaymentMethodData, Boolean, ServiceBarItem2?>>) = toElevenTuple(t)
    }

    private object HasValidGeocodeCombiner : BiFunction<GettAddressData, Boolean, Boolean> {
        override fun apply(t1: GettAddressData, t2: Boolean): Boolean {
            // A false category flag wins, whatever the pickup is.
            if (!t2) return false
            // A pickup that is not Data is never treated as an airport.
            val data = t1 as? GettAddressData.Data ?: return false
            val geocode = data.address.geocode
            return AirportUtils.isAirportLocation(geocode)
        }
    }

    private object PickupLocationMapper : Function<Pair<UserLocation, GettAddressData>, LatLng> {
        private fun pickupLatLng(pair: Pair<UserLocation, GettAddressData>): LatLng {
            val userLocation = pair.first
            val addressData = pair.second
            if (addressData is GettAddressData.Data) {
                // A pickup with a geocode error is ignored and the user's own location is used
                // instead, so a failed lookup does not move the request position.
                if (!addressData.address.geocode.hasError()) {
                    return addressData.address.geocode.effectiveLatLng
                }
            }
            return userLocation.toLatLng()
        }
        override fun apply(t: Pair<UserLocation, GettAddressData>): LatLng = pickupLatLng(t)
    }

    private object HasPendingRoutesPredicate : Predicate<List<OrderDataInteractor.OrderTrigger>> {
        private fun hasPendingRoutes(event: List<OrderDataInteractor.OrderTrigger>): Boolean {
            val routeTrigger = event.firstOrNull { it is OrderDataInteractor.OrderTrigger.SelectedClassUpdated }
                as? OrderDataInteractor.OrderTrigger.SelectedClassUpdated
            // With no SelectedClassUpdated in the list, the safe call yields null, isNullOrEmpty
            // is true and the list is rejected. An empty trigger collection is rejected the same
            // way.
            return !routeTrigger?.classUpdateTrigger.isNullOrEmpty()
        }
        override fun test(t: List<OrderDataInteractor.OrderTrigger>): Boolean = hasPendingRoutes(t)
    }
}
