/*
 * Turns the home ordering flow's states, its four drawers, the user session, the location
 * permission and the map events into map host requests and map state. These host requests cover
 * gestures, scale, clearing, the locate and route buttons, settings, the future-order card and
 * padding; the map state covers the my-location dot, the placeholder and the ETA box. Most
 * pipelines switchMap on the current GettStates value, so each state chooses its own source and
 * the previous source is dropped when the state changes. onCreate's subscriptions go to the base
 * class's disposables. onResume rebuilds the zoom, looking-for-taxi and padding pipelines in
 * resumeSubscriptions, which onPause clears. A BehaviorSubject shared by six pipelines records
 * whether the padding is changing while a sheet expands.
 */
package com.veldevia.android.redesign.ui.fake.map

import android.app.Application
import android.os.Bundle
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.R
import com.veldevia.android.legacy.GettApplication
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.shareInScope as shareLatest
import com.veldevia.android.redesign.extentions.throttleOnClick as throttleClicks
import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import com.veldevia.android.redesign.ui.base.DrawerController
import com.veldevia.android.redesign.ui.base.hostRequests
import com.veldevia.android.redesign.ui.gett.map.timeDistanceEta
import com.veldevia.android.redesign.ui.customviews.map.LocationTrackingMode as MyLocationDot
import com.veldevia.android.redesign.ui.base.BaseMapViewModel.DudeIsVisibleParams as DudeVisibleParams
import com.veldevia.android.redesign.ui.base.BaseMapViewModel.LocateAndRouteButtonParams as ButtonParams
import com.veldevia.android.redesign.ui.base.DrawerEvents
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.customviews.LookingForTaxiView
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import unnamed.CardItem
import com.veldevia.android.redesign.ui.customviews.map.CameraUpdate2
import unnamed.MapEvents
import unnamed.MapSettings
import unnamed.TransportState
import unnamed.BookingState
import java.text.DecimalFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import unnamed.AccessibilityLabels
import com.veldevia.android.legacy.settings.UserSettings
import unnamed.OrderConfirmationViewModel
import com.veldevia.android.redesign.ui.gett.state.OrderFlowFacade
import com.veldevia.android.redesign.ui.gett.state.OrderTriggerSender
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.composeables.toNativeText
import unnamed.DateFormatUtils
import unnamed.EtaBoxState
import unnamed.EtaText
import unnamed.FlowCombiner
import unnamed.GettFlow
import unnamed.LocationRepository
import unnamed.Logger
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import unnamed.MapNotifier
import unnamed.ObservableCombineLatest
import io.reactivex.rxjava3.core.Observable as RxStream
import unnamed.UserManagementRepository

/**
 * mapNotifier and locationRepository are handed to BaseMapViewModel, and the methods below read
 * them back as its members. gettFlow supplies the states, drawers and interactors that every
 * pipeline reads, and userManagementRepository supplies the ride and the user settings.
 */
class FakeMapViewModel(
    applicationContext: Application,
    private val gettFlow: GettFlow,
    private val userManagementRepository: UserManagementRepository,
    mapNotifier: MapNotifier,
    locationRepository: LocationRepository
) : BaseMapViewModel(mapNotifier, locationRepository) {

    // The four sheets are this tree's four home drawers, paired by the state each one pads the map
    // for (as GettMapViewModel does): the pickup sheet is the search drawer (order editing), the
    // transport sheet the confirmation drawer, the driver sheet the search-on-map drawer (home),
    // the car-division sheet the ride drawer.
    private val pickupFlow: DrawerController = gettFlow.orderParams.searchDrawer
    private val transportRepository: DrawerController = gettFlow.orderParams.confirmationDrawer
    private val driverFlow: DrawerController = gettFlow.orderParams.searchOnMapDrawer
    private val carDivisionRepository: DrawerController = gettFlow.orderParams.rideDrawer
    // The route (pickup, destination, stops) of the order being made.
    private val rideSettingsRepository = gettFlow.rideStateInteractor
    // The transport categories answer.
    private val futureOrderRepository = gettFlow.orderStateInteractor
    // The category settings and media of the order being made.
    private val categoryFlow = gettFlow.actionProcessor

    /**
     * Zoom levels for the camera. The onResume subscription passes on only the first level of each
     * 100 ms window, as a CameraUpdate2.Zoom.
     */
    private val zoomSubject: PublishSubject<Float> =
        PublishSubject.create()

    /**
     * Receives Unit each time the map notifier reports the map ready with true; a false report
     * posts nothing.
     */
    private val mapRefresh = MutableLiveData<Unit>()
    val mapRefreshLiveData: MutableLiveData<Unit>
        get() {
            return mapRefresh
        }

    /**
     * Holds the latest Start or Stop mode built by the onResume pipeline when the flow enters or
     * leaves OrderingHome.
     */
    private val lookingForTaxiMode = MutableLiveData<LookingForTaxiView.Mode>()
    fun lookingForTaxiLiveData() = lookingForTaxiMode

    // The map requests go to the View map host's requests (MapHostRequests, which BaseMapFragment
    // applies); the placeholder and the ETA box are drawn from the map state.
    private fun allowMapGesturesData() = hostRequests.allowMapGestures
    private fun allowMapScaleData() = hostRequests.allowMapScale
    private fun clearMapData() = hostRequests.clearMap
    private fun dudeVisibilityData() = hostRequests.dudeIsVisible
    private fun locateButtonData() = hostRequests.locateButtonIsVisible
    private fun routeButtonData() = hostRequests.routeButtonIsVisible
    private fun locateAndRouteButtonData() = hostRequests.locateAndRouteButtonIsVisible
    private fun mapSettingsData() = hostRequests.mapSettings
    private fun mapPaddingData() = hostRequests.mapPadding
    private fun futureOrderData() = hostRequests.futureOrderIndication
    private fun mapPlaceholderData() = mapState.showMapPlaceHolder
    private fun etaBoxState() = mapState.etaBoxState

    // The user-location requests forwarded in the current state (the locate button waits on them).
    private val forwardedUserLocations = PublishSubject.create<MapEvents.MapOnUserLocationParams>()
    /**
     * Fed by the onCreate pipeline that forwards user-location requests; the locate button
     * visibility waits on its values.
     */
    private fun userLocationSubject() = forwardedUserLocations

    // True while the map padding is changing because a sheet is being expanded.
    private val mapPaddingChange = BehaviorSubject.createDefault(false)
    /**
     * Starts at false, so every combineLatest that pairs a sheet with it can emit as soon as the
     * sheet and the state have emitted.
     */
    private fun mapPaddingChangeSubject() = mapPaddingChange

    // Clicks on the future-order indicator (its onClick sends them).
    private fun futureOrderClicks() = primarySubject

    // Outputs no map host applies yet: a host reads them here.
    private val accessibilityLabels = MutableLiveData<AccessibilityLabels>()
    fun accessibilityLabelsData() = accessibilityLabels
    private val categoryChanged = MutableLiveData<Any>()
    fun categoryChangedData() = categoryChanged
    private val rideRequested = MutableLiveData<Boolean>()
    fun rideRequestedData() = rideRequested

    // This tree's names for what the home flow, its drawers, the user session, the location and
    // the map events give (one thing under two names).
    private fun GettFlow.homeScreenVisible(): RxStream<Boolean> = observeStates().map { it.isHomeScreen() }
    private fun GettFlow.mapStates(): RxStream<GettStates> = observeStates()
    private fun GettFlow.events() = actionSubject

    // A drawer is active while it is shown (peeking or expanded).
    private fun DrawerController.activeState(): RxStream<Boolean> = drawerUiModeSubject.map { it.isActive() }
    private fun DrawerController.sheetState() = drawerUiModeSubject
    // The drawers of this tree pad the map from below only.
    private fun DrawerController.topPadding(): RxStream<Int> = RxStream.just(0)
    /**
     * The bottom padding is the peek's full size, so a taller peek pushes the map content further
     * up.
     */
    private fun DrawerController.bottomPadding(): RxStream<Int> = drawerPeekSizeSubject.map { it.fullSize }
    /**
     * Uses the same mapping as activeState; routeSettingsEnabled pairs it with the flow state.
     */
    private fun DrawerController.searchActive(): RxStream<Boolean> = drawerUiModeSubject.map { it.isActive() }
    // The divisions are the transport categories of the answer for the current point.
    private fun DrawerController.divisions() = futureOrderRepository.getResponseFlow().map { response ->
        if (response is TransportState.Loaded) response.transportCategoriesResponse.categories else emptyList()
    }

    /**
     * The result does not depend on the receiver: it reads the selected category of the order's
     * route interactor and is true for anything but CategoryData.Empty.
     */
    private fun OrderConfirmationViewModel.categorySelected(): RxStream<Boolean> =
        rideSettingsRepository.getSelectedCategoryFlow().map { it !is unnamed.CategoryData.Empty }
    private fun OrderConfirmationViewModel.categorySettings() = observeSettings()
    private fun OrderConfirmationViewModel.categoryMedia() = observeOrderMedia()
    /**
     * Emits an empty list until the transport answer is Loaded, so a loading or failed answer
     * counts as having no categories.
     */
    private fun OrderConfirmationViewModel.categoryList() = futureOrderRepository.getResponseFlow().map { response ->
        if (response is TransportState.Loaded) response.transportCategoriesResponse.categories else emptyList()
    }

    private fun OrderFlowFacade.changes() = getRouteDataFlow()
    private fun OrderTriggerSender.transportCategories() = getResponseFlow()

    /**
     * Emits only when the ride entity stream emits. withLatestFrom drops any ride that arrives
     * before both the user settings and a state have been seen, and the state then computes the
     * ETA from the ride and the settings.
     */
    private fun UserManagementRepository.timeDistanceEta(): RxStream<BaseMapViewModel.TimeDistanceEta> =
        rideEntityStream().withLatestFrom(userSettingsStream(), gettFlow.observeStates()) { ride, settings, state -> state.timeDistanceEta(ride, settings) }
    private fun UserManagementRepository.currentRide(): RxStream<Ride> = rideEntityStream()

    /**
     * Only a Granted permission status counts as enabled; every other status maps to false.
     */
    private fun LocationRepository.locationEnabled(): RxStream<Boolean> =
        permissionStatus.map { it is LocationRepository.UiStateItem.Granted }

    private fun MapEvents.userLocationRequests() = getUserLocation()
    private fun MapEvents.routeButtonEvents() = getRouteClicked()
    // The points of the order's route (its stops).
    private fun MapEvents.routePoints() = rideSettingsRepository.getRouteDataFlow().map { it.third }
    private fun MapEvents.routeEvents() = routeUpdates()
    private fun MapEvents.routeResets() = getClear()
    private fun MapEvents.dragEvents() = getDragEnd()
    private fun MapEvents.scaleEvents() = getScaleEnd()
    private fun MapEvents.stateEvents() = getMarkerClicked()

    // The future-order indicator: "<count> <plural title>" of the category's ongoing-ride texts; a
    // click opens the orders list or the one order (futureOrderClicks).
    private fun FutureOrderUIFactory(categoryMedia: BookingState? = null, isVisible: Boolean, count: Int = 0): CardItem =
        CardItem(
            text = mutableStateOf("$count ${categoryMedia?.texts()?.ongoingRideTexts()?.pluralTitle().orEmpty()}".toNativeText()),
            isVisible = mutableStateOf(isVisible),
            onClick = mutableStateOf<() -> Unit>({ primarySubject.onNext(Any()) }),
        )

    /**
     * Wires every long-lived pipeline. Each one is passed to addDisposable, so it lives until the
     * base class disposes of those subscriptions, not only until a pause.
     */
    override fun onCreate() {
        super.onCreate()
        Logger.debug("onCreate")

        // These subscriptions only log the map's drag, scale and marker events together with the
        // latest state.
        subscribeMapEvents()

        // Only a ready value of true triggers a refresh. postValue lets the notifier emit on any
        // thread.
        mapNotifier.getMapReady().filter { it }
            .subscribe {
                mapRefreshLiveData.postValue(Unit)
            }.let(::addDisposable)

        // Gestures are off only in OrderingHome (see allowMapGestures at the end of the file).
        gettFlow.states()
            .map(GettStates::allowMapGestures)
            .subscribe { allowMapGestures ->
                Logger.debug("allowMapGestures $allowMapGestures")
                allowMapGesturesData().postValue(allowMapGestures)
            }.let(::addDisposable)

        // Chooses the my-location dot per state kind. Example: in ActiveRide with the permission
        // denied the dot is Disable, and granting the permission later turns it to Enable(true).
        // The distinctUntilChanged after the switch posts a mode only when it differs from the
        // last one.
        gettFlow.states()
            .switchMap { state ->
                when (state) {
                    is GettStates.HomeScreen -> {
                        gettFlow.homeScreenVisible().map { visible ->
                            if (visible) MyLocationDot.Enable(true)
                            else MyLocationDot.Disable
                        }
                    }

                    is GettStates.OrderEdit -> {
                        // OrderEdit gives a single fixed value, decided once per state emission by
                        // whether that state is the home screen.
                        RxStream.just(
                            if (state.isMainScreen()) MyLocationDot.Enable(true)
                            else MyLocationDot.Disable
                        )
                    }

                    is GettStates.OrderingHome -> {
                        // defaultIfEmpty only matters if the categories stream completes without
                        // emitting; an empty category list then still maps to false.
                        val hasCarDivisions = carDivisionRepository.divisions()
                            .defaultIfEmpty(emptyList())
                            .map { it.isNotEmpty() }
                            .distinctUntilChanged()

                        // The ETA value is ignored, but the pair emits nothing until
                        // timeDistanceEta has emitted once. Example: on the home screen with three
                        // categories loaded, the dot turns on only after the first ride-based ETA
                        // arrives.
                        ObservableCombineLatest.pairs(hasCarDivisions, userManagementRepository.timeDistanceEta())
                            .map { (hasDivisions, _) ->
                                state.isMainScreen() && hasDivisions
                            }
                            .map { visible ->
                                if (visible) MyLocationDot.Enable(true)
                                else MyLocationDot.Disable
                            }
                    }

                    is GettStates.ActiveRide -> {
                        // During a ride the dot follows the location permission alone.
                        locationRepository.locationEnabled().map { enabled ->
                            if (enabled) MyLocationDot.Enable(true)
                            else MyLocationDot.Disable
                        }
                    }
                }
            }
            .distinctUntilChanged()
            .subscribe { enable ->
                Logger.debug("enableMyLocationDot $enable")
                mapState.onEnableMyLocationDot(enable)
            }.let(::addDisposable)

        // Each sheet emits once when it becomes inactive after having been active
        val rangeSettingsEnabledState = pickupFlow
            .activeState()
            .distinctUntilChanged()
            .filter { it }
            .switchMap {
                // After the sheet turns active, this waits for its first inactive value and then
                // completes; a new active value restarts the wait through switchMap. Example:
                // active values false, true, true, false emit a single false at the last step.
                // replay(1).refCount() shares one upstream subscription among subscribers.
                pickupFlow.activeState()
                    .distinctUntilChanged()
                    .filter { !it }
                    .take(1)
            }
            .replay(1)
            .refCount()

        // Same pattern for the transport sheet: one value each time it closes after having been
        // open.
        val taxiLineRouteEnabledState = transportRepository
            .activeState()
            .distinctUntilChanged()
            .filter { it }
            .switchMap {
                transportRepository.activeState()
                    .distinctUntilChanged()
                    .filter { !it }
                    .take(1)
            }
            .replay(1)
            .refCount()

        // Same pattern for the driver sheet.
        val selectDriverEnabled = driverFlow
            .activeState()
            .distinctUntilChanged()
            .filter { it }
            .switchMap {
                driverFlow.activeState()
                    .distinctUntilChanged()
                    .filter { !it }
                    .take(1)
            }
            .replay(1)
            .refCount()

        // Same pattern for the car-division sheet.
        val pickupFeatureBlocked = carDivisionRepository
            .activeState()
            .distinctUntilChanged()
            .filter { it }
            .switchMap {
                carDivisionRepository.activeState()
                    .distinctUntilChanged()
                    .filter { !it }
                    .take(1)
            }
            .replay(1)
            .refCount()

        // True when any active order is ordered as a future order; both the locate and route
        // button pipelines reuse this shared stream.
        val hasFutureRide = userManagementRepository.userSettings()
            .map { it.firstFutureRide != null }
            .shareLatest()

        // The first flag is whether a route is drawn (confirmation or ride), the second whether a
        // future ride exists. Only the ActiveRide branch of the locate button uses it.
        val routeLocateButtonVisibility = ObservableCombineLatest.pairs(gettFlow.states(), hasFutureRide)
            .map { (state, futureRide) ->
                BaseMapViewModel.LocateButtonVisibility(state.isRouteShown(), futureRide)
            }
            .shareLatest()

        // Pairs each state with whether the transport drawer is shown.
        val routeSettingsEnabled = RxStream.combineLatest(
            gettFlow.states(),
            transportRepository.searchActive(),
            { state, searchActive -> state to searchActive }
        )

        // Only route visibility and the location permission decide the result. The drawer flag and
        // hasFutureRide only make it wait for their first values and re-emit when they change.
        // Example: a ride with the route drawn and the permission granted gives true, and denying
        // the permission gives false.
        val routeButtonVisible = ObservableCombineLatest.triples(
            routeSettingsEnabled,
            hasFutureRide,
            locationRepository.locationEnabled()
        )
            .map { (stateAndSearch, _, locationEnabled) ->
                stateAndSearch.first.isRouteShown() to locationEnabled
            }
            .map { (routeShown, locationEnabled) -> routeShown && locationEnabled }
            .shareLatest()

        // Clears the map each time any of the four sheets closes after being open. The value is
        // set with setValue rather than posted, which LiveData allows only on the main thread,
        // hence observeOn(mainThread).
        RxStream.merge(
            rangeSettingsEnabledState,
            taxiLineRouteEnabledState,
            selectDriverEnabled,
            pickupFeatureBlocked,
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                Logger.debug("clearMap")
                clearMapData().value = Unit
            }.let(::addDisposable)

        // The checks run in order and the first match wins. A state that matches none of them maps
        // to never(), so the last posted visibility stays. On the home screen the dude shows once
        // a category is selected.
        gettFlow.states()
            .switchMap { state ->
                if (state.isMainScreen()) {
                    categoryFlow
                        .categorySelected()
                        .map { selected ->
                            DudeVisibleParams(selected)
                        }
                } else if (state.isSearchScreen()) {
                    RxStream.just(DudeVisibleParams(false))
                } else if (state.isPinScreen()) {
                    RxStream.just(DudeVisibleParams(true))
                } else if (state.isCategoryScreen()) {
                    RxStream.just(DudeVisibleParams(false))
                } else if (state.isSettingsScreen()) {
                    RxStream.just(DudeVisibleParams(false))
                } else RxStream.never()
            }
            .distinctUntilChanged { previous, current -> previous == current }
            .subscribe { dudeIsVisibleParams ->
                Logger.debug("dudeIsVisible $dudeIsVisibleParams")
                dudeVisibilityData().postValue(dudeIsVisibleParams)
            }.let(::addDisposable)

        // Each state is taken 1.5 s late; from then on, the map's user-location requests are
        // forwarded until a state different from that one arrives. Example: entering a state at t
        // = 0 forwards requests from about t = 1.5 s, and a request made at t = 1 s is not
        // forwarded.
        gettFlow
            .states()
            .delay(1500, TimeUnit.MILLISECONDS)
            .switchMap { currentState ->
                mapNotifier.userLocationRequests()
                    .takeUntil(gettFlow.states().filter { it != currentState })
            }
            .subscribe { mapOnUserLocationParams ->
                userLocationSubject().onNext(mapOnUserLocationParams)
            }.let(::addDisposable)

        // Locate button per state. On the home screen of OrderEdit with a category selected, the
        // button stays hidden until the first forwarded user-location request and then shows.
        // OrderingHome emits nothing, so the last posted visibility remains.
        gettFlow.states()
            .switchMap { state ->
                when (state) {
                    is GettStates.HomeScreen -> {
                        gettFlow.homeScreenVisible().map { visible ->
                            BaseMapViewModel.LocateButtonVisibility(visible, false)
                        }
                    }

                    is GettStates.OrderEdit -> {
                        if (state.isMainScreen()) {
                            categoryFlow.categorySelected()
                                .switchMap { selected ->
                                    if (selected) {
                                        userLocationSubject().map {
                                            BaseMapViewModel.LocateButtonVisibility(true, false)
                                        }
                                    } else {
                                        RxStream.just(BaseMapViewModel.LocateButtonVisibility(false, false))
                                    }
                                }
                        } else {
                            RxStream.just(BaseMapViewModel.LocateButtonVisibility(false, false))
                        }
                    }

                    is GettStates.ActiveRide -> {
                        // When the route is drawn, the shared route visibility decides. When no
                        // ride is being requested, the button starts hidden and shows on the first
                        // forwarded request. While a ride is being requested, it is hidden.
                        if (state.isRouteShown()) {
                            routeLocateButtonVisibility
                        } else if (!state.isRequesting()) {
                            userLocationSubject()
                                .map { BaseMapViewModel.LocateButtonVisibility(true, false) }
                                .startWithItem(BaseMapViewModel.LocateButtonVisibility(false, false))
                        } else {
                            RxStream.just(BaseMapViewModel.LocateButtonVisibility(false, false))
                        }
                    }

                    is GettStates.OrderingHome -> RxStream.never()
                }
            }
            .distinctUntilChanged { previous, current -> previous == current }
            .subscribe { locateButtonVisibility ->
                Logger.debug("locateButtonIsVisible end $locateButtonVisibility")
                locateButtonData().postValue(locateButtonVisibility)
            }.let(::addDisposable)

        // Route button per state. skip(1) drops the first distinct value after subscribing, so the
        // initial value is never posted. Example: ActiveRide first gives false, which is dropped;
        // a later true is posted.
        gettFlow.states()
            .switchMap { state ->
                when (state) {
                    is GettStates.HomeScreen -> {
                        // The button is shown on a route-button click or when the order's route
                        // has points.
                        val routeShown = RxStream.merge(
                            mapNotifier.routeButtonEvents(),
                            mapNotifier.routePoints().filter { it.isNotEmpty() }
                        ).map { true }
                        // The route counts as hidden on a true route update, on each reset that
                        // follows the route becoming empty, and on any reset. Pairing this with
                        // home-screen visibility emits false once both have emitted and again
                        // whenever visibility changes.
                        val routeHidden = RxStream.merge(
                            mapNotifier.routeEvents().filter { it },
                            mapNotifier.routePoints()
                                .distinctUntilChanged()
                                .filter { it.isEmpty() }
                                .switchMap { mapNotifier.routeResets() },
                            mapNotifier.routeResets()
                        )
                        RxStream.merge(
                            routeShown,
                            ObservableCombineLatest.pairs(routeHidden, gettFlow.homeScreenVisible())
                                .map { false }
                        )
                    }

                    is GettStates.ActiveRide -> routeButtonVisible

                    is GettStates.OrderEdit -> RxStream.just(false)

                    is GettStates.OrderingHome -> RxStream.never()
                }
            }
            .distinctUntilChanged()
            .skip(1)
            .subscribe {
                Logger.debug("routeButtonIsVisible end $it")
                routeButtonData().postValue(it)
            }.let(::addDisposable)

        // Each new category settings value restarts the pairing with the states, and every state
        // then posts MapSettings built from those settings and that state.
        categoryFlow.categorySettings()
            .switchMap { categorySettings ->
                gettFlow.states()
                    .map { state ->
                        MapSettings(categorySettings, state)
                    }
            }
            .subscribe { mapSettings ->
                mapSettingsData().postValue(mapSettings)
            }.let(::addDisposable)

        // The placeholder shows on the home screen while no category is selected and on the
        // category screen while the category list is empty; it is hidden in every other state.
        gettFlow
            .states()
            .switchMap {
                when {
                    it.isMainScreen() -> {
                        categoryFlow.categorySelected()
                            .map { selected -> !selected }
                            .distinctUntilChanged()
                    }

                    it.isCategoryScreen() -> {
                        categoryFlow.categoryList()
                            .map { categories -> categories.isEmpty() }
                            .distinctUntilChanged()
                    }

                    else -> RxStream.just(false)
                }
            }.distinctUntilChanged().subscribe {
                Logger.debug("showMapPlaceHolder $it")
                mapPlaceholderData().value = it
            }.let(::addDisposable)

        // The six pipelines below keep mapPaddingChange in step with sheet expansion. A sheet
        // expanding in its matching state sets it true, and the same sheet collapsing there sets
        // it back to false after a quiet spell.
        val transportSheetExpanded = transportRepository.sheetState()
            .map { it.isExpanded() }
        // Only expansions during ActiveRide pass, and throttleFirst lets through at most the first
        // one in each 200 ms window.
        val transportSheetExpandedOnSearch = ObservableCombineLatest
            .pairs(transportSheetExpanded, gettFlow.states())
            .filter { (expanded, state) -> expanded && state is GettStates.ActiveRide }
            .throttleFirst(200, TimeUnit.MILLISECONDS)
        // Sets true only while it is false. The true it sends makes combineLatest emit again with
        // changing set, which the filter drops, so this does not loop.
        ObservableCombineLatest
            .pairs(transportSheetExpandedOnSearch, mapPaddingChangeSubject())
            .map { (_, changing) -> changing }
            .filter { changing -> !changing }
            .subscribe {
                Logger.debug("SearchOnMap mapPaddingChangeStarted true")
                mapPaddingChangeSubject().onNext(true)
            }.let(::addDisposable)

        // Maps expansion the same way as the expanded stream; the next filter keeps the collapsed
        // values.
        val transportSheetCollapsed = transportRepository.sheetState()
            .map { it.isExpanded() }
        val transportSheetCollapsedOnSearch = ObservableCombineLatest
            .pairs(transportSheetCollapsed, gettFlow.states())
            .filter { (expanded, state) -> !expanded && state is GettStates.ActiveRide }
        // While changing is true and the sheet is collapsed during ActiveRide, debounce waits 200
        // ms without a new pair before sending false. Example: a collapse at t = 0 with no other
        // event clears the flag at about t = 200 ms.
        ObservableCombineLatest
            .pairs(transportSheetCollapsedOnSearch, mapPaddingChangeSubject())
            .map { (_, changing) -> changing }
            .filter { changing -> changing }
            .debounce(200, TimeUnit.MILLISECONDS)
            .subscribe {
                Logger.debug("SearchOnMap mapPaddingChangeStarted false")
                mapPaddingChangeSubject().onNext(false)
            }.let(::addDisposable)

        // The pickup sheet does the same during OrderEdit.
        val pickupSheetExpanded = pickupFlow.sheetState()
            .map { it.isExpanded() }
        val pickupSheetExpandedOnToggle = ObservableCombineLatest
            .pairs(pickupSheetExpanded, gettFlow.states())
            .filter { (expanded, state) -> expanded && state is GettStates.OrderEdit }
            .throttleFirst(200, TimeUnit.MILLISECONDS)
        // Sets true only while not changing, like the transport version.
        ObservableCombineLatest
            .pairs(pickupSheetExpandedOnToggle, mapPaddingChangeSubject())
            .map { (_, changing) -> changing }
            .filter { changing -> !changing }
            .subscribe {
                mapPaddingChangeSubject().onNext(true)
            }.let(::addDisposable)

        val pickupSheetCollapsed = pickupFlow.sheetState()
            .map { it.isExpanded() }
        // Keeps only collapsed pickup values during OrderEdit.
        val pickupSheetCollapsedOnToggle = ObservableCombineLatest
            .pairs(pickupSheetCollapsed, gettFlow.states())
            .filter { (expanded, state) -> !expanded && state is GettStates.OrderEdit }
        // Clears the flag 200 ms after the last collapsed pair while it is set.
        ObservableCombineLatest
            .pairs(pickupSheetCollapsedOnToggle, mapPaddingChangeSubject())
            .map { (_, changing) -> changing }
            .filter { changing -> changing }
            .debounce(200, TimeUnit.MILLISECONDS)
            .subscribe {
                mapPaddingChangeSubject().onNext(false)
            }.let(::addDisposable)

        // The driver sheet does the same on the HomeScreen state.
        val driverSheetExpanded = driverFlow.sheetState()
            .map { it.isExpanded() }
        val driverSheetExpandedOnIdle = ObservableCombineLatest
            .pairs(driverSheetExpanded, gettFlow.states())
            .filter { (expanded, state) -> expanded && state is GettStates.HomeScreen }
            .throttleFirst(200, TimeUnit.MILLISECONDS)
        // Sets true only while not changing.
        ObservableCombineLatest
            .pairs(driverSheetExpandedOnIdle, mapPaddingChangeSubject())
            .map { (_, changing) -> changing }
            .filter { changing -> !changing }
            .subscribe {
                mapPaddingChangeSubject().onNext(true)
            }.let(::addDisposable)

        val driverSheetCollapsed = driverFlow.sheetState()
            .map { it.isExpanded() }
        // Keeps only collapsed driver values on the HomeScreen state.
        val driverSheetCollapsedOnIdle = ObservableCombineLatest
            .pairs(driverSheetCollapsed, gettFlow.states())
            .filter { (expanded, state) -> !expanded && state is GettStates.HomeScreen }
        // Clears the flag 200 ms after the last collapsed pair while it is set.
        ObservableCombineLatest
            .pairs(driverSheetCollapsedOnIdle, mapPaddingChangeSubject())
            .map { (_, changing) -> changing }
            .filter { changing -> changing }
            .debounce(200, TimeUnit.MILLISECONDS)
            .subscribe {
                mapPaddingChangeSubject().onNext(false)
            }.let(::addDisposable)

        // The future-order card is rebuilt only when being in a ride turns on or off. In a ride,
        // each combined triple gives a card visible when there is a future ride. Example: two
        // future rides give the text "2 " followed by the media's plural title. Outside a ride the
        // card is hidden with a count of 0.
        gettFlow
            .states()
            .map(GettStates::isInRide)
            .distinctUntilChanged()
            .switchMap {
                when (it) {
                    true -> {
                        FlowCombiner.triples(
                            userManagementRepository.userSettings().map { settings -> settings.futureRides },
                            categoryFlow.categoryMedia(),
                            futureOrderRepository.transportCategories()
                        ).map { (rides, media, transportCategories) ->
                            FutureOrderUIFactory(
                                resolveCategoryMedia(rides, media, transportCategories),
                                rides.isNotEmpty(),
                                rides.size
                            )
                        }
                    }

                    else -> {
                        RxStream.just(FutureOrderUIFactory(isVisible = false))
                    }
                }
            }
            .distinctUntilChanged { previous, current -> previous == current }
            .subscribe { futureOrderUIFactory ->
                futureOrderData().postValue(futureOrderUIFactory)
            }.let(::addDisposable)

        // Clicks are throttled before they are acted on, so a burst of taps opens at most one
        // screen per throttle window.
        val futureOrderClicks = futureOrderClicks()
            .throttleClicks()
            .doOnNext { Logger.debug("futureOrderClicked") }
        // More than one future ride opens the history; exactly one opens that ride's details; none
        // does nothing. withLatestFrom drops clicks made before any user settings have arrived.
        futureOrderClicks
            .withLatestFrom(userManagementRepository.userSettings()) { _, settings -> settings }
            .subscribe { userSettings ->
                if (userSettings.futureRidesCount > 1) {
                    composeState.openActivity(ScreenDestination.HistoryScreen)
                } else {
                    val ride = userSettings.firstFutureRide
                    if (ride != null) {
                        composeState.openActivity(ScreenDestination.RideDetailsScreen(ride, "Home Screen indicator"))
                    }
                }
            }.let(::addDisposable)

        // The emitted media value is not read. Each emission posts the same six resource strings,
        // so the labels appear once the media first emits.
        categoryFlow
            .categoryMedia()
            .subscribe {
                val accessibilityLabels = accessibilityLabelsData()

                accessibilityLabels.postValue(
                    AccessibilityLabels(
                        GettApplication.getAppContext()
                            .getString(R.string.redesign_accessibility_locate_me),
                        GettApplication.getAppContext()
                            .getString(R.string.redesign_accessibility_locate_me_hint),
                        GettApplication.getAppContext()
                            .getString(R.string.redesign_accessibility_future_order_single),
                        GettApplication.getAppContext()
                            .getString(R.string.redesign_accessibility_future_order_single_hint),
                        GettApplication.getAppContext()
                            .getString(R.string.redesign_accessibility_future_order_multi),
                        GettApplication.getAppContext()
                            .getString(R.string.redesign_accessibility_future_order_multi_hint)
                    )
                )
            }.let(::addDisposable)

        // A new Any() is posted for each route change, so observers see every change as a new
        // value.
        rideSettingsRepository
            .changes()
            .subscribe {
                categoryChangedData().postValue(Any())
            }.let(::addDisposable)

        // Only OrderingHome states pass, so the flag keeps its last value in every other state.
        gettFlow
            .states()
            .filter { it is GettStates.OrderingHome }
            .map { it.isRequesting() }
            .subscribe {
                rideRequestedData().postValue(it)
            }.let(::addDisposable)

        // Scaling is off only in OrderEdit; distinctUntilChanged posts only the changes.
        gettFlow.mapStates()
            .map(GettStates::allowMapScale)
            .distinctUntilChanged()
            .subscribe { allowMapScale ->
                Logger.debug("allowMapScale $allowMapScale")
                allowMapScaleData().postValue(allowMapScale)
            }.let(::addDisposable)

        // In OrderingHome, each ETA or settings emission builds a box from the ETA, and the
        // settings value itself is unused. In other states the box is hidden. The values are
        // copied into the map state's existing MutableStates rather than replacing the box, so
        // Compose readers of that instance see the update.
        gettFlow
            .states()
            .switchMap { state ->
                if (state is GettStates.OrderingHome) {
                    ObservableCombineLatest.pairs(
                        userManagementRepository.timeDistanceEta(),
                        userManagementRepository.userSettings()
                    )
                        .switchMap { (timeDistanceEta, _) ->
                            RxStream.just(
                                EtaBoxState(
                                    mutableStateOf(state.isMainScreen()),
                                    mutableStateOf(buildEta(timeDistanceEta)),
                                    mutableStateOf(buildDistanceText(timeDistanceEta))
                                )
                            )
                        }
                } else {
                    RxStream.just(EtaBoxState(mutableStateOf(false)))
                }
            }
            .distinctUntilChanged { previous, current -> previous == current }
            .subscribe { etaBoxState ->
                Logger.debug("etaState etaBoxState $etaBoxState")
                val value = etaBoxState()
                value.isVisible.value = etaBoxState.isVisible.value
                value.leftPart.value = etaBoxState.leftPart.value
                value.rightPart.value = etaBoxState.rightPart.value
            }.let(::addDisposable)

        // Pairs each flow event with whether the ETA to pickup should show; the second button flag
        // is always false here. replay(1).refCount() shares one upstream subscription among
        // subscribers.
        val locateButtonParams = FlowCombiner.pairs(
            gettFlow.events(),
            userManagementRepository.timeDistanceEta().map { timeDistanceEta ->
                timeDistanceEta.shouldShowEtaToPickup == true
            }.distinctUntilChanged()
        )
            .map { (_, showEta) ->
                ButtonParams(showEta, false)
            }
            .distinctUntilChanged { previous, current -> previous == current }
            .doOnNext {
                Logger.debug("locateAndRouteButtonIsVisible params $it")
            }.replay(1).refCount()

        // Outside OrderingHome both buttons are requested hidden.
        gettFlow
            .states()
            .switchMap { state ->
                if (state is GettStates.OrderingHome) locateButtonParams
                else RxStream.just(ButtonParams(false, false))
            }
            .subscribe { locateAndRouteButtonParams ->
                Logger.debug("locateAndRouteButtonIsVisible locateAndRouteButtonParams - $locateAndRouteButtonParams")
                locateAndRouteButtonData().postValue(locateAndRouteButtonParams)
            }.let(::addDisposable)
    }

    /** What onResume subscribes: a pause or the next resume ends it, so resumes do not pile it up. */
    private val resumeSubscriptions = CompositeDisposable().also { addDisposable(it) }

    /**
     * clear() disposes of the resume subscriptions but leaves the CompositeDisposable usable, so
     * the next onResume can add to it again.
     */
    override fun onPause() {
        Logger.debug("onPause")
        super.onPause()
        resumeSubscriptions.clear()
        // No map event listens for the pause, so nothing is sent.
    }

    /**
     * Each pair emits once both the event stream and the states have emitted, then again on
     * either; the subscriptions only log.
     */
    private fun subscribeMapEvents() {
        ObservableCombineLatest
            .pairs(mapNotifier.dragEvents(), gettFlow.states())
            .subscribe { (dragEvent, state) ->
                Logger.debug("mapDragged $dragEvent $state")
            }.let(::addDisposable)

        ObservableCombineLatest
            .pairs(mapNotifier.scaleEvents(), gettFlow.states())
            .subscribe { (scaleEvent, state) ->
                Logger.debug("mapScaled $scaleEvent $state")
            }.let(::addDisposable)

        ObservableCombineLatest
            .pairs(mapNotifier.stateEvents(), gettFlow.states())
            .map { it.second }
            .subscribe { state ->
                Logger.debug("mapStateChanged $state")
            }.let(::addDisposable)
    }

    /**
     * Returns null when the distance is 0 or less. The distance is treated as metres. Example:
     * 2500 gives "2.5" km, or 2500 / 1609.344 ≈ 1.553, formatted "1.55" mi. "##.##" keeps at most
     * two fraction digits.
     */
    internal fun buildDistanceText(timeDistanceEta: BaseMapViewModel.TimeDistanceEta): EtaText? {
        val format = DecimalFormat("##.##")
        return timeDistanceEta.takeIf { it.distance > 0 }?.let {
            val distanceText = if (timeDistanceEta.useMiles) {
                format.format(timeDistanceEta.distance / 1609.344)
            } else {
                format.format((timeDistanceEta.distance / 1000.0f).toDouble())
            }
            EtaText(
                NativeText.Simple(distanceText),
                if (timeDistanceEta.useMiles) NativeText.Resource(R.string.Main_Mi)
                else NativeText.Resource(R.string.Main_Km)
            )
        }
    }

    /**
     * A scheduled time with a positive timestamp takes precedence over the ETA to pickup, and a
     * missing show-ETA flag counts as false.
     */
    internal fun buildEta(timeDistanceEta: BaseMapViewModel.TimeDistanceEta): EtaText? {
        return when {
            timeDistanceEta.scheduledTime != null && timeDistanceEta.scheduledTime.time > 0 -> {
                buildScheduledEta(timeDistanceEta.scheduledTime, timeDistanceEta.timeZoneId.orEmpty())
            }

            else -> {
                buildEtaToPickup(
                    timeDistanceEta.timeInSec,
                    timeDistanceEta.shouldShowEtaToPickup ?: false
                )
            }
        }
    }

    /**
     * Returns the delivery estimation's media only when the transport answer is Loaded, a selected
     * delivery category exists and some future ride has a delivery car class (null rides are
     * skipped). Every other case keeps the current media.
     */
    private fun resolveCategoryMedia(
        rides: List<Ride?>,
        currentCategoryMedia: BookingState,
        transportCategoriesResponseData: TransportState
    ): BookingState {
        if (transportCategoriesResponseData is TransportState.Loaded) {
            val data = transportCategoriesResponseData.transportCategoriesResponse
            if (data.categories.firstOrNull { it.isDelivery() && it.isSelected() } != null) {
                val specialCategoryMedia = data.deliveryEstimation().media()
                val matchingRide = rides.firstOrNull { ride ->
                    ride?.rideCarClass?.isDelivery == true
                }
                if (matchingRide != null) {
                    return specialCategoryMedia
                }
                return currentCategoryMedia
            }
            return currentCategoryMedia
        }
        return currentCategoryMedia
    }

    /**
     * Returns null for a null or zero time or when the ETA must not show. Minutes are truncated
     * with a minimum of 1 and formatted with two digits. Example: 45 s gives 0.75, raised to 1,
     * shown as "01"; 754 s gives 12.57, truncated to 12, shown as "12".
     */
    private fun buildEtaToPickup(timeInSec: Long?, shouldShowEtaToPickup: Boolean): EtaText? {
        return timeInSec.takeIf { (it != 0L) && shouldShowEtaToPickup }?.let {
            val timeFormat = DecimalFormat("00.##")
            var minutes = it.div(60f)
            if (minutes.toInt() < 1)
                minutes = 1.0f
            EtaText(
                NativeText.Simple(timeFormat.format(minutes.toInt().toDouble())),
                NativeText.Resource(R.string.Main_Min)
            )
        }
    }

    /**
     * The calendar is set in the ride's time zone so that AM/PM matches the formatted time.
     * Example: 14:30 in that zone gives "PM". The suffix is added only when the device uses the
     * 12-hour format.
     */
    private fun buildScheduledEta(scheduledTime: Date, timeZoneId: String): EtaText {
        val timeZone = TimeZone.getTimeZone(timeZoneId)
        val calendar = Calendar.getInstance(timeZone)
        calendar.time = scheduledTime

        return EtaText(
            NativeText.Simple(DateFormatUtils.formatShortTimeZone(scheduledTime, timeZoneId)),
            if (!DateFormatUtils.is24HourFormat()) {
                NativeText.Simple(if (calendar[Calendar.AM_PM] == Calendar.AM) "AM" else "PM")
            } else {
                null
            }
        )
    }

    /**
     * Subscriptions made here are kept in resumeSubscriptions, separately from the onCreate ones.
     */
    override fun onResume() {
        // Clearing first keeps a resume that is not preceded by a pause from subscribing the
        // pipelines twice.
        super.onResume()
        resumeSubscriptions.clear()

        zoomSubject
            .throttleFirst(100, TimeUnit.MILLISECONDS)
            .subscribe {
                mapNotifier.onMapMoveCamera(CameraUpdate2.Zoom(false, it, null))
            }.let(resumeSubscriptions::add)

        // Entering OrderingHome emits one Start, built from the first ride and settings pair and
        // delivered 200 ms later; leaving it emits a Stop with the first ride's id. Because the
        // first state also passes distinctUntilChanged, resuming outside OrderingHome posts a Stop
        // once a ride is available.
        gettFlow.states()
            .map {
                it is GettStates.OrderingHome
            }
            .distinctUntilChanged()
            .switchMap { lookingForTaxi ->
                if (lookingForTaxi) {
                    ObservableCombineLatest.pairs(
                        userManagementRepository.currentRide(),
                        userManagementRepository.userSettings()
                    ).take(1).delay(200, TimeUnit.MILLISECONDS)
                        .map<LookingForTaxiView.Mode> { (ride, settings) ->
                            LookingForTaxiView.Mode.Start(ride, settings.radarSettings)
                        }
                } else userManagementRepository
                    .currentRide()
                    .take(1)
                    .map<LookingForTaxiView.Mode> { ride ->
                        LookingForTaxiView.Mode.Stop(ride.id)
                    }
            }
            .subscribe { mode ->
                Logger.debug("onLookingForTaxiState - $mode")
                lookingForTaxiLiveData().postValue(mode)
            }.let(resumeSubscriptions::add)

        // Each state reads the padding of its own drawer. Under OrderEdit, the pickup sheet mode
        // is combined with its top padding, which is always 0, and its bottom padding. The result
        // is set on the main thread through observeOn, which LiveData's setValue requires.
        gettFlow.states().switchMap { state ->
            when (state) {
                is GettStates.OrderEdit -> {
                    FlowCombiner.triples(
                        pickupFlow.sheetState(),
                        pickupFlow.topPadding().distinctUntilChanged(),
                        pickupFlow.bottomPadding().distinctUntilChanged()
                    )
                        .map(MapStateFactory::getOtherSheetStateMapPadding)
                }

                is GettStates.ActiveRide -> {
                    transportRepository.sheetState().distinctUntilChanged().map(MapStateFactory::getSearchMapPadding)
                }

                is GettStates.HomeScreen -> {
                    driverFlow.sheetState().distinctUntilChanged().map(MapStateFactory::getConfirmMapPadding)
                }

                is GettStates.OrderingHome -> {
                    // The ride padding also depends on the current ride and the state, so a new
                    // ride value recomputes it.
                    ObservableCombineLatest.pairs(
                        carDivisionRepository.sheetState().distinctUntilChanged(),
                        userManagementRepository.currentRide()
                    ).map { (peekParams, ride) ->
                        MapStateFactory.getRidingMapPadding(peekParams, ride, state)
                    }
                }
            }
        }
            .distinctUntilChanged()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { padding ->
                Logger.debug("mapPadding $padding")
                mapPaddingData().value = padding
            }.let(resumeSubscriptions::add)
    }
}

/**
 * Recomputed on every access: the active orders ordered as future orders, from which the first
 * ride and the count are derived.
 */
private val UserSettings.futureRides: List<Ride> get() = activeOrders.filter { it.isOrderedAsFutureOrder }
private val UserSettings.firstFutureRide: Ride? get() = futureRides.firstOrNull()
private val UserSettings.futureRidesCount: Int get() = futureRides.size

// This tree's names for the home flow's state kinds.
private fun GettStates.isMainScreen() = isHomeScreen()
// The route is drawn on the order confirmation and during the ride.
private fun GettStates.isRouteShown() = isConfirmationState() || isRide()
/**
 * These helpers give this file's names to the state kinds that the pipelines above switch on.
 */
private fun GettStates.isRequesting() = isRideRequest()
private fun GettStates.isPinScreen() = isChoosingOnMap()
private fun GettStates.isCategoryScreen() = isConfirmationStep()
private fun GettStates.isSettingsScreen() = isAdditionalFieldsState()
private fun GettStates.isInRide() = isRide()
/**
 * Map gestures are off only while in OrderingHome.
 */
private fun GettStates.allowMapGestures() = this !is GettStates.OrderingHome
/**
 * Map scaling is off only while in OrderEdit.
 */
private fun GettStates.allowMapScale() = this !is GettStates.OrderEdit
