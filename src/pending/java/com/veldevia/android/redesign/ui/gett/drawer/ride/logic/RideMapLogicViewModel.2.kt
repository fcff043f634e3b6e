package com.veldevia.android.redesign.ui.gett.drawer.ride.logic

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.ui.customviews.map.CameraUpdate2
import com.veldevia.android.redesign.ui.customviews.map.MarkerCommand
import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums
import com.google.android.gms.maps.model.LatLng
import java.util.concurrent.TimeUnit
import unnamed.BiFunction2
import unnamed.BiPredicate
import unnamed.Consumer
import unnamed.DirectionResult
import unnamed.DirectionsData
import unnamed.Function
import unnamed.Logger
import unnamed.MapEvents
import unnamed.MapHelper
import unnamed.Observable
import unnamed.ObservableSource
import unnamed.Predicate
import unnamed.PolylineHolder
import unnamed.RideState2

/**
 * Computes map camera commands for the ride drawer from ride, map and drawer state.
 */
class RideMapLogicViewModel {

    /**
     * Passes drawer state only when the drawer mode is visible and the flag is set.
     */
    private fun visibleModeFilter() = Predicate<Pair<DrawerEnums.DrawerUiModes, Boolean>> { (mode, isReady) -> mode.isVisible() && isReady }


    /**
     * Logs the start of a polyline reset and maps to an empty polyline list.
     */
    private fun resetPolylinesMapper() = Function<Boolean, List<PolylineHolder>> {
        Logger.log("resetPolylines - start")
        emptyList()
    }

    /**
     * Predicate comparing consecutive route coordinate lists for equality within the default distance threshold.
     */
    private fun routeLatLngEqualityComparator(): BiPredicate<List<LatLng>, List<LatLng>> {
        return BiPredicate<List<LatLng>, List<LatLng>> { oldRoute, newRoute ->
            when {
                // Two empty routes count as equal, so repeated empty results do not pass as a
                // change.
                oldRoute.isEmpty() && newRoute.isEmpty() -> true
                // If only one side is empty, the route has appeared or vanished and must count as
                // a change.
                oldRoute.isEmpty() || newRoute.isEmpty() -> false
                // Checking size before the index loop keeps newRoute[index] inside bounds.
                oldRoute.size != newRoute.size -> false
                else -> oldRoute.withIndex().all { (index, oldPoint) -> MapHelper.isWithinDistance(oldPoint, newRoute[index]) }
            }
        }
    }

    /**
     * Filter that drops states in which the map is engaged in follow mode.
     */
    private fun notPickupSelectedFilter() = Predicate<MapModeState> { state ->
        !(state.isEngaged && state.mode is MapEvents.MapMode.FollowMode)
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
    private fun stateWithFlagCombiner() = BiFunction2<Boolean, MapModeState, MapModeState> { _, state -> state }

    /**
     * Maps a ride state/trip pair along with user preferences into a single triple.
     */
    private fun rideTripTripleMapper() = Function<Pair<Pair<RideState2, Ride>, UserSettings>, Triple<RideState2, Ride, UserSettings>> {
        // Flattens ((state, ride), settings) so the next mapper can destructure three values
        // directly.
        Triple(it.first.first, it.first.second, it.second)
    }

    /**
     * Builds a directions request from the ride's pickup and destination and the user settings.
     */
    private fun routeRequestMapper() = Function<Triple<RideState2, Ride, UserSettings>, DirectionsData> { (_, trip, settings) ->
        DirectionsData(
            trip.pickupLocation,
            trip.destinationLocation,
            emptyList(),
            settings.user,
            settings.sessionCountryCode,
            trip.isDirectionsOptionEnabled,
        )
    }

    /**
     * Maps directions results into a decoded route and the originating request payload.
     */
    private class DirectionsResultMapper(
        private val model: RideMapLogicViewModel,
        private val directionsData: DirectionsData,
    ) : Function<DirectionResult, Pair<List<LatLng>, DirectionsData>> {
        override fun apply(directionDataRes: DirectionResult): Pair<List<LatLng>, DirectionsData> {
            return when (directionDataRes) {
                is DirectionResult.Success -> {
                    val directionsResponse = directionDataRes.directionResponse2
                    val decodedRouteList = MapHelper.decodePolyline(directionsResponse.encodedPolyline)
                    // Fewer than two decoded points cannot form a segment, so an empty list is
                    // returned instead of a single point.
                    if (decodedRouteList.size > 1) {
                        Pair(decodedRouteList, directionsData)
                    } else {
                        Pair(emptyList(), directionsData)
                    }
                }

                is DirectionResult.ErrorState -> {
                    // On a directions error the route comes from routePointsOf on the same
                    // request, and the request is still paired with it.
                    val decodedRoute = model.routePointsOf(directionsData)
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
        private val rideStates: Observable<RideState2>,
        private val mapStates: Observable<MapModeState>,
        private val routeLatLngs: Observable<List<LatLng>>,
        private val routePolylines: Observable<List<PolylineHolder>>,
        private val pickupLatLng: Observable<LatLng>,
    ) : Function<Pair<DrawerEnums.DrawerUiModes, Boolean>, ObservableSource<out CameraUpdate2>> {
        /**
         * The drawer pair is not read; every emission rebuilds the stream from rideStates.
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
        ) : Function<RideState2, ObservableSource<out CameraUpdate2>> {
            /**
             * Because the caller uses switchMap, a new ride state within the 200 ms cancels the
             * pending timer. Each new ride state also resubscribes to stateEvents, so its first
             * map state passes distinctUntilChanged again.
             */
            override fun apply(t: RideState2): ObservableSource<out CameraUpdate2> = Observable.timer(200, TimeUnit.MILLISECONDS)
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
                    // Returning true marks the states as the same and suppresses the new one. Only
                    // a change in mode or in the engaged flag passes.
                    return BiPredicate<MapModeState, MapModeState> { oldState, newState ->
                        oldState.mode == newState.mode && oldState.isEngaged == newState.isEngaged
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
                    // never() emits nothing and never completes. Inside switchMap it keeps the
                    // camera still until the next distinct map state replaces it.
                    state.isEngaged.not() -> Observable.never()
                    state.mode is MapEvents.MapMode.RouteMode -> {
                        // Polyline emissions are swapped for the latest route, so a polyline
                        // redraw triggers a new camera fit. Polyline emissions that arrive before
                        // any route are dropped by withLatestFrom.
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
                                model.cameraParamsOf(latLngList)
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
                            val followMode = state.mode as? MapEvents.MapMode.FollowMode
                            // Only FollowMode also sends a follow-marker command. Other non-route
                            // modes just move to the pickup.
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
}
