/*
 * Keeps the home search drawer's Compose state in step with the order flow. Construction builds a
 * SearchScreenState whose callbacks only push UI events into RxJava PublishSubjects. activate then
 * subscribes those subjects together with the order-data, navigator, media and map streams. It
 * writes the results into the state's mutable values and sends address updates, actions and drawer
 * requests back out. planRideModeSubject is the hub for plan-ride mode: many branches push on or
 * off into it, and one subscription forwards each value to the navigator. Every subscription is
 * handed to addDisposable.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.dp
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.orderfields.OrderField
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.Sixth
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.OrderType
import com.veldevia.android.redesign.model.additionalfields.AdditionalFieldsScreenType
import com.veldevia.android.redesign.model.additionalfields.InternalAdditionalFieldsUiDataModel
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.composeables.AddressSearchFieldParams
import com.veldevia.android.redesign.ui.composeables.LocationsParams
import com.veldevia.android.redesign.ui.composeables.NavigationIcon
import com.veldevia.android.redesign.ui.composeables.RouteTexts
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.composeables.SearchEvent
import com.veldevia.android.redesign.ui.composeables.SearchItem
import com.veldevia.android.redesign.ui.composeables.SearchScreenAppBarParams
import com.veldevia.android.redesign.ui.composeables.SearchScreenFocus
import com.veldevia.android.redesign.ui.composeables.SearchScreenState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.enums.OrderActions
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import com.veldevia.android.redesign.ui.route.compose.RoutePointIcon
import com.veldevia.android.redesign.ui.route.compose.RoutePointType
import com.veldevia.android.redesign.ui.route.compose.StopPointItem
import com.veldevia.android.redesign.ui.search.model.SearchAddressModes
import com.veldevia.android.redesign.ui.servicebar.ServiceBarItem2
import com.veldevia.android.redesign.ui.search.model.SearchAddressTexts
import com.veldevia.android.redesign.utils.pickupSuggestedItemDetailsList
import com.veldevia.gettdesign.R
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import unnamed.AddressToast
import unnamed.ActionIcon
import unnamed.ActivityEffect
import unnamed.CustomTextActionState
import unnamed.AnalyticsTracker
import unnamed.CategoryData
import unnamed.FavouritesManager
import unnamed.GeocodeRepository
import unnamed.GettFlow
import unnamed.LocationRepository
import unnamed.FavouritesResult
import unnamed.LocationAddressesState
import unnamed.Logger
import unnamed.MapNotifier
import unnamed.RouteActionButton
import unnamed.SearchInteractor
import unnamed.StopPointsButton
import unnamed.LocationState
import unnamed.UserManagementRepository
import unnamed.PairFirstValue

class SearchScreenDrawerViewModel(
    private val gettFlow: GettFlow,
    private val locationRepository: LocationRepository,
    geocodeRepository: GeocodeRepository,
    private val userManagementRepository: UserManagementRepository,
    searchInteractor: SearchInteractor,
    private val favouriteRepository: FavouritesManager,
    private val mapNotifier: MapNotifier,
) : BaseDrawerViewModel() {

    /**
     * These are read from gettFlow once, when the view model is built, and later calls go through
     * them; only doAction, observeStates and orderStateStore are still read from gettFlow itself.
     */
    private val orderConfirmationViewModel = gettFlow.actionProcessor
    private val homeSearchDrawerNavigator = gettFlow.orderParams.searchDrawer
    private val searchOnMapDrawerNavigator = gettFlow.orderParams.searchOnMapDrawer
    private val orderDataInteractor = gettFlow.rideStateInteractor
    private val orderFlowState = gettFlow.orderStateStore
    private val orderTriggerSender = gettFlow.orderStateInteractor

    /**
     * Properties initialise in declaration order, so the subjects used by these callbacks are
     * still unassigned while this runs. That is why backAction, locationSearchAction and
     * focusAction only touch the subjects inside returned lambdas. Calling any of them before
     * construction finishes would reach a subject that does not exist yet.
     */
    internal val searchScreenState = SearchScreenState(
        appBarParams = SearchScreenAppBarParams(onBackAction = backAction()),
        searchInteractor = searchInteractor,
        geocodeRepository = geocodeRepository,
        locationRepository = locationRepository,
        userManagementRepository = userManagementRepository,
        onOpenScreenCallback = { destination ->
            composeState.openActivity(destination)
        },
        gettFlow = gettFlow,
        locationListCallback = mutableStateOf(locationSearchAction()),
        searchScreenFocusCallback = mutableStateOf(focusAction()),
    )

    /**
     * A PublishSubject keeps no history, so an event pushed before activate has subscribed the
     * matching stream is lost rather than replayed.
     */
    private val searchLocationSubject = PublishSubject.create<Unit>()
    private val addressSelectedSubject = PublishSubject.create<PairFirstValue>()
    private val locationsApiSubject = PublishSubject.create<Unit>()
    private val chooseOnMapSubject = PublishSubject.create<ChooseOnMapParams>()
    private val searchSubject = PublishSubject.create<Any>()
    private val clearSubject = PublishSubject.create<Any>()

    /**
     * These counters are passed to the pickup and destination fields as forceTextSync. Each pickup
     * selection adds one to streetNumberStateMutable and each destination selection adds one to
     * stopCountState, so the value changes even when the same address is picked twice in a row.
     * The same two objects are reused by every rebuilt field params.
     */
    private val streetNumberStateMutable = mutableStateOf(0)
    private val stopCountState = mutableStateOf(0)

    /**
     * Carries the source label of a swap click, "planRide" from the route or "search" from the
     * destination field; the swap stream sends it to trackSwitchClicked.
     */
    private val searchTextSubject = PublishSubject.create<String>()
    private val doneSubject = PublishSubject.create<Any>()
    private val tabSelectSubject = PublishSubject.create<SearchEvent.TabClicked>()
    private val mapIdleSubject = PublishSubject.create<Any>()
    private val routeSelectSubject = PublishSubject.create<SearchEvent.RefinementSearch>()
    private val pickupGeocodeSubject = PublishSubject.create<Geocode>()
    /**
     * Carries the source label of an add-stop click, "PlanRide" from the route or "search" from
     * the pickup field; the add-stop stream sends it to trackSearchOpened.
     */
    private val addStopClickSubject = PublishSubject.create<String>()
    /**
     * Zero-based index of a tapped stop point.
     */
    private val tabIndexSubject = PublishSubject.create<Int>()
    private val focusSubject = PublishSubject.create<SearchScreenFocus>()
    private val backClickSubject = PublishSubject.create<Unit>()
    /**
     * true turns plan-ride mode on and false turns it off; the single subscriber made at the start
     * of activate forwards each value to the navigator.
     */
    private val planRideModeSubject = PublishSubject.create<Boolean>()

    /**
     * The returned lambda is what the app bar calls on back. It only logs and emits; whether to
     * leave plan-ride mode is decided later, against the latest navigator state, by the back
     * subscription in setupSubscriptions.
     */
    private fun backAction(): () -> Unit {
        return {
            Logger.log("onBackClicked")
            backClickSubject.onNext(Unit)
        }
    }

    /**
     * Sorts each SearchEvent into the subject whose stream handles it. Analytics for favourites,
     * choose-on-map and done are sent here at click time, before any throttling downstream. The
     * last five event types are accepted and ignored.
     */
    private fun locationSearchAction(): (SearchEvent) -> Unit {
        return { searchEvent ->
            Logger.log("searchEvent $searchEvent")
            when (searchEvent) {
                is SearchEvent.CurrentLocationClicked -> searchLocationSubject.onNext(Unit)

                is SearchEvent.AddressSelected -> {
                    // A favourite with no address sends nothing to the selection stream, but the
                    // analytics below still run.
                    searchEvent.result.toSelectedAddress()?.let { selectedAddress ->
                        addressSelectedSubject.onNext(selectedAddress)
                    }
                    val item = searchEvent.result
                    // Only favourites of type 1 are reported here; other favourites and every
                    // other row kind are still selected but not tracked.
                    if (item is SearchItem.Favourite && item.favouriteType == 1) {
                        AnalyticsTracker.getInstance().trackFavouriteSelected(item.geocode?.fullAddress)
                    }
                }

                is SearchEvent.AddNewFavouriteClicked -> {
                    // The bottom button adds a custom favourite; a row adds the favourite of its
                    // type (1 home, 2 work, 3 other). Other types send no event.
                    if (searchEvent.isBottomButton) {
                        AnalyticsTracker.getInstance().trackAddFavouriteClicked()
                    } else {
                        when (searchEvent.favouriteType) {
                            1 -> AnalyticsTracker.getInstance().trackAddHomeClicked()
                            2 -> AnalyticsTracker.getInstance().trackAddWorkClicked()
                            3 -> AnalyticsTracker.getInstance().trackAddFavouriteClicked()
                        }
                    }
                    // This runs for every add-favourite click, whatever analytics branch was
                    // taken above.
                    locationsApiSubject.onNext(Unit)
                }

                is SearchEvent.ChooseOnMapClicked -> {
                    AnalyticsTracker.getInstance()
                        .trackChooseOnMapClicked(searchEvent.searchScreenFocus.toKey())
                    // firstGeocode may be null. The click is then still reported to the flow as a
                    // choose-on-map action, but only a non-null geocode becomes a temporary map
                    // address.
                    chooseOnMapSubject.onNext(
                        ChooseOnMapParams(searchEvent.searchScreenFocus, searchEvent.firstGeocode)
                    )
                }

                is SearchEvent.Done -> {
                    AnalyticsTracker.getInstance().trackDoneClicked()
                    doneSubject.onNext(Unit)
                }

                is SearchEvent.TabClicked -> tabSelectSubject.onNext(searchEvent)
                is SearchEvent.RefinementSearch -> routeSelectSubject.onNext(searchEvent)
                is SearchEvent.InValidSearch -> pickupGeocodeSubject.onNext(searchEvent.geocode)
                is SearchEvent.OnBothAddressesSelected,
                is SearchEvent.TabActive,
                is SearchEvent.ErrorCtaClicked,
                is SearchEvent.AddMockFavouritesClicked,
                is SearchEvent.ScrollStarted -> Unit
            }
        }
    }

    /**
     * The address a picked row stands for, with its focus, position and list source; a favourite
     * that has no address yet gives null.
     */
    private fun SearchItem.toSelectedAddress(): PairFirstValue? = when (this) {
        is SearchItem.Suggestions -> PairFirstValue(geocode, searchScreenFocus, index, "suggestion")
        is SearchItem.Airport -> PairFirstValue(geocode, searchScreenFocus, index, "airports")
        is SearchItem.AutoComplete -> PairFirstValue(geocode, searchScreenFocus, index, "search")
        is SearchItem.Favourite -> geocode?.let { PairFirstValue(it, searchScreenFocus, position, "favorites") }
    }

    /**
     * Unlike the other two callbacks, this one reaches homeSearchDrawerNavigator, which is
     * declared above searchScreenState and so is already assigned when the lambda is created.
     * Focus changes go straight to the navigator with no subject in between.
     */
    private fun focusAction(): (SearchScreenFocus) -> Unit {
        return { searchScreenFocus ->
            Logger.log("createSearchScreenFocusCallback searchScreenFocus - $searchScreenFocus")
            homeSearchDrawerNavigator.onSearchFocusChanged(searchScreenFocus)
        }
    }

    /**
     * Builds the plan-ride part of the screen and the stop-point, back and confirmation-flow
     * handling. activate calls it last, with the delivery flag and the pickup and destination
     * geocodes it has already built, once planRideModeSubject has its subscriber.
     */
    private fun setupSubscriptions(
        isDelivery: Observable<Boolean>,
        pickupAddress: Observable<Geocode>,
        destinationAddress: Observable<Geocode>,
    ) {
        // All the work happens inside map: each emission writes the plan-ride texts and buttons
        // into planRideState, and the bare subscribe only keeps the chain running. Nothing is
        // written until all five sources have emitted at least once. Any later emission from one
        // of them rebuilds everything with fresh click listeners.
        Observable.combineLatest(
            isDelivery,
            pickupAddress,
            destinationAddress,
            // The delivery details are the pickup and destination notes the order holds.
            orderDataInteractor.getResultFlow().map<OrderType> { state ->
                val added = (state as? OrderState.Data)?.additionalFieldAdded
                // Every order state yields a delivery type, even for non-delivery orders and for
                // states other than Data, which give null notes. Example: a loading state gives
                // DeliveryDetails(null, null), so both details below become empty strings and the
                // input lines fall back to the note titles.
                OrderType.Delivery(OrderType.DeliveryDetails(added?.pickupNote, added?.destinationNote))
            }.shareInScope(),
            orderConfirmationViewModel.observeOrderMedia().shareInScope(),
        ) { isDeliveryOrder, pickup, destination, orderType, appTexts ->
            HiFive(isDeliveryOrder, pickup, destination, orderType, appTexts)
        }.map { (isDeliveryOrder, pickup, destination, orderType, appTexts) ->
            val planRideTexts = appTexts.planRideTexts
            val stopPointsTexts = appTexts.texts.routeTexts.stopPointTexts

            // Example: a valid pickup whose first row is null gives "", so enablePickup is false
            // and the add-stop button stays hidden even though the geocode is valid.
            val pickupPlainOrFullAddress = pickup.getPlainOrFullAddress().orEmpty()
            val enablePickup = pickup.isValid() && pickupPlainOrFullAddress.isNotEmpty()
            val enableDropOff = destination.isValid()
            // With no valid destination, the route shows the no-destination text instead of an
            // address, and the swap button below is hidden.
            val destinationPlainOrFullAddress = if (enableDropOff) {
                destination.getPlainOrFullAddress().orEmpty()
            } else {
                planRideTexts.noDestinationText
            }

            // The order type built above is always a delivery type, so these details are the
            // order's notes, or empty when a note is missing.
            val pickupDetails = (orderType as? OrderType.Delivery)?.deliveryDetails()?.pickupDetails().orEmpty()
            // Details typed for a delivery replace the note screen's title. Example: with empty pickup
            // details the input line shows the pickup note title. For any
            // non-delivery order both input lines are overwritten just below with the
            // address-for-input text.
            var pickupPlainOrFullAddressForInput = if (pickupDetails.isEmpty()) {
                appTexts.texts.addressNoteTexts.pickupTitle
            } else {
                pickupDetails
            }
            val dropOffDetails = (orderType as? OrderType.Delivery)?.deliveryDetails()?.dropOffDetails().orEmpty()
            var destinationPlainOrFullAddressForInput = if (dropOffDetails.isEmpty()) {
                appTexts.texts.addressNoteTexts.destinationTitle
            } else {
                dropOffDetails
            }

            if (!isDeliveryOrder) {
                pickupPlainOrFullAddressForInput = pickup.getAddressForInput().orEmpty()
            }
            if (!isDeliveryOrder) {
                destinationPlainOrFullAddressForInput = destination.getAddressForInput().orEmpty()
            }

            // Deliveries show the package icon; other orders show the destination icon.
            val destinationIconId = if (isDeliveryOrder) {
                RoutePointIcon.Package
            } else {
                RoutePointIcon.Destination
            }

            // The add-stop button needs a pickup that has text. Its click sends "PlanRide" to
            // addStopClickSubject, whose stream reports that label and opens the search address
            // screen.
            val addButtonTextState = RouteActionButton(
                addButtonIconId = R.drawable.ic_operation_plus,
                selected = { addStopClickSubject.onNext("PlanRide") },
                isVisible = enablePickup,
                isDooToDoo = isDeliveryOrder
            )
            // The swap button shows only for a valid destination; its click sends "planRide" as
            // the source label of the swap handled by the searchTextSubject stream.
            val swapState = RouteActionButton(
                addButtonIconId = R.drawable.ic_operation_arrow_up_down,
                selected = { searchTextSubject.onNext("planRide") },
                isVisible = enableDropOff
            )

            // Deliveries get 8 dp of vertical padding around the route; other orders get none.
            val padding = if (isDeliveryOrder) {
                PaddingValues(vertical = 8.dp)
            } else {
                PaddingValues()
            }

            // Only deliveries get subtitle click listeners; other orders pass null. The lambda
            // keeps the pickupDetails of this emission, so the note screen opens prefilled with
            // the text that was current when the route was last rebuilt.
            val pickupClickListener: (() -> Unit)? = if (isDeliveryOrder) {
                {
                    Logger.log("onPickupSubtitleClicked")
                    AnalyticsTracker.getInstance().trackPlanRideSubtitleClicked("pickup")
                    val fieldsModel = buildInternalFields(
                        pickupDetails,
                        true,
                        appTexts.texts.addressNoteTexts.pickupTitle,
                        planRideTexts.additionalAddressDetailsScreen.pickupFallbackSubtitle
                    )
                    composeState.openActivity(ScreenDestination.AdditionalFieldsScreen(fieldsModel))
                }
            } else {
                null
            }
            // Mirrors the pickup listener for the destination note; isPickup is false, so the
            // screen model is marked as a destination note.
            val destinationClickListener: (() -> Unit)? = if (isDeliveryOrder) {
                {
                    Logger.log("onDestinationSubtitleClicked")
                    AnalyticsTracker.getInstance().trackPlanRideSubtitleClicked("destination")
                    val fieldsModel = buildInternalFields(
                        dropOffDetails,
                        false,
                        appTexts.texts.addressNoteTexts.destinationTitle,
                        planRideTexts.additionalAddressDetailsScreen.destinationFallbackSubtitle
                    )
                    composeState.openActivity(ScreenDestination.AdditionalFieldsScreen(fieldsModel))
                }
            } else {
                null
            }

            // The stop-points button always opens the route editor, however many stops there are.
            val stopPointsText = StopPointsButton(
                totalStops = NativeText.Simple(stopPointsTexts.editRoute),
                selected = { composeState.openActivity(ScreenDestination.EditRoute()) }
            )

            // Replaces the texts, the add and swap buttons and the padding as whole values on each
            // emission; stopPoints, isPlanRideMode and isConfirmationFlow are written by the other
            // subscriptions below.
            searchScreenState.planRideState.apply {
                texts.value = RouteTexts.Filled(
                    pickupPlainOrFullAddress = pickupPlainOrFullAddress.toNativeText(),
                    pickupPlainOrFullAddressForInput = pickupPlainOrFullAddressForInput.toNativeText(),
                    pickupIcon = destinationIconId,
                    destinationPlainOrFullAddress = destinationPlainOrFullAddress.toNativeText(),
                    destinationPlainOrFullAddressForInput = destinationPlainOrFullAddressForInput.toNativeText(),
                    destinationIcon = destinationIconId,
                    pickupInputHint = (pickup.getAddressForInput() ?: "").toNativeText(),
                    destinationInputHint = (destination.getAddressForInput() ?: "").toNativeText(),
                    planRideText = NativeText.Simple(planRideTexts.noDestinationText),
                    focus = { focus -> focusSubject.onNext(focus) },
                    pickupClickListener = pickupClickListener,
                    destinationClickListener = destinationClickListener,
                    stopPointsText = stopPointsText,
                )
                addButton.value = addButtonTextState
                swapButton.value = swapState
                this.padding.value = padding
            }
        }.subscribe().also { addDisposable(it) }

        // Runs on each stop-points trigger. withLatestFrom drops a trigger that arrives before
        // both the destination data and the search state have emitted, so such a trigger changes
        // neither the stop list nor plan-ride mode.
        orderDataInteractor.getStopPointsTriggerFlow()
            .withLatestFrom(
                orderDataInteractor.getDestinationDataFlow(),
                homeSearchDrawerNavigator.getSearchState(),
            )
            .subscribe { (trigger, data, state) ->
                val stops = trigger.stops
                Logger.log("stopPointsUpdated: ${stops.size} stops, source=${trigger.source}")
                val stopPointsState = searchScreenState.planRideState.stopPoints
                // Stops are numbered from 1 for display, while a click sends the zero-based index.
                // Example: three stops give Stop(1), Stop(2) and Stop(3), and tapping the second
                // sends 1; the tab-index stream below opens the route editor whatever the index.
                stopPointsState.value = stops.mapIndexed { index, stop ->
                    StopPointItem(
                        type = RoutePointType.Stop(index + 1),
                        title = stop.geocode.getPlainOrFullAddress()?.toNativeText() ?: NativeText.empty(),
                        subtitle = stop.geocode.getAddressForInput()?.toNativeText(),
                        isDraggable = false,
                        onClick = {
                            tabIndexSubject.onNext(index)
                        },
                    )
                }
                // A deep-link trigger forces the confirmation flow and leaves plan-ride mode
                // alone. Otherwise, outside the confirmation flow, plan-ride mode is on while a
                // destination address is set, and a missing address counts as false (no
                // address carries a plan-ride flag; this is the rule the search-state stream below
                // applies outside the confirmation flow).
                val isDeepLink = trigger.source is OrderDataInteractor.StopPointsTriggerSource.DeepLink
                if (isDeepLink) {
                    searchScreenState.planRideState.isConfirmationFlow.value = true
                }
                if (!state.hasConfirmationInHistory() && !isDeepLink) {
                    planRideModeSubject.onNext((data as? GettAddressData.Data)?.address != null)
                }
            }.also { addDisposable(it) }

        // The tapped index is only logged; every stop click opens the same route editor.
        tabIndexSubject.throttleOnClick()
            .doOnNext { AnalyticsTracker.getInstance().trackStopPointClicked() }
            .subscribe { index ->
                Logger.log("onStopClicked: $index")
                composeState.openActivity(ScreenDestination.EditRoute())
            }.also { addDisposable(it) }

        // Focus clicks come from the route's focus callback. If any stop points exist, the route
        // editor opens and the focus is left alone. If there are none, plan-ride mode is switched
        // off first and then the search focus moves to the clicked field. A click made before the
        // stop-point addresses have emitted is dropped.
        focusSubject.throttleOnClick()
            .withLatestFrom(orderDataInteractor.getStopPointAddressesFlow())
            .doOnNext { AnalyticsTracker.getInstance().trackRouteAddressEditClicked() }
            .subscribe { (focus, currentStopPoints) ->
                Logger.log("onRouteAddressEditClicked: $focus, stops count: ${currentStopPoints.size}")
                if (currentStopPoints.isNotEmpty()) {
                    composeState.openActivity(ScreenDestination.EditRoute())
                    return@subscribe
                }
                planRideModeSubject.onNext(false)
                searchScreenState.searchScreenFocus.value = focus
            }.also { addDisposable(it) }

        // The UI's isPlanRideMode is set only from the navigator's distinct stream, never straight
        // from planRideModeSubject.
        homeSearchDrawerNavigator.getDistinctPlanRideMode()
            .doOnNext { mode ->
                Logger.log("isPlanRideMode from navigator: $mode")
                searchScreenState.planRideState.isPlanRideMode.value = mode
            }
            .subscribe()
            .also { addDisposable(it) }

        // Only states with confirmation in history, or with the go-to-plan-ride action, pass the
        // filter. Example: confirmation in history with GO_TO_PLAN_RIDE_SCREEN gives
        // isConfirmationFlow true and plan-ride mode on, while confirmation with any other action
        // gives mode off. No confirmation but that action sets isConfirmationFlow false and leaves
        // the mode alone.
        homeSearchDrawerNavigator.getSearchState()
            .filter { it.hasConfirmationInHistory() || it.orderTriggerAction == OrderActions.Actions.GO_TO_PLAN_RIDE_SCREEN }
            .subscribe { state ->
                val isConfirmationFlow = state.hasConfirmationInHistory()
                Logger.log("planRide confirmationFlow check: isConfirmationFlow=$isConfirmationFlow")
                searchScreenState.planRideState.isConfirmationFlow.value = isConfirmationFlow
                if (isConfirmationFlow) {
                    planRideModeSubject.onNext(state.orderTriggerAction == OrderActions.Actions.GO_TO_PLAN_RIDE_SCREEN)
                }
            }.also { addDisposable(it) }

        // An order deep link counts as active from the moment it is received, whatever its state.
        userManagementRepository.orderDeepLinkStream()
            .subscribe { hasActive ->
                Logger.log("orderDeepLinkPopulated: hasActiveDeepLink=$hasActive")
                // Only true is written; a false from this stream leaves the flag as the other
                // subscriptions set it.
                if (hasActive) {
                    searchScreenState.planRideState.isConfirmationFlow.value = true
                }
            }
            .also { addDisposable(it) }

        // Runs on every search state outside the confirmation flow, not only after a choose-on-map
        // return: when both pickup and destination already hold Data, plan-ride mode is switched
        // on. A search state that comes before either address flow has emitted is dropped by
        // withLatestFrom.
        homeSearchDrawerNavigator.getSearchState()
            .filter { !it.hasConfirmationInHistory() }
            .withLatestFrom(
                orderDataInteractor.getPickupDataFlow(),
                orderDataInteractor.getDestinationDataFlow(),
            )
            .filter { (_, pickup, destination) -> pickup is GettAddressData.Data && destination is GettAddressData.Data }
            .subscribe {
                Logger.log("applying PlanRide mode after choose-on-map return")
                planRideModeSubject.onNext(true)
            }
            .also { addDisposable(it) }

        // A back click is dropped until both the plan-ride mode stream and the search state stream
        // have emitted. In plan-ride mode outside the confirmation flow, it first clears
        // manualFocusChange and switches plan-ride mode off; inside the confirmation flow, only
        // analytics run. Every click that gets through then sends BACK_CLICKED to the flow, after
        // the doOnNext step.
        backClickSubject
            .withLatestFrom(
                homeSearchDrawerNavigator.getDistinctPlanRideMode(),
                homeSearchDrawerNavigator.getSearchState(),
            )
            .map { (_, isPlanRideMode, state) -> isPlanRideMode to state }
            .doOnNext { (isPlanRideMode, state) ->
                if (isPlanRideMode) {
                    AnalyticsTracker.getInstance().trackPlanRideClosed()
                    if (!state.hasConfirmationInHistory()) {
                        searchScreenState.manualFocusChange.value = false
                        planRideModeSubject.onNext(false)
                    }
                } else {
                    AnalyticsTracker.getInstance().trackSearchClosed("")
                }
            }
            .subscribe {
                gettFlow.doAction(OrderActions.Actions.BACK_CLICKED)
            }
            .also { addDisposable(it) }
    }

    /**
     * Swapping sends the old destination as the new pickup and the old pickup as the new
     * destination, both marked as the user's switch; an empty side becomes an empty address.
     */
    private fun swapTriggers(
        pickup: GettAddressData,
        destination: GettAddressData,
    ): List<OrderDataInteractor.OrderTrigger> = listOf(
        OrderDataInteractor.OrderTrigger.PickupUpdated(
            (destination as? GettAddressData.Data)?.address,
            OrderDataInteractor.PickupTriggerSource.UserSwitch
        ),
        OrderDataInteractor.OrderTrigger.DestinationUpdated(
            (pickup as? GettAddressData.Data)?.address,
            OrderDataInteractor.DestinationTriggerSource.UserSwitch
        ),
    )

    /**
     * Builds the model for the additional fields screen opened from a delivery subtitle.
     * currentUserSelection carries the note typed so far, and isPickup sets exactly one of the
     * pickup and destination note flags.
     */
    private fun buildInternalFields(
        currentUserSelection: String,
        isPickup: Boolean,
        title: String,
        subTitle: String,
    ): InternalAdditionalFieldsUiDataModel {
        // A new order field is made on each call, so no two opened screens share one field object.
        val emptyOrderFields = OrderField().apply {
            setMandatory(false)
        }
        // The model keeps the field optional through its order field; description, hint, the
        // multi-line and editable flags have no counterpart on it.
        return InternalAdditionalFieldsUiDataModel(
            emptyOrderFields,
            currentUserSelection,
        ).apply {
            screenType = AdditionalFieldsScreenType.PlanRide
            screenTitle = title
            screenSubtitle = subTitle
            freeTextMaxLine = 5
            isPickupNote = isPickup
            isDestinationNote = !isPickup
        }
    }

    /**
     * Subscribes every stream of the screen. planRideModeSubject is subscribed first because it is
     * a PublishSubject: a value pushed by any later subscription, including those in
     * setupSubscriptions, would be lost if it came before this subscriber existed.
     */
    override fun activate() {
        super.activate()
        Logger.log("onAttachedToDrawer")
        // There is no distinctUntilChanged here, so every value pushed, even a repeat, is
        // forwarded to the navigator.
        planRideModeSubject
            .subscribe {
                Logger.log("onPlanRideModeChanged $it")
                homeSearchDrawerNavigator.onPlanRideModeChanged(it)
            }
            .also { addDisposable(it) }

        // Sub-states pass only when they change; a change that comes before the service flow type
        // has emitted is dropped by withLatestFrom.
        val subStates = homeSearchDrawerNavigator.getSearchState().map { it.homeSearchSubStates }.distinctUntilChanged()
        val subStatesWithFlow = subStates.withLatestFrom(orderFlowState.serviceFlowTypeStream).shareInScope()

        // true means the address fields and location lists are hidden. Example: HOME_SCREEN or
        // SHIMMER gives false at once, while HOME_SCREEN_PICKUP_INVALID with the drawer at offset
        // 0 outside the search sub-state gives true; dragging the drawer to 0.3 turns it false.
        // startWithItem(0f) treats the drawer as at rest until it reports an offset, and switchMap
        // drops the inner stream when the UI mode changes.
        val locationsGoneState = orderConfirmationViewModel.getHomeScreenUiModeFlow()
            .distinctUntilChanged()
            .switchMap { homeScreenUiMode ->
                when (homeScreenUiMode) {
                    OrderEnums.HomeScreenUiMode.HOME_SCREEN,
                    OrderEnums.HomeScreenUiMode.SHIMMER -> Observable.just(false)

                    OrderEnums.HomeScreenUiMode.HOME_SCREEN_PICKUP_INVALID,
                    OrderEnums.HomeScreenUiMode.HOME_SCREEN_PERMISSION_DENIED,
                    OrderEnums.HomeScreenUiMode.HOME_SCREEN_CATEGORIES_ERROR -> Observables.combineLatest(
                        homeSearchDrawerNavigator.drawerOffsetSubject.startWithItem(0f),
                        homeSearchDrawerNavigator.getHomeSearchSubState()
                            .map { it == GettStates.HomeSearchSubStates.SEARCH_SCREEN },
                    ).map { (slideOffset, isSearch) -> slideOffset == 0f && !isSearch }.distinctUntilChanged()
                }
            }
            .distinctUntilChanged()
            .shareInScope()

        // While the locations are hidden this emits nothing, so only the confirmation slide state
        // feeds the slide values; otherwise the drawer's expanded state becomes 1f or 0f.
        val drawerSlideValues = locationsGoneState
            .switchMap { isGoneState ->
                when (isGoneState) {
                    true -> Observable.empty()
                    false -> homeSearchDrawerNavigator.drawerUiModeSubject.map { it.isExpanded() }
                }
            }
            .distinctUntilChanged()
            .map { isExpanded -> if (isExpanded) 1f else 0f }
            .shareInScope()

        // Two sources write one slide offset; distinctUntilChanged drops a value equal to the last
        // one, whichever side it came from.
        val slideValues = Observable.merge(
            orderConfirmationViewModel.observeSlideState().map(FloatValueMapper),
            drawerSlideValues,
        ).distinctUntilChanged().shareInScope()

        // Expansion is read from the sheet's slide value (the flow keeps no target offset). It
        // counts as expanded only when that value is exactly 1f.
        val isExpandedState = Observable.merge(
            orderConfirmationViewModel.observeSlideState().map(FloatValueMapper),
            drawerSlideValues,
        ).distinctUntilChanged().map { offset -> offset == 1f }.distinctUntilChanged().shareInScope()

        // A missing destination becomes a default Geocode rather than null, so every consumer gets
        // a value and decides with isValid.
        val destinationGeocode = orderDataInteractor.getDestinationDataFlow()
            .map { (it as? GettAddressData.Data)?.address?.geocode ?: Geocode() }
            .shareInScope()
        val pickupGeocode = orderDataInteractor.getPickupDataFlow()
            .map { (it as? GettAddressData.Data)?.address?.geocode ?: Geocode() }
            .shareInScope()

        // The pickup list and the destination list are built from the same addresses, favourites,
        // texts and permission state; only the focus differs. The home drawer never shows
        // favourites inside the suggestions tab and is not the favourites screen.
        val locationsLists = Observable.combineLatest(
            orderTriggerSender.getLocationAddressesFlow(),
            userManagementRepository.userManagementStream(),
            orderConfirmationViewModel.observeOrderMedia(),
            locationRepository.permissionStatus,
            QuadrupleCombiner,
        ).map(DrawerStateMapper).map { drawerState ->
            LocationsParams.create(drawerState, SearchScreenFocus.Pickup, false, false) to
                LocationsParams.create(drawerState, SearchScreenFocus.Destination, false, false)
        }.shareInScope()
        val pickupLocations = locationsLists.map { it.first }.shareInScope()
        val destinationLocations = locationsLists.map { it.second }.shareInScope()

        // Skip permission is the skip-destination rollout flag, read again on every order state
        // (there is no separate skip setting for the confirmation flow and the
        // regular one, so both read the one flag).
        val isSkipAllowed = gettFlow.observeStates()
            .map { FeatureFlags.isSkipDestinationEnabled }
            .distinctUntilChanged()
            .shareInScope()

        // Clicks are throttled. Each selection is routed by the sub-state current at the time of
        // the click and the focus it was picked for: on the home screen or for the destination it
        // sets the destination, in search for the pickup it sets the pickup.
        val addressSelections = addressSelectedSubject.throttleOnClick()
            .withLatestFrom(homeSearchDrawerNavigator.getHomeSearchSubState())
            .doOnNext { AnalyticsTracker.getInstance().trackAddressSelected() }
            .shareInScope()
        val destinationSelections = addressSelections
            .filter(HomeOrDestinationPredicate)
            .map { (selectedAddress, _) -> selectedAddress }
            .shareInScope()
        val pickupSelections = addressSelections
            .filter(PickupFocusPredicate)
            .map { (selectedAddress, _) -> selectedAddress }
            .shareInScope()

        // Used twice: once mapped to a flow action below, and once further down to set a temporary
        // address on the map drawer. Only Destination focus picks the destination action; every
        // other focus, Pickup included, picks the pickup action.
        val chooseOnMapClicks = chooseOnMapSubject.throttleOnClick().shareInScope()
        val chooseOnMapActions = chooseOnMapClicks
            .map { it.searchFocus }
            .map { focus ->
                if (focus == SearchScreenFocus.Destination) {
                    OrderActions.Actions.CHOOSE_DESTINATION_ON_MAP_CLICKED
                } else {
                    OrderActions.Actions.CHOOSE_PICKUP_ON_MAP_CLICKED
                }
            }
            .shareInScope()

        // On every search state, the focus goes to Pickup while there is no pickup Data and to
        // Destination otherwise. The destination value is not read, but a search state is still
        // dropped until the destination flow has emitted.
        val initialFocus = homeSearchDrawerNavigator.getSearchState()
            .withLatestFrom(
                orderDataInteractor.getPickupDataFlow(),
                orderDataInteractor.getDestinationDataFlow(),
            )
            .map { (_, pickup, _) ->
                if (pickup !is GettAddressData.Data) SearchScreenFocus.Pickup else SearchScreenFocus.Destination
            }
            .shareInScope()

        // In plan-ride mode the app bar shows the plan-ride title, otherwise the server title; the
        // future-order flag is only logged by the subscriber below.
        val actionBarTitles = Observables.combineLatest(
            orderConfirmationViewModel.observeOrderMedia(),
            orderFlowState.serviceFlowTypeStream,
            homeSearchDrawerNavigator.getDistinctPlanRideMode(),
        ).map { (appTexts, flowType, isPlanRideMode) ->
            Triple(
                if (isPlanRideMode) appTexts.planRideTexts.defaultTitle else appTexts.serverStrings.title,
                appTexts.serverStrings.doneButton,
                flowType is ServiceBarItem2.FutureOrder
            )
        }.distinctUntilChanged().shareInScope()

        // The favourites screen answers with request code 99.
        val favouriteResults = orderFlowState.activityResultsStream
            .filter(ResultCode99Filter)
            .shareInScope()

        // An order is a delivery while the selected category is a delivery category.
        val isDeliveryOrder = orderDataInteractor.getSelectedCategoryFlow()
            .map { (it as? CategoryData.CategoryItemData)?.category?.isDelivery() == true }
            .distinctUntilChanged()
            .shareInScope()

        actionBarTitles.subscribe { (title, actionTitle, isFutureOrderFlow) ->
            Logger.log("actionBarTitle title $title actionTitle $actionTitle isFutureOrderFlow $isFutureOrderFlow")
            searchScreenState.appBarParams.title.value = NativeText.Simple(title)
            searchScreenState.appBarParams.doneActionTitle.value = actionTitle
        }.also { addDisposable(it) }

        // Three sources write the same focus, and whichever emits last wins, so a later focus
        // request overrides the focus derived from the search state.
        Observable.merge(
            initialFocus,
            homeSearchDrawerNavigator.getSearchFocusRequests(),
            homeSearchDrawerNavigator.getDistinctSearchFocus(),
        ).subscribe { focus ->
            Logger.log("searchScreenFocus $focus")
            searchScreenState.searchScreenFocus.value = focus
        }.also { addDisposable(it) }

        slideValues.subscribe { value ->
            Logger.log("slideValue $value")
            searchScreenState.slideOffset.value = value
        }.also { addDisposable(it) }

        // Shimmer shows while the home screen is in SHIMMER mode or the location addresses report
        // a shimmer state with isShimmer set. Example: HOME_SCREEN with loading addresses still
        // shows shimmer. Nothing is written until both streams have emitted.
        val isShimmerMode = orderConfirmationViewModel.getHomeScreenUiModeFlow()
            .map { it == OrderEnums.HomeScreenUiMode.SHIMMER }
            .distinctUntilChanged()
        val isLocationsLoading = orderTriggerSender.getLocationAddressesFlow()
            .map { it is LocationAddressesState.ShimmerState && it.isShimmer }
            .distinctUntilChanged()
        Observables.combineLatest(isShimmerMode, isLocationsLoading)
            .map { (shimmerMode, loading) -> shimmerMode || loading }
            .distinctUntilChanged()
            .subscribe { isShimmer ->
                Logger.log("isShimmer $isShimmer")
                searchScreenState.isShimmer.value = isShimmer
            }.also { addDisposable(it) }

        // Rebuilds the whole destination field on every emission of any of the six sources, with
        // new mutable states each time, except forceTextSync, which is always the shared
        // stopCountState.
        Observable.combineLatest(
            locationsGoneState,
            destinationGeocode,
            orderConfirmationViewModel.observeOrderMedia(),
            destinationLocations,
            isSkipAllowed,
            homeSearchDrawerNavigator.getDistinctPlanRideMode(),
        ) { isGone, geocode, appTexts, locations, skipAllowed, planRideMode ->
            Sixth(isGone, geocode, appTexts, locations, skipAllowed, planRideMode)
        }.map { (isGone, geocode, appTexts, locations, skipAllowed, _) ->
            val skipAction = if (skipAllowed && !geocode.isValid()) {
                CustomTextActionState(NativeText.Simple(appTexts.serverStrings.skipDest)) {
                    mapIdleSubject.onNext(Unit)
                }
            } else {
                null
            }
            val text = mutableStateOf<NativeText>(NativeText.Simple(geocode.getPlainOrFullAddress() ?: ""))
            val secondaryHint = mutableStateOf<NativeText>(NativeText.Simple(appTexts.serverStrings.destinationSearchHint))
            val hint = mutableStateOf<NativeText>(NativeText.Simple(appTexts.serverStrings.destinationSearchHint))
            val icon = mutableStateOf<NavigationIcon?>(NavigationIcon.Destination)
            val isVisible = mutableStateOf(!isGone)
            val locationsState = mutableStateOf<LocationsParams?>(locations)
            val selectionCounter = stopCountState
            // Tapping the destination text goes through searchSubject and opens the drawer for
            // DESTINATION_ADDRESS_EDIT; clearing the text does nothing.
            val onClick = mutableStateOf<(() -> Unit)?>({ searchSubject.onNext(Unit) })
            val onClear = mutableStateOf<(() -> Unit)?>({})
            // The swap icon is shown only while the destination is valid.
            val actionButton = mutableStateOf<ActionIcon?>(
                ActionIcon(
                    iconRes = R.drawable.ic_operation_arrow_up_down,
                    onClick = { searchTextSubject.onNext("search") },
                    isHidden = !geocode.isValid()
                )
            )
            val skipActionState = mutableStateOf(skipAction)
            AddressSearchFieldParams(
                text = text,
                textViewText = secondaryHint,
                hint = hint,
                iconRes = icon,
                isVisible = isVisible,
                locationsParams = locationsState,
                actionIcon = actionButton,
                customTextActionEnd = skipActionState,
                onClickAsText = onClick,
                onTextCleared = onClear,
                forceTextSync = selectionCounter,
            )
        }.subscribe { addressSearchFieldParams ->
            Logger.log("destinationAddressParams addressSearchFieldParams - $addressSearchFieldParams")
            searchScreenState.destinationAddressParams.value = addressSearchFieldParams
        }.also { addDisposable(it) }

        // Rebuilds the whole pickup field in the same way, with forceTextSync always the shared
        // streetNumberStateMutable. Unlike the destination field, it has no skip action and no
        // secondary text.
        Observable.combineLatest(
            locationsGoneState,
            pickupGeocode,
            orderConfirmationViewModel.observeOrderMedia(),
            pickupLocations,
            isExpandedState,
            isDeliveryOrder,
        ) { isGone, geocode, appTexts, locations, isExpanded, isDelivery ->
            Sixth(isGone, geocode, appTexts, locations, isExpanded, isDelivery)
        }.map { (isGone, geocode, appTexts, locations, isExpanded, isDelivery) ->
            val showCurrentLocation = isExpanded && geocode.isCurrentLocationShown()
            val address = if (showCurrentLocation) {
                appTexts.serverStrings.currentLocation
            } else {
                geocode.getPlainOrFullAddress().orEmpty()
            }
            val text = mutableStateOf<NativeText>(NativeText.Simple(address))
            val hint = mutableStateOf<NativeText>(NativeText.Simple(appTexts.serverStrings.pickupSearchHint))
            val isVisible = mutableStateOf(!isGone)
            val icon = mutableStateOf<NavigationIcon?>(NavigationIcon.Pickup)
            val locationsState = mutableStateOf<LocationsParams?>(locations)
            val selectionCounter = streetNumberStateMutable
            // clearSubject carries the pickup field's tap, not a clear: it opens the drawer for
            // PICKUP_ADDRESS_EDIT, while clearing the text does nothing.
            val onClick = mutableStateOf<(() -> Unit)?>({ clearSubject.onNext(Unit) })
            val onClear = mutableStateOf<(() -> Unit)?>({})
            // The add-stop icon is shown only while the pickup is valid.
            val actionButton = mutableStateOf<ActionIcon?>(
                ActionIcon(
                    iconRes = R.drawable.ic_operation_plus,
                    onClick = { addStopClickSubject.onNext("search") },
                    isHidden = !geocode.isValid()
                )
            )
            AddressSearchFieldParams(
                text = text,
                hint = hint,
                iconRes = icon,
                isVisible = isVisible,
                locationsParams = locationsState,
                actionIcon = actionButton,
                onClickAsText = onClick,
                onTextCleared = onClear,
                forceTextSync = selectionCounter,
            )
        }.subscribe { addressSearchFieldParams ->
            Logger.log("pickupAddressParams addressSearchFieldParams - $addressSearchFieldParams")
            searchScreenState.pickupAddressParams.value = addressSearchFieldParams
        }.also { addDisposable(it) }

        // The list container follows the same hidden state as the two fields.
        locationsGoneState.subscribe { isGone ->
            Logger.log("locationsGoneState $isGone")
            searchScreenState.locationsState.isVisible.value = !isGone
        }.also { addDisposable(it) }

        // A favourites result selects the favourites tab, a selection in Search the suggestions tab,
        // and a sub-state change the airports tab for a ride-to-airport service (else suggestions).
        Observable.merge(
            favouriteResults.map(DefaultStateMapper),
            addressSelections
                .filter { (_, subState) -> subState == GettStates.HomeSearchSubStates.SEARCH_SCREEN }
                .map(DefaultSubStateMapper),
            subStatesWithFlow.map { (_, serviceBarItem) ->
                ServiceBarStateMapper.apply((serviceBarItem is ServiceBarItem2.RideToAirport) to serviceBarItem)
            },
        ).subscribe { tabParams ->
            Logger.log("selectTabParams $tabParams")
            searchScreenState.locationsState.selectedTab.value = tabParams
        }.also { addDisposable(it) }

        // Any map drag or gesture start marks the pickup field as current location; when no pickup
        // field params exist yet, the ?. chain writes nothing.
        Observable.merge(mapNotifier.dragStartUpdates(), mapNotifier.gestureStartUpdates())
            .subscribe {
                Logger.log("getMapDragStartUpdates")
                searchScreenState.pickupField().value?.isCurrentLocation()?.value = true
            }.also { addDisposable(it) }

        // Favourite results that also pass ResultCodeMinusOneFilter reload the locations through
        // triggerLocationsApi.
        favouriteResults
            .filter(ResultCodeMinusOneFilter)
            .subscribe {
                Logger.log("favouriteActivityResult onLocationsApiTrigger")
                orderTriggerSender.triggerLocationsApi()
            }.also { addDisposable(it) }

        // A pickup selection is dropped until the order media has emitted. The counter is bumped
        // before the update, and the pickup carries suggested item details built from the selected
        // geocode and the screen texts, with UserSearch as its source.
        pickupSelections.withLatestFrom(orderConfirmationViewModel.observeOrderMedia())
            .subscribe { (selectedAddress, categoryMedia) ->
                Logger.log("onAddressSelectedPickup onPickupDataUpdated")
                streetNumberStateMutable.value += 1
                orderDataInteractor.onPickupUpdated(
                    OrderDataInteractor.OrderTrigger.PickupUpdated(
                        GettAddress(
                            selectedAddress.geocode,
                            pickupSuggestedItemDetailsList(
                                selectedAddress.geocode,
                                SearchAddressTexts.create(categoryMedia = categoryMedia)
                            )
                        ),
                        OrderDataInteractor.PickupTriggerSource.UserSearch
                    )
                )
            }.also { addDisposable(it) }

        // A destination carries only its geocode, with no suggested details; as for the pickup,
        // the counter is bumped first.
        destinationSelections.subscribe { selectedAddress ->
            Logger.log("onAddressSelectedDestination onDestinationDataUpdated")
            stopCountState.value += 1
            orderDataInteractor.onDestinationUpdated(
                OrderDataInteractor.OrderTrigger.DestinationUpdated(
                    GettAddress(selectedAddress.geocode),
                    OrderDataInteractor.DestinationTriggerSource.UserSearch
                )
            )
        }.also { addDisposable(it) }

        // The !! below relies on this filter; a click with no geocode only produces the flow
        // action in the merge further down. Destination focus sets the destination's temporary
        // address, and any other focus sets the pickup's.
        chooseOnMapClicks
            .filter { it.firstGeocode != null }
            .map { it.searchFocus to it.firstGeocode!! }
            .subscribe { (focus, geocode) ->
                if (focus == SearchScreenFocus.Destination) {
                    Logger.log("onChooseOnMapSelected onDestinationTempAddress $geocode")
                    searchOnMapDrawerNavigator.onDestinationTempAddress(LocationState.Data(geocode))
                    return@subscribe
                }
                Logger.log("onChooseOnMapSelected onPickupTempAddress $geocode")
                searchOnMapDrawerNavigator.onPickupTempAddress(LocationState.Data(geocode))
            }.also { addDisposable(it) }

        // A selection made in the plan-ride destination sub-state turns plan-ride mode on, reports
        // the selected destination to the flow and closes the drawer, in that order.
        addressSelections
            .filter { (_, subState) -> subState == GettStates.HomeSearchSubStates.PlanRideDestination }
            .subscribe {
                planRideModeSubject.onNext(true)
                gettFlow.doAction(OrderActions.Actions.DESTINATION_ADDRESS_SELECTED)
                homeSearchDrawerNavigator.closeDrawer()
            }.also { addDisposable(it) }

        // Choose-on-map clicks and current-location clicks share one path to gettFlow.doAction.
        Observable.merge(chooseOnMapActions, searchLocationSubject.map { OrderActions.Actions.SEARCH_LOCATION })
            .subscribe { action ->
                Logger.log("doAction $action")
                gettFlow.doAction(action)
            }.also { addDisposable(it) }

        // Done inside the confirmation flow goes back to the confirmation screen; outside it, done
        // turns plan-ride mode on. The skip action further down follows the same rule. A done
        // click is dropped until the search state has emitted.
        doneSubject.withLatestFrom(homeSearchDrawerNavigator.getSearchState())
            .subscribe { (_, state) ->
                Logger.log("onDoneButtonClicked isConfirmationFlow=${state.hasConfirmationInHistory()}")
                if (state.hasConfirmationInHistory()) {
                    gettFlow.doAction(OrderActions.Actions.GO_TO_CONFIRMATION_SCREEN)
                    return@subscribe
                }
                planRideModeSubject.onNext(true)
            }.also { addDisposable(it) }

        val addFavouriteClicks = locationsApiSubject.throttleOnClick()
        // true only while the navigator's search focus is Destination.
        val isDestinationSubState = homeSearchDrawerNavigator.getDistinctSearchFocus()
            .map { it == SearchScreenFocus.Destination }
        // Only add-favourite clicks made while the destination field has the focus reopen the
        // drawer, and they do so 200 ms after the click.
        addFavouriteClicks.withLatestFrom(isDestinationSubState)
            .map { (_, isDestination) -> isDestination }
            .filter { it }
            .delay(200L, TimeUnit.MILLISECONDS)
            .subscribe {
                Logger.log("onAddNewFavouriteSelected openDrawer")
                homeSearchDrawerNavigator.openDrawer(OrderActions.Actions.DESTINATION_ADDRESS_EDIT)
            }.also { addDisposable(it) }

        // Destination taps open the drawer for destination editing, and pickup taps for pickup
        // editing. The pickup path reads the latest pickup data only to pass it through
        // withLatestFrom, so a pickup tap made before the pickup flow has emitted is dropped.
        Observable.merge(
            searchSubject.throttleOnClick()
                .doOnNext { AnalyticsTracker.getInstance().trackDestinationFieldClicked() }
                .map { OrderActions.Actions.DESTINATION_ADDRESS_EDIT },
            clearSubject.throttleOnClick()
                .withLatestFrom(orderDataInteractor.getPickupDataFlow())
                .map { (_, pickup) -> pickup }
                .doOnNext { AnalyticsTracker.getInstance().trackPickupFieldClicked() }
                .map { OrderActions.Actions.PICKUP_ADDRESS_EDIT },
        ).subscribe { action ->
            Logger.log("openDrawer $action")
            homeSearchDrawerNavigator.openDrawer(action)
        }.also { addDisposable(it) }

        // A swap waits until pickup and destination have both emitted, and also for the route data
        // flow, whose value is then discarded. Both updates go out in one onMultipleTriggers call.
        // Example: pickup A and no destination give pickup null and destination A.
        searchTextSubject.throttleOnClick()
            .withLatestFrom(
                Observables.combineLatest(orderDataInteractor.getPickupDataFlow(), orderDataInteractor.getDestinationDataFlow())
            )
            .withLatestFrom(orderDataInteractor.getRouteDataFlow())
            .map { (clickWithAddresses, _) -> clickWithAddresses }
            .doOnNext { (source, _) -> AnalyticsTracker.getInstance().trackSwitchClicked(source) }
            .map { (_, addresses) -> swapTriggers(addresses.first, addresses.second) }
            .subscribe { listOfTriggers ->
                Logger.log("onSwitchButtonClicked")
                orderDataInteractor.onMultipleTriggers(listOfTriggers)
            }.also { addDisposable(it) }

        // manualFocusChange is true only while the sub-state is the search screen and the sheet is
        // fully expanded; the back handler above also sets it to false when leaving plan-ride
        // mode.
        val isSearchSubState = subStatesWithFlow.map { (subState, _) ->
            subState == GettStates.HomeSearchSubStates.SEARCH_SCREEN
        }
        Observables.combineLatest(isSearchSubState, isExpandedState)
            .map { (isSearch, isExpanded) -> isSearch && isExpanded }
            .distinctUntilChanged()
            .subscribe { isSearch ->
                Logger.log("manualFocusChange $isSearch")
                searchScreenState.manualFocusChange.value = isSearch
            }.also { addDisposable(it) }

        // A tab event equal to the previous one is dropped before analytics and before the
        // navigator sees it.
        tabSelectSubject.distinctUntilChanged()
            .doOnNext { AnalyticsTracker.getInstance().trackTabChanged(it.tabIndex) }
            .subscribe { tabChanged ->
                Logger.log("onTabChange $tabChanged")
                homeSearchDrawerNavigator.setSearchTabFocus(tabChanged.tabIndex)
            }.also { addDisposable(it) }

        // Skip clicks are debounced: several within 100 ms count as one, taken after the last. The
        // current pickup is then read once, and only a valid pickup lets the skip through.
        // Analytics and the skip trigger run in doOnNext, so they happen even if the navigation
        // step below drops the click because media or search state have not emitted yet.
        val skipClicks = mapIdleSubject.debounce(100L, TimeUnit.MILLISECONDS)
            .switchMap { pickupGeocode.take(1) }
            .filter { it.isValid() }
            .doOnNext {
                AnalyticsTracker.getInstance().trackSkipCustomTextClicked()
                orderTriggerSender.triggerSkipCustomText()
            }
        skipClicks.withLatestFrom(
            orderConfirmationViewModel.observeMediaAndSettings(),
            homeSearchDrawerNavigator.getSearchState(),
        ).subscribe { (_, _, state) ->
            Logger.log("skipCustomTextAction clicked isConfirmationFlow=${state.hasConfirmationInHistory()}")
            if (state.hasConfirmationInHistory()) {
                gettFlow.doAction(OrderActions.Actions.GO_TO_CONFIRMATION_SCREEN)
                return@subscribe
            }
            planRideModeSubject.onNext(true)
        }.also { addDisposable(it) }

        // Refinement searches only show the street-number prompt, whose text comes from the latest
        // media; a search made before media has emitted is dropped after its analytics have run.
        routeSelectSubject
            .doOnNext { AnalyticsTracker.getInstance().trackStreetNumberMissing() }
            .withLatestFrom(orderConfirmationViewModel.observeOrderMedia())
            .map { (_, appTexts) -> appTexts }
            .map { appTexts -> AddressToast.StreetNumberPrompt(appTexts.serverStrings.streetNumber.toast) }
            .subscribe { streetNumberPromptToast ->
                composeState.showToast(ActivityEffect(NativeText.Simple(streetNumberPromptToast.message())))
            }.also { addDisposable(it) }

        // Invalid searches only show the invalid-address toast, with the same ordering: analytics
        // first, then the click is dropped if media has not emitted.
        pickupGeocodeSubject
            .doOnNext { AnalyticsTracker.getInstance().trackInvalidAddress() }
            .withLatestFrom(orderConfirmationViewModel.observeOrderMedia())
            .map { (_, appTexts) -> appTexts }
            .map { appTexts -> AddressToast.InvalidAddress(appTexts.serverStrings.invalidAddress.toast) }
            .subscribe { invalidAddressToast ->
                composeState.showToast(ActivityEffect(NativeText.Simple(invalidAddressToast.message())))
            }.also { addDisposable(it) }

        // Called once every shared stream it needs has been built and planRideModeSubject already
        // has its subscriber.
        setupSubscriptions(isDeliveryOrder, pickupGeocode, destinationGeocode)

        // Both add buttons end here, with the label they send reported as the source; the click is
        // dropped until media and settings have emitted.
        addStopClickSubject.throttleOnClick()
            .doOnNext { source -> AnalyticsTracker.getInstance().trackSearchOpened(source) }
            .withLatestFrom(orderConfirmationViewModel.observeMediaAndSettings())
            .map { (_, mediaAndSetting) -> mediaAndSetting }
            .subscribe { mediaAndSetting ->
                // The add buttons open the search address screen on the add-stop route flow.
                composeState.openActivity(
                    ScreenDestination.EditSearchAddress(
                        SearchAddressModes.OrderFlow.createRouteParams(mediaAndSetting, gettFlow.orderStateStore)
                    )
                )
            }.also { addDisposable(it) }
    }

    /**
     * Carries the field that had focus and the first geocode known for it; a null geocode still
     * reports the choose-on-map action but sets no temporary address.
     */
    data class ChooseOnMapParams(val searchFocus: SearchScreenFocus, val firstGeocode: Geocode?)

    /**
     * What the search address screens hand on when they open the favourites flow: the favourites
     * screen type without tabs, the navigation source reported by the favourites screen, whether it
     * was opened from the map, the address to start with (none for a new favourite) and whether it
     * was opened from the search screen's own addresses.
     */
    data class OpenFavouriteParams(
        val noTabsScreenType: Int,
        val favouriteScreenNavigationSource: Int,
        val isFromMap: Boolean,
        val address: GettAddress?,
        val isFromSearchMyAddesses: Boolean,
    )

    /**
     * What the search address screen's drawer is asked to open; the only request is the favourite
     * screen with its parameters (built by SearchAddressScreenNavigator, handled by
     * SearchAddressActivityViewModel's drawer stream).
     */
    sealed class DrawerState {
        data class OpenFavourite(val params: OpenFavouriteParams) : DrawerState()
    }

    /**
     * What the search drawer's lists are built from (LocationsParams.factory.create): the
     * suggestions/airports state, the favourites result, the screen's texts, and whether the
     * current location may be offered (location permission granted).
     */
    data class DrawerState2(
        val addressesState: LocationAddressesState,
        val searchAddressTexts: SearchAddressTexts,
        val favouritesResult: FavouritesResult,
        val currentLocation: CurrentLocation
    ) {
        data class CurrentLocation(val isAvailable: Boolean)
    }

    /**
     * The permission state here is a var, the only mutable field among these holders.
     */
    data class LocationsInitialParams(
        val locationAddressData: LocationAddressesState,
        val searchAddressTexts: SearchAddressTexts,
        val favouriteList: FavouritesResult,
        var isLocationPermissionGranted: LocationRepository.UiStateItem
    )
}

/** The address line a search field shows: the geocode's first row (as GettAddress.text). */
private fun Geocode.getPlainOrFullAddress(): String? = firstRow

/** The whole one-line address an input line is filled with: first and second row. */
private fun Geocode.getAddressForInput(): String? = firstAndSecondRow
