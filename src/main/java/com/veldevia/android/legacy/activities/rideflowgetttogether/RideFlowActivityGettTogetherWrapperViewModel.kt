/*
 * Turns ride, location and settings streams into LiveData and Compose state for a ride-flow
 * screen, and converts one directions request into a route overlay. `createUiState` builds the
 * toolbar and bottom-bar state, whose callbacks post `backEvent` and `menuEvent`. Once
 * `subscribeToStreams` runs, the first `DirectionsData` passed to `requestDirections` is sent to
 * `orderRepository.callDirections`. `DirectionsResultMapper` turns the result into points, and
 * `NonEmptyRoutePredicate` drops empty routes before `routeOverlay` is posted. Each subscription
 * is handed to `addDisposable`.
 */
package com.veldevia.android.legacy.activities.rideflowgetttogether

import android.app.Application
import android.os.Bundle
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.ButtonState
import com.veldevia.android.redesign.ui.composeables.BottomBarState
import com.veldevia.android.redesign.ui.composeables.ComposeScreenState
import com.veldevia.android.redesign.ui.composeables.NavigationHelper
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AppLogger
import io.reactivex.rxjava3.schedulers.Schedulers as BackgroundSchedulers
import unnamed.RouteFormatter
import unnamed.DirectionsData
import unnamed.DirectionResult as DirectionsResult
import unnamed.MapHelper
import unnamed.LocationRepository
import unnamed.OrderRepository
import unnamed.PushRepository
import unnamed.AppHolder
import unnamed.RideStateManager.RideUiState as RideUpdate
import unnamed.RouteData
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate as RxPredicate
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers as UiSchedulers
import unnamed.UserManagementRepository
import unnamed.UserRepository

class RideFlowActivityGettTogetherWrapperViewModel(
    private val application: Application,
    private val orderRepository: OrderRepository,
    val userManagementRepository: UserManagementRepository,
    userRepository: UserRepository,
    private val locationRepository: LocationRepository,
    pushRepository: PushRepository,
) : BaseViewModelActivities<NavigationHelper>(
    application = application,
    userManagementRepository = userManagementRepository,
    userRepository = userRepository,
    locationRepository = locationRepository,
    pushRepository = pushRepository,
) {
    /**
     * A `PublishSubject` keeps no earlier items, so a request made before `subscribeToStreams`
     * subscribes is lost.
     */
    private val directionsRequests: PublishSubject<DirectionsData> = PublishSubject.create()

    /**
     * Posted with `Unit` by the back callback in `createUiState`; observers see only that an event
     * happened.
     */
    val backEvent = MutableLiveData<Unit>()
    /**
     * Posted by the bottom-bar click callback built in `createUiState`.
     */
    val menuEvent = MutableLiveData<Unit>()
    /**
     * Receives the route built from the first non-empty directions result; it stays unset if that
     * result is dropped.
     */
    val routeOverlay = MutableLiveData<RouteData>()
    val userLocation = MutableLiveData<UserLocation>()
    val userSettings = MutableLiveData<UserSettings>()

    /**
     * Only the first call made after `subscribeToStreams` produces a route, because the chain
     * there uses `take(1)`.
     */
    fun requestDirections(directionsData: DirectionsData) {
        directionsRequests.onNext(directionsData)
    }

    /**
     * Gives a two-point list, origin then destination, which the mapper uses as a straight-line
     * route when directions fail.
     */
    private fun buildRoutePoints(directionsData: DirectionsData): List<LatLng> = buildList {
        add(directionsData.origin().toLatLng())
        add(directionsData.destination().toLatLng())
    }

    /**
     * The title starts empty and is later replaced by the ride subscription in
     * `subscribeToStreams`.
     */
    override fun createUiState(): NavigationHelper = NavigationHelper(
        composeScreenState = mutableStateOf(
            ComposeScreenState(
                title = mutableStateOf(NativeText.Simple("")),
                onBackClicked = mutableStateOf({ backEvent.postValue(Unit) }),
                navigationIcon = mutableStateOf(Icons.Filled.Menu),
                actionButtonState = mutableStateOf(ButtonState.Default),
            ),
        ),
        bottomBarState = mutableStateOf(BottomBarState.Clickable({ menuEvent.postValue(Unit) })),
    )

    override fun subscribeToStreams(savedInstanceState: Bundle?) {
        // Calls the base class first, so its own subscriptions are set up before this class adds
        // more.
        super.subscribeToStreams(savedInstanceState)

        // Because `take(1)` lets only one request through, `switchMap` never cancels an earlier
        // directions call here.
        val directionsSubscription = directionsRequests
            .take(1)
            .switchMap { directionsData ->
                orderRepository
                    .callDirections(directionsData)
                    .map(DirectionsResultMapper(directionsData = directionsData, model = this))
            }
            .filter(NonEmptyRoutePredicate)
            .subscribe { (points, directions) ->
                AppLogger.log("onCallDirections - Success directionsData - $directions")
                // Uses `postValue` because no `observeOn` is applied, so the callback thread
                // depends on `callDirections`.
                routeOverlay.postValue(
                    RouteFormatter.decoder.buildRoute(
                        path = points,
                        origin = directions.origin().toLatLng(),
                        destination = directions.destination().toLatLng(),
                    ),
                )
            }
        // Registers the subscription with the base class so it can be disposed together with the
        // others.
        addDisposable(directionsSubscription)

        val userLocationSubscription = locationRepository
            .observeUserLocation()
            .subscribe { location ->
                userLocation.postValue(location)
            }
        addDisposable(userLocationSubscription)

        val rideStream = userManagementRepository
            .rideStateStream()
            .map(object : Function<RideUpdate, Ride> {
                // Falls back to the session's active ride, then to an empty one.
                override fun apply(ride: RideUpdate): Ride {
                    return ride.ride
                        ?: AppHolder.getInstance().getActiveRide()
                        ?: Ride.defaultRide(application)
                }
            })
            .shareInScope()
        // Every ride emission rewrites the toolbar title of the existing `composeScreenState`
        // value in place.
        val rideSubscription = rideStream
            .subscribe { ride ->
                val state = uiState()
                    .composeScreenState
                    .value
                // If the car class, its messages or the home address is null, the title becomes an
                // empty string.
                val homeAddress = ride.getCarClass()?.getMessages()?.getHomeAddress().orEmpty()
                state.title.value = NativeText.Simple(homeAddress)
            }
        addDisposable(rideSubscription)

        // Runs on the IO scheduler and delivers on the main thread, so assigning `.value` directly
        // is allowed.
        val settingsSubscription = userManagementRepository
            .observeUserSettings()
            .subscribeOn(BackgroundSchedulers.io())
            .observeOn(UiSchedulers.mainThread())
            .subscribe { settings ->
                userSettings.value = settings
            }
        addDisposable(settingsSubscription)
    }

    /**
     * Keeps the request with its points, so the subscriber can read origin and destination after
     * `switchMap`.
     */
    private class DirectionsResultMapper(
        private val directionsData: DirectionsData,
        private val model: RideFlowActivityGettTogetherWrapperViewModel,
    ) : Function<DirectionsResult, Pair<List<LatLng>, DirectionsData>> {
        override fun apply(directionDataRes: DirectionsResult): Pair<List<LatLng>, DirectionsData> = when (directionDataRes) {
            is DirectionsResult.Data -> {
                val polygonLatLng = MapHelper.decodePolyline(directionDataRes.directionResponse.encodedPolyline)
                // A drawable line needs at least two points. Five decoded points pass through
                // unchanged, while one point becomes an empty list.
                if (polygonLatLng.size > 1) {
                    polygonLatLng to directionsData
                } else {
                    emptyList<LatLng>() to directionsData
                }
            }

            // Without a route, fall back to a straight line between both points.
            is DirectionsResult.Error -> model.buildRoutePoints(directionsData) to directionsData
        }
    }

    /**
     * Removes results whose point list is empty. These only come from a `Data` result with fewer
     * than two decoded points, since the error fallback always has two.
     */
    private object NonEmptyRoutePredicate : RxPredicate<Pair<List<LatLng>, DirectionsData>> {
        override fun test(result: Pair<List<LatLng>, DirectionsData>): Boolean {
            val (points, _) = result
            AppLogger.log("empty ${points.isEmpty()}")
            // Returning false drops the only emission `take(1)` allowed, so no later request can
            // produce a route.
            return points.isNotEmpty()
        }
    }
}
