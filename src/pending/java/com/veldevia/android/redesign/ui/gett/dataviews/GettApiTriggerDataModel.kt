/*
 * Drives the API calls and nearby-driver map markers for the ride-booking flow by combining screen
 * state, categories, user data and ride streams. onStart wires one-shot triggers (categories
 * reload, favourites are separate) and analytics whose subscriptions go through addDisposable,
 * while onResume starts polling loops whose subscriptions go through addResumeDisposable. Each
 * polling loop picks a branch with switchMap on the current state, so leaving a screen cancels its
 * timer and any request in flight, and every successful result is pushed to mapNotifier as marker
 * settings. The pickupLatLngs subject links the confirmation-screen polling in onResume to the
 * first-result analytics set up in onStart.
 */
package com.veldevia.android.redesign.ui.gett.dataviews

import android.annotation.SuppressLint
import com.veldevia.android.legacy.model.CarDivision
import com.veldevia.android.legacy.model.Driver
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.withRetry
import com.veldevia.android.redesign.model.OrderState as DivisionStateData
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import unnamed.Analytics
import unnamed.CategoriesRepository
import unnamed.CategoriesState
import unnamed.CategoryEvent
import unnamed.DynamicMarkers
import unnamed.FeatureToggles
import unnamed.GettFlow
import unnamed.HomeScreenData
import unnamed.RideState as InRideState
import unnamed.LocationUtils
import unnamed.Logger
import unnamed.MapNotifier
import unnamed.NearbyDriver
import unnamed.NearbyDrivers
import unnamed.NearbyDriversResult
import unnamed.NearbyDriversUtils
import unnamed.OrderData
import unnamed.OrderRepository
import unnamed.PickupData
import unnamed.CarClassSelection as SelectedDivision
import unnamed.UserManagementRepository
import unnamed.UserStatus
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom

/**
 * Needs onStart to run before onResume for the confirmation analytics to see results, because
 * pickupLatLngs does not replay earlier items.
 */
class GettApiTriggerDataModel(
    private val gettFlow: GettFlow,
    private val userManagementRepository: UserManagementRepository,
    private val mapNotifier: MapNotifier,
    private val orderRepository: OrderRepository
) : BaseCustomViewModel() {


    /**
     * Source of the ride and division states and of the pickup data used by the confirmation and
     * division-change logic.
     */
    private val rideStates: OrderData = gettFlow.orderData()
    private val categoriesRepository: CategoriesRepository = gettFlow.categoriesData()
    private val divisionsStream: HomeScreenData = gettFlow.homeScreenData()
    /**
     * Carries each successful confirmation-screen result together with its division and pickup
     * position; it is written only in the confirmation polling branch and read only by the take(1)
     * chain in onStart.
     */
    private val pickupLatLngs: PublishSubject<Triple<NearbyDrivers, CarDivision, LatLng>> =
        PublishSubject.create()

    /**
     * Prefers the ride's division name and falls back to the driver's division name; the result
     * selects which markers are shown during a ride.
     */
    private fun divisionName(
        rideDivision: CarDivision?, driverDivision: CarDivision?
    ): String {
        return rideDivision?.name ?: driverDivision?.name ?: ""
    }

    /**
     * Emits the selected division whenever its id differs from the previously selected one.
     */
    private fun divisionPairs(): Observable<SelectedDivision> {
        // The scan pairs each state with the one before it; the first state has no predecessor and
        // keeps null. For example, Data(id 1), Empty, Data(id 1) gives (Data1, null) which passes,
        // (Empty, Data1) which is dropped as not Data, and (Data1, Empty) which passes again.
        return rideStates.divisionStates().map { Pair<DivisionStateData, DivisionStateData?>(it, null) }.scan { old, new ->
            Pair(new.first, old.first)
        }.filter { it.first is DivisionStateData.Data }
            .map { Pair(it.first as DivisionStateData.Data, it.second) }
            .filter { (current, previous) ->
                val previousId = when (previous) {
                    // An Empty predecessor counts as no selection, so choosing the same class
                    // again after an Empty state re-emits it and restarts the polling.
                    null, is DivisionStateData.Empty -> null
                    is DivisionStateData.Data -> previous.selectedClass.carClass.id
                }
                // Repeats of the same class id are suppressed, so a state update that keeps the
                // selection does not clear the markers.
                previousId != current.selectedClass.carClass.id
            }.map { it.first.selectedClass }
    }

    /**
     * Returns a polling period in milliseconds. The configured near-driver interval is used only
     * when the feature is enabled, the ride is in one of the three driver-approach states, and
     * isNearDriver holds; every other case uses 5000 ms.
     */
    private fun isRideTimeCheck(
        inRideState: InRideState?, ride: Ride, userSettings: UserSettings
    ): Long {
        return if (userSettings.isNearDriverRefreshEnabled && (
                    inRideState is InRideState.DriverOnTheWay || inRideState is InRideState.DriverArriving || inRideState is InRideState.DriverArrived
                    ) && isNearDriver(ride, userSettings)
        ) {
            userSettings.nearDriverRefresh.intervalMillis
        } else {
            5 * 1000L
        }
    }

    private fun isNearDriver(
        ride: Ride, userSettings: UserSettings
    ): Boolean {
        // Stays false when the feature is off, or when the driver, the driver location, the pickup
        // address or either coordinate is missing.
        val driver: Driver? = ride.driver
        var isDriverNear = false
        if (userSettings.isNearDriverRefreshEnabled && driver != null && driver.location != null && ride.pickupAddress != null) {
            val pickUpLatLang = ride.pickupAddress.toLatLng()
            val driverLatLang = driver.location.latLng
            if (pickUpLatLang != null && driverLatLang != null) {
                val distance = LocationUtils.distanceBetween(pickUpLatLang, driverLatLang)
                // Inclusive comparison: a driver exactly at the threshold distance counts as near,
                // and the threshold must use the same unit that LocationUtils.distanceBetween
                // returns.
                isDriverNear = userSettings.nearDriverRefresh.distanceThreshold >= distance
            }
        }
        return isDriverNear
    }

    private fun isRideStateAllowed(rideState: InRideState, ride: Ride): Boolean {
        // Each clause can block the nearby drivers: a future ride in a state that hides them, a
        // delivery ride in a state that hides them, or a ride with stops whose stops info forbids
        // them; stops with null stopsInfo do not block.
        return (!ride.isFutureRide || !rideState.hidesNearbyForFutureRide()) && (!ride.isDeliveryRide || !rideState.hidesNearbyForDelivery()) && (!ride.hasStops || ride.stopsInfo == null || ride.stopsInfo.allowsNearbyDrivers)
    }

    private fun notifyDivision(
        it: NearbyDrivers, latestLatLon: LatLng?, radius: Double?
    ) {
        // Only records analytics: the driver count, the closest driver's distance to the given
        // position and the division radius.
        Analytics.getInstance().trackConfirmationNearbyDrivers(it.drivers.size, NearbyDriversUtils.closestDriverDistance(it.drivers, latestLatLon), radius)
    }

    @SuppressLint("CheckResult")
    fun sendOrderCancellationReason(
        userPhone: String, orderId: Long, reasonId: Int
    ): Observable<Any> {
        // The request runs here, re-subscribing up to three times after an error and keeping only
        // its first item; a final error is only logged.
        orderRepository.sendOrderCancellationReason(userPhone, orderId, reasonId)
            .retry(3)
            .take(1)
            .subscribe({}
            ) { Logger.error(it, "sendOrderCancellationReasonAsync api failed") }
        // Emits one placeholder right away, whether or not the request above has finished or
        // failed, so callers receive no result of the request.
        return Observable.just(Any())
    }

    /**
     * Set by the home-screen polling after its first result, so home nearby-driver analytics are
     * tracked at most once; none of the shown code clears it.
     */
    private var isRideDataTriggered = false

    override fun onStart() {
        super.onStart()
        // Home and confirmation screens trigger the categories API once the categories are invalid
        val triggerCategories = gettFlow.stateChanges()
            .switchMap { state ->
                when {
                    // Each emission of the UI mode that allows the categories API starts waiting
                    // for the next Invalid categories state; switchMap drops that wait if the mode
                    // emits again first.
                    state.isHomeScreen -> {
                        divisionsStream.homeScreenUiMode()
                            .map {
                                it.isHomeScreenCategoriesApiModes()
                            }
                            .filter { it }
                            .switchMap {
                                // take(1) limits each wait to a single trigger, so a state that
                                // stays Invalid cannot fire the API over and over.
                                categoriesRepository.categoriesState()
                                    .filter { it is CategoriesState.Invalid }
                                    .take(1)
                            }
                            .map { }
                    }

                    // Every change into the confirmation screen waits for one Invalid categories
                    // state and then triggers once.
                    state.isConfirmationScreen -> {
                        categoriesRepository.categoriesState()
                            .filter { it is CategoriesState.Invalid }
                            .take(1)
                            .map { }
                    }

                    else -> {
                        // Other screens stop any pending wait, because switchMap disposes the
                        // previous inner stream.
                        Observable.never()
                    }
                }
            }

        // Delivery deeplink while delivery mode is on
        val triggerOnDeliveryService = Observables.combineLatest(
            userManagementRepository.isForDelivery().distinctUntilChanged(),
            userManagementRepository.isOnDeliveryNow().distinctUntilChanged()
        ).map { (isForDelivery, isOnDeliveryNow) ->
            isOnDeliveryNow && isForDelivery
        }.distinctUntilChanged()
            .filter { deliveryDetected ->
                deliveryDetected
            }
            .doOnNext {
                // Thanks to distinctUntilChanged before the filter, this fires only on a change
                // from not-both-true to both-true, not on every repeated true.
                Logger.debug("triggerCategoriesWhenDeliveryDeeplink")
            }

        // Both triggers lead to the same categories API call; withRetry wraps each source
        // separately, so an error in one source does not end the other.
        Observable.merge<Any>(
            triggerCategories.withRetry(),
            triggerOnDeliveryService.withRetry()
        ).subscribe {
            Logger.debug("onCategoriesApiTrigger")
            categoriesRepository.triggerCategoriesApi()
        }.also { addDisposable(it) }

        /**
         * Notifies the map when the selected category changes.
         */
        divisionsStream
            .categoryEvents()
            .filter { it is CategoryEvent.Changed }
            .map { it as CategoryEvent.Changed }
            .subscribe {
                Logger.debug("isCategoryChanged")
                // Only the category name is sent, so two categories with the same name cannot be
                // told apart by the map.
                mapNotifier.notify(MapNotifier.Event.CategoryChanged(it.category.info.name))
            }
            .also { addDisposable(it) }

        /**
         * Reports the first nearby drivers result of the confirmation screen.
         */
        pickupLatLngs
            .take(1)
            .let { it.withLatestFrom(gettFlow.states(), divisionsStream.selectedDivision()) }
            .filter { it.second.isConfirmationScreen }
            .subscribe {
                // The subject is consumed by take(1) before the screen check, so if the first
                // result arrives while not on the confirmation screen, or before states() and
                // selectedDivision() have emitted, nothing is ever reported.
                val pickupLatLng = it.first
                // third is the latest selectedDivision() value, and its division radius is what
                // gets reported.
                val dynamicMarkerSettings = it.third
                notifyDivision(
                    pickupLatLng.first,
                    pickupLatLng.third,
                    dynamicMarkerSettings.division.radius
                )
            }
            .also { addDisposable(it) }
    }

    override fun onResume() {
        super.onResume()
        // On every state change the user status is read once, and the favourites API fires only if
        // the user is Authorized at that moment, so an authorized user triggers it on every state
        // change.
        gettFlow.stateChanges().switchMap { state ->

            userManagementRepository.userStatus()
                .take(1).filter { it is UserStatus.Authorized }
        }.subscribe {
            Logger.debug("onFavouritesApiTrigger")
            categoriesRepository.triggerFavouritesApi()
        }.also { addResumeDisposable(it) }


        /**
         * On the home screen with loaded categories, refreshes the nearby drivers around the
         * pickup location every 5 seconds.
         */
        Observables.combineLatest(
            gettFlow.states(), categoriesRepository.categoriesState(),
            divisionsStream.pickupLatLng()
        ).distinctUntilChanged { s, n ->
            s.first.isHomeScreen == n.first.isHomeScreen && s.second is CategoriesState.Loaded && n.second is CategoriesState.Loaded && LocationUtils.isSameLocation(
                s.third, n.third
            )
        }.let {
            // The comparator above treats two items as equal only when both have Loaded
            // categories, the same home flag and the same location, so any item with non-Loaded
            // categories always passes. Settings are sampled here, so items that arrive before the
            // first settings value are dropped.
            it.withLatestFrom(userManagementRepository.userSettings())
        }.map { Quadruple(it.first.first, it.first.second, it.first.third, it.second) }
            .switchMap { (stateData, categoriesData, latLng, userSettings) ->
                when {
                    // If any condition fails, a never-emitting stream replaces the previous one
                    // through switchMap, which stops the polling.
                    categoriesData !is CategoriesState.Loaded || !stateData.isHomeScreen || !userSettings.isHomeNearbyDriversEnabled || !FeatureToggles.isDriversOnMapEnabled() -> Observable.never<Triple<List<NearbyDriver>, LatLng, DynamicMarkers.Settings>>()
                    else -> {
                        // First fetch after 1 second and then every 5 seconds; the inner switchMap
                        // drops a request that is still running when the next tick comes.
                        Observable.interval(1, 5, TimeUnit.SECONDS)
                            .switchMap {
                                Logger.info("Home Screen - refreshNearbyDrivers - started")
                                orderRepository.getHomeNearbyDrivers(
                                    latLng,
                                    categoriesData.data.categories.flow.config.id,
                                    10
                                ).filter { it is NearbyDriversResult.Success }.map { it as NearbyDriversResult.Success }.let {
                                    // Results that arrive before selectedCategory() has emitted
                                    // are dropped, because withLatestFrom needs a value to pair
                                    // with.
                                    it.withLatestFrom(divisionsStream.selectedCategory())
                                }.map { (nearbyData, category) ->
                                    Triple(
                                        nearbyData.data.drivers, latLng, DynamicMarkers.Settings(
                                            nearbyData.data.markersFor(
                                                category.info.name
                                                ), true, true
                                            )
                                        )
                                }
                            }
                    }
                }
            }.doOnNext {
                val categories = it.first
                val latLng = it.second

                // Analytics fire on the first result only, using the driver list and pickup
                // position carried in the triple.
                if (!isRideDataTriggered) {
                    isRideDataTriggered = true
                    Analytics.getInstance().trackHomeNearbyDrivers(
                        categories.size, NearbyDriversUtils.closestDriverDistance(categories, latLng)
                        )
                }
            }.subscribe {
                mapNotifier.notify(MapNotifier.Event.ShowDynamicMarkers(it.third))
                Logger.info("Home Screen - refreshNearbyDrivers - ended")
            }.also { addResumeDisposable(it) }

        /**
         * On the confirmation screen, clears the markers when the selected division changes and
         * refreshes the nearby drivers of that division around the pickup every 5 seconds.
         */
        gettFlow.states().map {
            // distinctUntilChanged makes the switchMap below restart only when this flag flips,
            // not on every state emission.
            it.isConfirmationScreen && FeatureToggles.isDriversOnMapEnabled()
        }.distinctUntilChanged().switchMap {
            when (it) {
                true -> {
                    // Each new division first clears the markers and then replaces the polling of
                    // the previous division.
                    divisionPairs()
                        .map { it.division }
                        .doOnNext {
                            mapNotifier.notify(MapNotifier.Event.ClearMarkers)
                        }
                        .switchMap { division ->
                            Observable
                                .interval(0, 5, TimeUnit.SECONDS)
                                .let { it.withLatestFrom(rideStates.pickupData()) }
                                .filter { it.second is PickupData.Data }
                                .map { (it.second as PickupData.Data).address.toLatLng() }
                                .switchMap { latLng ->
                                    Logger.info("Confirmation Screen - refreshNearbyDrivers - started")
                                    // Unlike the home loop, this interval starts at 0, so the
                                    // first fetch is immediate; ticks before pickup data is Data
                                    // are skipped. The radius is divided by 1000, so 3000 is sent
                                    // as 3.
                                    orderRepository.getNearbyDrivers(
                                        latLng,
                                        division.radius / 1000,
                                        5,
                                        division.id,
                                        division.isDelivery
                                    ).filter { it is NearbyDriversResult.Success }.map { it as NearbyDriversResult.Success }
                                        .doOnNext {
                                            // Every successful result is pushed to the subject,
                                            // but only the first one is used by the onStart
                                            // analytics.
                                            pickupLatLngs.onNext(Triple(it.data, division, latLng))
                                        }.map {
                                            DynamicMarkers.Settings(it.data.markersFor(division.name), true, true)
                                        }
                                }
                        }
                }

                // Leaving the confirmation screen or turning off the toggle disposes the polling.
                false -> Observable.never<DynamicMarkers.Settings>()
            }
        }.subscribe {
            Logger.info("Confirmation Screen - refreshNearbyDrivers - ended")
            mapNotifier.notify(MapNotifier.Event.ShowDynamicMarkers(it))
        }.also { addResumeDisposable(it) }

        /**
         * During a ride (except while searching), refreshes the nearby drivers of the ride at an
         * interval that depends on the ride state and on how near the driver is.
         */
        Observables.combineLatest(gettFlow.states(), userManagementRepository.currentRide())
            .withLatestFrom(userManagementRepository.userSettings()).map {
            // Settings are sampled rather than combined, so a settings change alone does not
            // restart the ride polling.
            Triple(it.first.first, it.first.second, it.second)
        }.switchMap { (stateData, ehr, userSettings) ->
            when {
                // Polling requires an InRide state other than Searching, a ride id other than 0, a
                // ride state allowed by isRideStateAllowed, and a non-null division.
                stateData is GettStates.InRide && stateData.inRideState !is InRideState.Searching && ehr.id != 0 && isRideStateAllowed(
                    stateData.inRideState, ehr
                ) && ehr.division != null -> {
                    val inRideStates = stateData.inRideState
                    // The period is computed once when this stream is built, so it changes only
                    // when the combined state or ride emits again and isRideTimeCheck runs anew.
                    Observable.interval(
                        0,
                        isRideTimeCheck(
                        inRideStates, ehr, userSettings
                    ),
                        TimeUnit.MILLISECONDS
                    ).switchMap {
                        Logger.info("ride flow - refreshNearbyDrivers - started")
                        // The boolean uses the delivery type for Scheduled rides and
                        // courier-or-cargo for the four driver states; every other state sends
                        // false. A null session token is replaced before the call.
                        orderRepository.getRideNearbyDrivers(ehr.id
                            .toString(),
                            when (inRideStates) {
                                is InRideState.Scheduled -> ehr.division?.isDeliveryType ?: false
                                is InRideState.DriverOnTheWay -> {
                                    ehr.division?.isCourierType == true ||
                                            ehr.division?.isCargoType == true
                                }

                                is InRideState.DriverArriving -> {
                                    ehr.division?.isCourierType == true ||
                                            ehr.division?.isCargoType == true
                                }

                                is InRideState.DriverArrived -> {
                                    ehr.division?.isCourierType == true ||
                                            ehr.division?.isCargoType == true
                                }

                                is InRideState.OnRide -> {
                                    ehr.division?.isCourierType == true ||
                                            ehr.division?.isCargoType == true
                                }

                                else -> false
                            },
                            ehr.driverId,
                            userSettings.sessionToken ?: ""
                        ).doOnNext { nearbyData ->
                            gettFlow.nearbyDriversStore().setDrivers(
                                when (nearbyData) {
                                    is NearbyDriversResult.Success -> nearbyData.data.drivers
                                    is NearbyDriversResult.Failure -> emptyList()
                                }
                            )
                        }.filter { it is NearbyDriversResult.Success }.map { it as NearbyDriversResult.Success }.map {
                            // The store above is updated before the success filter, so a failure
                            // clears the stored drivers while the markers on the map stay
                            // unchanged.
                            DynamicMarkers.Settings(
                                it.data
                                .markersFor(
                                    divisionName(
                                        ehr.division, ehr.driverDivision
                                    )
                                ), true, true
                            )
                        }
                    }
                }

                else -> Observable.never()
            }
        }.subscribe {
            Logger.info("ride flow - refreshNearbyDrivers - ended")
            mapNotifier.notify(MapNotifier.Event.ShowDynamicMarkers(it))
        }.also { addResumeDisposable(it) }

        /**
         * While searching for a driver, refreshes the nearby drivers of the ride's division
         * around the pickup every 5 seconds.
         */
        gettFlow.states().map {
            // Only the searching state runs this loop; the ride loop above skips Searching, so the
            // two never poll at the same time.
            it is GettStates.InRide && it.inRideState is InRideState.Searching && FeatureToggles.isDriversOnMapEnabled()
        }.distinctUntilChanged().switchMap {
            when (it) {
                true -> {
                    // First fetch after 1 second and then every 5 seconds, using the current ride
                    // at each tick; ticks where the ride has no division are skipped.
                    Observable.interval(1, 5, TimeUnit.SECONDS).let {
                        it.withLatestFrom(userManagementRepository.currentRide())
                    }.filter { it.second.division != null }
                        .switchMap { (_, ehr) ->
                            Logger.info("ride flow - refreshNearbyDrivers - started")
                            val division = ehr.division as CarDivision
                            // The radius is divided by 1000 as in the confirmation loop, and null
                            // is passed where that loop passes 5.
                            orderRepository.getNearbyDrivers(
                                ehr.pickupAddress.toLatLng(),
                                division.radius / 1000,
                                null,
                                division.id,
                                division.isDelivery
                            ).filter { it is NearbyDriversResult.Success }.map { it as NearbyDriversResult.Success }.map {
                                DynamicMarkers.Settings(
                                    it.data.markersFor(division.name),
                                    true, false
                                )
                            }
                        }
                }

                else -> Observable.never<DynamicMarkers.Settings>()
            }
        }.subscribe {
            Logger.info("ride flow - refreshNearbyDrivers - ended")
            // Emitted settings carry false as their last flag, while all the other loops pass
            // true.
            mapNotifier.notify(MapNotifier.Event.ShowDynamicMarkers(it))
        }.also { addResumeDisposable(it) }
    }

}
