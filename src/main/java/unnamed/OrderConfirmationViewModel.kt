/*
 * Derives the reactive state behind the ride-order confirmation drawer. RxJava chains join the
 * user's choices from the OrderFlowFacade (class, scheduled time, pickup, destination, stops),
 * server answers from the OrderTriggerSender, settings and payment from the session manager, and
 * drawer and flow state, and expose the results as booleans, UI modes, wizard screen lists and
 * OrderData. Properties are initialized top to bottom, and several read earlier properties
 * directly or through getters, so a chain may only use what is declared above it. classStateData
 * passes each aggregated answer through buildConfirmationUiState to get a confirmation mode with
 * an optional error, and buildWizardScreens lists the additional-field screens still to fill.
 * Apart from trackSearchFocus nothing here subscribes; callers subscribe to the returned streams
 * and own their disposal.
 */
package unnamed

import android.annotation.SuppressLint
import com.veldevia.android.R
import com.veldevia.android.legacy.model.CarClass
import unnamed.OrderCreationCoordinator.OrderStatus as BookingStatus
import com.veldevia.android.legacy.model.FullAddressHolder
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.legacy.model.orderfields.CounterFieldsFiled
import com.veldevia.android.legacy.model.orderfields.DeliveryOrderField
import com.veldevia.android.legacy.model.orderfields.GenericOrderField
import com.veldevia.android.legacy.model.orderfields.OrderField
import com.veldevia.android.legacy.model.orderfields.ReferenceOrderField
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.model.OrderData
import com.veldevia.android.redesign.ui.gett.state.RideFlowState
import com.veldevia.android.redesign.model.additionalfields.AdditionalFieldsScreenType
import com.veldevia.android.redesign.model.additionalfields.InternalAdditionalFieldsUiDataModel
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.additionalFields.wizard.AdditionalFieldsWizardScreenType
import com.veldevia.android.redesign.ui.choosecontact.ContactFlowType
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenParams
import com.veldevia.android.redesign.ui.choosecontact.ContactScreenType
import com.veldevia.android.redesign.ui.composeables.AdditionalFieldsWizardState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic.ConfirmationMapLogicViewModel
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.RouteDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.additionalfields.AdditionalFieldsDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.subfleets.ProviderInfoState
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import com.veldevia.android.redesign.ui.gett.state.OrderFlowFacade
import com.veldevia.android.redesign.ui.gett.state.OrderTriggerSender
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import com.veldevia.android.redesign.extentions.Ten
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.streamdataholders.GettAddressType
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.ContactAccessibility
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.utils.Contact

/**
 * Only the val parameters are kept. locationRepository and gettDrawerNavigator are read only
 * during initialization: the first for the location-status and user-location streams, the second
 * for the three drawer navigators below.
 */
@SuppressLint("CheckResult")
class OrderConfirmationViewModel(
    private val gettFlow: GettFlow,
    private val orderFlowUserState: OrderFlowFacade,
    private val orderFlowApiDataState: OrderTriggerSender,
    locationRepository: LocationRepository,
    private val userManagementRepository: UserSessionManager,
    private val orderRepository: OrderRepository,
    gettDrawerNavigator: RideFlow,
    private val gettNavigator: RideFlowState,
) {
    /**
     * Supplies the home-screen blocked flag, the drawer UI mode subject (expanded or not) and the
     * drawer offset subject, which the slide, continue and home-mode streams read.
     */
    private val drawerState: HomeSearchDrawerNavigator = gettDrawerNavigator.navigator()
    private val mapLogicState: SearchOnMapDrawerNavigator = gettDrawerNavigator.searchOnMapDrawerNavigator()
    /**
     * Exposed through getRouteUiMode(); its routeUiMode stream feeds the wizard screen lists and
     * the map state.
     */
    private val confirmationDrawerNavigator: ConfirmationDrawerNavigator =
        gettDrawerNavigator.confirmationNavigator()

    /**
     * The home screen mode from the categories, the location addresses, the location permission,
     * the pickup, the drawer's blocked flag and the loading chain; HomeScreenUiModeMapper sets the
     * priority. No mode exists until all six sources have emitted.
     */
    private val homeScreenUiMode: Observable<OrderEnums.HomeScreenUiMode> =
        Observable.combineLatest(
            orderFlowApiDataState.getResponseFlow().distinctUntilChanged(),
            orderFlowApiDataState.getLocationAddressesFlow(),
            LocationProvider(locationRepository).locationStatuses().distinctUntilChanged(),
            orderFlowUserState.getPickupDataFlow(),
            drawerState.getHomeScreenBlocked().distinctUntilChanged(),
            userManagementRepository.loadingChainPassedStream().distinctUntilChanged(),
            SixCombiner,
        ).map(HomeScreenUiModeMapper).distinctUntilChanged()

    /** The pickup holds an address. */
    private val pickupValidation: Observable<Boolean> =
        orderFlowUserState.getPickupDataFlow().map { it is GettAddressData.Data }.distinctUntilChanged()

    /** No destination is missing that the selected class asks for (isPickupDestinationFieldEnabled). */
    private val destinationValidation: Observable<Boolean> =
        Observables.combineLatest(orderFlowUserState.getResultFlow(), orderFlowUserState.getDestinationDataFlow())
            .map { (selectedClass, destinationAddress) ->
                !(selectedClass is OrderState.Data &&
                    selectedClass.selectedClass.carClass.isPickupDestinationFieldEnabled() &&
                    destinationAddress !is GettAddressData.Data)
            }
            .distinctUntilChanged()

    /**
     * True only while the flow state is not a ride, the home screen has left the shimmer and the
     * drawer is expanded; combineLatest emits nothing until all three inputs have emitted once.
     * getHomeScreenUiModeFlow() returns a non-null stream here only because homeScreenUiMode is
     * initialized above.
     */
    private val destinationSlideState: Observable<Boolean> = Observables.combineLatest(
        gettFlow.observeStates().map { it.isNotRide() },
        getHomeScreenUiModeFlow().map { it != OrderEnums.HomeScreenUiMode.SHIMMER },
        drawerState.drawerUiModeSubject.map { it.isExpanded() },
    ).map { (flowActive, homeScreenReady, drawerExpanded) ->
        flowActive && homeScreenReady && drawerExpanded
    }.distinctUntilChanged()

    /**
     * The company-user flag derived from each settings update, with repeats dropped; it is
     * published as getIsMultipleAccountUser().
     */
    private val mandatoryPickupState: Observable<Boolean> = userManagementRepository.userSettingsStream()
        .map { PaymentTypeResolverDefault.isCompanyUser(it) }
        .distinctUntilChanged()

    /**
     * Each new aggregated answer switches to a fresh subscription of the repository's in-flight
     * flag, so the flag paired with an answer belongs to the latest answer. Both data fields carry
     * the same answer. Example: answer A followed by in-flight true and then false yields (A,
     * true) and then (A, false); a new answer B ends the pairing with A.
     */
    private val aggregatedStateData: Observable<AggregatedRealStatus> =
        orderFlowApiDataState.getAggregatedFlow().switchMap { actualData ->
            orderRepository.isAggregatedInFlight().distinctUntilChanged().map { isAggregatedTriggered ->
                AggregatedRealStatus(
                    uiAggregatedData = actualData,
                    actualAggregatedData = actualData,
                    isAggregatedTriggered = isAggregatedTriggered,
                )
            }
        }.shareInScope()

    /**
     * Reruns buildConfirmationUiState whenever the aggregated status, the class state with its
     * trigger, the company-user flag (passed on as isMultipleAccountUser) or the PWG flow flag
     * changes. All four must have emitted first, and an identical resulting mode pair is dropped.
     * Feeds the confirmation mode, the error mode and getConfirmationUiStates().
     */
    private val classStateData: Observable<ConfirmationUiModeWithErrorUiMode> =
        Observable.combineLatest(
            aggregatedStateData,
            orderFlowUserState.getLocationResponseFlow(),
            userManagementRepository.userSettingsStream().map { PaymentTypeResolverDefault.isCompanyUser(it) }.distinctUntilChanged(),
            gettNavigator.pwgFlowStream,
            ::Quadruple,
        ).map { (aggregatedRealStatus, classStateWithTrigger, isMultipleAccountUser, isPWGFlow) ->
            buildConfirmationUiState(aggregatedRealStatus, isMultipleAccountUser, isPWGFlow, classStateWithTrigger)
        }
            .distinctUntilChanged()
            .doOnNext { }

    /**
     * The banner shows when the category list is empty or the pickup is unavailable (the home
     * screen is in its pickup-invalid mode).
     */
    private val mandatoryPickupBannerState: Observable<Boolean> = Observables.combineLatest(
        orderFlowApiDataState.getResponseFlow().map { it.isEmpty() }.distinctUntilChanged(),
        homeScreenUiMode.map { it == OrderEnums.HomeScreenUiMode.HOME_SCREEN_PICKUP_INVALID }.distinctUntilChanged(),
    ).switchMap { (categoriesEmpty, pickupUnavailable) ->
        Observable.just(categoriesEmpty || pickupUnavailable)
    }
        .distinctUntilChanged()
        .doOnNext { }

    /**
     * Re-emits the latest user location whenever either the location or the pickup changes. The
     * pickup value is discarded and only acts as a trigger, and nothing emits before both inputs
     * have emitted.
     */
    private val userLatLngFlow: Observable<UserLocation> = Observables.combineLatest(
        locationRepository.userLocation(),
        orderFlowUserState.getPickupDataFlow(),
    ).map { (userLocation, _) -> userLocation }

    /**
     * This emits only when the pickup changes. If the user location has not emitted yet, the
     * pickup is dropped. When the pickup has no data or no latLng, the user's location is used.
     */
    private val mapFlow: Observable<LatLng> = orderFlowUserState.getPickupDataFlow()
        .withLatestFrom(locationRepository.userLocation())
        .map { (pickupAddress, userLocation) ->
            (pickupAddress as? GettAddressData.Data)?.address?.geocode?.latLng ?: userLocation.toLatLng()
        }

    /**
     * Keeps only category states that are CategoryItemData and casts them. Any other CategoryData
     * emits nothing, so readers of media, settings, selection and loaded state keep their last
     * value.
     */
    private val subfleetPanelState: Observable<CategoryData.CategoryItemData> =
        orderFlowUserState.getSelectedCategoryFlow()
            .filter { it is CategoryData.CategoryItemData }
            .map { it as CategoryData.CategoryItemData }

    /**
     * While the home screen is not in shimmer, category changes are forwarded; in shimmer nothing
     * is. Each home-screen mode emission resubscribes, including one non-shimmer mode followed by
     * another, because no distinct step follows the boolean map.
     */
    private val lastSelectedClassFlow: Observable<CategoryData> = homeScreenUiMode
        .map { it != OrderEnums.HomeScreenUiMode.SHIMMER }
        .switchMap { isHomeScreenShown ->
            when (isHomeScreenShown) {
                // Two categories count as equal when they share a runtime class. Only a switch
                // between CategoryData subtypes passes, never a change from one CategoryItemData
                // to another. skip(1) drops the first value each subscription sees.
                true -> orderFlowUserState.getSelectedCategoryFlow()
                    .distinctUntilChanged { previous, current -> previous.javaClass == current.javaClass }
                    .skip(1)
                    .doOnNext { }

                // never() stops forwarding without completing, so the outer switchMap stays alive
                // for the next mode.
                false -> Observable.never<CategoryData>()
            }
        }

    /**
     * Empty class states are filtered out, so readers keep the last class with data instead of
     * seeing it cleared.
     */
    private val hasTripLocationsFlow: Observable<OrderState.Data> = orderFlowUserState
        .getResultFlow()
        .filter { it is OrderState.Data }
        .map { it as OrderState.Data }

    /**
     * True when the pickup is at an airport and the user settings enable the flight number
     * feature. Class and time changes only re-trigger the check; only the pickup, the third item,
     * is used. Settings are sampled, so emissions before settings arrive are dropped. Pickups
     * without data are filtered out, and with no distinct step the same value may repeat.
     */
    private val initialRouteDataFlow: Observable<Boolean> =
        Observables.combineLatest(
            orderFlowUserState.getResultFlow(),
            orderFlowUserState.getTimestampFlow(),
            orderFlowUserState.getPickupDataFlow()
                .filter { it is GettAddressData.Data }
                .map { (it as GettAddressData.Data).address },
        )
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .map { (classTimeAndPickup, userSettings) ->
                classTimeAndPickup.third to userSettings
            }
            .map { (pickupAddress, userSettings) ->
                AirportUtils.isAirportLocation(pickupAddress.geocode) && userSettings.isFlightNumberFeatureEnabled()
            }

    /**
     * The same airport and flight-number test as initialRouteDataFlow, but it is triggered only by
     * pickups that hold data.
     */
    private val shouldShowHintAddressState: Observable<Boolean> =
        orderFlowUserState
            .getPickupDataFlow()
            .filter { it is GettAddressData.Data }
            .map { (it as GettAddressData.Data).address }
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .map { (pickupAddress, userSettings) -> AirportUtils.isAirportLocation(pickupAddress.geocode) && userSettings.isFlightNumberFeatureEnabled() }

    /**
     * The ride configuration loading state, the pickup and the class state as one Triple;
     * getMandatoryPickupStatus reads its loaded pickup areas and its selected class.
     */
    private val loadingAddressClassState: Observable<Triple<LoadingState, GettAddressData, OrderState>> =
        Observables.combineLatest(
            orderFlowApiDataState.getRideConfigFlow(),
            orderFlowUserState.getPickupDataFlow(),
            orderFlowUserState.getResultFlow(),
        )

    /**
     * True when the order is scheduled (timestamp above 0), a destination with data is set, or the
     * class is a delivery class. Empty class states are filtered out, so nothing emits before a
     * class with data arrives. Example: timestamp 0, a destination without data and a non-delivery
     * class give false.
     */
    private val shouldShowAddressState: Observable<Boolean> =
        Observables.combineLatest(
            orderFlowUserState.getTimestampFlow().map { it > 0 },
            orderFlowUserState.getDestinationDataFlow(),
            orderFlowUserState.getResultFlow()
                .filter { it is OrderState.Data }
                .map { (it as OrderState.Data).selectedClass.carClass },
        ).map { (isScheduled, destinationAddress, carClass) ->
            isScheduled || destinationAddress is GettAddressData.Data || carClass.isDelivery()
        }.distinctUntilChanged()

    /**
     * This must stay below subfleetPanelState, because observeOrderMedia() reads it during
     * initialization. Only changes to class, time, pickup, destination or stops emit. Settings,
     * payment data, aggregated data, mandatory pickup status and media are sampled. Until all five
     * of those have emitted once, including media, which needs a CategoryData.CategoryItemData,
     * every emission is dropped. An order needs a class with data and a pickup with data.
     */
    private val orderDataFlow: Observable<OrderData> = Observable.combineLatest(
        orderFlowUserState.getResultFlow(),
        orderFlowUserState.getTimestampFlow(),
        orderFlowUserState.getPickupDataFlow(),
        orderFlowUserState.getDestinationDataFlow(),
        orderFlowUserState.getStopPointAddressesFlow(),
    ) { selectedClass, scheduledTime, pickupAddress, destinationAddress, stops ->
        Quadruple(selectedClass, scheduledTime, pickupAddress to destinationAddress, stops)
    }
        .withLatestFrom(
            Observable.combineLatest(
                userManagementRepository.userSettingsStream(),
                userManagementRepository.paymentStream(),
                orderFlowApiDataState.getAggregatedFlow(),
                getMandatoryPickupStatus(),
                observeOrderMedia(),
            ) { userSettings, paymentMethodData, aggregatedData, mandatoryPickupStatus, media ->
                Quadruple(userSettings, paymentMethodData, aggregatedData to mandatoryPickupStatus, media)
            }
        )
        .filter { (orderInput, _) ->
            orderInput.first is OrderState.Data && orderInput.third.first is GettAddressData.Data
        }
        .map { (orderInput, userInput) ->
            val (selectedClass, scheduledTime, addresses, stops) = orderInput
            // The media item is not read; sampling it only holds orders back until category media
            // exists.
            val (userSettings, paymentMethodData, aggregatedAndPickupStatus, _) = userInput
            // The route the aggregated answer selected (a line ride's provider and id), null without one.
            val route = aggregatedAndPickupStatus.first.getMetadata()
            // Arguments are positional and follow the OrderData constructor order. Mandatory
            // pickup visibility comes from the sampled pickup status, and the two nulls and the
            // false are fixed here.
            OrderData(
                userSettings,
                paymentMethodData,
                selectedClass as OrderState.Data,
                scheduledTime,
                (addresses.first as GettAddressData.Data).address,
                addresses.second,
                stops,
                null,
                null,
                aggregatedAndPickupStatus.second.isAvailable,
                false,
                route?.provider,
                route?.uuid,
            )
        }

    fun getOrderData(): Observable<OrderData> = orderDataFlow

    fun getHomeScreenUiModeFlow(): Observable<OrderEnums.HomeScreenUiMode> = homeScreenUiMode

    fun getDrawerState(): HomeSearchDrawerNavigator = drawerState

    /**
     * Availability alone; a status change in isPointChosen only maps to the same value, which is
     * then dropped.
     */
    fun observeMandatoryPickupAvailability(): Observable<Boolean> =
        getMandatoryPickupStatus()
            .map { it.isAvailable }
            .distinctUntilChanged()

    /**
     * Available needs a selected class with data that one of the loaded pickup areas serves. The
     * pickup counts as chosen only when it holds data.
     */
    fun getMandatoryPickupStatus(): Observable<MandatoryPickupStatus> =
        loadingAddressClassState
            .map { (loadingState, pickupAddress, selectedClass) ->
                MandatoryPickupStatus(
                    isAvailable = selectedClass is OrderState.Data &&
                        (loadingState as? LoadingState.Success)?.value?.findByClassId(selectedClass.selectedClass.carClass.id.toString()) != null,
                    isPointChosen = pickupAddress is GettAddressData.Data,
                )
            }
            .distinctUntilChanged { previous, current -> previous.matchesStatus(current) }

    fun getLatLngStream(): Observable<LatLng> = mapFlow

    /**
     * Provider chips for the selected class, shown only while the confirmation mode is
     * CONFIRMATION; any other mode gives Gone. Each chip click sends Unit to onProvidersClick, and
     * a null subject ignores clicks.
     */
    fun observeSubfleetSelection(onProvidersClick: PublishSubject<Unit>?): Observable<ProviderInfoState> {
        // Classes without providers are filtered out here, so selecting one emits no new provider
        // state.
        val subfleetUiData = observeSelectedClassData()
            .filter { it.hasProviders() }
            .map { it.providers() }
            .map { providers -> SubfleetUiData(providers, false) }
            .shareInScope()
        val providerInfoState = subfleetUiData
            .map { uiData ->
                when (uiData.providers.isEmpty()) {
                    // A non-empty provider list builds the chip state, and an empty one maps to
                    // Gone.
                    false -> ProviderInfoState.Data(buildSubfleetsState(uiData, onProvidersClick))
                    true -> ProviderInfoState.Gone
                }
            }
            .shareInScope()
        // Every mode change resubscribes to the provider state. CONFIRMATION forwards it, and
        // other modes give a single Gone.
        return observeConfirmationUiMode().switchMap { confirmationUiMode ->
            if (confirmationUiMode == OrderEnums.ConfirmationUiMode.CONFIRMATION) {
                providerInfoState
            } else {
                Observable.just<ProviderInfoState>(ProviderInfoState.Gone)
            }
        }
    }

    /**
     * The shimmer emits no content. The three error modes mark the content as an error. Each mode
     * change resubscribes to the drawer's slide offset.
     */
    fun observeSlideState(): Observable<SlideState> =
        homeScreenUiMode.switchMap { uiMode ->
            when (uiMode) {
                OrderEnums.HomeScreenUiMode.SHIMMER -> Observable.never<SlideState>()

                OrderEnums.HomeScreenUiMode.HOME_SCREEN_PICKUP_INVALID,
                OrderEnums.HomeScreenUiMode.HOME_SCREEN_CATEGORIES_ERROR,
                OrderEnums.HomeScreenUiMode.HOME_SCREEN_PERMISSION_DENIED ->
                    getDrawerState().drawerOffsetSubject.map { SlideState(it, true) }

                else -> getDrawerState().drawerOffsetSubject.map { SlideState(it, false) }
            }
        }

    /**
     * The category of the latest CategoryItemData.
     */
    fun observeSelectedClassState(): Observable<CategorySelection> =
        subfleetPanelState.map { it.category }

    /**
     * The class selection of the latest class state that holds data.
     */
    fun observeSelectedClassData(): Observable<CarClassSelection> =
        hasTripLocationsFlow.map { it.selectedClass }

    fun getSelectedClass(): Observable<OrderState.Data> = hasTripLocationsFlow

    /**
     * Emits on every change of either input, empty class states included;
     * observeCanSubmitAdditionalFields reads its stopsCount.
     */
    fun observeRouteSummary(): Observable<RouteSummary> =
        Observables.combineLatest(orderFlowUserState.getResultFlow(), orderFlowUserState.getDestinationDataFlow())
            .map { (selectedClass, destinationAddress) -> RouteSummary(selectedClass, destinationAddress) }

    /**
     * Stops are passed through only when the class with data has hasMaxStopPoints(); otherwise,
     * and for an empty class, the list is empty. Each class change resubscribes to the stop
     * stream. Example: two stops on a class without stop support yield an empty list.
     */
    fun observeGettAddresses(): Observable<List<GettAddress>> =
        orderFlowUserState.getResultFlow().switchMap { selectedClass ->
            when (selectedClass) {
                is OrderState.Data -> orderFlowUserState.getStopPointAddressesFlow().map { stops ->
                    if (selectedClass.selectedClass.carClass.hasMaxStopPoints()) stops else emptyList()
                }

                is OrderState.Empty -> Observable.just(emptyList())
            }
        }

    /**
     * Only AdditionalFieldsScreen entries are kept, so package, flight number, counter and contact
     * screens are dropped. No first screen is predefined, and list equality drops repeats. All
     * three inputs must have emitted before the first list.
     */
    fun observeAdditionalFieldScreens(): Observable<List<AdditionalFieldsWizardScreenType.AdditionalFieldsScreen>> =
        // The additional-field screens of the wizard the selected class would open now.
        Observables.combineLatest(getSelectedClass(), getRouteDataFlow(), getRouteUiMode().routeUiMode)
            .map { (selectedClass, shouldAddFlightNumber, routeUiMode) ->
                buildWizardScreens(
                    selectedClass.selectedClass.carClass,
                    selectedClass.additionalFieldAdded,
                    shouldAddFlightNumber,
                    routeUiMode,
                    null,
                ).filterIsInstance<AdditionalFieldsWizardScreenType.AdditionalFieldsScreen>()
            }
            .distinctUntilChanged { previous, current -> previous == current }

    /**
     * Coordinates are compared exactly, so any difference, however small, emits.
     */
    fun observeDistinctUserLatLng(): Observable<LatLng> =
        userLatLngFlow
            .map { it.toLatLng() }
            .distinctUntilChanged { previous, current ->
                previous.latitude == current.latitude && previous.longitude == current.longitude
            }

    fun getUserSettingsStream(): Observable<UserSettings> = userManagementRepository.userSettingsStream()

    /**
     * True only while no aggregation is in flight and the latest aggregated answer is Data.
     * Example: a request in flight gives false even when earlier data exists.
     */
    fun observeOrderEligibility(): Observable<Boolean> =
        Observables.combineLatest(
            orderRepository.isAggregatedInFlight().distinctUntilChanged(),
            orderFlowApiDataState.getAggregatedFlow().map { it is ResponseState.Data }.distinctUntilChanged(),
        )
            .map { (aggregationInProgress, hasData) -> !aggregationInProgress && hasData }
            .distinctUntilChanged()

    /**
     * The repository's in-flight flag as it comes, repeats included.
     */
    fun getAvailableClassState(): Observable<Boolean> = orderRepository.isAggregatedInFlight()

    fun getLastSelectedClassFlow(): Observable<CategoryData> = lastSelectedClassFlow

    /**
     * True when the route has at least one stop. The first distinct step drops equal counts and
     * the second drops equal booleans. Example: counts 0, 1, 2 give false, then true, and the 2 is
     * dropped.
     */
    fun observeCanSubmitAdditionalFields(): Observable<Boolean> = observeRouteSummary()
        .map { it.stopsCount }
        .distinctUntilChanged()
        .map { it > 0 }
        .distinctUntilChanged()

    fun getShouldShowMandatoryPickupBanner(): Observable<Boolean> = mandatoryPickupBannerState

    /**
     * Pickup and destination must both be valid; the result then follows whether the home screen
     * has left the shimmer. Invalid input gives false at once and cancels the inner chain.
     */
    fun getCanConfirmOrder(): Observable<Boolean> =
        Observables.combineLatest(pickupValidation, destinationValidation)
            .map { (pickupValid, destinationValid) ->
                pickupValid && destinationValid
            }
            .distinctUntilChanged()
            .switchMap { valid ->
                if (valid) {
                    // The flow state value is unused; each new state restarts the subscription to
                    // the home-screen mode.
                    gettFlow.observeStates().switchMap {
                        homeScreenUiMode.map { mode -> mode != OrderEnums.HomeScreenUiMode.SHIMMER }
                    }
                } else {
                    // Invalid input gives a single false.
                    Observable.just(false)
                }
            }
            .distinctUntilChanged()

    /**
     * True while the home screen mode is SHIMMER; repeats are dropped.
     */
    fun observeHomeScreenShimmer(): Observable<Boolean> =
        homeScreenUiMode
            .map { it == OrderEnums.HomeScreenUiMode.SHIMMER }
            .distinctUntilChanged()

    /**
     * Combines the readiness test of destinationSlideState with both validations, and all five
     * inputs must emit before the first value. Unlike destinationSlideState, repeats of the
     * shimmer flag are dropped before combining.
     */
    fun getCanContinue(): Observable<Boolean> = Observable.combineLatest(
        gettFlow.observeStates().map { it.isNotRide() },
        homeScreenUiMode.map { it != OrderEnums.HomeScreenUiMode.SHIMMER }.distinctUntilChanged(),
        drawerState.drawerUiModeSubject.map { it.isExpanded() },
        pickupValidation,
        destinationValidation,
    ) { flowActive, homeScreenReady, drawerExpanded, pickupValid, destinationValid ->
        Triple(flowActive && homeScreenReady && drawerExpanded, pickupValid, destinationValid)
    }
        .map { (ready, pickupValid, destinationValid) ->
            ready && pickupValid && destinationValid
        }
        .distinctUntilChanged()

    /**
     * No distinct step here, but getMandatoryPickupStatus already drops statuses that are equal in
     * both fields, so a change in availability alone repeats the same chosen value.
     */
    fun observeIsPickupPointChosen(): Observable<Boolean> =
        getMandatoryPickupStatus().map { it.isPointChosen }

    /**
     * The value is negated. It emits true first, and then true whenever the selection is not
     * loaded (the categories response no longer lists the selected category).
     */
    fun observeCategoryLoaded(): Observable<Boolean> =
        subfleetPanelState
            .map { it.selectedOption != null }
            .distinctUntilChanged()
            .startWithItem(false)
            .map { !it }

    /**
     * The stream starts as Disabled. Pickup is enabled only when both the class and the
     * order-for-someone-else feature flag (read again on each settings update) allow it, and it is
     * never mandatory here. The distinct step drops a repeated
     * Disabled after the start value.
     */
    fun observePickupState(): Observable<PickupDestinationState> =
        Observables.combineLatest(
            observeSelectedClassData().map { it.isPickupContactEnabled() }.distinctUntilChanged(),
            userManagementRepository.userSettingsStream().map { FeatureFlags.isOrderForSomeoneElseEnabled }.distinctUntilChanged(),
        )
            .map { (pickupContactEnabled, orderForOthersEnabled) ->
                if (pickupContactEnabled && orderForOthersEnabled) {
                    PickupDestinationState.PickupEnabled(isMandatory = false)
                } else {
                    PickupDestinationState.Disabled
                }
            }
            .startWithItem(PickupDestinationState.Disabled)
            .distinctUntilChanged()

    /**
     * Mirrors observePickupState for the destination contact. DestinationEnabled, never mandatory,
     * appears only when the class enables a destination contact and the order-for-someone-else
     * flag is on. It starts as Disabled, and repeats are dropped.
     */
    fun observeDestinationState(): Observable<PickupDestinationState> =
        Observables.combineLatest(
            observeSelectedClassData().map { it.isDestinationContactEnabled() }.distinctUntilChanged(),
            userManagementRepository.userSettingsStream().map { FeatureFlags.isOrderForSomeoneElseEnabled }.distinctUntilChanged(),
        )
            .map { (destinationContactEnabled, orderForOthersEnabled) ->
                if (destinationContactEnabled && orderForOthersEnabled) {
                    PickupDestinationState.DestinationEnabled(isMandatory = false)
                } else {
                    PickupDestinationState.Disabled
                }
            }
            .startWithItem(PickupDestinationState.Disabled)
            .distinctUntilChanged()

    fun getDestinationSlideState(): Observable<Boolean> = destinationSlideState

    /**
     * Emits the not-a-ride flag only when it flips; the first state always emits.
     */
    fun observeFlowStateChanged(): Observable<Boolean> =
        gettFlow.observeStates()
            .distinctUntilChanged { previous, current -> previous.isNotRide() == current.isNotRide() }
            .map { it.isNotRide() }

    /**
     * Starts as false. Once both inputs have emitted, the value is true when the selected class
     * has providers and its category option is loaded. Repeats are not dropped.
     */
    fun observeShowClassBanner(): Observable<Boolean> =
        Observables.combineLatest(
            observeSelectedClassData().map { it.hasProviders() }.distinctUntilChanged(),
            subfleetPanelState.map { it.selectedOption != null }.distinctUntilChanged(),
        )
            .startWithItem(false to false)
            .map { (hasProviders, isLoaded) -> hasProviders && isLoaded }

    /** Whether the selected class is served by sub-fleets (it lists providers); repeats are dropped. */
    fun observeHasSubfleets(): Observable<Boolean> =
        observeSelectedClassData().map { it.hasProviders() }.distinctUntilChanged()

    /**
     * The company-user flag from the user settings.
     */
    fun getIsMultipleAccountUser(): Observable<Boolean> = mandatoryPickupState

    /**
     * Reads the current pickup once. A pickup without data, or one that arrives before media and
     * settings have emitted, ends the chain without a value. The built tuple goes to an empty
     * handler, and the caller owns the returned Disposable.
     */
    fun trackSearchFocus(type: OrderEnums.SearchFocusTypes): Disposable =
        orderFlowUserState.getPickupDataFlow()
            .take(1)
            .filter { it is GettAddressData.Data }
            .map { (it as GettAddressData.Data).address }
            .withLatestFrom(observeOrderMedia(), userManagementRepository.userSettingsStream())
            .map { (pickupAddress, media, userSettings) -> Quadruple(type, pickupAddress, media, userSettings) }
            .subscribe { }

    /**
     * Each click replaces any pending build. With the vertical class list off, a clicked screen
     * type opens alone. Otherwise the full screen list is built once from the current class and
     * route, and the clicked screen, if it is a screen type, is moved to the front.
     */
    fun observeWizardScreens(wizardClicked: PublishSubject<Any>): Observable<AdditionalFieldsWizardState.Open> =
        wizardClicked.switchMap { clicked ->
            if (clicked is AdditionalFieldsWizardScreenType && !FeatureFlags.isVerticalClassListEnabled) {
                // A single-screen wizard; the class and route are not read.
                Observable.just(
                    AdditionalFieldsWizardState.Open(arrayListOf<AdditionalFieldsWizardScreenType>(clicked))
                )
            } else {
                // take(1) makes the list a snapshot at click time, so later class or route changes
                // do not update an opened wizard.
                Observables.combineLatest(getSelectedClass(), getRouteDataFlow(), getRouteUiMode().routeUiMode)
                    .take(1)
                    .map { (selectedClass, shouldAddFlightNumber, routeUiMode) ->
                        Quadruple(
                            selectedClass,
                            shouldAddFlightNumber,
                            routeUiMode,
                            clicked as? AdditionalFieldsWizardScreenType,
                        )
                    }
                    .map { (selectedClass, shouldAddFlightNumber, routeUiMode, firstScreen) ->
                        AdditionalFieldsWizardState.Open(
                            buildWizardScreens(
                                selectedClass.selectedClass.carClass,
                                selectedClass.additionalFieldAdded,
                                shouldAddFlightNumber,
                                routeUiMode,
                                firstScreen,
                            )
                        )
                    }
            }
        }

    fun getShouldShowAddress(): Observable<Boolean> = shouldShowAddressState

    fun getRouteDataFlow(): Observable<Boolean> = initialRouteDataFlow

    /**
     * Checks in order: first a pending class load for a company user, then the aggregated answer
     * (PWG unavailability, area support and ride type of the class, company user, otherwise
     * unsupported area), and last the masking of any error by the shimmer while an aggregation
     * runs. Example: data, no PWG flow, a supported area, a class whose business ride is
     * unavailable and a company user give ERROR_MULTIPLE_ACCOUNT_UNSUPPORTED_AREA, which becomes
     * SHIMMER while an aggregation is triggered.
     */
    private fun buildConfirmationUiState(
        aggregatedRealStatus: AggregatedRealStatus,
        isMultipleAccountUser: Boolean,
        isPWGFlow: Boolean,
        classStateDataWithTrigger: ClassStateAndTriggerData,
    ): ConfirmationUiModeWithErrorUiMode {
        val selectedClass = classStateDataWithTrigger.classStateData
        // The shimmer needs all four conditions: an aggregation in flight, a company user, a class
        // trigger that is not Empty, and no class data yet.
        val confirmationUiState =
            if (aggregatedRealStatus.isAggregatedTriggered && isMultipleAccountUser &&
                // in progress: a class was asked for and its data is not in yet
                classStateDataWithTrigger.classUpdateTrigger !is ClassTrigger.Empty &&
                classStateDataWithTrigger.classStateData is OrderState.Empty
            ) {
                ConfirmationUiModeWithErrorUiMode(OrderEnums.ConfirmationUiMode.SHIMMER)
            } else {
                when (val actualAggregatedData = aggregatedRealStatus.actualAggregatedData) {
                    is ResponseState.Data -> {
                        val availability = actualAggregatedData.areaAvailability
                        when {
                            // In the PWG flow the area support check is skipped; only PWG or
                            // business-ride unavailability decides.
                            isPWGFlow -> when {
                                availability.isPwgUnavailable() ->
                                    ConfirmationUiModeWithErrorUiMode(
                                        OrderEnums.ConfirmationUiMode.ERROR,
                                        OrderEnums.ConfirmationErrorUiMode.ERROR_PWG_UNAVAILABLE,
                                    )

                                selectedClass is OrderState.Data &&
                                    availability.isBusinessRideUnavailable(selectedClass.selectedClass.carClass) ->
                                    ConfirmationUiModeWithErrorUiMode(
                                        OrderEnums.ConfirmationUiMode.ERROR,
                                        OrderEnums.ConfirmationErrorUiMode.ERROR_PWG_UNAVAILABLE_BUSINESS,
                                    )

                                else -> ConfirmationUiModeWithErrorUiMode(OrderEnums.ConfirmationUiMode.CONFIRMATION)
                            }

                            // With a supported area, business unavailability is tested before
                            // private unavailability, and a class without data always reaches
                            // CONFIRMATION.
                            availability.isAreaSupported() -> when {
                                selectedClass is OrderState.Data &&
                                    availability.isBusinessRideUnavailable(selectedClass.selectedClass.carClass) ->
                                    if (isMultipleAccountUser) {
                                        ConfirmationUiModeWithErrorUiMode(
                                            OrderEnums.ConfirmationUiMode.ERROR,
                                            OrderEnums.ConfirmationErrorUiMode.ERROR_MULTIPLE_ACCOUNT_UNSUPPORTED_AREA,
                                        )
                                    } else {
                                        ConfirmationUiModeWithErrorUiMode(
                                            OrderEnums.ConfirmationUiMode.ERROR,
                                            OrderEnums.ConfirmationErrorUiMode.ERROR_UNAVAILABLE_BUSINESS_RIDE,
                                        )
                                    }

                                selectedClass is OrderState.Data &&
                                    availability.isPrivateRideUnavailable(selectedClass.selectedClass.carClass) ->
                                    ConfirmationUiModeWithErrorUiMode(
                                        OrderEnums.ConfirmationUiMode.ERROR,
                                        OrderEnums.ConfirmationErrorUiMode.ERROR_UNAVAILABLE_PRIVATE_RIDE,
                                    )

                                else -> ConfirmationUiModeWithErrorUiMode(OrderEnums.ConfirmationUiMode.CONFIRMATION)
                            }

                            // For an unsupported area and a company user, one fixed country id
                            // maps to the private-ride error and every other id to the
                            // multiple-account error. The id is read from the global settings, not
                            // from the streams, so a country change alone does not rerun this.
                            isMultipleAccountUser ->
                                if (Settings.getUserSettings().getCountryId() == 11111) {
                                    ConfirmationUiModeWithErrorUiMode(
                                        OrderEnums.ConfirmationUiMode.ERROR,
                                        OrderEnums.ConfirmationErrorUiMode.ERROR_UNAVAILABLE_PRIVATE_RIDE,
                                    )
                                } else {
                                    ConfirmationUiModeWithErrorUiMode(
                                        OrderEnums.ConfirmationUiMode.ERROR,
                                        OrderEnums.ConfirmationErrorUiMode.ERROR_MULTIPLE_ACCOUNT_UNSUPPORTED_AREA,
                                    )
                                }

                            else -> ConfirmationUiModeWithErrorUiMode(
                                OrderEnums.ConfirmationUiMode.ERROR,
                                OrderEnums.ConfirmationErrorUiMode.ERROR_UNSUPPORTED_AREA,
                            )
                        }
                    }

                    is ResponseState.Empty -> ConfirmationUiModeWithErrorUiMode(OrderEnums.ConfirmationUiMode.SHIMMER)

                    is ResponseState.Error -> ConfirmationUiModeWithErrorUiMode(
                        OrderEnums.ConfirmationUiMode.ERROR,
                        OrderEnums.ConfirmationErrorUiMode.ERROR_NETWORK,
                    )
                }
            }
        // While a new aggregation is running, errors are masked by the shimmer.
        return if (confirmationUiState.confirmationErrorUiMode != null && aggregatedRealStatus.isAggregatedTriggered) {
            ConfirmationUiModeWithErrorUiMode(OrderEnums.ConfirmationUiMode.SHIMMER)
        } else {
            confirmationUiState
        }
    }

    fun getShouldShowAddressHint(): Observable<Boolean> = shouldShowHintAddressState

    /**
     * The cars near [latLng] once a category state exists (the nearby-taxi call; the server's
     * default radius). Every call asks the server again, so forceRefresh has nothing to skip.
     */
    fun observeAvailability(latLng: LatLng, forceRefresh: Boolean = true): Observable<NearbyResult> =
        orderFlowUserState.getSelectedCategoryFlow()
            .take(1)
            .switchMap { orderRepository.callNearbyTaxiAt(latLng, null) }

    /**
     * The identity key for removing duplicate wizard screens in buildWizardScreens. Counter
     * screens match by field name. Additional-field screens match by field name, title and current
     * selection, so the same field with a different selection counts as a different screen.
     * Contact screens match by contact type.
     */
    private fun AdditionalFieldsWizardScreenType.toScreenKey(): String = when (this) {
        is AdditionalFieldsWizardScreenType.PackageDetails -> "PackageDetails"
        is AdditionalFieldsWizardScreenType.FlightNumber -> "FlightNumber"
        is AdditionalFieldsWizardScreenType.FieldsCounterScreen -> "FieldsCounterScreen:${counterField.getName()}"
        is AdditionalFieldsWizardScreenType.AdditionalFieldsScreen ->
            "AdditionalFieldsScreen:${fieldUiDataModel.orderField.getName()}:${fieldUiDataModel.screenTitle}:${fieldUiDataModel.currentUserSelection}"

        is AdditionalFieldsWizardScreenType.ContactDetailsScreen -> "ContactDetailsScreen:${contactScreenParams.contactType}"
    }

    /**
     * Turns the providers into chips plus an accessibility text; a null provider name becomes an
     * empty string in both.
     */
    private fun buildSubfleetsState(
        uiMode: SubfleetUiData,
        onProviderClicked: PublishSubject<Unit>?,
    ): ClassProvidersUiDataState {
        // Example: providers named A and null give the subtitle "A, ".
        val subtitle = uiMode.providers.joinToString(separator = ", ") { it.name ?: "" }
        // Read aloud as the provided-by phrase, then the names on their own line, then the
        // double-tap hint.
        val accessibility = NativeText.Multi(
            listOf(
                NativeText.Resource(R.string.accessibility_subfleets_chosen_class_provided_by),
                "\n$subtitle\n".toNativeText(),
                NativeText.Resource(R.string.accessibility_subfleets_chosen_class_double_tap),
            )
        )
        // Every chip sends the same Unit, so a click does not tell which provider was tapped.
        val providers = uiMode.providers.map { item ->
            ChipItem(
                text = item.name ?: "",
                imageUrl = item.logo,
                onClick = { onProviderClicked?.onNext(Unit) },
            )
        }
        return ClassProvidersUiDataState(
            providers,
            uiMode.showDisabledContainer,
            accessibility,
        )
    }

    /**
     * Walks the class's order fields in order and adds a screen for each mandatory field that
     * still has no value. It then adds the flight number, pickup note and destination note
     * screens, and finally moves firstScreenPredefined to the front. Field types that are not
     * listed produce no screen.
     */
    fun buildWizardScreens(
        carClass: CarClass,
        additionalFieldUserSelectionInput: VisibleFieldsSource,
        shouldAddFlightNumber: Boolean,
        routeUiMode: RouteDrawerViewModel.UiMode,
        firstScreenPredefined: AdditionalFieldsWizardScreenType?,
    ): ArrayList<AdditionalFieldsWizardScreenType> {
        val screens = ArrayList<AdditionalFieldsWizardScreenType>()
        // Holders 1 and 2 are read as the pickup and destination holders. Their
        // isFullAddressMandatory() gates the note screens when the vertical class list flag is on.
        val pickupAddressHolder: FullAddressHolder = carClass.getFullAddressPrimary(1)
        val destinationAddressHolder: FullAddressHolder = carClass.getFullAddressPrimary(2)
        // The screens keep the order of the class's order fields.
        for (field: OrderField in carClass.getOrderFieldsForCategory()) {
            val screen: AdditionalFieldsWizardScreenType? = when (field.getType()) {
                "parcel" ->
                    if (carClass.isDelivery() && field is DeliveryOrderField &&
                        additionalFieldUserSelectionInput.packages.isEmpty() && field.isMandatory()
                    ) {
                        // Package details appear only for a mandatory delivery field of a delivery
                        // class when no packages have been entered yet.
                        AdditionalFieldsWizardScreenType.PackageDetails
                    } else {
                        null
                    }

                "reference" ->
                    if (field is ReferenceOrderField &&
                        (field.isIndependent() ||
                            additionalFieldUserSelectionInput.visibleFields.contains(field.getName()))
                    ) {
                        // Reference fields count only when they are independent or among the
                        // visible fields, so a hidden dependent field gets no screen.
                        val value = AdditionalFieldsDrawerViewModel.getReferenceValue(
                            additionalFieldUserSelectionInput,
                            field,
                        )
                        if (value.isEmpty() && field.isMandatory()) {
                            val model: InternalAdditionalFieldsUiDataModel =
                                AdditionalFieldsDrawerViewModel.createModel(field, value)
                            AdditionalFieldsWizardScreenType.AdditionalFieldsScreen(model)
                        } else {
                            null
                        }
                    } else {
                        null
                    }

                "counter_field" ->
                    if (field is CounterFieldsFiled) {
                        // A missing counter gives an empty string, so a mandatory counter gets a
                        // screen; a stored 0 gives "0" and no screen.
                        val value = additionalFieldUserSelectionInput.counterValues[field.getName()]?.toString() ?: ""
                        // The passenger and luggage counters are capped by the class. Other
                        // counters, and a null class limit, fall back to Int.MAX_VALUE.
                        val maxValue: Int? = when (field.getName()) {
                            "num_of_passengers" -> carClass.getClassMaxSeats()
                            "num_of_suitcases" -> carClass.getClassMaxLuggage()
                            else -> Int.MAX_VALUE
                        }
                        if (value.isEmpty() && field.isMandatory()) {
                            AdditionalFieldsWizardScreenType.FieldsCounterScreen(
                                field,
                                value,
                                maxValue ?: Int.MAX_VALUE,
                                field.isMandatory(),
                                AdditionalFieldsScreenType.ConfirmationDrawer.value,
                            )
                        } else {
                            null
                        }
                    } else {
                        null
                    }

                "generic" ->
                    if (field is GenericOrderField) {
                        // A missing generic value counts as empty.
                        val value = additionalFieldUserSelectionInput.genericValues[field.getName()] ?: ""
                        if (value.isEmpty() && field.isMandatory()) {
                            val model: InternalAdditionalFieldsUiDataModel =
                                AdditionalFieldsDrawerViewModel.createModel(field, value)
                            AdditionalFieldsWizardScreenType.AdditionalFieldsScreen(model)
                        } else {
                            null
                        }
                    } else {
                        null
                    }

                "pickup_contact" ->
                    if (carClass.isDelivery() && field is DeliveryOrderField) {
                        // The contact is looked up on the pickup only when the requirement shows
                        // the pickup contact; otherwise the screen appears whenever the field is
                        // mandatory.
                        val (contactRequirement, addressData) = routeUiMode.contactWithPickup()
                        // A contact already set on the pickup address makes the screen unnecessary.
                        val hasContact = when (contactRequirement) {
                            is ContactAccessibility.ShowPickup, is ContactAccessibility.ShowPickupAndDestination ->
                                (addressData as? GettAddressData.Data)?.address?.contact != null

                            else -> false
                        }
                        if (!hasContact && field.isMandatory()) {
                            AdditionalFieldsWizardScreenType.ContactDetailsScreen(
                                ContactScreenParams(
                                    ContactScreenType.Pickup,
                                    routeUiMode.pickupContactFlowType()
                                        ?: ContactFlowType.Empty,
                                )
                            )
                        } else {
                            null
                        }
                    } else {
                        null
                    }

                "dropoff_contact" ->
                    if (carClass.isDelivery() && field is DeliveryOrderField) {
                        // Same rule for the destination contact; ShowPickupAndDestination counts
                        // for both sides.
                        val (contactRequirement, addressData) = routeUiMode.contactWithDestination()
                        // A contact already set on the destination address makes the screen unnecessary.
                        val hasContact = when (contactRequirement) {
                            is ContactAccessibility.ShowDestination, is ContactAccessibility.ShowPickupAndDestination ->
                                (addressData as? GettAddressData.Data)?.address?.contact != null

                            else -> false
                        }
                        if (!hasContact && field.isMandatory()) {
                            AdditionalFieldsWizardScreenType.ContactDetailsScreen(
                                ContactScreenParams(
                                    ContactScreenType.Destination,
                                    routeUiMode.destinationContactFlowType()
                                        ?: ContactFlowType.Empty,
                                )
                            )
                        } else {
                            null
                        }
                    } else {
                        null
                    }

                "note_to_supplier" ->
                    if (field is GenericOrderField && field.isMandatory()) {
                        // The class's business flag chooses which stored note is read, and a null
                        // note counts as empty.
                        val value = additionalFieldUserSelectionInput.getNoteToSupplier(carClass.isBusiness()) ?: ""
                        if (value.isEmpty()) {
                            val model: InternalAdditionalFieldsUiDataModel =
                                AdditionalFieldsDrawerViewModel.createModel(field, value)
                            AdditionalFieldsWizardScreenType.AdditionalFieldsScreen(model)
                        } else {
                            null
                        }
                    } else {
                        null
                    }

                else -> null
            }
            if (screen != null) {
                screens.add(screen)
            }
        }
        // The flight number screen needs the airport-and-feature signal, no flight number entered
        // yet, and future order settings that mark the flight code mandatory; null settings count
        // as not mandatory.
        if (shouldAddFlightNumber) {
            if (additionalFieldUserSelectionInput.flightNumber.isNullOrEmpty() &&
                carClass.futureOrderSettings?.isFlightCodeMandatory == true
            ) {
                screens.add(AdditionalFieldsWizardScreenType.FlightNumber)
            }
        }
        // The pickup note needs the vertical class list flag, a mandatory full pickup address, no
        // pickup note yet and a shown route; a null note model adds nothing.
        if (FeatureFlags.isVerticalClassListEnabled && pickupAddressHolder.isFullAddressMandatory()) {
            if (additionalFieldUserSelectionInput.pickupNote.isNullOrEmpty()) {
                (routeUiMode as? RouteDrawerViewModel.UiMode.Show)?.createPickupNote()?.let {
                    screens.add(AdditionalFieldsWizardScreenType.AdditionalFieldsScreen(it))
                }
            }
        }
        // The destination note needs the same four conditions on the destination side.
        if (FeatureFlags.isVerticalClassListEnabled && destinationAddressHolder.isFullAddressMandatory()) {
            if (additionalFieldUserSelectionInput.destinationNote.isNullOrEmpty()) {
                (routeUiMode as? RouteDrawerViewModel.UiMode.Show)?.createDestinationNote()?.let {
                    screens.add(AdditionalFieldsWizardScreenType.AdditionalFieldsScreen(it))
                }
            }
        }
        // Any screen with the same key is removed, and the predefined screen is inserted first; if
        // none matched, the list simply gains it. Example: [PackageDetails, FlightNumber] with
        // FlightNumber predefined becomes [FlightNumber, PackageDetails].
        if (firstScreenPredefined != null) {
            val firstScreenKey = firstScreenPredefined.toScreenKey()
            screens.removeAll { it.toScreenKey() == firstScreenKey }
            screens.add(0, firstScreenPredefined)
        }
        return screens
    }

    /**
     * The category media, read anew on each category change: the selected category's own media
     * when the categories response carries it, else the latest media the app cached (or the
     * default texts).
     */
    fun observeOrderMedia(): Observable<MediaItem> =
        subfleetPanelState.map { it.category.media ?: AppProfile.getInstance().getCachedCategoryMediaOrDefault() }

    /**
     * Pairs each media item with default OrderSettings.
     */
    fun observeMediaAndSettings(): Observable<MediaAndSettings> =
        observeOrderMedia().map { MediaAndSettings(it, OrderSettings()) }

    /**
     * The category's order settings. No answer in the app carries them yet, so this is the
     * settings without limits (the pickup check never triggers), once per category change.
     */
    fun observeOrderSettings(): Observable<OrderSettings> = subfleetPanelState.map { OrderSettings() }

    /**
     * The category's journey-screen settings (home, pickup, destination, search, confirmation).
     * Like the order settings, no answer in the app carries them yet (RideTypeConfig is filled by
     * nothing), so this is their defaults, once per category change.
     */
    fun observeSettings(): Observable<JourneyScreens> = subfleetPanelState.map { JourneyScreens() }

    /**
     * Whether the screen takes touches: false from an order creation's start (its CreateTrigger
     * status) until the creation's next status, true otherwise.
     */
    fun observeFlowEnabled(): Observable<Boolean> =
        userManagementRepository.rideServiceStream()
            .filter { it is RideStateManager.UiEffect.OrderCreationStatusEffect }
            .map { (it as RideStateManager.UiEffect.OrderCreationStatusEffect).status !is OrderCreationCoordinator.OrderStatus.CreateTrigger }
            .distinctUntilChanged()

    fun getRouteUiMode(): ConfirmationDrawerNavigator = confirmationDrawerNavigator

    /**
     * Only states that carry an error mode pass, so after the error clears nothing emits and
     * readers keep the last error. classStateData already drops equal consecutive states.
     */
    fun observeConfirmationErrorUiMode(): Observable<OrderEnums.ConfirmationErrorUiMode> =
        classStateData
            .filter { hasErrorMode(it) }
            .map { errorModeOf(it) }

    /**
     * The route map is used only when the pickup contact (order for someone else) is enabled;
     * otherwise the map is Default. Each pickup state change resubscribes to the route mode, and
     * repeated map states are dropped.
     */
    fun observeMapState(): Observable<ConfirmationMapLogicViewModel.MapState> =
        observePickupState().switchMap { orderForSomeoneElseState ->
            if (orderForSomeoneElseState.isPickupEnabled()) {
                getRouteUiMode().routeUiMode
                    .map<ConfirmationMapLogicViewModel.MapState> { ConfirmationMapLogicViewModel.MapState.Route(it) }
            } else {
                Observable.just<ConfirmationMapLogicViewModel.MapState>(
                    ConfirmationMapLogicViewModel.MapState.Default
                )
            }
        }.distinctUntilChanged()

    /**
     * The mode without its error; a change of the error mode alone is dropped.
     */
    fun observeConfirmationUiMode(): Observable<OrderEnums.ConfirmationUiMode> =
        classStateData
            .map { uiModeOf(it) }
            .distinctUntilChanged()

    fun getConfirmationUiStates(): Observable<ConfirmationUiModeWithErrorUiMode> = classStateData

    /**
     * Maps a ten-value tuple to OrderData; the pickup arrives here already resolved to an address
     * rather than as GettAddressData.
     */
    private fun toOrderData(
        ten: Ten<OrderState.Data,
                Long,
                GettAddress,
                out GettAddressData,
                out List<GettAddress>,
                out UserSettings,
                UserPaymentMethodData,
                out ResponseState,
                out DirectionResult,
                BookingState>
    ): OrderData {
        val (orderState, minute, pickup, destinations, stops, userSettings, paymentMethod, responseState, directions, bookingState) = ten
        // Arguments are positional and must keep the OrderData constructor order. The mandatory
        // pickup counts as visible as getMandatoryPickupStatus decides it (a class with data and a
        // finished load); the route provider and id come from the aggregated answer's selected route.
        return OrderData(
            userSettings,
            paymentMethod,
            orderState,
            minute,
            pickup,
            destinations,
            stops,
            null,
            null,
            responseState.getLoadingState() is LoadingState.Success,
            false,
            responseState.getMetadata()?.provider,
            responseState.getMetadata()?.uuid,
        )
    }

    private fun carClassOf(selectedClass: CarClassSelection): CarClass = selectedClass.carClass

    private fun bookingStateOf(update: BookingRepository.Update): BookingState = update.state

    private fun isFreeRideEnabled(userSettings: UserSettings): Boolean =
        userSettings.getFreeRideSettings().isFreeRideEnabled()

    private fun bookingSnapshotOf(update: BookingRepository.Update): BookingSnapshot =
        BookingSnapshot(update.state, update.status)

    /**
     * A class that hides prices gives Hidden; otherwise the result is its price display for the
     * given free ride flag.
     */
    private fun priceDisplayOf(pair: Pair<CarClass, Boolean>): PriceDisplay {
        val (carClass, freeRide) = pair
        return when (carClass.isPriceVisible()) {
            true -> carClass.priceDisplay(freeRide)
            false -> PriceDisplay.Hidden
        }
    }

    private fun bookingStatusOf(update: BookingRepository.Update): BookingStatus = update.status

    private fun selectedCarClassOf(selectedClass: CarClassSelection): CarClass = selectedClass.carClass

    /**
     * A null error mode means no error.
     */
    private fun hasErrorMode(modes: ConfirmationUiModeWithErrorUiMode): Boolean = modes.confirmationErrorUiMode != null

    private fun isFreeRideEnabledForSelection(userSettings: UserSettings): Boolean =
        userSettings.getFreeRideSettings().isFreeRideEnabled()

    /**
     * The cast fails on a null error mode, so call this only after hasErrorMode returned true, as
     * observeConfirmationErrorUiMode does.
     */
    private fun errorModeOf(modes: ConfirmationUiModeWithErrorUiMode): OrderEnums.ConfirmationErrorUiMode =
        modes.confirmationErrorUiMode as OrderEnums.ConfirmationErrorUiMode

    /**
     * A fixed price takes precedence, and the free ride flag is read only when the class has none.
     */
    private fun selectedPriceDisplayOf(pair: Pair<CarClass, Boolean>): PriceDisplay {
        val (carClass, freeRide) = pair
        return when (carClass.hasFixedPrice()) {
            true -> carClass.fixedPriceDisplay()
            false -> carClass.priceDisplay(freeRide)
        }
    }

    // Only a contact that is neither the current user nor empty is handed to the map
    private fun confirmationTriggerOf(mode: RouteDrawerViewModel.UiMode): ConfirmationMapLogicViewModel.ConfirmationTrigger {
        // Only a shown route carries contact accessibility. Gone is treated as no contact.
        val accessibility = if (mode is RouteDrawerViewModel.UiMode.Show) {
            mode.contactUiMode
        } else {
            ContactAccessibility.Gone
        }
        // ShowPickup and ShowDestination follow the same rule. Any other accessibility yields null, and
        // fromContact receives that null.
        val contact: Contact? = when (accessibility) {
            is ContactAccessibility.ShowPickup ->
                if (!accessibility.contact.isCurrentUser && accessibility.contact.name.isNotEmpty()) accessibility.contact else null
            is ContactAccessibility.ShowDestination ->
                if (!accessibility.contact.isCurrentUser && accessibility.contact.name.isNotEmpty()) accessibility.contact else null
            else -> null
        }
        return ConfirmationMapLogicViewModel.ConfirmationTrigger.fromContact(contact)
    }

    private fun isActiveState(state: GettStates): Boolean = state.isNotRide()

    private fun uiModeOf(modes: ConfirmationUiModeWithErrorUiMode): OrderEnums.ConfirmationUiMode = modes.confirmationUiMode

    private fun isHomeScreenValid(mode: OrderEnums.HomeScreenUiMode): Boolean = mode.isHomeScreenValidMode()

    private fun isPickupMandatory(mandatoryPickupStatus: MandatoryPickupStatus): Boolean =
        mandatoryPickupStatus.isAvailable

    private fun isPositive(value: Float): Boolean = value > 0f

    /**
     * buildConfirmationUiState reads only actualAggregatedData and the trigger flag;
     * aggregatedStateData fills both data fields with the same answer.
     */
    data class AggregatedRealStatus(
        val uiAggregatedData: ResponseState,
        val actualAggregatedData: ResponseState,
        val isAggregatedTriggered: Boolean,
    )

    /**
     * A null error mode means no error; hasErrorMode, errorModeOf and the shimmer masking rely on
     * this.
     */
    data class ConfirmationUiModeWithErrorUiMode(
        val confirmationUiMode: OrderEnums.ConfirmationUiMode,
        val confirmationErrorUiMode: OrderEnums.ConfirmationErrorUiMode? = null,
    )

    data class MandatoryPickupStatus(
        val isAvailable: Boolean,
        val isPointChosen: Boolean,
    ) {
        /**
         * Compares both flags, the same fields that data-class equality uses;
         * getMandatoryPickupStatus uses it to drop repeats.
         */
        fun matchesStatus(other: MandatoryPickupStatus): Boolean {
            return isAvailable == other.isAvailable && isPointChosen == other.isPointChosen
        }
    }

    data class MediaAndSettings(
        val media: MediaItem,
        val settings: OrderSettings,
    )

    /**
     * States of the contact options for ordering for someone else, for pickup and destination;
     * each enabled state carries its mandatory flags.
     */
    sealed class PickupDestinationState {

        /**
         * Every state except Disabled counts as enabled.
         */
        fun isEnabled(): Boolean = when (this) {
            is Disabled -> false
            is PickupEnabled, is DestinationEnabled, is PickupAndDestinationEnabled -> true
        }

        /**
         * A destination-only state does not enable the pickup; observeMapState uses this to choose
         * the route map.
         */
        fun isPickupEnabled(): Boolean = when (this) {
            is Disabled, is DestinationEnabled -> false
            is PickupEnabled, is PickupAndDestinationEnabled -> true
        }

        /**
         * Two states are equal only within one subtype and with matching mandatory flags.
         */
        override fun equals(other: Any?): Boolean {
            if (other !is PickupDestinationState) {
                return false
            }
            return when {
                this is Disabled && other is Disabled -> true
                this is PickupEnabled && other is PickupEnabled -> isMandatory == other.isMandatory
                this is DestinationEnabled && other is DestinationEnabled -> isMandatory == other.isMandatory
                this is PickupAndDestinationEnabled && other is PickupAndDestinationEnabled ->
                    isPickupMandatory == other.isPickupMandatory &&
                        isDestinationMandatory == other.isDestinationMandatory

                else -> false
            }
        }

        /**
         * The hash is built from the mandatory flags only, so states that are equal here hash
         * alike, but different states may share a hash. Disabled, PickupEnabled(false) and
         * DestinationEnabled(false) all give 0, and PickupAndDestinationEnabled(true, true) gives
         * 3 + 4 = 7.
         */
        override fun hashCode(): Int = when (this) {
            is Disabled -> 0
            is PickupEnabled -> if (isMandatory) 1 else 0
            is DestinationEnabled -> (if (isMandatory) 1 else 0) * 2
            is PickupAndDestinationEnabled ->
                (if (isPickupMandatory) 1 else 0) * 3 + (if (isDestinationMandatory) 1 else 0) * 4
        }

        data class DestinationEnabled(val isMandatory: Boolean) : PickupDestinationState()

        data object Disabled : PickupDestinationState()

        data class PickupAndDestinationEnabled(
            val isPickupMandatory: Boolean,
            val isDestinationMandatory: Boolean,
        ) : PickupDestinationState()

        data class PickupEnabled(val isMandatory: Boolean) : PickupDestinationState()
    }
}
