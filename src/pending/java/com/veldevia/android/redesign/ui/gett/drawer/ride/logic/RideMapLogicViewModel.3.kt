package com.veldevia.android.redesign.ui.gett.drawer.ride.logic

import androidx.compose.runtime.internal.StabilityInferred
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.redesign.application.GettApplication
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.model.stops.StopDetails
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.customviews.map.CameraUpdate2
import com.veldevia.android.redesign.ui.customviews.map.MapOverlayCommand
import com.veldevia.android.redesign.ui.customviews.map.MarkerCommand
import com.veldevia.android.redesign.ui.route.getRouteBitmapByIndex
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AnalyticsEventTracker
import unnamed.AppProfile
import unnamed.CombineHelper
import unnamed.DirectionsData
import unnamed.DriverItem
import unnamed.GameOverlayState
import unnamed.GettFlow
import unnamed.Logger
import unnamed.LocationRepository
import unnamed.MapEvents
import unnamed.MapHelper
import unnamed.MapMarkerItem
import unnamed.Observable
import unnamed.PolylineHolder
import unnamed.RideAnalytics
import unnamed.RideRepository
import unnamed.RideState
import unnamed.UserSessionManager

@StabilityInferred(parameters = 0)
internal class RideMapLogicViewModel(
    private val gettFlow: GettFlow,
    private val userManagementRepository: UserSessionManager,
    private val mapNotifier: MapEvents,
    private val locationRepository: LocationRepository,
    private val orderRepository: RideRepository,
) : BaseDrawerViewModel() {

    private val zoomLevel = 16.5f
    private val debounceMillis: Long = 300L

    private val gameSubject = PublishSubject.create<Unit>()
    private val openGameSubject = PublishSubject.create<Unit>()

    private val rideStore = gettFlow.orderParams.rideSession()

    override fun activate() {
        super.activate()
        Logger.logDebug("onAttachedToDrawer")

        // take(1) means only the first state passing RideFinalStateFilter moves the camera to the
        // pickup, without animation. Later states are ignored for this activation.
        addDisposable(
            rideStore
                .rideState
                .filter(RideFinalStateFilter)
                .take(1)
                .withLatestFrom(userManagementRepository.rideEntityStream())
                .map(RideFromStatePairExtractor)
                .map(PickupLatLngMapper)
                .subscribe { pickup ->
                    mapNotifier.onMapMoveCamera(
                        CameraUpdate2.MoveWithDefaultZoom(
                            latLng = pickup,
                            isAnimation = false
                        )
                    )
                }
        )

        // one shared stream for the selected driver
        val selectedDriverIdStream = rideStore.availableDrivers
            .map(DriverNameOrEmpty)
            .filter(NonEmptyDriverIdFilter)
            .distinctUntilChanged()
            .shareInScope()

        // combineLatest emits nothing until drivers, state, ride and location have each emitted at
        // least once.
        val mapCenterStream =
            Observable.combineLatest(
                rideStore.availableDrivers,
                rideStore.rideState,
                userManagementRepository.rideEntityStream(),
                locationRepository.location,
                RideDataQuadrupleZipper
            )
                .map { (drivers, rideState, ride, location) ->
                    resolveMapCenter(
                        driverList = drivers,
                        rideState = rideState,
                        ride = ride,
                        userLocation = location,
                    )
                }
                .distinctUntilChanged(LatLngEqualityComparator)
                .shareInScope()

        // Points are added in a fixed order: driver location, then pickup while the driver is
        // nearby, then destination while in the taxi. The list holds 0 to 3 points.
        val routePointsStream = CombineHelper.combineLatestTriple(
            rideStore.availableDrivers,
            userManagementRepository.rideEntityStream(),
            rideStore.rideState
        )
            .map { (driverList, ride, rideState) ->

                val newRoute = mutableListOf<LatLng>()

                findDriverLatLng(driverList)?.also { newRoute.add(it) }

                if (rideState.isDriverNearby() && ride.pickup != null) {
                    newRoute.add(ride.pickup.toLatLng())
                }

                if (rideState.isInTaxi() && ride.destination != null) {
                    newRoute.add(ride.destination.toLatLng())
                }

                newRoute
            }
                .distinctUntilChanged(RouteLatLngEqualityComparator)
                .doOnNext(RouteLogConsumer)
                .shareInScope()

        // Only driver-list updates drive this stream. The ride and state are sampled, so nothing
        // is emitted until both have produced a value.
        val routeParamsStream = rideStore
            .availableDrivers
            .withLatestFrom(
                userManagementRepository.rideEntityStream(),
                rideStore.rideState
            )
            .filter { (driverList, ride, rideState) ->
                isDriverVisible(ride, rideState, driverList)
            }
            .doOnNext { (driverList, ride, rideState) ->
                val isInTaxiNow = rideState is RideState.InTaxi
                // These side effects run before distinctUntilChanged. ETA and upcoming-route flags
                // are therefore pushed on every driver update, even when the drawn route does not
                // change.
                val shouldShowEta = isInTaxiNow && ride.carClass.isShowEtaBoxOnBoard

                rideStore.onDestinationEta(
                    if (shouldShowEta) driverList[0].etaSeconds() * 1000 else null
                )

                val hasUpcomingRoute = driverList[0].driverId().isNotEmpty()
                rideStore.onUpcomingRouteExist(hasUpcomingRoute)
            }
            .distinctUntilChanged(RouteStateComparator)
            .map(RouteParamsBuilder)
            .map(RoutePolylinesExtractor)
            .filter(NonEmptyPolylineFilter)
            .shareInScope()

        // DriverArrivedFlagMapper plus distinctUntilChanged means a reset is produced only when
        // that flag changes and passes ResetFlagFilter, not on every state update.
        val resetPolylinesStream = rideStore
            .rideState
            .map(DriverArrivedFlagMapper)
            .distinctUntilChanged()
            .filter(ResetFlagFilter)
            .map(ResetPolylinesMapper)
            .shareInScope()

        val followMarkerChangedStream =
            rideStore
                .rideState
                .filter(NotArrivedFilter)
                .distinctUntilChanged()
                .shareInScope()

        val markerSelectionStream =
            CombineHelper.combineLatestPair(
                followMarkerChangedStream,
                userManagementRepository.rideEntityStream()
                    .map(NoDriverMapper)
                    .distinctUntilChanged()
            )
                .map(RideStateWithArrivedFlagMapper)
                .distinctUntilChanged()
                .map(RouteEventMapper)

        // Every mode event is paired with the latest selected driver id. startWithItem("") lets
        // events that arrive before any driver is selected still pass, and they resolve to
        // NoDriverMode.
        val mapModeEventStream = Observable.mergeArray(
            // 1) Ride state → MapMode
            markerSelectionStream,

            // 2) Explicit user intents → MapMode
            mapNotifier.locateClicked.map(ToClearRouteEvent),
            mapNotifier.routeClicked.map(ToHideRouteEvent),
            mapNotifier.dragStart.map(ToResetRouteEvent),

            // 3) Driver selection → Follow mode
            selectedDriverIdStream.map(DriverSelectedEventMapper)
        ).withLatestFrom(selectedDriverIdStream.startWithItem(""), EventDriverPairer)
            .scan(
                MapModeState(mode = MapEvents.MapMode.RouteMode, engaged = true, onlyLocate = false),
                { state, (commandEvent, driverId) ->

                    when (commandEvent) {
                        is MapMode.Entry ->
                            if (commandEvent.onlyLocate) {
                                state.copy(
                                    mode = resolveFollowMode(driverId),
                                    engaged = true,
                                    onlyLocate = true
                                )
                            } else {
                                state.copy(
                                    mode = MapEvents.MapMode.RouteMode,
                                    engaged = true,
                                    onlyLocate = false
                                )
                            }

                        MapMode.ModeSearching ->
                            state.copy(mode = resolveFollowMode(driverId), engaged = true)

                        MapMode.ModeLocked ->
                            state.copy(mode = MapEvents.MapMode.RouteMode, engaged = true)

                        // ModeNone keeps the current mode and only disengages it.
                        MapMode.ModeNone ->
                            state.copy(engaged = false)

                        // ModeDefault never leaves RouteMode. From any other mode it re-resolves
                        // follow mode against the current driver id.
                        MapMode.ModeDefault ->
                            if (state.mode is MapEvents.MapMode.RouteMode) state
                            else state.copy(mode = resolveFollowMode(driverId))
                    }
                })
            .distinctUntilChanged()
            .shareInScope()

        // The game overlay is shown only while both the visibility stream and the mapped flow
        // state are true. Any change to either re-emits Show or Hide.
        val gameVisGate = CombineHelper.combineLatestPair(
            observeVisibility(),
            gettFlow.observeStates().map(ActiveArrivedStateMapper)
                .distinctUntilChanged()
                .shareInScope()
        ).map(BothTrueBooleanMapper)
            .distinctUntilChanged()

        addDisposable(
            gameVisGate
                .map {
                    if (it) {
                        GameOverlayState.Show(
                            onOpen = { openGameSubject.onNext(Unit) },
                            onClose = { gameSubject.onNext(Unit) }
                        )
                    } else {
                        GameOverlayState.Hide
                    }
                }.subscribe { gameState ->
                    Logger.logDebug("onGameAccessState gameState - $gameState")
                    mapNotifier.onMapFeatures(MapEvents.MapFeature.GameAccess(gameState))
                }
        )

        addDisposable(
            mapModeEventStream
                .map(ViewStateDetailsMapper)
                .distinctUntilChanged()
                .subscribe { switch -> mapNotifier.onMapMode(switch) }
        )

        // The camera pipeline starts only once, the first time the store is visible and the map is
        // ready. After that, switchMap keeps it on the camera updates built from these streams.
        val mapModeStream = CombineHelper.combineLatestPair(
            rideStore.visibilityStream(),
            mapNotifier.mapReady
        )
            .filter(VisibleModeFilter)
            .take(1)
            .switchMap(
                PairToMapUpdateMapper(
                    markerChange = followMarkerChangedStream,
                    mapMode = mapModeEventStream,
                    routePoints = routePointsStream,
                    routeParams = routeParamsStream,
                    viewModel = this,
                    mapCenter = mapCenterStream
                )
            )

        addDisposable(
            mapModeStream
                .subscribe {
                    Logger.logDebug("mapModeCamera $it")
                    mapNotifier.onMapMoveCamera(it)
                }
        )

        // Every mode event passing NotPickupSelectedFilter clears the followed marker by sending a
        // null id.
        addDisposable(
            mapModeEventStream
                .filter(NotPickupSelectedFilter)
                .subscribe {
                    mapNotifier.onMapDynamicMarkers(
                        MarkerCommand.FollowMarker(id = null)
                    )
                }
        )

        // distinctUntilChanged plus skip(1) ignore the first ready signal. Only a later not-ready
        // to ready change re-applies the follow marker, and only while follow mode is engaged.
        addDisposable(
            mapNotifier.mapReady
                .distinctUntilChanged()
                .filter(ReadyFilter)
                .skip(1)
                .withLatestFrom(mapModeEventStream, StateWithFlagCombiner)
                .subscribe { state ->
                    val mode = state.mode
                    if (state.engaged && mode is MapEvents.MapMode.FollowMode) {
                        mapNotifier.onMapDynamicMarkers(
                            MarkerCommand.FollowMarker(id = mode.markerId)
                        )
                    }
                }
        )

        // Route polylines and the reset list go through the same dynamic draw command, so a reset
        // replaces whatever route was drawn before.
        addDisposable(
            Observable.merge(routeParamsStream, resetPolylinesStream)
                .subscribe { result ->
                    Logger.logDebug("draw routes - size ${result.size}")
                    mapNotifier.onMapDraw(
                        MapOverlayCommand.DrawPolylines(result, isDynamic = true)
                    )
                }
        )

        addDisposable(
            Observable.merge(
                rideStore.availableDrivers
                    .map(DriverIdOrEmpty)
                    .distinctUntilChanged()
                    .map(RouteDecoder)
                ,
                rideStore.rideState
                    .map(RideStateTypeCheck)
                    .distinctUntilChanged()
                    .filter(TrueFilter)
                    .map(EmptyRouteMapper)
            ).subscribe { result ->
                Logger.logDebug("markers route - size ${result.size}")
                mapNotifier.onMapDynamicMarkers(
                    MarkerCommand.SetRoute(result)
                )
            }
        )

        addDisposable(
            gameSubject
                .withLatestFrom(userManagementRepository.rideEntityStream())
                .map(RideExtractor)
                .subscribe(CloseGameConsumer)
        )

        addDisposable(
            openGameSubject
                .withLatestFrom(userManagementRepository.rideEntityStream())
                .map(RideFromUnitPairExtractor)
                .subscribe { ride ->
                    Logger.logDebug("onOpenGameCallback")
                    AnalyticsEventTracker.getInstance().trackRadarGameIconClicked(
                        AppProfile.getInstance().highestScore,
                        ride.orderId,
                        ride.orderStatus,
                        RideAnalytics.getOrderSource(ride)
                    )
                    composeState.navigate(ScreenDestination.GameScreen())
                }
        )
    }

    /**
     * Back to route mode with overlays cleared, so the map does not keep following this ride's
     * driver after detaching.
     */
    override fun deactivate() {
        super.deactivate()
        Logger.logDebug("onDetachedFromDrawer")
        mapNotifier.onMapMode(MapEvents.MapMode.RouteMode)
        mapNotifier.onMapDynamicMarkers(markerCommand = MarkerCommand.ClearOverlays)
    }

    override fun startRunning() {
        super.startRunning()
        Logger.logDebug("onResumeWhenAttachedDrawer")

        // Overview route: fit the camera to the directions' origin and destination
        addRunningDisposable(
            CombineHelper.combineLatestPair(
                rideStore.rideState,
                userManagementRepository.rideEntityStream()
            )
                .filter { (rideState, ride) ->
                    !(isRideActionable(rideState, ride) || ride.isRouteOverviewDisabled)
                            && ride.pickup != null
                            && ride.destination != null
                }
                .withLatestFrom(userManagementRepository.userSettingsStream)
                .map(RideTripTripleMapper)
                .map(RouteRequestMapper)
                .switchMap { directionsData ->
                    orderRepository.callDirections(directionsData)
                        .map(DirectionsResultMapper(directionsData, viewModel = this))
                        .filter(RouteNonEmptyFilter)
                }
                .subscribe { (routes, ride) ->
                    Logger.logDebug("onCallDirections - Success")
                    mapNotifier.onMapMoveCamera(
                        CameraUpdate2.FitBounds(
                            latLngBoundList = listOf(
                                ride.origin().userGpsLatLng,
                                ride.destination().userGpsLatLng
                            ),
                            padding = 40,
                            isAnimation = true,
                            isSmallMapProcess = false,
                            callback = RouteCameraCallback(
                                viewModel = this,
                                polylineList = routes,
                                ride = ride
                            )
                        )
                    )
                }
        )

        addRunningDisposable(
            userManagementRepository.rideEntityStream()
                .map(RideRouteTripleMapper)
                .let { CombineHelper.combineLatestPair(it, rideStore.rideState) }
                .map(RideStateQuadrupleMapper)
                .distinctUntilChanged(RouteQuadrupleComparator)
                .map { (rideState, beginLatLng, endLatLng, stopList) ->
                    when (rideState) {
                        // Before the ride starts only the pickup pin is drawn. A missing pickup
                        // gives an empty list.
                        RideState.DriverArriving,
                        RideState.DriverArrived,
                        RideState.DriverOnTheWay -> {
                            createPickupMarker(beginLatLng)
                                ?.let { listOf(it) }
                                ?: emptyList()
                        }

                        // In the taxi, pickup, dropoff and numbered stop markers are drawn
                        // together. A null pickup or destination just omits its marker.
                        RideState.InTaxi -> {
                            mutableListOf<MapMarkerItem>().apply {
                                createPickupMarker(beginLatLng)?.also(::add)
                                createMarker(
                                    address = endLatLng,
                                    image = com.veldevia.gettdesign.R.drawable.ic_map_markers_dropoff
                                )
                                    ?.also(::add)

                                // A null or empty stop list adds no markers.
                                stopList?.takeIf { it.isNotEmpty() }
                                    ?.forEach { stopDetails ->
                                        createStopMarker(stopDetails).also(::add)
                                    }
                            }
                        }

                        else -> {
                            emptyList()
                        }
                    }

                }
                .subscribe { markers ->
                    Logger.logDebug("drawOnMap Marker $markers")
                    mapNotifier.onMapDraw(
                        MapOverlayCommand.DrawMarkers(markers, isDynamic = true)
                    )
                }
        )
    }

    private fun createMarker(address: Geocode?, image: Int) =
        address?.let { MapHelper.createMarker(it.toLatLng(), image, false) }


    private fun createPickupMarker(pickup: Geocode?) =
        pickup?.let {
            MapHelper.createMarker(
                it.toLatLng(),
                com.veldevia.gettdesign.R.drawable.ic_map_markers_matka_pinned,
                false
            )
        }

    /**
     * The bitmap is chosen by stopNumber, and the info window is shown from the start.
     */
    private fun createStopMarker(stopDetails: StopDetails) =
        MapHelper.createBitmapMarker(
            latLng = stopDetails.address.geocode.userGpsLatLng,
            bitmap = getRouteBitmapByIndex(
                GettApplication.getContext(),
                stopDetails.stopNumber
            ),
            anchor = null
        ).apply { setInfoShown(true) }

    private fun toDirectionsPoints(directionsData: DirectionsData): List<LatLng> =
        mutableListOf(
            directionsData.origin().toLatLng(),
            directionsData.destination().toLatLng()
        )

    private fun resolveMapCenter(
        driverList: List<DriverItem>,
        rideState: RideState,
        ride: Ride,
        userLocation: UserLocation,
    ): LatLng {
        val driverLatLng = findDriverLatLng(driverList)

        return when {
            rideState.isDriverNearby() -> ride.pickup.toLatLng()
            driverLatLng != null -> driverLatLng
            else -> userLocation.latLng
        }
    }

    // A single point is centered with a fixed zoom, several points are fitted into the bounds
    private fun toCameraUpdate(listLatLng: List<LatLng>): CameraUpdate2 =
        if (listLatLng.size == 1) {
            // A single point is centred at the fixed zoom of 16.5 with animation.
            CameraUpdate2.MoveWithZoom(listLatLng[0], true, zoomLevel)
        } else {
            CameraUpdate2.FitBounds(
                latLngBoundList = listLatLng,
                padding = 40,
                isAnimation = true,
                isAutoFit = true
            )
        }

    // Holds the polylines of the route and of the upcoming route
    internal data class RouteParams(
        val routePolylineHolder: PolylineHolder? = null,
        val upcomingRoutePolylineHolder: PolylineHolder? = null,
    ) {
        /**
         * The upcoming route always comes before the main route. Absent holders are skipped, so
         * the list has 0 to 2 entries.
         */
        val polylines: List<PolylineHolder>
            get() = mutableListOf<PolylineHolder>().apply {
                upcomingRoutePolylineHolder?.also { add(it) }
                routePolylineHolder?.also { add(it) }
            }

        companion object
    }

    // Tracks the map mode state
    internal data class MapModeState(
        val mode: MapEvents.MapMode,
        val engaged: Boolean,
        val onlyLocate: Boolean
    )

    internal sealed class MapMode {
        object ModeNone : MapMode()
        object ModeDefault : MapMode()
        data class Entry(val onlyLocate: Boolean) : MapMode()
        object ModeSearching : MapMode()
        object ModeLocked : MapMode()
    }

    /**
     * Returns the last entry of the first driver's locations. An empty list throws on driver[0];
     * the catch turns that into null, as it does for a driver whose locations are null or empty.
     */
    private fun findDriverLatLng(driver: List<DriverItem>): LatLng? = try {
        val driverLocations = driver[0].locations()
        if (driver.isNotEmpty() && driverLocations != null && driverLocations.isNotEmpty()) {
            driverLocations.last().toLatLng()
        } else {
            null
        }
    } catch (e: Exception) {
        null
    }

    private fun isDriverVisible(
        ride: Ride,
        rideState: RideState,
        driverList: List<DriverItem>
    ): Boolean {
        // The caller relies on this check to guarantee a non-empty driver list before it indexes
        // driverList[0].
        return ride.carClass != null
                && rideState !is RideState.LookingForTaxi
                && driverList.isNotEmpty()
    }

    private fun isRideActionable(state: RideState, ride: Ride): Boolean {
        val isInTaxiFlowStop = ride.isInTaxiFlowStopped && state.isInTaxi()
        val isInDriverNearbyFlowStop = ride.isDriverNearbyFlowStopped && state.isDriverNearby()
        // A null dispatchStatus compares as not false, so a dispatch ride without a status is not
        // treated as waiting.
        val isInDispatchWaitingFlow = ride.isDispatchFlow && (ride.dispatchStatus?.isAccepted == false)
        // A ride counts as actionable unless its flow is stopped in the matching state or it is
        // still waiting for dispatch acceptance.
        return !(isInTaxiFlowStop || isInDriverNearbyFlowStop || isInDispatchWaitingFlow)
    }

    // An empty driver id means there is no driver to follow
    private fun resolveFollowMode(driverId: String): MapEvents.MapMode =
        if (driverId.isEmpty()) {
            MapEvents.MapMode.NoDriverMode
        } else {
            MapEvents.MapMode.FollowMode(driverId)
        }

}
