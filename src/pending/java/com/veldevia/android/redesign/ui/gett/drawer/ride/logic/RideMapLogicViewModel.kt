package com.veldevia.android.redesign.ui.gett.drawer.ride.logic

import com.google.android.gms.maps.model.LatLng
import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.gettdesign.R
import unnamed.BiFunction2
import unnamed.BiPredicate
import unnamed.DriverItem
import unnamed.Function3
import unnamed.Logger
import unnamed.MapHelper
import unnamed.PolylineHolder
import unnamed.QuadFunction2
import unnamed.RideState
import unnamed.ThrowingPredicate

class RideMapLogicViewModel {

    class RideDataQuadrupleZipper :
        QuadFunction2<List<DriverItem>, RideState, Ride, UserLocation, Quadruple<List<DriverItem>, RideState, Ride, UserLocation>> {
        companion object {
            val instance = RideDataQuadrupleZipper()
        }

        override fun apply(t1: List<DriverItem>, t2: RideState, t3: Ride, t4: UserLocation): Quadruple<List<DriverItem>, RideState, Ride, UserLocation> {
            return Quadruple(t1, t2, t3, t4)
        }
    }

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
            // Both lists must be non-empty, since index 0 is read unguarded. True means both
            // triples would draw the same route: identical encoded strings, equal state and the
            // same pickup flag.
            return firstDrivers[0].encodedRoute == secondDrivers[0].encodedRoute &&
                    firstDrivers[0].encodedPolyline == secondDrivers[0].encodedPolyline &&
                    firstState == secondState &&
                    firstRide.isPickedUp == secondRide.isPickedUp
        }
    }

    class RouteParamsBuilder :
        Function3<Triple<List<DriverItem>, Ride, RideState>, RouteParams> {
        companion object {
            val instance = RouteParamsBuilder()
        }

        /**
         * Expects at least one driver; an empty list throws before any polyline is built. Only the
         * first driver's routes are used.
         */
        override fun apply(triple: Triple<List<DriverItem>, Ride, RideState>): RouteParams {
            val (driverData, ride, state) = triple
            Logger.debug("drewPolylines - start")
            // Throws ClassCastException if the ride's car class is absent or of another type.
            val carClass = ride.carClass as CarClass
            // Both routes are decoded up front, even for branches that draw neither; empty strings
            // go to the decoder unguarded here.
            val pickupRoute = MapHelper.decodePolyline(driverData[0].encodedRoute)
            val fromDriverRoute = MapHelper.decodePolyline(driverData[0].encodedPolyline)
            val hasUpcomingRoute = driverData[0].encodedPolyline.isNotEmpty()
            // The highlight colour is used only when an upcoming route exists and the driver is
            // still heading to the pickup; otherwise the primary colour is used.
            val color =
                if (carClass.isShowUpcomingRouteToPickup && hasUpcomingRoute &&
                    (state is RideState.DriverOnTheWay || state is RideState.DriverArriving)
                ) R.attr.textInformation
                else R.attr.textPrimary
            // Branch order matters. InTaxi is checked first, so a car class with both pickup flags
            // still shows only the destination route once the passenger is in the taxi.
            return when {
                state is RideState.InTaxi && carClass.isShowRouteToDestination -> {
                    Logger.debug("drewPolylines - InTaxi")
                    RouteParams(
                        MapHelper.createPolylineHolder(
                            pickupRoute,
                            colorAttr = color,
                            width = 6f,
                            tag = "in_ride_route"
                        )
                    )
                }

                // With both pickup flags set, this branch takes every remaining state. Outside
                // DriverOnTheWay and DriverArriving it returns no polylines, so the branches below
                // are never reached for such a car class.
                carClass.isShowRouteToPickup && carClass.isShowUpcomingRouteToPickup -> {
                    if (state is RideState.DriverOnTheWay || state is RideState.DriverArriving) {
                        Logger.debug("drewPolylines - DriverOnTheWay $pickupRoute $fromDriverRoute")
                        // The pickup route comes first in the list and the driver's upcoming route
                        // second.
                        RouteParams(
                            MapHelper.createPolylineHolder(
                                pickupRoute,
                                colorAttr = color,
                                width = 6f,
                                tag = "in_ride_route"
                            ),
                            MapHelper.createPolylineHolder(
                                fromDriverRoute,
                                colorAttr = R.attr.iconPrimary,
                                width = 6f,
                                tag = "in_ride_upcoming_route"
                            )
                        )
                    } else {
                        Logger.debug("drewPolylines - not DriverOnTheWay")
                        RouteParams()
                    }
                }

                // Draws the pickup route only until pickup; after that the ride falls to the empty
                // result.
                carClass.isShowRouteToPickup && !carClass.isShowUpcomingRouteToPickup && !ride.isPickedUp -> {
                    Logger.debug("drewPolylines - isShowRouteToPickup")
                    RouteParams(
                        MapHelper.createPolylineHolder(
                            pickupRoute,
                            colorAttr = color,
                            width = 6f,
                            tag = "in_ride_route"
                        )
                    )
                }

                // Reached only when route-to-pickup is off, so it needs the pickup flag and an
                // approaching driver to draw both lines.
                !carClass.isShowRouteToPickup && carClass.isShowUpcomingRouteToPickup && ride.isPickedUp && (state is RideState.DriverOnTheWay || state is RideState.DriverArriving) -> {
                    Logger.debug("drewPolylines - isShowUpcomingRouteToPickup")
                    RouteParams(
                        MapHelper.createPolylineHolder(
                            pickupRoute,
                            colorAttr = color,
                            width = 6f,
                            tag = "in_ride_route"
                        ),
                        MapHelper.createPolylineHolder(
                            fromDriverRoute,
                            colorAttr = R.attr.iconPrimary,
                            width = 6f,
                            tag = "in_ride_upcoming_route"
                        )
                    )
                }

                else -> {
                    Logger.debug("drewPolylines - else")
                    RouteParams()
                }
            }
        }
    }

    class RoutePolylinesExtractor : Function3<RouteParams, List<PolylineHolder>> {
        companion object {
            val instance = RoutePolylinesExtractor()
        }

        override fun apply(routeParams: RouteParams): List<PolylineHolder> {
            return routeParams.polylines
        }
    }

    class NonEmptyPolylineFilter : ThrowingPredicate<List<PolylineHolder>> {
        companion object {
            val instance = NonEmptyPolylineFilter()
        }

        /**
         * An empty RouteParams is dropped here, so no empty route is passed on to be drawn.
         */
        override fun test(polylineList: List<PolylineHolder>): Boolean {
            Logger.debug("drewPolylines - filter polylineList - ${polylineList.size}")
            return polylineList.isNotEmpty()
        }
    }

    class DriverIdOrEmpty :
        Function3<List<DriverItem>, String> {
        companion object {
            val instance = DriverIdOrEmpty()
        }

        override fun apply(driverList: List<DriverItem>): String {
            // Gives an empty string for no driver or a null id, which the next filter drops.
            return driverList.firstOrNull()?.driverId ?: ""
        }
    }

    class NonEmptyDriverIdFilter : ThrowingPredicate<String> {
        companion object {
            val instance = NonEmptyDriverIdFilter()
        }

        override fun test(driverId: String): Boolean {
            return driverId.isNotEmpty()
        }
    }

    class RouteDecoder : Function3<String, List<LatLng>> {
        companion object {
            val instance = RouteDecoder()
        }

        override fun apply(encodedRoute: String): List<LatLng> {
            // Empty input returns early, so the decoder never sees an empty string.
            if (encodedRoute.isEmpty()) {
                return emptyList()
            }
            return MapHelper.decodePolyline(encodedRoute)
        }
    }

    class EmptyRouteMapper : Function3<Boolean, List<LatLng>> {
        companion object {
            val instance = EmptyRouteMapper()
        }

        /**
         * The input flag is ignored; any value yields an empty route.
         */
        override fun apply(it: Boolean): List<LatLng> {
            return emptyList()
        }
    }

    class RideStateTypeCheck : Function3<RideState, Boolean> {
        companion object {
            val instance = RideStateTypeCheck()
        }

        override fun apply(rideState: RideState): Boolean {
            return rideState is RideState.LookingForTaxi
        }
    }

    class TrueFilter : ThrowingPredicate<Boolean> {
        companion object {
            val instance = TrueFilter()
        }

        override fun test(lookingForTaxi: Boolean): Boolean {
            return lookingForTaxi
        }
    }

    class DriverArrivedFlagMapper : Function3<RideState, Boolean> {
        companion object {
            val instance = DriverArrivedFlagMapper()
        }

        /**
         * Returns true only while looking for a taxi, the same test as RideStateTypeCheck.
         */
        override fun apply(rideState: RideState): Boolean {
            return rideState is RideState.LookingForTaxi
        }
    }

    class ResetFlagFilter : ThrowingPredicate<Boolean> {
        companion object {
            val instance = ResetFlagFilter()
        }

        override fun test(reset: Boolean): Boolean {
            return reset
        }
    }

    class NoDriverMapper : Function3<Ride, Boolean> {
        companion object {
            val instance = NoDriverMapper()
        }

        override fun apply(ride: Ride): Boolean {
            return ride.driver == null
        }
    }

    class ToClearRouteEvent : Function3<Any, MapMode> {
        companion object {
            val instance = ToClearRouteEvent()
        }

        /**
         * Input is ignored; every emission becomes ModeSearching.
         */
        override fun apply(it: Any): MapMode {
            return MapMode.ModeSearching
        }
    }

    class ToHideRouteEvent : Function3<Any, MapMode> {
        companion object {
            val instance = ToHideRouteEvent()
        }

        override fun apply(it: Any): MapMode {
            return MapMode.ModeLocked
        }
    }

    class ToResetRouteEvent : Function3<Any, MapMode> {
        companion object {
            val instance = ToResetRouteEvent()
        }

        override fun apply(it: Any): MapMode {
            return MapMode.ModeNone
        }
    }

    class EventDriverPairer : BiFunction2<MapMode, String, Pair<MapMode, String>> {
        companion object {
            val instance = EventDriverPairer()
        }

        override fun apply(event: MapMode, driverId: String): Pair<MapMode, String> {
            return Pair(event, driverId)
        }
    }

    class RouteEventMapper :
        Function3<Pair<RideState, Boolean>, MapMode> {
        companion object {
            val instance = RouteEventMapper()
        }

        override fun apply(it: Pair<RideState, Boolean>): MapMode {
            // The ride state is dropped; only the flag reaches the Entry mode.
            return MapMode.Entry(it.second)
        }
    }

    class DriverSelectedEventMapper : Function3<String, MapMode> {
        companion object {
            val instance = DriverSelectedEventMapper()
        }

        override fun apply(it: String): MapMode {
            return MapMode.ModeDefault
        }
    }

    class RideStateWithArrivedFlagMapper :
        Function3<Pair<RideState, Boolean>, Pair<RideState, Boolean>> {
        companion object {
            val instance = RideStateWithArrivedFlagMapper()
        }

        override fun apply(it: Pair<RideState, Boolean>): Pair<RideState, Boolean> {
            val (rideState, isDriverArrived) = it
            // The flag survives only in InTaxi; any other state forces it to false.
            return rideState to (rideState is RideState.InTaxi && isDriverArrived)
        }
    }

    class NotLookingForTaxiFilter : ThrowingPredicate<RideState> {
        companion object {
            val instance = NotLookingForTaxiFilter()
        }

        override fun test(rideState: RideState): Boolean {
            return rideState !is RideState.LookingForTaxi
        }
    }

    class LatLngEqualityComparator : BiPredicate<LatLng, LatLng> {
        companion object {
            val instance = LatLngEqualityComparator()
        }

        override fun test(old: LatLng, new: LatLng): Boolean {
            // Nearby points count as equal, so small position changes are treated as no change.
            return MapHelper.isWithinDistanceInMeters(old, new)
        }
    }

    class DriverRouteOrEmpty :
        Function3<List<DriverItem>, String> {
        companion object {
            val instance = DriverRouteOrEmpty()
        }

        override fun apply(driverList: List<DriverItem>): String {
            // Gives an empty string for no driver or a null route, which RouteDecoder turns into
            // an empty list.
            return driverList.firstOrNull()?.encodedRoute ?: ""
        }
    }

    class ActiveArrivedStateMapper : Function3<GettStates, Boolean> {
        companion object {
            val instance = ActiveArrivedStateMapper()
        }

        override fun apply(state: GettStates): Boolean {
            // True only for the in-ride screen while its inner state is still LookingForTaxi.
            return state is GettStates.InRide && state.inRideState is RideState.LookingForTaxi
        }
    }
}
