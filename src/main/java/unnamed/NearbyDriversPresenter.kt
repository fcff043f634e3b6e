/*
 * Polls for nearby drivers and shows them on the map as marker commands, with a separate polling
 * stream for the home screen, order confirmation, ride-request search on map, looking for a taxi
 * and an active ride. Each stream in onStart watches the order flow states. It uses switchMap to
 * start an Rx interval while its condition holds, and switches to an empty stream once the
 * condition ends. Each tick calls the nearby-drivers repository, keeps successful results, turns
 * them into DynamicMarkerSettings and sends MarkerCommand.Update. onCreate handles marker icon
 * changes and a one-time analytics log, which the confirmation stream feeds through
 * driverSelectionSubject.
 */
package unnamed

import android.os.Bundle
import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.isNotNullOrEmpty
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.stops.StopDetails
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.customviews.map.MarkerCommand
import com.veldevia.android.redesign.ui.gett.GettActivityViewModel
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.state.OrderFlowFacade
import com.veldevia.android.redesign.ui.gett.state.OrderTriggerSender
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * The streams are built in onCreate and onStart. The onStart ones are registered with
 * addLifecycleDisposable and the onCreate ones with addDisposable.
 */
class NearbyDriversPresenter(gettActivityViewModel: GettActivityViewModel) : BasePresenter(gettActivityViewModel) {
    private val orderFlow = gettActivityViewModel.gettFlow
    private val orderTypeAndScreenStateStream: OrderFlowFacade = orderFlow.rideStateInteractor
    private val gettStateStream: OrderTriggerSender = orderFlow.orderStateInteractor
    /**
     * Typed as the order confirmation view model, it supplies the order media (marker icon URL),
     * the user's distinct position and the selected class data.
     */
    private val locationStream: OrderConfirmationViewModel = orderFlow.actionProcessor
    private val userSettingsStream = gettActivityViewModel.userManagementRepository
    private val nearbyDriversRepository: OrderRepository = gettActivityViewModel.orderRepository
    private val mapEventSink = gettActivityViewModel.mapNotifier
    /**
     * Carries each successful confirmation-screen result together with its class and pickup point.
     * The confirmation poll emits into it, and onCreate consumes it for analytics.
     */
    private val driverSelectionSubject = PublishSubject.create<Triple<DriverSearchResult, CarClass, LatLng>>()
    /**
     * Set on the first home-screen result and never reset here, so home car analytics are tracked
     * at most once per presenter instance.
     */
    private var nearbyRefreshed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Changes the dynamic marker icon whenever the order media's icon URL changes. Null or
        // empty URLs are dropped, and a repeat of the same URL sends nothing.
        locationStream.observeOrderMedia()
            .map { it.getMedia().getIconUrl() }
            .filter { it.isNotNullOrEmpty() }
            .distinctUntilChanged()
            .subscribe {
                mapEventSink.onMapDynamicMarkers(MarkerCommand.ChangeIcon(it))
            }
            .let { addDisposable(it) }

        // take(1) runs before the filter, so only the first selection is considered: if it arrives
        // outside the confirmation state it is dropped and nothing is logged for this presenter.
        // withLatestFrom also drops it if the states or the selected class data have not emitted
        // yet.
        driverSelectionSubject
                .take(1)
                .withLatestFrom(orderFlow.observeStates(), locationStream.observeSelectedClassData())
                .filter { it.second.isConfirmationState() }
                .subscribe { pair ->
                    val (result, _, latestLatLon) = pair.first
                    // The radius comes from the latest selected class data, not from the division
                    // carried in the subject's triple.
                    val carClass = pair.third.carClass
                    logNearbyDrivers(result, latestLatLon, carClass.maxWaveLengthInMeters)
                }.let { addDisposable(it) }
    }

    override fun onStart() {
        super.onStart()

        // Home-screen poll. The combined value is re-emitted only when isSameLocationState says it
        // changed, so small position moves on a loaded transport state do not restart the
        // interval. The user settings must have emitted once or nothing passes withLatestFrom.
        CombineHelper.combineLatest(
                orderFlow.observeStates(),
                gettStateStream.getResponseFlow(),
                locationStream.observeDistinctUserLatLng()
        ).distinctUntilChanged { old, new -> isSameLocationState(old, new) }
                .withLatestFrom(userSettingsStream.userSettingsStream())
                .map { Quadruple(it.first.first, it.first.second, it.first.third, it.second) }
                .switchMap { (gettState, transportState, userLatLng, userSettings) ->
                    if (transportState is TransportState.Loaded && gettState.isHomeScreen() && userSettings.isDisplayCarsOnMainScreen() && AppState.isAppForeground()) {
                        // The first request fires after 1 s, then every 5 s, and ticks are skipped
                        // while the heap is low. flatMap lets a slow request overlap the next
                        // tick. The foreground check above is read once per upstream emission, not
                        // per tick.
                        Observable.interval(1L, 5L, TimeUnit.SECONDS)
                                .filter { !ScreenHelper.isHeapLow() }
                                .flatMap {
                                    Logger.info("Home Screen - refreshNearbyDrivers - started")
                                    // No radius is sent (the server's default applies), and at
                                    // most 10 drivers are requested around the user's own
                                    // position.
                                    nearbyDriversRepository.callNearbyTaxiAt(userLatLng, null, 10)
                                            .filter { it is NearbyResult.NearbySuccess }
                                            .map { it as NearbyResult.NearbySuccess }
                                            .withLatestFrom(locationStream.observeOrderMedia())
                                            .map { Triple(it.first.result.drivers, userLatLng, DynamicMarkerSettings(it.first.result.toMarkers(it.second.getMedia().getIconUrl()), true, true)) }
                                }
                    } else {
                        // Any other combination ends the previous poll through switchMap without
                        // sending a marker command.
                        Observable.empty()
                    }
                }
                .doOnNext { (drivers, latLng, _) ->
                    if (!nearbyRefreshed) {
                        // Flipped before tracking so later results skip this branch. The distance
                        // uses the user position the poll was started with.
                        nearbyRefreshed = true
                        AnalyticsEventTracker.instance.trackHomeCarsLoaded(
                                drivers.size,
                                RideAnalytics.distanceToNearestRoute(drivers, latLng)
                        )
                    }
                }
                .subscribe {
                    // Markers here use the order media icon with both flags true.
                    mapEventSink.onMapDynamicMarkers(MarkerCommand.Update(it.third))
                    Logger.info("Home Screen - refreshNearbyDrivers - ended")
                }.let { addLifecycleDisposable(it) }

        // Confirmation-screen poll. The boolean is de-duplicated, so switchMap starts or stops the
        // poll only when the screen is entered or left, not on every state emission.
        orderFlow.observeStates()
                .map {
                    it.isConfirmationState() && AppState.isAppForeground()
                }
                .distinctUntilChanged()
                .switchMap { isOnScreen ->
                    if (isOnScreen) {
                        // Emits only when the selected class changes. Each change first clears the
                        // markers, then polls at once and every 5 s for that class.
                        buildRideDataStream()
                                .map { it.carClass }
                                .doOnNext { mapEventSink.onMapDynamicMarkers(MarkerCommand.Clear) }
                                .flatMap { division ->
                                    Observable.interval(0L, 5L, TimeUnit.SECONDS)
                                            .filter { !ScreenHelper.isHeapLow() }
                                            .withLatestFrom(orderTypeAndScreenStateStream.getDestinationDataFlow())
                                            .filter { it.second is GettAddressData.Data }
                                            .map { (it.second as GettAddressData.Data).address.geocode.latLng }
                                            .flatMap { pickupLatLng ->
                                                Logger.info("Confirmation Screen - refreshNearbyDrivers - started")
                                                // The pickup is taken from the destination data
                                                // flow's address, and ticks are dropped until that
                                                // flow holds Data. The wave length is divided by
                                                // 1000 (3000 gives 3), at most 5 drivers are
                                                // requested, and the request is filtered by the
                                                // class id and external id. Each success is also
                                                // pushed to driverSelectionSubject for the analytics
                                                // in onCreate.
                                                nearbyDriversRepository.callNearbyTaxiAt(pickupLatLng, division.maxWaveLengthInMeters / 1000, 5, division.id, division.externalId)
                                                        .filter { it is NearbyResult.NearbySuccess }
                                                        .map { it as NearbyResult.NearbySuccess }
                                                        .doOnNext { driverSelectionSubject.onNext(Triple(it.result, division, pickupLatLng)) }
                                                        .map { DynamicMarkerSettings(it.result.toMarkers(division.carIconUrlSelected), true, true) }
                                            }
                                }
                    } else Observable.empty()
                }
                .subscribe {
                    Logger.info("Confirmation Screen - refreshNearbyDrivers - ended")
                    mapEventSink.onMapDynamicMarkers(MarkerCommand.Update(it))
                }
                .let { addLifecycleDisposable(it) }

        // Search-on-map poll during a ride request. It shows cars only when the user settings
        // allow cars in the wave.
        orderFlow.observeStates()
                .map { it.hasSearchOnMapSubStates() && it.isRideRequest() }
                .switchMap { isOnSearchOnMap ->
                    if (isOnSearchOnMap) {
                        // Unlike the other streams there is no distinctUntilChanged here, so every
                        // matching state emission restarts the 5 s poll.
                        Observable.interval(0L, 5L, TimeUnit.SECONDS)
                                .filter { !ScreenHelper.isHeapLow() }
                                .withLatestFrom(userSettingsStream.userSettingsStream())
                                // Nearby cars while the request searches: the "display cars in wave" (radar) setting.
                                .filter { it.second.isDisplayCarsInWave() }
                                .map { (_, settings) ->
                                    val rideRequest = settings.getRideRequests().first()
                                    val firstStop = rideRequest.getStops()?.firstOrNull()
                                    when {
                                        firstStop is StopDetails -> (rideRequest.getStops()?.firstOrNull { (it as StopDetails).isPickup() })?.toMapPosition()
                                                ?: PickupData.PickupDataUnknown
                                        firstStop != null -> rideRequest.getStops()?.firstOrNull { it.isPickup() }?.toMapPosition()
                                                ?: PickupData.PickupDataUnknown
                                        else -> PickupData.PickupDataUnknown
                                    }
                                    // The lambda's value is the first stop marked as pickup. With
                                    // no stops or no pickup stop the position is unknown, and the
                                    // next filter drops the tick.
                                    rideRequest.getStops()?.firstOrNull { it.isPickup() }?.toMapPosition() ?: PickupData.PickupDataUnknown
                                }
                                .filter { it is PickupData.PickupDataKnown }
                                .map { (it as PickupData.PickupDataKnown).latLng }
                                .withLatestFrom(locationStream.observeOrderMedia())
                                .map { it.first to it.second.getMedia().getIconUrl().run { if (isNotNullOrEmpty()) this else "" } }
                                .flatMap { (pickupLatLng, iconUrl) ->
                                    Logger.info("RideRequest Screen - refreshNearbyDrivers - started")
                                    // Uses a fixed radius of 1.0 and a limit of 20 drivers, with
                                    // no class filter. The icon URL falls back to an empty string
                                    // when the media has none.
                                    nearbyDriversRepository
                                            .callNearbyTaxiAt(pickupLatLng, 1.0, 20, null, null)
                                            .filter { it is NearbyResult.NearbySuccess }
                                            .map { it as NearbyResult.NearbySuccess }
                                            .map { DynamicMarkerSettings(it.result.toMarkers(iconUrl), true, true) }
                                }
                    } else {
                        Observable.empty()
                    }
                }
                .subscribe {
                    Logger.info("RideRequest Screen - refreshNearbyDrivers - ended")
                    mapEventSink.onMapDynamicMarkers(MarkerCommand.Update(it))
                }.let { addLifecycleDisposable(it) }

        // Active-ride poll. Every state or ride entity emission rebuilds the decision in
        // switchMap, and the latest user settings set the interval length.
        CombineHelper.combineLatest(orderFlow.observeStates(), userSettingsStream.rideEntityStream())
                .withLatestFrom(userSettingsStream.userSettingsStream())
                .map { Triple(it.first.first, it.first.second, it.second) }
                .switchMap { stateAndRide ->
                    val gettState = stateAndRide.first
                    // Any state that is not a ride state cancels the poll.
                    if (gettState is GettStates.RideState) {
                        val rideState = gettState.inRideState

                        // Looking for a taxi is handled by the last stream in onStart. A ride with
                        // id 0, with no car class, or rejected by isRideReadyForRefresh gets no
                        // poll.
                        if (rideState is RideState.LookingForTaxi
                                || stateAndRide.second.getId() == 0L || !isRideReadyForRefresh(rideState, stateAndRide.second)
                                || stateAndRide.second.getRideCarClass() == null) {
                            Observable.empty()
                        } else {
                            // The interval is in milliseconds: 5000 by default, or
                            // the driver-location interval (driverLocationEnhancedFrequencyResponse) while a tracked driver is within range.
                            Observable.interval(0L, computeRefreshInterval(rideState, stateAndRide.second, stateAndRide.third), TimeUnit.MILLISECONDS)
                                    .flatMap {
                                        Logger.info("ride flow - refreshNearbyDrivers - started")

                                        // Routes are requested in the taxi when the class shows
                                        // the route to the destination. While the driver is on the
                                        // way, arriving or arrived, they are requested when the
                                        // class shows the current or upcoming route to pickup. Any
                                        // other state sends false.
                                        val showRideDirections = when (rideState) {
                                            is RideState.InTaxi -> stateAndRide.second.getRideCarClass()?.isShowRouteToDestination ?: false
                                            is RideState.DriverOnTheWay, is RideState.DriverArriving, is RideState.DriverArrived ->
                                                (stateAndRide.second.getRideCarClass()?.isShowRouteToPickup ?: false) || (stateAndRide.second.getRideCarClass()?.isShowUpcomingRouteToPickup ?: false)
                                            else -> false
                                        }

                                        // Queried by driver id and ride id rather than by a
                                        // position. A null region code is sent as an empty string.
                                        nearbyDriversRepository.callNearbyTaxi(
                                                                        stateAndRide.second.getDriverId().toString(),
                                                                        showRideDirections,
                                                                        stateAndRide.second.getId(),
                                                                        ApplicationSettings.getInstance().regionCode ?: "")
                                                .doOnNext {
                                                    // The ride session hears about every response, with
                                                    // NearbyEmpty passed as an empty list. The map is
                                                    // updated only for NearbySuccess.
                                                    val rideSession = orderFlow.getRideSession()
                                                    val drivers = when (it) {
                                                        is NearbyResult.NearbyEmpty -> listOf()
                                                        is NearbyResult.NearbySuccess -> it.result.drivers
                                                    }
                                                    rideSession.onAvailableDrivers(drivers)
                                                }
                                                .filter { it is NearbyResult.NearbySuccess }
                                                .map { it as NearbyResult.NearbySuccess }
                                                .map { DynamicMarkerSettings(it.result.toMarkers(getDivisionName(stateAndRide.second.getRideCarClass(), stateAndRide.second.driverCarClass)), true, true) }
                                    }
                        }
                    } else {
                        Observable.empty()
                    }
                }
                .subscribe {
                    Logger.info("ride flow - refreshNearbyDrivers - ended")
                    mapEventSink.onMapDynamicMarkers(MarkerCommand.Update(it))
                }
                .let { addLifecycleDisposable(it) }

        // Looking-for-taxi poll. It runs only while the ride state is LookingForTaxi and the app
        // was in the foreground at that state emission.
        orderFlow.observeStates()
            .map { it is GettStates.RideState && it.inRideState is RideState.LookingForTaxi && AppState.isAppForeground() }
            .distinctUntilChanged()
            .switchMap { isLookingForTaxi ->
                if (isLookingForTaxi) {
                    // The first request fires after 1 s, then every 5 s. Markers are built with
                    // removeUnUpdatedMarkers = false here, unlike the other streams.
                    Observable.interval(1L, 5L, TimeUnit.SECONDS)
                        .withLatestFrom(userSettingsStream.rideEntityStream())
                        .filter { it.second.getRideCarClass() != null }
                        .flatMap { pair ->
                            Logger.info("ride flow - refreshNearbyDrivers - started")
                            (pair.second.getRideCarClass() as CarClass).run {
                                // Searches around the ride's pickup with the class wave length
                                // divided by 1000, no driver limit, and the class ids as filter.
                                // The filter above guards the cast to CarClass.
                                nearbyDriversRepository.callNearbyTaxiAt(
                                    pair.second.getPickupLocation().getLatLng(),
                                    this.maxWaveLengthInMeters / 1000, null, this.id, this.externalId
                                )
                                    .filter { it is NearbyResult.NearbySuccess }
                                    .map { it as NearbyResult.NearbySuccess }
                                    .map {
                                        // The class's selected icon is used for these markers.
                                        DynamicMarkerSettings(
                                            it.result.toMarkers(
                                                this.carIconUrlSelected
                                            ), true, false
                                        )
                                    }
                            }
                        }
                } else {
                    Observable.empty()
                }
            }
            .subscribe {
                Logger.info("ride flow - refreshNearbyDrivers - ended")
                mapEventSink.onMapDynamicMarkers(MarkerCommand.Update(it))
            }.let { addLifecycleDisposable(it) }
    }

    /**
     * A refresh is allowed unless a cash ride is in the taxi, a reliably tracked driver is already nearby,
     * or a shown route exists but is not valid. A shown route with no route info still allows the
     * refresh.
     */
    private fun isRideReadyForRefresh(rideState: RideState, ride: Ride) =
        (ride.paymentType == PaymentOption.PAYMENT_TYPE_CASH && rideState.isInTaxi()).not() &&
                (ride.isGpsReliable && rideState.isDriverNearby()).not() &&
                (!ride.isRouteShown || ride.routeInfo == null || ride.routeInfo!!.routeValid)

    /**
     * Two combined values count as the same only when the home-screen flag is equal, both
     * transport states are Loaded and MapHelper.isWithinDistance accepts the two positions. If
     * either state is not Loaded they differ, so the value always passes through.
     */
    private fun isSameLocationState(old: Triple<GettStates, TransportState, LatLng>,
                                    new: Triple<GettStates, TransportState, LatLng>) =
        old.first.isHomeScreen() == new.first.isHomeScreen()
                && old.second is TransportState.Loaded && new.second is TransportState.Loaded
                && MapHelper.isWithinDistance(
            old.third,
            new.third
        )

    /**
     * Icon URL for ride markers: the ride's class icon, else the driver's class icon, else an
     * empty string.
     */
    private fun getDivisionName(rideDivision: CarClass?, driverDivision: CarClass?): String {
        return rideDivision?.carIconUrlSelected
                ?: driverDivision?.carIconUrlSelected
                ?: ""
    }

    /**
     * True only when the driver location feature is on, the driver has a last location, the pickup
     * exists, both convert to positions and the distance is at most distanceDriverMeters. For
     * example, with a 500 m threshold a 320 m distance gives true and 600 m gives false.
     */
    private fun isDriverWithinRange(ride: Ride, userSettings: UserSettings): Boolean {
        val driver = ride.driver
        if (userSettings.isDriverLocationFeatureOn
                && driver?.driverLastLocation != null
                && ride.pickupLocation != null) {

            val point1 = ride.pickupLocation.latLng
            val point2 = driver.driverLastLocation?.toLatLng()

            if (point1 != null && point2 != null) {
                val distance = MapHelper.distanceBetween(point1, point2)
                if (userSettings.driverLocationEnhancedFrequencyResponse.distanceDriverMeters >= distance) {
                    return true
                }
            }
        }
        return false
    }

    // Pairs each result with the previous one and only emits when the selected class changed
    private fun buildRideDataStream() =
            orderTypeAndScreenStateStream.getResultFlow()
                    .map { Pair<OrderState, OrderState?>(it, null) }
                    .scan { old, new -> Pair(new.first, old.first) }
                    .filter { it.first is OrderState.Data }
                    .map { it.first as OrderState.Data to it.second }
                    .filter { (current, previous) ->
                        val previousId = when (previous) {
                            null, is OrderState.Empty -> null
                            is OrderState.Data -> previous.selectedClass.carClass.id
                        }
                        // Take results Data(A), Data(A), Empty, Data(A): scan pairs them with
                        // previous values none, A, A, Empty. The first Data(A) passes and the
                        // second is dropped for the same id. Empty is filtered out, and the last
                        // Data(A) passes again because its previous is Empty.
                        previousId == null || previousId != current.selectedClass.carClass.id
                    }
                    .map { it.first.selectedClass }

    /**
     * Returns intervalMillis from the enhanced-frequency settings only while the driver is on the
     * way, arriving or arrived and within range. Every other case polls every 5000 ms. The chosen
     * interval holds until the ride stream's switchMap rebuilds the poll.
     */
    private fun computeRefreshInterval(rideState: RideState, ride: Ride, userSettings: UserSettings): Long {
        return if (userSettings.isDriverLocationFeatureOn
                && (rideState is RideState.DriverOnTheWay || rideState is RideState.DriverArriving || rideState is RideState.DriverArrived)
                && isDriverWithinRange(ride, userSettings)) {
            userSettings.driverLocationEnhancedFrequencyResponse.intervalMillis.toLong()
        } else {
            5000L
        }
    }

    /**
     * Reports the number of drivers, the distance from the given position to the nearest route,
     * and the radius exactly as passed, which may be null.
     */
    private fun logNearbyDrivers(result: DriverSearchResult, latestLatLon: LatLng, radius: Double?) {
        AnalyticsEventTracker.instance.trackOrderCarsLoaded(
                result.drivers.size,
                RideAnalytics.distanceToNearestRoute(result.drivers, latestLatLon),
            radius
        )
    }
}
