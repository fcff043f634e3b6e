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

import unnamed.AggregatedData
import unnamed.AggregatedRequestParams
import unnamed.Logger as AppLog
import unnamed.AppPreferences
import unnamed.CardPaymentOption
import unnamed.CashPaymentOption
import unnamed.CategoriesData
import unnamed.CategoriesResponse
import unnamed.CategoryData
import unnamed.ClassStateAndTrigger
import unnamed.ClassStateCalculator
import unnamed.ClassTrigger
import unnamed.DirectionsResponse
import unnamed.FutureBookingClassResolver
import unnamed.GettFlow
import unnamed.LocationRepository
import unnamed.LocationsResponse
import unnamed.NavigationTarget
import unnamed.OrderRepository
import unnamed.PaymentMethod
import unnamed.UserEvent
import unnamed.UserManagementRepository

/**
 * Wires the trigger stream and the repository streams into the OrderDataInteractor setters. Every
 * pipeline is subscribed once in init and the returned Disposables are not kept, which is why the
 * CheckResult lint is suppressed.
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
     * No default value, so the combineLatest at 432 stays silent until the first filtered request
     * params arrive.
     */
    val requestParamsRelay = BehaviorSubject.create<AggregatedRequestParams>()
    /**
     * Starts as OrderState.Empty, so it never holds the aggregated request back on its own.
     */
    val classStateRelay =
        BehaviorSubject.createDefault<OrderState>(OrderState.Empty())

    val gettFlowState = gettFlow.stateStore().state()

    init {
        // request params to be aggregated
        orderRepository.requestParamsUpdates()
            .filter(PrimaryParamsFilter.instance)
            .map(ResultParamsMapper.instance)
            .subscribe { requestParams: AggregatedRequestParams ->
                AppLog.info("AggregatedRequestParams - $requestParams")
                requestParamsRelay.onNext(requestParams)
            }

        // Both the repository class-state updates and the interactor's selected class feed the
        // same relay, so either can change what the aggregated request is built from.
        Observable.merge(
            orderRepository.classStateUpdates().distinctUntilChanged()
                .filter(ClassStateDataFilter.instance)
                .map(ClassStateDataMapper.instance),
            orderDataInteractor.selectedClass()
                .map(ClassStateAndTriggerMapper.instance)
        ).subscribe { classStateData: OrderState ->
            classStateRelay.onNext(classStateData)
        }

        // withLatestFrom drops pickup triggers that arrive before pickupAddress() has emitted
        // once.
        val shareInScope = triggersSubject
            .filter(PickupTriggerFilter.instance)
            .map(PickupTriggerMapper.instance)
            .withLatestFrom(orderDataInteractor.pickupAddress())
            .map(PickupAddressMerger.instance)
            .shareInScope()

        // This stream is used only through the merge at 409, where a pickup change starts a new
        // aggregated request.
        val logPickupFromLocation = orderDataInteractor
            .pickupAddress()
            .filter(PickupDataPresentFilter.instance)
            .map(PickupAddressMapper.instance)
            .distinctUntilChanged(StateEnabledPairFilter.instance)
            .map(PickupAddressPairMapper.instance)
            .doOnNext(PickupTriggerLogger.instance)
            .shareInScope()

        shareInScope.subscribe { address: GettAddressData ->
            AppLog.debug("SetPickupAddress - $address")
            orderDataInteractor.setPickupAddress(address)
        }

        val shareInScope2 = triggersSubject
            .filter(DestinationTriggerFilter.instance)
            .map(DestinationTriggerMapper.instance)
            .withLatestFrom(orderDataInteractor.destinationAddress())
            .map(DestinationMerger.instance)
            .shareInScope()

        val logDestinationFromLocation = orderDataInteractor.destinationAddress()
            .distinctUntilChanged()
            .filter(AddressTriggerValidFilter.instance)
            .doOnNext(DestinationTriggerLogger.instance)
            .shareInScope()

        shareInScope2.subscribe { address: GettAddressData ->
            AppLog.debug("SetDestinationAddress - $address")
            orderDataInteractor.setDestinationAddress(address)
        }

        val shareInScope3 = triggersSubject
            .filter(ScheduleTriggerFilter.instance)
            .map(ScheduleAtMapper.instance)
            .shareInScope()
        val logScheduleFromLocation = orderDataInteractor.scheduledAt()
            .distinctUntilChanged()
            .doOnNext(ScheduleAtLogger.instance)
            .shareInScope()
        shareInScope3.subscribe { trigger: Long ->
            AppLog.debug("SetScheduleAt - $trigger")
            orderDataInteractor.setScheduleAt(trigger)
        }

        val shareInScope4 = triggersSubject
            .filter(StopPointsTriggerFilter.instance)
            .map(StopPointsMapper.instance)
            .shareInScope()
        val logStopPointsFromLocation = orderDataInteractor.stopPoints()
            .distinctUntilChanged()
            .filter(StopPointsReadyFilter.instance)
            .doOnNext(StopPointsLogger.instance)
            .shareInScope()
        shareInScope4.subscribe { trigger: OrderDataInteractor.StopPointsTrigger ->
            AppLog.debug("SetStopPoints - $trigger")
            orderDataInteractor.setStopPoints(trigger)
        }

        val aggregatedSources = Observables.combineLatest(
            orderDataInteractor.aggregatedData(),
            userManagementRepository.flagUpdates().distinctUntilChanged(),
            userManagementRepository.userUpdates().map(PaymentDistinctMapper.instance).distinctUntilChanged()
        )
        val settingsSources = Observables.combineLatest(
            userManagementRepository.userSettingsUpdates(),
            userManagementRepository.userUpdates(),
            gettFlow.flowUpdates().map(FlowStateMapper.instance)
        )
        // Only aggregatedSources drive emissions. The settings, user and flow values are sampled,
        // and a change in them alone emits nothing.
        val shareInScope5 = aggregatedSources
            .withLatestFrom(settingsSources)
            .map(SevenTupleBuilder.instance)
            .map(SevenTupleToStateMapper.instance)
            .shareInScope()
        val shareInScope6 = triggersSubject
            .filter(SelectedClassTriggerFilter.instance)
            .map(SelectedClassMapper.instance)
            .doOnNext(SelectedClassLogger.instance)
            .shareInScope()
        val scheduledAtUpdates = orderDataInteractor.scheduledAt()
        // Starts with false so that, before pickup and category have both emitted, the combination
        // at 182 can emit as soon as scheduledAt has.
        val airportPickupUpdates = Observable.combineLatest(
            orderDataInteractor.pickupAddress(),
            orderDataInteractor.selectedCategory().map(CategoryAvailabilityMapper.instance),
            LocationsCombineFunction()
        ).startWithItem(false)
        // Triggers that arrive before the selected class, settings, aggregated data and schedule
        // have each emitted are dropped by the withLatestFrom steps.
        Observable.merge(shareInScope5, shareInScope6)
            .withLatestFrom(
                orderDataInteractor.selectedClass().map(CategoryMapper.instance),
                userManagementRepository.userSettingsUpdates()
            )
            .withLatestFrom(orderDataInteractor.aggregatedData())
            .withLatestFrom(Observable.combineLatest(scheduledAtUpdates, airportPickupUpdates, PaymentCombineFunction()))
            .map(SixthTupleCombiner.instance)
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
                ClassStateAndTrigger(classState, trigger)
            }
            .subscribe { classStateAndTriggerData: ClassStateAndTrigger ->
                AppLog.debug("SetSelectedClass - $classStateAndTriggerData")
                orderDataInteractor.setSelectedClass(classStateAndTriggerData)
            }

        orderDataInteractor.selectedClass()
            .map(ClassStateDataFilterB.instance)
            .filter(ClassStateDataPresent.instance)
            .map(ClassStateAsAccountMapper.instance)
            .filter(AccountSwitcherFilter.instance)
            .withLatestFrom(gettFlow.flowUpdates())
            .filter(FutureOrderFilter.instance)
            .map(FutureOrderMapper.instance)
            .subscribe { classStateData: OrderState.Loaded ->
                AppLog.info("ScheduleRideConfiguration - updating from selected class: ${classStateData.selectedClass().classInfo().name()}")
                val configuration = classStateData.selectedClass().scheduleConfiguration()
                orderDataInteractor.setScheduleRideConfiguration(configuration)
            }
        val shareInScope7 = gettNavigator
            .navigationTargets()
            .filter(OrderDeepLinkFilter.instance)
            .map(OrderDeepLinkMapper.instance)
            .shareInScope()

        // Applies the deep link fields in a fixed order: aggregated data, addresses, stop points,
        // category, extra, account, then class triggers. Each absent field leaves the current
        // value alone.
        shareInScope7.subscribe { orderDeepLink: NavigationTarget.Order.DeepLink ->
            AppLog.info("populateOrderDeeplink")

            orderDeepLink.aggregatedData()?.also {
                orderDataInteractor.setAggregatedData(it)
            }

            if (orderDeepLink.pickup() != null) {
                orderDataInteractor.setPickupAddress(
                    orderDeepLink.pickup()!!.geocode().toGettAddressData(
                        GettAddressData.GettAddressTrigger.Pickup(
                            OrderDataInteractor.PickupTriggerSource.Deeplink
                        )
                    )
                )
            }
            if (orderDeepLink.destination() != null) {
                orderDataInteractor.setDestinationAddress(
                    orderDeepLink.destination()!!.geocode().toGettAddressData(
                        GettAddressData.GettAddressTrigger.Destination(OrderDataInteractor.DestinationTriggerSource.Deeplink)
                    )
                )
            }
            if (orderDeepLink.stopPoints() != null) {
                orderDataInteractor.setStopPoints(
                    OrderDataInteractor.StopPointsTrigger(
                        orderDeepLink.stopPoints()!!.map {
                            GettAddress(it)
                        },
                        OrderDataInteractor.StopPointsTriggerSource.DeepLink
                    )
                )
            }
            if (orderDeepLink.category() != null) {
                orderDataInteractor.setSelectedCategory(orderDeepLink.category()!!)
            }
            if (orderDeepLink.extra() != null) {
                AppPreferences.getInstance()
                    .setDeepLinkExtra(orderDeepLink.extra()!!)
            }
            // The account switcher changes only when a business account id is present.
            // isBusinessAccount then chooses business or private.
            if (orderDeepLink.businessAccountId() != null) {
                gettNavigator.setAccountSwitcherState(
                    if (orderDeepLink.isBusinessAccount()) {
                        RideFlowState.AccountSwitcherState.BusinessAccountState(
                            orderDeepLink.businessAccountId()!!
                        )
                    } else {
                        RideFlowState.AccountSwitcherState.PrivateAccountState
                    }
                )
            }
            // Class triggers re-enter triggersSubject instead of setting the class directly, so
            // they pass through the same class pipeline as user triggers.
            if (orderDeepLink.classTriggers() != null) {
                triggers().onNext(
                    listOf(
                        OrderDataInteractor.OrderTrigger.SelectedClassUpdated(
                            orderDeepLink.classTriggers()!!.filterNotNull(),
                            true
                        )
                    )
                )
            }
        }
        val shareInScope8 = triggersSubject
            .filter(CategoriesTriggerPredicate.instance)
            .map(CategoriesTriggerMapper.instance)
            .shareInScope()
        // skip(1) ignores the first profile value after subscribing, so only later changes request
        // categories again.
        val logCountryCodesFromLocation =
            userManagementRepository.profileUpdates()
                .map(UserSettingsNameMapper.instance)
                .distinctUntilChanged()
                .skip(1L)
                .doOnNext(CountryCodeCategoriesTrigger.instance)
                .map(CountryCodeCategoriesMapper.instance)
                .shareInScope()
        val withLatestFromLocation = Observables
            .combineLatest(
                locationRepository.locationUpdates(),
                orderDataInteractor.pickupAddress()
            )
            .map(LocationTimestampMapper.instance)
        // switchMap discards the response of a request still in flight when a newer categories
        // trigger arrives.
        val logCategoryRequest = Observable.merge(shareInScope8, logCountryCodesFromLocation)
            .withLatestFrom(withLatestFromLocation)
            .map(LocationsRequestMapper.instance)
            .switchMap(ResultUnwrapper(orderRepository))
            .shareInScope()
        val categoryFromResponse = logCategoryRequest
            .filter(ResponseSuccessFilter.instance)
            .map(CategoryResponsePairMapper.instance)
            .doOnNext(ResponseTracker.instance)
            .map(ResponseExtractor.instance)
            .shareInScope()
            .withLatestFrom(
                orderDataInteractor.selectedCategory(),
                userManagementRepository.readinessUpdates()
            )
            .map(TripleCategoryMapper.instance)
            .filter(CategoryDataInstanceFilter.instance)
            .doOnNext(CategorySelectedLogger.instance)
            .shareInScope()
        // Each new successful categories response replaces the readiness subscription made for the
        // previous one.
        val categoryFromAccount = orderDataInteractor.categoriesResponse()
            .filter(SuccessResponsePredicate.instance)
            .map(ResponseMapper.instance)
            .switchMap { response: CategoriesData ->
                userManagementRepository
                    .readinessUpdates()
                    .distinctUntilChanged()
                    .filter(AccountFilter.instance)
                    .withLatestFrom(orderDataInteractor.selectedCategory())
                    .map(AccountStateMapper.instance)
                    .map(CategoryResponseCombiner(response))
            }
            .filter(StateAFilter.instance)
            .doOnNext(CategoryLogger.instance)
            .shareInScope()
        // Category choices from the response, from account readiness and from explicit triggers
        // all end in the single setter at 353.
        val shareInScope9 = Observable.merge(
            categoryFromResponse,
            categoryFromAccount,
            triggersSubject.filter(CategoriesUpdateFilter.instance).map(CategoryUpdatedMapper.instance)
                .withLatestFrom(orderDataInteractor.categoriesResponse())
                .filter(CategoryTypeFilter.instance)
                .map(CategoryTypeMapper.instance)
                .map(CategoryUpdateMapper.instance)
                .shareInScope()
        ).shareInScope()
        val logCategoryUpdate = orderDataInteractor.selectedCategory()
            .filter(CategoryDataFilter.instance)
            .map(CategoryIdExtractor.instance)
            .distinctUntilChanged()
            .doOnNext(CategoryTriggerLogger.instance)
            .shareInScope()
        shareInScope9
            .subscribe { categoryData: CategoryData ->
                AppLog.debug("SetSelectedCategory - $categoryData")
                orderDataInteractor.setSelectedCategory(categoryData)
            }

        logCategoryRequest.subscribe { (response, _): Pair<CategoriesResponse, Date> ->
            AppLog.debug("SetCategoriesResponse - $response")
            orderDataInteractor.setCategoriesResponse(response)
        }

        triggersSubject
            .filter(DirectionsTriggerFilter.instance)
            .map(DirectionsTriggerMapper.instance)
            .shareInScope()
            .subscribe { response: OrderDataInteractor.OrderTrigger.DirectionsUpdated ->
                AppLog.debug("setDirectionsResponse response- $response")
                orderDataInteractor.setDirectionsResponse(response.response())
            }

        val shareInScope10 = Observable.merge(
            triggersSubject
                .filter(LocationsUpdatedFilter.instance)
                .map(LocationsUpdatedMapper.instance),
            shareInScope7.delay(100L, TimeUnit.MILLISECONDS),
            userManagementRepository.profileUpdates()
                .map(UserSettingsLabelMapper.instance)
                .distinctUntilChanged()
                .skip(1L)
                .doOnNext(DefaultOrderTriggerMapper.instance)
                .map(DefaultOrderTriggerMapper2.instance)
                .shareInScope()
        )
            .shareInScope()
        val shareInScope11 = triggersSubject
            .filter(LocationsTriggerFilter.instance)
            .map(LocationsTriggerMapper.instance)
            .shareInScope()
        Observable.merge(
            shareInScope11,
            shareInScope10
                .withLatestFrom(
                    withLatestFromLocation,
                    orderDataInteractor.selectedCategory()
                )
                .map(LocationTimesMapper.instance)
                .switchMap(LocationsRequestFunction(orderRepository))
                .doOnNext(LocationsResponseLogger.instance)
                .withLatestFrom(orderDataInteractor.locationsResponse())
                .map(LocationsResponseMapper.instance)
                .filter(LocationsResponseFilter.instance)
                .map(LocationsResponseExtractor.instance)
                .shareInScope()
        )
            .subscribe { response: LocationsResponse ->
                AppLog.debug("SetLocationsResponse - $response")
                orderDataInteractor.setLocationsResponse(response)
            }

        // A change in pickup, destination, schedule, category or stop points each starts a new
        // aggregated request through the merge at 446.
        val shareInScope12 = Observable.merge(
            logPickupFromLocation,
            logDestinationFromLocation,
            Observable.merge(
                logScheduleFromLocation,
                logCategoryUpdate,
                logStopPointsFromLocation
            )
        ).shareInScope()

        val shareInScope13 = triggersSubject
            .filter(ResetTriggerFilter.instance)
            .map(ResetTriggerMapper.instance)
            .filter(ResetTriggerPredicate.instance)
            .doOnNext(ResetTriggerLogger.instance)
            .shareInScope()

        val shareInScope14 = triggersSubject
            .filter(AggregatedTriggerFilter.instance)
            .map(AggregatedTriggerMapper.instance)
            .doOnNext(AggregatedTriggerLogger.instance)
            .shareInScope()

        // Waits for both relays to have a value; requestParamsRelay has no default. Bursts of
        // changes within 200 ms collapse into one emission, and distinctUntilChanged drops a
        // request equal to the previous one.
        val aggregatedRequestTriggers = Observables
            .combineLatest(classStateRelay, requestParamsRelay)
            .debounce(
                200L,
                TimeUnit.MILLISECONDS
            )
            .withLatestFrom(userManagementRepository.userUpdates())
            .map(AggregatedRequestMapper.instance)
            .map(AggregatedRequestFilter.instance)
            .distinctUntilChanged()
            .filter(AggregatedRequestPredicate.instance)
            .doOnNext(AggregatedRequestLogger.instance)
            .shareInScope()

        // Any of these sources asks for a fresh aggregated request. switchMap with take(1) reads a
        // single snapshot of pickup, destination, schedule and stop points per trigger. A newer
        // trigger cancels a snapshot still waiting for its pickup filter to pass.
        Observable.merge(
            shareInScope14,
            shareInScope12,
            shareInScope13,
            aggregatedRequestTriggers
        )
            .switchMap { _ ->
                Observable.combineLatest(
                    orderDataInteractor
                        .pickupAddress()
                        .filter(PickupDataPresentFilter2.instance)
                        .map(PickupAddressMapper2.instance),
                    orderDataInteractor.destinationAddress(),
                    orderDataInteractor.scheduledAt(),
                    orderDataInteractor
                        .stopPoints()
                        .map(StopPointsAddressMapper.instance),
                    QuadrupleCombiner.instance
                ).take(1L)
            }
            .doOnNext(AggregatedTriggerMergedLogger.instance)
            .shareInScope()
            .withLatestFrom(
                Observable.combineLatest(
                    orderDataInteractor.selectedClass(),
                    orderDataInteractor.selectedCategory()
                        .filter(OrderStateFilter.instance)
                        .map(OrderStateAsAState.instance)
                        .map(OrderStateToData.instance),
                    gettNavigator.modeUpdates(),
                    userManagementRepository.userSettingsUpdates(),
                    userManagementRepository.userUpdates(),
                    gettNavigator.toggleUpdates()
                        .map(ToggleValueMapper.instance),
                    gettNavigator.optionUpdates(),
                    SevenTupleCombinerB.instance
                )
            )
            .map(ElevenTupleMapper.instance)
            .map(BuildAggregatedRequest.instance)
            .doOnNext(AggregatedRequestParamsLogger.instance)
            .shareInScope()
            .switchMap(ApiCallStreamFactory(gettNavigator, gettFlow, this, orderRepository))
            .shareInScope()
            .withLatestFrom(
                userManagementRepository.userSettingsUpdates()
            )
            .map(ParamsTripleMapper.instance)
            .doOnNext { (aggregatedData, params, settings): Triple<AggregatedData, AggregatedRequestParams, UserSettings> ->
                if (aggregatedData.paymentMethods().isNotEmpty()) {
                    // The identity sent with the payment details depends on the account type in
                    // the request params.
                    val email = if (params.account().isBusiness()) {
                        // A business account without an email is sent as an empty string.
                        params.account().email() ?: ""
                    } else {
                        // A private account is identified by the user id as text, not an email.
                        settings.user().id().toString()
                    }
                    // Only dispatched when the response lists at least one payment method.
                    userManagementRepository.dispatch(
                        UserEvent.PaymentDetails(
                            email,
                            aggregatedData.paymentMethods()
                        )
                    )
                }
            }
            .map(AggregatedResultMapper.instance)
            .subscribe { aggregatedData: AggregatedData ->
                AppLog.debug("setAggregatedData - aggregatedData - $aggregatedData")
                orderDataInteractor.setAggregatedData(aggregatedData)
            }

        val shareInScope15 = triggersSubject
            .filter(ResetUserDataFilter.instance)
            .shareInScope()

        val shareInScope16 = triggersSubject
            .filter(ResetOrderDataFilter.instance)
            .shareInScope()

        val shareInScope17 = triggersSubject
            .filter(ResetOrderFlowFilter.instance)
            .shareInScope()

        // Ignores the first non-empty category name, so only a later category change clears the
        // aggregated data.
        val shareInScope18 = orderDataInteractor.selectedCategory()
            .map(CategoryNameMapper.instance)
            .filter(NonEmptyTitleFilter.instance)
            .distinctUntilChanged()
            .skip(1L)
            .switchMap(CategoryChangeSource(gettNavigator, gettFlow))
            .doOnNext(CategoryChangeLogger.instance)
            .shareInScope()

        val shareInScope19 = gettFlow.flowUpdates()
            .withLatestFrom(gettNavigator.modeUpdates())
            .filter(StateFlagFilter.instance)
            .switchMap(ResetDataSource(gettFlow))
            .doOnNext(PwgBackToHomeLogger.instance)
            .shareInScope()

        val resetAggregatedDataTriggers = Observable.merge(shareInScope18, shareInScope19)
            .shareInScope()

        // Clears every user-entered order field. Setting the schedule to 0 also turns off the
        // future-booking switch, which needs scheduledAt > 0.
        shareInScope15.subscribe { _ ->
            AppLog.info("onResetUserData")
            orderDataInteractor.setPickupAddress(GettAddressData.Empty)
            orderDataInteractor.setDestinationAddress(GettAddressData.Empty)
            orderDataInteractor.setStopPoints(
                OrderDataInteractor.StopPointsTrigger(
                    emptyList(), OrderDataInteractor.StopPointsTriggerSource.Reset
                )
            )
            orderDataInteractor.setSelectedCategory(CategoryData.Empty)
            orderDataInteractor.setSelectedClass(
                ClassStateAndTrigger(
                    OrderState.Empty(), ClassTrigger.Empty
                )
            )
            orderDataInteractor.setScheduleAt(0L)
        }

        // Clears the server responses but keeps the user's addresses and selections.
        shareInScope16.subscribe { _ ->
            AppLog.info("onResetOrderData")
            orderDataInteractor.setAggregatedData(AggregatedData.Empty)
            orderDataInteractor.setLocationsResponse(LocationsResponse.Empty)
            orderDataInteractor.setCategoriesResponse(CategoriesResponse.Empty)
            orderDataInteractor.setDirectionsResponse(DirectionsResponse.Empty)
        }

        // The mapped list is pushed back into triggersSubject, so it goes through the same filters
        // as any incoming trigger.
        shareInScope17
            .withLatestFrom(orderDataInteractor.pickupAddress())
            .map(ResetOrderFlowMapper.instance)
            .map(ResetOrderFlowSecond.instance)
            .subscribe { listOfTriggers: List<OrderDataInteractor.OrderTrigger> ->
                AppLog.info("onResetOrderFlow")
                triggers().onNext(listOfTriggers)
            }

        resetAggregatedDataTriggers.subscribe { _ ->
            AppLog.info("onResetAggregatedData")
            orderDataInteractor.setAggregatedData(AggregatedData.Empty)
        }

    }

    /**
     * Switches to a future-booking class only when all of these hold: the ride is scheduled
     * (scheduledAt > 0), the trigger is an AggregatedUpdate or AccountUpdate, and the state is
     * Loaded. Any other input returns classState unchanged.
     */
    fun applyFutureBookingClassIfNeeded(
        classState: OrderState,
        trigger: ClassTrigger?,
        userSettings: UserSettings,
        aggregatedData: AggregatedData,
        scheduledAt: Long,
        isAirportPickup: Boolean
    ): OrderState {
        // For example, scheduledAt = 0 with an AggregatedUpdate, or a PaymentUpdate at any time,
        // keeps the current class.
        if (scheduledAt <= 0L || (trigger !is ClassTrigger.AggregatedUpdate && trigger !is ClassTrigger.AccountUpdate)) {
            return classState
        }
        if (classState !is OrderState.Loaded) {
            return classState
        }

        val selectedClass = classState.selectedClass()
        val isReturn = selectedClass.isReturn()
        // The search stays within the leg the selected class belongs to: return classes for a
        // return selection, outbound otherwise.
        val source = if (isReturn) classState.returnClasses() else classState.outboundClasses()

        val targetClass = FutureBookingClassResolver.findFutureBookingClass(
            source,
            selectedClass.bookedAt(),
            isAirportPickup
        )

        // Re-selecting the same id is skipped, so a state that already holds the future-booking
        // class is not recalculated.
        if (targetClass != null &&
            targetClass.classInfo().id() != selectedClass.classInfo().id()
        ) {
            AppLog.info("applyFutureBookingClassIfNeeded - switching default to FB class ${targetClass.classInfo().id()}")
            return ClassStateCalculator(
                classState,
                userSettings,
                aggregatedData.paymentMethods()
            )
                .onClassChange(
                    targetClass.classInfo().id(),
                    isReturn
                )
        }

        return classState
    }

    /**
     * Each trigger gets a fresh ClassStateCalculator built from the current state. Only
     * PaymentUpdate has a side effect outside the returned state.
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
                    .onAggregatedUpdate(
                        trigger.classes(),
                        trigger.generalErrors(),
                        trigger.isAirportPickup(),
                        trigger.isForceBooked()
                    )
            }

            is ClassTrigger.AccountUpdate -> {
                AppLog.info("calculateNewClassState - AccountUpdate")
                ClassStateCalculator(currentClass, userSettings, paymentMethod)
                    .onAccountUpdate(trigger.account())
            }

            is ClassTrigger.PaymentUpdate -> {
                AppLog.info("calculateNewClassState - PaymentUpdate")
                val payment = trigger.payment()
                // A card payment is dispatched as selected by its id and a cash payment clears the
                // selection. Any other payment type dispatches nothing but still updates the class
                // state.
                if (payment is CardPaymentOption) {
                    userManagementRepository.dispatch(UserEvent.PaymentSelected(payment.id()))
                } else if (payment is CashPaymentOption) {
                    userManagementRepository.dispatch(UserEvent.PaymentCleared)
                }
                ClassStateCalculator(currentClass, userSettings, paymentMethod)
                    .onPaymentUpdate(trigger.payment(), trigger.source())
            }

            is ClassTrigger.ClassChangeUpdate -> {
                AppLog.info("calculateNewClassState - ClassChangeUpdate")
                ClassStateCalculator(currentClass, userSettings, paymentMethod)
                    .onClassChange(trigger.classId(), trigger.isReturn())
            }

            is ClassTrigger.ExtraFieldAdded -> {
                AppLog.info("calculateNewClassState - ExtraFieldAdded")
                ClassStateCalculator(currentClass, userSettings, paymentMethod)
                    .onExtraFieldAdded(
                        trigger.field()
                    )
            }

            is ClassTrigger.ClearExtraFields -> {
                AppLog.info("calculateNewClassState - ClearExtraFields")
                ClassStateCalculator(currentClass, userSettings, paymentMethod)
                    .onClearExtraFields()
            }

            ClassTrigger.Empty -> {
                AppLog.info("calculateNewClassState - Empty")
                // Resets to Empty but carries over the current commonData.
                OrderState.Empty(currentClass.commonData())
            }

            is ClassTrigger.PriceOptionSelected -> {
                AppLog.info("calculateNewClassState - PriceOptionSelected")
                // The state inside the trigger replaces currentClass as is, with no recalculation.
                trigger.classState()
            }
        }
    }

    /**
     * Applies the triggers in list order, each one to the state produced by the one before. The
     * trigger returned, and the one used for the future-booking check, is the first in the list,
     * not the last. With an empty list the state comes back unchanged, paired with
     * ClassTrigger.Empty, and the future-booking step returns early because the trigger is null.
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

            // Only the first trigger is kept. Later iterations do not overwrite it.
            if (latestTrigger == null) {
                latestTrigger = trigger
            }

            newClassState = calculateNewClassState(
                trigger = trigger,
                currentClass = newClassState,
                userSettings = userSettings,
                paymentMethod = aggregatedData.paymentMethods()
            )

        }

        newClassState = applyFutureBookingClassIfNeeded(
            classState = newClassState,
            trigger = latestTrigger,
            userSettings = userSettings,
            aggregatedData = aggregatedData,
            scheduledAt = scheduledAt,
            isAirportPickup = isAirportPickup
        )

        // A null trigger only happens with an empty list, so callers always receive a non-null
        // trigger.
        return newClassState to (latestTrigger ?: ClassTrigger.Empty)
    }

    /**
     * Returns the same subject as triggersSubject. Callers and the internal pipelines share one
     * stream.
     */
    fun triggers(): PublishSubject<List<OrderDataInteractor.OrderTrigger>> {
        return triggersSubject
    }
}
