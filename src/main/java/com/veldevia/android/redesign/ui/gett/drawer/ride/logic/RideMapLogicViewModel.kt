/*
 * Turns ride, driver, location and drawer state into map commands for the ride drawer: camera
 * moves, map mode changes, route polylines, pickup, drop-off and stop markers, and the game
 * overlay. activate() builds a set of shared RxJava streams. Some streams feed later ones: the
 * driver id, map centre, route points, route polylines and map mode stream all reach the camera
 * pipeline in PairToMapUpdateMapper. startRunning() adds state-scoped subscriptions for the route
 * overview camera and the static markers. deactivate() puts the map back in Route mode and clears
 * dynamic markers. The small nested Function, Predicate and BiPredicate classes are the stateless
 * operator steps, each reused through its companion `instance`.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.logic

import androidx.compose.runtime.internal.StabilityInferred
import com.google.android.gms.maps.model.LatLng
import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.application.GettApplication
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.model.stops.StopDetails
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.customviews.map.CameraUpdate2
import com.veldevia.android.redesign.ui.customviews.map.MapOverlayCommand
import com.veldevia.android.redesign.ui.customviews.map.MarkerCommand
import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.route.getRouteBitmapByIndex
import com.veldevia.gettdesign.R
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.BiPredicate
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Function4
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import unnamed.AnalyticsEventTracker
import unnamed.AppProfile
import unnamed.CombineHelper
import unnamed.DirectionResult
import unnamed.DirectionsData
import unnamed.DriverItem
import unnamed.GameOverlayState
import unnamed.GettFlow
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.MapEvents
import unnamed.MapHelper
import unnamed.MapMarkerItem
import unnamed.PolylineHolder
import unnamed.RideAnalytics
import unnamed.OrderRepository
import unnamed.RideState
import unnamed.UserSessionManager

/**
 * Computes map camera commands for the ride drawer from ride, map and drawer state.
 */
@StabilityInferred(parameters = 0)
class RideMapLogicViewModel(
    private val gettFlow: GettFlow,
    private val userManagementRepository: UserSessionManager,
    val mapNotifier: MapEvents,
    private val locationRepository: LocationRepository,
    private val orderRepository: OrderRepository,
) : BaseDrawerViewModel() {

    /**
     * Zoom for every single-point camera move, both in toCameraUpdate and in the Locate and Follow
     * branches of mapStateToUpdates.
     */
    private val zoomLevel = 16.5f
    /**
     * Quiet period that throttleWithTimeout waits in Route mode. Route points or polylines
     * arriving closer together than 300 ms collapse into one camera update, carrying the last
     * list.
     */
    private val debounceMillis: Long = 300L

    /**
     * Fed by the close callback of GameOverlayState.Show and consumed in activate(). Being a
     * PublishSubject, it drops any event sent while nothing is subscribed.
     */
    private val gameSubject = PublishSubject.create<Unit>()
    /**
     * Fed by the open callback of GameOverlayState.Show. Each event is paired with the latest ride
     * to log analytics and open the game screen.
     */
    private val openGameSubject = PublishSubject.create<Unit>()

    /**
     * Ride session that every stream in this class reads from: available drivers, ride state, the
     * drawer UI mode, and the ETA and upcoming-route sinks.
     */
    private val rideStore = gettFlow.orderParams.rideSession()

    /**
     * Declaration order matters here, because later streams take earlier ones as inputs. The
     * shared ones are shareInScope so that several subscribers reuse one upstream. The
     * subscriptions are held through addDisposable.
     */
    override fun activate() {
        super.activate()
        Logger.logDebug("onAttachedToDrawer")

        // One-time camera jump, without animation, to the pickup point. It fires for the first
        // ride state that passes RideFinalStateFilter, using the ride entity current at that
        // moment; take(1) ends it after that single move.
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
            .map(DriverIdOrEmpty.instance)
            .filter(NonEmptyDriverIdFilter.instance)
            .distinctUntilChanged()
            .shareInScope()

        // Point the camera centres on in Locate and Follow modes. It waits until all four sources
        // have emitted once. distinctUntilChanged with LatLngEqualityComparator drops new centres
        // that lie within MapHelper.isWithinDistance of the last one, so small driver jitter does
        // not move the camera.
        val mapCenterStream =
            Observable.combineLatest(
                rideStore.availableDrivers,
                rideStore.rideState,
                userManagementRepository.rideEntityStream(),
                locationRepository.userLocationObserver,
                RideDataQuadrupleZipper.instance
            )
                .map { (drivers, rideState, ride, location) ->
                    resolveMapCenter(
                        driverList = drivers,
                        rideState = rideState,
                        ride = ride,
                        userLocation = location,
                    )
                }
                .distinctUntilChanged(LatLngEqualityComparator.instance)
                .shareInScope()

        // Builds the points the Route camera must fit. Example: with a driver location, a
        // DriverNearby state and a known pickup, the list is [driver, pickup]. In InTaxi with a
        // destination it is [driver, destination]. With no driver location it may hold one point
        // or none.
        val routePointsStream = CombineHelper.combineLatestTriple(
            rideStore.availableDrivers,
            userManagementRepository.rideEntityStream(),
            rideStore.rideState
        )
            .map { (driverList, ride, rideState) ->

                val newRoute = mutableListOf<LatLng>()

                // Only the driver's most recent location counts; findDriverLatLng returns null
                // when the list or its locations are empty.
                findDriverLatLng(driverList)?.also { newRoute.add(it) }

                if (rideState.isDriverNearby() && ride.pickupLocation != null) {
                    newRoute.add(ride.pickupLocation.toLatLng())
                }

                if (rideState.isInTaxi() && ride.destinationLocation != null) {
                    newRoute.add(ride.destinationLocation.toLatLng())
                }

                // Copies to a read-only list so the comparator below compares plain snapshots.
                newRoute.toList()
            }
                .distinctUntilChanged(routeLatLngEqualityComparator())
                .doOnNext(routeLogConsumer())
                .shareInScope()

        // Driven only by driver updates; the ride and state are sampled, not triggers.
        // isDriverVisible guarantees a non-empty driver list and a car class, which the
        // `driverList[0]` reads below and the CarClass cast in RouteParamsBuilder rely on.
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
                // The ETA sink receives milliseconds, from etaSeconds() × 1000, for example 90 s
                // gives 90000. It receives null whenever the ride is not InTaxi or the car class
                // hides the onboard ETA box. This side effect runs before distinctUntilChanged, so
                // it fires on every visible driver update.
                val shouldShowEta = isInTaxiNow && ride.rideCarClass?.isShowEtaBoxOnBoard == true

                rideStore.onDestinationEta(
                    if (shouldShowEta) driverList[0].etaSeconds() * 1000 else null
                )

                // An upcoming route exists exactly when the first driver carries a non-empty
                // encodedPolyline; RouteParamsBuilder uses the same test.
                val hasUpcomingRoute = driverList[0].encodedPolyline.isNotEmpty()
                rideStore.onUpcomingRouteExist(hasUpcomingRoute)
            }
            .distinctUntilChanged(RouteStateComparator.instance)
            .map(RouteParamsBuilder.instance)
            .map(RoutePolylinesExtractor.instance)
            .filter(NonEmptyPolylineFilter.instance)
            .shareInScope()

        // Emits an empty polyline list once each time the ride state turns into LookingForTaxi.
        // distinctUntilChanged plus the true-only filter ignore repeats. Example: InTaxi,
        // LookingForTaxi, LookingForTaxi gives false, true, true, which becomes false, true, so
        // one reset.
        val resetPolylinesStream = rideStore
            .rideState
            .map(DriverArrivedFlagMapper.instance)
            .distinctUntilChanged()
            .filter(ResetFlagFilter.instance)
            .map(resetPolylinesMapper())
            .shareInScope()

        // Ride states other than LookingForTaxi, deduplicated. It is shared because it drives both
        // the map-mode entry events and the camera restarts in PairToMapUpdateMapper.
        val followMarkerChangedStream =
            rideStore
                .rideState
                .filter(NotLookingForTaxiFilter.instance)
                .distinctUntilChanged()
                .shareInScope()

        // Turns each distinct ride state, combined with whether the ride has no driver, into
        // MapMode.Entry. onlyLocate is true only in InTaxi with no driver, which sends the scan
        // below into Locate or Follow instead of Route.
        val markerSelectionStream =
            CombineHelper.combineLatestPair(
                followMarkerChangedStream,
                userManagementRepository.rideEntityStream()
                    .map(NoDriverMapper.instance)
                    .distinctUntilChanged()
            )
                .map(RideStateWithArrivedFlagMapper.instance)
                .distinctUntilChanged()
                .map(RouteEventMapper.instance)

        // Folds ride-state entries, locate, route and drag clicks, and driver selections into one
        // MapModeState. Each event is paired with the latest selected driver id. startWithItem("")
        // lets events before any driver still pass, paired with an empty id that resolves to
        // Locate. scan emits its seed first, so subscribers start in engaged Route mode.
        val mapModeEventStream = Observable.mergeArray(
            // 1) Ride state → MapMode
            markerSelectionStream,

            // 2) Explicit user intents → MapMode
            mapNotifier.getLocateClicked().map(ToClearRouteEvent.instance),
            mapNotifier.getRouteClicked().map(ToHideRouteEvent.instance),
            mapNotifier.getDragStart().map(ToResetRouteEvent.instance),

            // 3) Driver selection → Follow mode
            selectedDriverIdStream.map(DriverSelectedEventMapper.instance)
        ).withLatestFrom(selectedDriverIdStream.startWithItem(""), EventDriverPairer.instance)
            .scan(
                MapModeState(mode = MapEvents.MapMode.Route, engaged = true, onlyLocate = false),
                { state, (commandEvent, driverId) ->

                    when (commandEvent) {
                        is MapMode.Entry ->
                            if (commandEvent.onlyLocate) {
                                // Entry with onlyLocate: Locate when no driver id is known,
                                // otherwise Follow on that driver.
                                state.copy(
                                    mode = resolveFollowMode(driverId),
                                    engaged = true,
                                    onlyLocate = true
                                )
                            } else {
                                // Any other ride-state entry resets to the engaged Route overview
                                // and clears onlyLocate.
                                state.copy(
                                    mode = MapEvents.MapMode.Route,
                                    engaged = true,
                                    onlyLocate = false
                                )
                            }

                        // Locate click: follow the selected driver, or Locate when there is none,
                        // and re-engage after a drag.
                        MapMode.ModeSearching ->
                            state.copy(mode = resolveFollowMode(driverId), engaged = true)

                        // Route click: back to the engaged Route overview.
                        MapMode.ModeLocked ->
                            state.copy(mode = MapEvents.MapMode.Route, engaged = true)

                        // Map drag start: keeps the mode but disengages, so mapStateToUpdates
                        // emits no camera moves until another event re-engages.
                        MapMode.ModeNone ->
                            state.copy(engaged = false)

                        // A newly selected driver keeps Route mode unchanged. Otherwise it
                        // re-resolves Follow against the new id, keeping the engaged flag as it
                        // was.
                        MapMode.ModeDefault ->
                            if (state.mode is MapEvents.MapMode.Route) state
                            else state.copy(mode = resolveFollowMode(driverId))
                    }
                })
            .distinctUntilChanged()
            .shareInScope()

        // Visibility gate for the game overlay. It combines the view-model's visibility with
        // whether the app state is a LookingForTaxi ride state, reduced by BothTrueBooleanMapper
        // and deduplicated so the overlay toggles only on changes.
        val gameVisGate = CombineHelper.combineLatestPair(
            observeVisibility(),
            gettFlow.observeStates().map(ActiveArrivedStateMapper.instance)
                .distinctUntilChanged()
                .shareInScope()
        ).map(BothTrueBooleanMapper)
            .distinctUntilChanged()

        addDisposable(
            gameVisGate
                .map {
                    // The callbacks only push into the subjects; the analytics and navigation work
                    // happens in the subscriptions at the end of activate().
                    if (it) {
                        GameOverlayState.Show(
                            onOpenGameCallback = { openGameSubject.onNext(Unit) },
                            onCloseCallback = { gameSubject.onNext(Unit) }
                        )
                    } else {
                        // Hides the overlay whenever the gate is false.
                        GameOverlayState.Hide
                    }
                }.subscribe { gameState ->
                    Logger.logDebug("onGameAccessState gameState - $gameState")
                    mapNotifier.onMapFeatures(MapEvents.MapFeature.GameAccess(gameState))
                }
        )

        // Publishes the map mode derived by ViewStateDetailsMapper, and only when it changes.
        addDisposable(
            mapModeEventStream
                .map(ViewStateDetailsMapper)
                .distinctUntilChanged()
                .subscribe { switch -> mapNotifier.onMapMode(switch) }
        )

        // Starts the camera pipeline once, at the first moment the drawer UI mode is visible while
        // the map reports ready. take(1) means later drawer or readiness changes never restart it.
        // From then on only ride states and map mode events drive the camera.
        val mapModeStream = CombineHelper.combineLatestPair(
            rideStore.drawerUiModeSubject,
            mapNotifier.getMapReady()
        )
            .filter(visibleModeFilter())
            .take(1)
            .switchMap(
                PairToMapUpdateMapper(
                    rideStates = followMarkerChangedStream,
                    mapStates = mapModeEventStream,
                    routeLatLngs = routePointsStream,
                    routePolylines = routeParamsStream,
                    model = this,
                    pickupLatLng = mapCenterStream
                )
            )

        // Every camera update from the pipeline above is logged and forwarded unchanged.
        addDisposable(
            mapModeStream
                .subscribe {
                    Logger.logDebug("mapModeCamera $it")
                    mapNotifier.onMapMoveCamera(it)
                }
        )

        // Any state other than an engaged Follow clears the follow marker, so the map stops
        // tracking a driver after a drag, a Route switch or a move to Locate.
        addDisposable(
            mapModeEventStream
                .filter(notPickupSelectedFilter())
                .subscribe {
                    mapNotifier.onMapDynamicMarkers(
                        MarkerCommand.FollowMarker(markerId = null)
                    )
                }
        )

        // Re-applies the follow marker when the map becomes ready again. Example: readiness false,
        // true, false, true passes the filter as true, true, and skip(1) drops the first, so only
        // the re-ready emits. It then acts only if the latest mode is an engaged Follow.
        addDisposable(
            mapNotifier.getMapReady()
                .distinctUntilChanged()
                .filter(readyFilter())
                .skip(1)
                .withLatestFrom(mapModeEventStream, stateWithFlagCombiner())
                .subscribe { state ->
                    val mode = state.mode
                    if (state.engaged && mode is MapEvents.MapMode.Follow) {
                        mapNotifier.onMapDynamicMarkers(
                            MarkerCommand.FollowMarker(markerId = mode.markerId)
                        )
                    }
                }
        )

        // Both sources redraw with clearPolylineBefore set. An empty list from the reset stream
        // therefore just wipes the drawn routes when the ride goes back to LookingForTaxi.
        addDisposable(
            Observable.merge(routeParamsStream, resetPolylinesStream)
                .subscribe { result ->
                    Logger.logDebug("draw routes - size ${result.size}")
                    mapNotifier.onMapDraw(
                        MapOverlayCommand.Polylines(result, clearPolylineBefore = true)
                    )
                }
        )

        // Feeds the dynamic marker layer with the first driver's decoded encodedRoute, recomputed
        // only when that string changes. Entering LookingForTaxi sends an empty route to clear it.
        addDisposable(
            Observable.merge(
                rideStore.availableDrivers
                    .map(DriverRouteOrEmpty.instance)
                    .distinctUntilChanged()
                    .map(RouteDecoder.instance)
                ,
                rideStore.rideState
                    .map(RideStateTypeCheck.instance)
                    .distinctUntilChanged()
                    .filter(TrueFilter.instance)
                    .map(EmptyRouteMapper.instance)
            ).subscribe { result ->
                Logger.logDebug("markers route - size ${result.size}")
                mapNotifier.onMapDynamicMarkers(
                    MarkerCommand.SetRoute(result)
                )
            }
        )

        // Close requests from the overlay are paired with the latest ride and handed to
        // CloseGameConsumer.
        addDisposable(
            gameSubject
                .withLatestFrom(userManagementRepository.rideEntityStream())
                .map(RideExtractor)
                .subscribe(CloseGameConsumer)
        )

        // Open requests from the overlay use the ride entity current at the moment of the click.
        addDisposable(
            openGameSubject
                .withLatestFrom(userManagementRepository.rideEntityStream())
                .map(RideFromUnitPairExtractor)
                .subscribe { ride ->
                    Logger.logDebug("onOpenGameCallback")
                    // Records the click with the profile's highest score and the ride's id, status
                    // and order source before navigating.
                    AnalyticsEventTracker.getInstance().trackRadarGameIconClicked(
                        AppProfile.getInstance().highestScore,
                        ride.id,
                        ride.statusOrUnknown,
                        RideAnalytics.getOrderSource(ride)
                    )
                    // Opens the game screen through the compose state owned by the base view
                    // model.
                    composeState.openActivity(ScreenDestination.GameScreen())
                }
        )
    }

    /**
     * Leaves the shared map in a neutral state for the next screen: Route mode and no dynamic
     * markers.
     */
    override fun deactivate() {
        super.deactivate()
        Logger.logDebug("onDetachedFromDrawer")
        mapNotifier.onMapMode(MapEvents.MapMode.Route)
        mapNotifier.onMapDynamicMarkers(MarkerCommand.Clear)
    }

    /**
     * Registers its streams with addStateDisposable, apart from the ones activate() sets up.
     */
    override fun startRunning() {
        super.startRunning()
        Logger.logDebug("onResumeWhenAttachedDrawer")

        // Overview route: fit the camera to the directions' origin and destination
        addStateDisposable(
            CombineHelper.combineLatestPair(
                rideStore.rideState,
                userManagementRepository.rideEntityStream()
            )
                .filter { (rideState, ride) ->
                    !(isRideActionable(rideState, ride) || ride.isRouteOverviewDisabled)
                            && ride.pickupLocation != null
                            && ride.destinationLocation != null
                }
                .withLatestFrom(userManagementRepository.userSettingsStream())
                .map(rideTripTripleMapper())
                .map(routeRequestMapper())
                .switchMap { directionsData ->
                    orderRepository.callDirections(directionsData)
                        .map(DirectionsResultMapper(model = this, directionsData = directionsData))
                        .filter(RouteNonEmptyFilter)
                }
                .subscribe { (routes, ride) ->
                    Logger.logDebug("onCallDirections - Success")
                    // The camera fits the request's origin and destination, not every point of the
                    // route. RouteCameraCallback receives the decoded route and the request.
                    mapNotifier.onMapMoveCamera(
                        CameraUpdate2.Bound(
                            latLngBoundList = listOf(
                                ride.origin().effectiveLatLng,
                                ride.destination().effectiveLatLng
                            ),
                            padding = 40,
                            isAnimation = true,
                            isSmallMapProcess = false,
                            callback = RouteCameraCallback(
                                model = this,
                                list = routes,
                                directions = ride
                            )
                        )
                    )
                }
        )

        // Draws the static markers for the current stage of the ride. RouteQuadrupleComparator
        // limits redraws to changes that it counts as different.
        addStateDisposable(
            userManagementRepository.rideEntityStream()
                .map(RideRouteTripleMapper)
                .let { CombineHelper.combineLatestPair(it, rideStore.rideState) }
                .map(RideStateQuadrupleMapper)
                .distinctUntilChanged(RouteQuadrupleComparator)
                .map { (rideState, beginLatLng, endLatLng, stopList) ->
                    when (rideState) {
                        // Before pickup only the pickup pin is shown; a ride without a pickup gets
                        // an empty list.
                        RideState.DriverArriving,
                        RideState.DriverArrived,
                        RideState.DriverOnTheWay -> {
                            createPickupMarker(beginLatLng)
                                ?.let { listOf(it) }
                                ?: emptyList()
                        }

                        // In the taxi: pickup pin, drop-off pin, then one numbered marker per
                        // stop, in list order. A null pickup or destination just omits that
                        // marker.
                        RideState.InTaxi -> {
                            mutableListOf<MapMarkerItem>().apply {
                                createPickupMarker(beginLatLng)?.also(::add)
                                createMarker(
                                    address = endLatLng,
                                    image = com.veldevia.gettdesign.R.drawable.ic_map_markers_dropoff
                                )
                                    ?.also(::add)

                                // A null or empty stop list adds nothing.
                                stopList?.takeIf { it.isNotEmpty() }
                                    ?.forEach { stopDetails ->
                                        createStopMarker(stopDetails).also(::add)
                                    }
                            }
                        }

                        else -> {
                            // Any other state sends an empty list. With clearMapBefore set, that
                            // removes previously drawn markers.
                            emptyList()
                        }
                    }

                }
                .subscribe { markers ->
                    Logger.logDebug("drawOnMap Marker $markers")
                    // clearMapBefore replaces the whole marker set on each emission rather than
                    // adding to it.
                    mapNotifier.onMapDraw(
                        MapOverlayCommand.DrawMarkers(markers, clearMapBefore = true)
                    )
                }
        )
    }

    /**
     * Returns null when the address is null, so callers can skip the marker.
     */
    private fun createMarker(address: Geocode?, image: Int) =
        address?.let { MapHelper.createMarker(it.toLatLng(), image, false) }


    /**
     * Null pickup gives a null marker; otherwise a non-animated pin with the pickup drawable.
     */
    private fun createPickupMarker(pickup: Geocode?) =
        pickup?.let {
            MapHelper.createMarker(
                it.toLatLng(),
                com.veldevia.gettdesign.R.drawable.ic_map_markers_matka_pinned,
                false
            )
        }

    /**
     * Stop markers use a bitmap built from the stop number and are created with their info shown.
     * They are placed at the geocode's effectiveLatLng.
     */
    private fun createStopMarker(stopDetails: StopDetails) =
        MapHelper.createBitmapMarker(
            latLng = stopDetails.address.geocode.effectiveLatLng,
            bitmap = getRouteBitmapByIndex(
                GettApplication.getContext(),
                stopDetails.stopNumber
            ),
            tooltipHolder = null
        ).apply { infoShown = true }

    /**
     * Fallback route used when the directions call fails: a two-point straight line from origin to
     * destination.
     */
    private fun toDirectionsPoints(directionsData: DirectionsData): List<LatLng> =
        mutableListOf(
            directionsData.origin().toLatLng(),
            directionsData.destination().toLatLng()
        )

    /**
     * Picks the point the Locate and Follow camera moves to.
     */
    private fun resolveMapCenter(
        driverList: List<DriverItem>,
        rideState: RideState,
        ride: Ride,
        userLocation: UserLocation,
    ): LatLng {
        val driverLatLng = findDriverLatLng(driverList)

        // Priority: pickup while the driver is nearby and a pickup exists, then the driver's last
        // location, then the user's location. Example: DriverNearby with no pickup and no driver
        // locations falls through to the user location.
        return when {
            rideState.isDriverNearby() && ride.pickupLocation != null -> ride.pickupLocation.toLatLng()
            driverLatLng != null -> driverLatLng
            else -> userLocation.toLatLng()
        }
    }

    // A single point is centered with a fixed zoom, several points are fitted into the bounds
    private fun toCameraUpdate(listLatLng: List<LatLng>): CameraUpdate2 =
        if (listLatLng.size == 1) {
            // Exactly one point: animated move centred on it at zoomLevel, 16.5.
            CameraUpdate2.MoveWithZoom(listLatLng[0], true, zoomLevel)
        } else {
            // Two or more points are fitted with 40 px padding. An empty list would also land
            // here, but the Route branch filters empty lists out first.
            CameraUpdate2.Bound(
                latLngBoundList = listLatLng,
                padding = 40,
                isAnimation = true
            )
        }

    // Holds the polylines of the route and of the upcoming route
    data class RouteParams(
        val routePolylineHolder: PolylineHolder? = null,
        val upcomingRoutePolylineHolder: PolylineHolder? = null,
    ) {
        /**
         * Recomputed on each read. The upcoming route comes first when present; absent holders are
         * skipped, so RouteParams() gives an empty list.
         */
        val polylines: List<PolylineHolder>
            get() = mutableListOf<PolylineHolder>().apply {
                upcomingRoutePolylineHolder?.also { add(it) }
                routePolylineHolder?.also { add(it) }
            }

        companion object
    }

    // Tracks the map mode state
    data class MapModeState(
        val mode: MapEvents.MapMode,
        val engaged: Boolean,
        val onlyLocate: Boolean
    )

    /**
     * Internal events that the scan in activate() reduces into MapModeState. They are separate
     * from the MapEvents.MapMode values sent to the map.
     */
    sealed class MapMode {
        object ModeNone : MapMode()
        object ModeDefault : MapMode()
        data class Entry(val onlyLocate: Boolean) : MapMode()
        object ModeSearching : MapMode()
        object ModeLocked : MapMode()
    }

    /**
     * Returns the last location of the first driver. An empty driver list, missing or empty
     * locations, or any exception while reading them all yield null.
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

    /**
     * Guards the polyline stream: a car class is required (RouteParamsBuilder casts it), the ride
     * must be past LookingForTaxi, and at least one driver must exist.
     */
    private fun isDriverVisible(
        ride: Ride,
        rideState: RideState,
        driverList: List<DriverItem>
    ): Boolean {
        return ride.rideCarClass != null
                && rideState !is RideState.LookingForTaxi
                && driverList.isNotEmpty()
    }

    /**
     * Returns false as soon as any "stopped" condition holds. Example: isInTaxiFlowStopped in an
     * InTaxi state gives false, and so does a dispatch ride whose dispatch status is not accepted.
     * The overview filter in startRunning() passes only such non-actionable rides.
     */
    private fun isRideActionable(state: RideState, ride: Ride): Boolean {
        val isInTaxiFlowStop = ride.isInTaxiFlowStopped && state.isInTaxi()
        val isInDriverNearbyFlowStop = ride.isDriverNearbyFlowStopped && state.isDriverNearby()
        // Only an explicit isAccepted == false counts; a null dispatchStatus does not put the ride
        // in the waiting flow.
        val isInDispatchWaitingFlow = ride.isDispatchFlow && (ride.dispatchStatus?.isAccepted == false)
        return !(isInTaxiFlowStop || isInDriverNearbyFlowStop || isInDispatchWaitingFlow)
    }

    // An empty driver id means there is no driver to follow
    private fun resolveFollowMode(driverId: String): MapEvents.MapMode =
        if (driverId.isEmpty()) {
            // Locate centres on the map centre stream without tracking a marker.
            MapEvents.MapMode.Locate
        } else {
            // Follow carries the driver id as the marker id that FollowMarker later tracks.
            MapEvents.MapMode.Follow(driverId)
        }


    /**
     * Passes drawer state only when the drawer mode is visible and the flag is set.
     */
    private fun visibleModeFilter() = Predicate<Pair<DrawerEnums.DrawerUiModes, Boolean>> { (mode, isReady) -> mode.isVisible() && isReady }


    /**
     * Logs the start of a polyline reset and maps to an empty polyline list.
     */
    private fun resetPolylinesMapper() = Function<Boolean, List<PolylineHolder>> {
        // Maps to an empty list so the polyline draw subscriber clears existing routes.
        Logger.log("resetPolylines - start")
        emptyList()
    }

    /**
     * Predicate comparing consecutive route coordinate lists for equality within the default distance threshold.
     */
    private fun routeLatLngEqualityComparator(): BiPredicate<List<LatLng>, List<LatLng>> {
        // Example: [A, B] against [A', B'] is equal when each pair lies within
        // MapHelper.isWithinDistance. [A] against [A, B] differs by size, as does any empty list
        // against a non-empty one.
        return BiPredicate<List<LatLng>, List<LatLng>> { oldRoute, newRoute ->
            when {
                oldRoute.isEmpty() && newRoute.isEmpty() -> true
                oldRoute.isEmpty() || newRoute.isEmpty() -> false
                oldRoute.size != newRoute.size -> false
                else -> oldRoute.withIndex().all { (index, oldPoint) -> MapHelper.isWithinDistance(oldPoint, newRoute[index]) }
            }
        }
    }

    /**
     * Filter that drops states in which the map is engaged in follow mode.
     */
    private fun notPickupSelectedFilter() = Predicate<MapModeState> { state ->
        !(state.engaged && state.mode is MapEvents.MapMode.Follow)
    }

    /**
     * Diagnostic consumer that logs decoded routes for troubleshooting.
     */
    private fun routeLogConsumer() = Consumer<List<LatLng>> { routeLatLngList ->
        Logger.log("routeLatLngList is $routeLatLngList")
    }

    /**
     * Filter that passes only ready flags.
     */
    private fun readyFilter() = Predicate<Boolean> { isReady -> isReady }

    /**
     * Combines the readiness flag with the latest map state and forwards the state.
     */
    private fun stateWithFlagCombiner() = BiFunction<Boolean, MapModeState, MapModeState> { _, state -> state }

    /**
     * Maps a ride state/trip pair along with user preferences into a single triple.
     */
    private fun rideTripTripleMapper() = Function<Pair<Pair<RideState, Ride>, UserSettings>, Triple<RideState, Ride, UserSettings>> {
        // Flattens withLatestFrom's nested pair so the next step can destructure three values.
        Triple(it.first.first, it.first.second, it.second)
    }

    /**
     * Builds a directions request from the ride's pickup and destination and the user settings.
     */
    private fun routeRequestMapper() = Function<Triple<RideState, Ride, UserSettings>, DirectionsData> { (_, trip, settings) ->
        DirectionsData(
            trip.pickupLocation,
            trip.destinationLocation,
            emptyList(),
            settings.user,
            settings.countryCode,
            trip.isBusiness,
        )
    }

    /**
     * Maps directions results into a decoded route and the originating request payload.
     */
    private class DirectionsResultMapper(
        private val model: RideMapLogicViewModel,
        private val directionsData: DirectionsData,
    ) : Function<DirectionResult, Pair<List<LatLng>, DirectionsData>> {
        /**
         * The request is captured per call in startRunning()'s switchMap, so each result stays
         * paired with the request that produced it.
         */
        override fun apply(directionDataRes: DirectionResult): Pair<List<LatLng>, DirectionsData> {
            return when (directionDataRes) {
                is DirectionResult.Data -> {
                    val directionsResponse = directionDataRes.directionResponse
                    val decodedRouteList = MapHelper.decodePolyline(directionsResponse.encodedPolyline)
                    // A decoded route of one point or none is replaced by an empty list.
                    if (decodedRouteList.size > 1) {
                        Pair(decodedRouteList, directionsData)
                    } else {
                        Pair(emptyList(), directionsData)
                    }
                }

                is DirectionResult.Error -> {
                    // On error the camera still gets a route: the straight origin-to-destination
                    // pair from toDirectionsPoints.
                    val decodedRoute = model.toDirectionsPoints(directionsData)
                    Pair(decodedRoute, directionsData)
                }
            }
        }
    }

    /**
     * On each drawer state, switches to camera updates derived from the ride state, map mode, route and pickup.
     */
    class PairToMapUpdateMapper(
        private val model: RideMapLogicViewModel,
        private val rideStates: Observable<RideState>,
        private val mapStates: Observable<MapModeState>,
        private val routeLatLngs: Observable<List<LatLng>>,
        private val routePolylines: Observable<List<PolylineHolder>>,
        private val pickupLatLng: Observable<LatLng>,
    ) : Function<Pair<DrawerEnums.DrawerUiModes, Boolean>, ObservableSource<out CameraUpdate2>> {
        /**
         * The pair's value is ignored; it only marks the single start. Each new ride state then
         * cancels the previous camera chain through switchMap and builds a fresh one.
         */
        override fun apply(t: Pair<DrawerEnums.DrawerUiModes, Boolean>): ObservableSource<out CameraUpdate2> {
            // Restart the camera stream on every ride state,
            // passing the route/pickup sources needed for the mapping
            return rideStates.switchMap(DelayedStateMapper(
                stateEvents = mapStates,
                routeLatLngs = routeLatLngs,
                routePolylines = routePolylines,
                model = model,
                pickupLatLng = pickupLatLng,
            ))
        }

        /**
         * Waits 200 ms after a ride state, then maps distinct map states into camera updates.
         */
        private class DelayedStateMapper(
            private val model: RideMapLogicViewModel,
            private val stateEvents: Observable<MapModeState>,
            private val routeLatLngs: Observable<List<LatLng>>,
            private val routePolylines: Observable<List<PolylineHolder>>,
            private val pickupLatLng: Observable<LatLng>,
        ) : Function<RideState, ObservableSource<out CameraUpdate2>> {
            /**
             * The 200 ms timer lets state-driven updates to the mode and route streams settle
             * before mapping starts. The chain subscribes to the map mode stream only after the
             * timer.
             */
            override fun apply(t: RideState): ObservableSource<out CameraUpdate2> = Observable.timer(200, TimeUnit.MILLISECONDS)
                .flatMap({ _ ->
                    stateEvents.distinctUntilChanged(stateChangeComparator())
                        .switchMap({ state ->
                            mapStateToUpdates(
                                state = state,
                                routeLatLngs = routeLatLngs,
                                routePolylines = routePolylines,
                                model = model,
                                pickupLatLng = pickupLatLng,
                            )
                        })
                })

            private companion object {
                /**
                 * Produces a predicate that ignores consecutive [MapModeState] events matching by mode and engaged flag.
                 */
                private fun stateChangeComparator(): BiPredicate<MapModeState, MapModeState> {
                    // onlyLocate is ignored, so toggling it alone never restarts the camera
                    // mapping.
                    return BiPredicate<MapModeState, MapModeState> { oldState, newState ->
                        oldState.mode == newState.mode && oldState.engaged == newState.engaged
                    }
                }

                /**
                 * Translates a [MapModeState] into the appropriate camera update emission per mode.
                 */
                private fun mapStateToUpdates(
                    state: MapModeState,
                    model: RideMapLogicViewModel,
                    routeLatLngs: Observable<List<LatLng>>,
                    routePolylines: Observable<List<PolylineHolder>>,
                    pickupLatLng: Observable<LatLng>,
                ): ObservableSource<out CameraUpdate2> = when {
                    // A disengaged map, for example after a drag, gets no camera moves at all
                    // until a later state re-engages it.
                    state.engaged.not() -> Observable.never()
                    // Route mode refits the camera whenever the route points change or new
                    // polylines arrive. Polylines are replaced by the latest route points, so both
                    // sources yield point lists for toCameraUpdate.
                    state.mode is MapEvents.MapMode.Route -> {
                        Observable.merge(
                            routeLatLngs,
                            routePolylines.withLatestFrom(
                                routeLatLngs,
                                { _, latLngList -> latLngList },
                            )
                        )
                            .throttleWithTimeout(model.debounceMillis, TimeUnit.MILLISECONDS)
                            .filter({ latLngList -> latLngList.isNotEmpty() })
                            .map({ latLngList ->
                                model.toCameraUpdate(latLngList)
                            })
                    }

                    else -> pickupLatLng.take(1)
                        .map({ latLng ->
                            CameraUpdate2.MoveWithZoom(
                                latLng,
                                true,
                                model.zoomLevel,
                            )
                        })
                        .doOnNext { _ ->
                            val followMode = state.mode as? MapEvents.MapMode.Follow
                            // Follow also attaches the follow marker to the driver's id when the
                            // camera moves; Locate only moves the camera.
                            if (followMode != null) {
                                model.mapNotifier.onMapDynamicMarkers(
                                    MarkerCommand.FollowMarker(followMode.markerId),
                                )
                            }
                        }
                }
            }
        }
    }


    /**
     * Packs the four combineLatest inputs into one value for destructuring in the map-centre step.
     */
    class RideDataQuadrupleZipper :
        Function4<List<DriverItem>, RideState, Ride, UserLocation, Quadruple<List<DriverItem>, RideState, Ride, UserLocation>> {
        companion object {
            val instance = RideDataQuadrupleZipper()
        }

        override fun apply(t1: List<DriverItem>, t2: RideState, t3: Ride, t4: UserLocation): Quadruple<List<DriverItem>, RideState, Ride, UserLocation> {
            return Quadruple(t1, t2, t3, t4)
        }
    }

    /**
     * Two driver emissions count as the same route when the first driver's encodedRoute and
     * encodedPolyline match, the ride state is equal and the pickup flag is unchanged. It reads
     * index 0 directly and relies on isDriverVisible having filtered out empty lists.
     */
    class RouteStateComparator<T1, T2> : BiPredicate<
            Triple<List<DriverItem>, Ride, RideState>,
            Triple<List<DriverItem>, Ride, RideState>> {
        companion object {
            val instance = RouteStateComparator<
                    Triple<List<DriverItem>, Ride, RideState>,
                    Triple<List<DriverItem>, Ride, RideState>>()
        }

        override fun test(first: Triple<List<DriverItem>, Ride, RideState>, second: Triple<List<DriverItem>, Ride, RideState>): Boolean {
            val (firstDrivers, firstRide, firstState) = first
            val (secondDrivers, secondRide, secondState) = second
            return firstDrivers[0].encodedRoute == secondDrivers[0].encodedRoute &&
                    firstDrivers[0].encodedPolyline == secondDrivers[0].encodedPolyline &&
                    firstState == secondState &&
                    firstRide.isPickedUp == secondRide.isPickedUp
        }
    }

    /**
     * Chooses which polylines to draw from the car-class flags, the ride state and whether the
     * passenger is picked up.
     */
    class RouteParamsBuilder :
        Function<Triple<List<DriverItem>, Ride, RideState>, RouteParams> {
        companion object {
            val instance = RouteParamsBuilder()
        }

        override fun apply(triple: Triple<List<DriverItem>, Ride, RideState>): RouteParams {
            val (driverData, ride, state) = triple
            Logger.debug("drewPolylines - start")
            // The cast relies on isDriverVisible having passed only rides with a non-null car
            // class.
            val carClass = ride.rideCarClass as CarClass
            // The main line always comes from encodedRoute, both for the way to pickup and the
            // in-taxi route; fromDriverRoute comes from encodedPolyline.
            val pickupRoute = MapHelper.decodePolyline(driverData[0].encodedRoute)
            val fromDriverRoute = MapHelper.decodePolyline(driverData[0].encodedPolyline)
            val hasUpcomingRoute = driverData[0].encodedPolyline.isNotEmpty()
            // Information colour only when the car class shows upcoming routes, one is present,
            // and the driver is on the way or arriving. Otherwise primary colour.
            val color =
                if (carClass.isShowUpcomingRouteToPickup && hasUpcomingRoute &&
                    (state is RideState.DriverOnTheWay || state is RideState.DriverArriving)
                ) R.attr.textInformation
                else R.attr.textPrimary
            // Branches are checked in order, so the first match wins. Example: showRouteToPickup
            // on, upcoming off, DriverArrived, not picked up skips the InTaxi and both-flags
            // branches and draws one primary-coloured line in the third branch.
            return when {
                // In the taxi with destination routes enabled: a single main line and no upcoming
                // line.
                state is RideState.InTaxi && carClass.isShowRouteToDestination -> {
                    Logger.debug("drewPolylines - InTaxi")
                    RouteParams(
                        MapHelper.createAnimatedPolyline(
                            pickupRoute,
                            colorRes = color,
                            width = 6f,
                            category = "in_ride_route"
                        )
                    )
                }

                // With both flags on, lines are drawn only while the driver approaches; any other
                // state falls to empty RouteParams, which NonEmptyPolylineFilter then drops.
                carClass.isShowRouteToPickup && carClass.isShowUpcomingRouteToPickup -> {
                    if (state is RideState.DriverOnTheWay || state is RideState.DriverArriving) {
                        Logger.debug("drewPolylines - DriverOnTheWay $pickupRoute $fromDriverRoute")
                        RouteParams(
                            MapHelper.createAnimatedPolyline(
                                pickupRoute,
                                colorRes = color,
                                width = 6f,
                                category = "in_ride_route"
                            ),
                            MapHelper.createAnimatedPolyline(
                                fromDriverRoute,
                                colorRes = R.attr.iconPrimary,
                                width = 6f,
                                category = "in_ride_upcoming_route"
                            )
                        )
                    } else {
                        // Empty params give an empty polyline list, which NonEmptyPolylineFilter
                        // drops, so the lines already drawn stay as they are.
                        Logger.debug("drewPolylines - not DriverOnTheWay")
                        RouteParams()
                    }
                }

                // Route to pickup only: one line, shown until the passenger is picked up.
                carClass.isShowRouteToPickup && !carClass.isShowUpcomingRouteToPickup && !ride.isPickedUp -> {
                    Logger.debug("drewPolylines - isShowRouteToPickup")
                    RouteParams(
                        MapHelper.createAnimatedPolyline(
                            pickupRoute,
                            colorRes = color,
                            width = 6f,
                            category = "in_ride_route"
                        )
                    )
                }

                // Reached only when route-to-pickup is off, so it needs a passenger not yet picked
                // up and an approaching driver to draw both lines.
                !carClass.isShowRouteToPickup && carClass.isShowUpcomingRouteToPickup && !ride.isPickedUp && (state is RideState.DriverOnTheWay || state is RideState.DriverArriving) -> {
                    Logger.debug("drewPolylines - isShowUpcomingRouteToPickup")
                    RouteParams(
                        MapHelper.createAnimatedPolyline(
                            pickupRoute,
                            colorRes = color,
                            width = 6f,
                            category = "in_ride_route"
                        ),
                        MapHelper.createAnimatedPolyline(
                            fromDriverRoute,
                            colorRes = R.attr.iconPrimary,
                            width = 6f,
                            category = "in_ride_upcoming_route"
                        )
                    )
                }

                else -> {
                    // No matching configuration: empty params, which produce no draw.
                    Logger.debug("drewPolylines - else")
                    RouteParams()
                }
            }
        }
    }

    /**
     * Unwraps RouteParams into its ordered polyline list for the draw subscriber.
     */
    class RoutePolylinesExtractor : Function<RouteParams, List<PolylineHolder>> {
        companion object {
            val instance = RoutePolylinesExtractor()
        }

        override fun apply(routeParams: RouteParams): List<PolylineHolder> {
            return routeParams.polylines
        }
    }

    /**
     * Drops empty polyline lists so the draw subscriber never clears routes because of a
     * configuration that simply draws nothing.
     */
    class NonEmptyPolylineFilter : Predicate<List<PolylineHolder>> {
        companion object {
            val instance = NonEmptyPolylineFilter()
        }

        override fun test(polylineList: List<PolylineHolder>): Boolean {
            Logger.debug("drewPolylines - filter polylineList - ${polylineList.size}")
            return polylineList.isNotEmpty()
        }
    }

    /**
     * First driver's id, or an empty string when the list is empty; NonEmptyDriverIdFilter then
     * drops the empty value.
     */
    class DriverIdOrEmpty :
        Function<List<DriverItem>, String> {
        companion object {
            val instance = DriverIdOrEmpty()
        }

        override fun apply(driverList: List<DriverItem>): String {
            return driverList.firstOrNull()?.driverId ?: ""
        }
    }

    /**
     * Keeps only real driver ids, so the selected-driver stream never emits the empty placeholder.
     */
    class NonEmptyDriverIdFilter : Predicate<String> {
        companion object {
            val instance = NonEmptyDriverIdFilter()
        }

        override fun test(driverId: String): Boolean {
            return driverId.isNotEmpty()
        }
    }

    /**
     * An empty route string short-circuits to an empty list without calling the decoder.
     */
    class RouteDecoder : Function<String, List<LatLng>> {
        companion object {
            val instance = RouteDecoder()
        }

        override fun apply(encodedRoute: String): List<LatLng> {
            if (encodedRoute.isEmpty()) {
                return emptyList()
            }
            return MapHelper.decodePolyline(encodedRoute)
        }
    }

    /**
     * Ignores its input and always yields an empty route, used to clear the dynamic route markers.
     */
    class EmptyRouteMapper : Function<Boolean, List<LatLng>> {
        companion object {
            val instance = EmptyRouteMapper()
        }

        override fun apply(it: Boolean): List<LatLng> {
            return emptyList()
        }
    }

    /**
     * True only for LookingForTaxi; it feeds the marker-clearing branch.
     */
    class RideStateTypeCheck : Function<RideState, Boolean> {
        companion object {
            val instance = RideStateTypeCheck()
        }

        override fun apply(rideState: RideState): Boolean {
            return rideState is RideState.LookingForTaxi
        }
    }

    /**
     * Passes only true values, so only the move into LookingForTaxi clears markers.
     */
    class TrueFilter : Predicate<Boolean> {
        companion object {
            val instance = TrueFilter()
        }

        override fun test(lookingForTaxi: Boolean): Boolean {
            return lookingForTaxi
        }
    }

    /**
     * Despite its name, it returns true only for LookingForTaxi; this flag triggers the polyline
     * reset stream.
     */
    class DriverArrivedFlagMapper : Function<RideState, Boolean> {
        companion object {
            val instance = DriverArrivedFlagMapper()
        }

        override fun apply(rideState: RideState): Boolean {
            return rideState is RideState.LookingForTaxi
        }
    }

    /**
     * Lets only true values through to the polyline reset.
     */
    class ResetFlagFilter : Predicate<Boolean> {
        companion object {
            val instance = ResetFlagFilter()
        }

        override fun test(reset: Boolean): Boolean {
            return reset
        }
    }

    /**
     * True when the ride has no driver object; RideStateWithArrivedFlagMapper uses it to request
     * locate-only entry.
     */
    class NoDriverMapper : Function<Ride, Boolean> {
        companion object {
            val instance = NoDriverMapper()
        }

        override fun apply(ride: Ride): Boolean {
            return ride.driver == null
        }
    }

    /**
     * A locate click becomes ModeSearching, which the scan resolves to Follow or Locate.
     */
    class ToClearRouteEvent : Function<Any, MapMode> {
        companion object {
            val instance = ToClearRouteEvent()
        }

        override fun apply(it: Any): MapMode {
            return MapMode.ModeSearching
        }
    }

    /**
     * A route click becomes ModeLocked, which the scan turns back into the engaged Route mode.
     */
    class ToHideRouteEvent : Function<Any, MapMode> {
        companion object {
            val instance = ToHideRouteEvent()
        }

        override fun apply(it: Any): MapMode {
            return MapMode.ModeLocked
        }
    }

    /**
     * A drag start becomes ModeNone, which disengages the camera without changing the mode.
     */
    class ToResetRouteEvent : Function<Any, MapMode> {
        companion object {
            val instance = ToResetRouteEvent()
        }

        override fun apply(it: Any): MapMode {
            return MapMode.ModeNone
        }
    }

    /**
     * Pairs each map-mode event with the selected driver id current at that moment.
     */
    class EventDriverPairer : BiFunction<MapMode, String, Pair<MapMode, String>> {
        companion object {
            val instance = EventDriverPairer()
        }

        override fun apply(event: MapMode, driverId: String): Pair<MapMode, String> {
            return Pair(event, driverId)
        }
    }

    /**
     * Turns the flag from RideStateWithArrivedFlagMapper into MapMode.Entry; the ride state itself
     * is dropped.
     */
    class RouteEventMapper :
        Function<Pair<RideState, Boolean>, MapMode> {
        companion object {
            val instance = RouteEventMapper()
        }

        override fun apply(it: Pair<RideState, Boolean>): MapMode {
            return MapMode.Entry(it.second)
        }
    }

    /**
     * A new driver id becomes ModeDefault; the id itself reaches the scan through
     * EventDriverPairer.
     */
    class DriverSelectedEventMapper : Function<String, MapMode> {
        companion object {
            val instance = DriverSelectedEventMapper()
        }

        override fun apply(it: String): MapMode {
            return MapMode.ModeDefault
        }
    }

    /**
     * Keeps the ride state and narrows the flag to InTaxi. Example: (DriverArrived, true) becomes
     * (DriverArrived, false), while (InTaxi, true) stays true.
     */
    class RideStateWithArrivedFlagMapper :
        Function<Pair<RideState, Boolean>, Pair<RideState, Boolean>> {
        companion object {
            val instance = RideStateWithArrivedFlagMapper()
        }

        override fun apply(it: Pair<RideState, Boolean>): Pair<RideState, Boolean> {
            val (rideState, isDriverArrived) = it
            return rideState to (rideState is RideState.InTaxi && isDriverArrived)
        }
    }

    /**
     * Keeps ride states other than LookingForTaxi for the follow-marker and camera-restart stream.
     */
    class NotLookingForTaxiFilter : Predicate<RideState> {
        companion object {
            val instance = NotLookingForTaxiFilter()
        }

        override fun test(rideState: RideState): Boolean {
            return rideState !is RideState.LookingForTaxi
        }
    }

    /**
     * Counts two points as equal when MapHelper.isWithinDistance holds, so nearby centres are
     * deduplicated.
     */
    class LatLngEqualityComparator : BiPredicate<LatLng, LatLng> {
        companion object {
            val instance = LatLngEqualityComparator()
        }

        override fun test(old: LatLng, new: LatLng): Boolean {
            return MapHelper.isWithinDistance(old, new)
        }
    }

    /**
     * First driver's encoded route, or an empty string that RouteDecoder turns into an empty list.
     */
    class DriverRouteOrEmpty :
        Function<List<DriverItem>, String> {
        companion object {
            val instance = DriverRouteOrEmpty()
        }

        override fun apply(driverList: List<DriverItem>): String {
            return driverList.firstOrNull()?.encodedRoute ?: ""
        }
    }

    /**
     * True only when the app state is a ride state whose inner state is LookingForTaxi. This is
     * the state-side half of the game overlay gate.
     */
    class ActiveArrivedStateMapper : Function<GettStates, Boolean> {
        companion object {
            val instance = ActiveArrivedStateMapper()
        }

        override fun apply(state: GettStates): Boolean {
            return state is GettStates.RideState && state.inRideState is RideState.LookingForTaxi
        }
    }
}
