/*
 * Turns a pickup, optional stops and a destination into an Observable of RouteLatLngListParams for
 * drawing and pricing a route. The public entry points put the geocodes in order, pair them with
 * the latest user settings, and pass them to routeByGeocodes. That method either joins the points
 * directly or goes to getAlgoPricingRouteDirections. getAlgoPricingRouteDirections reuses a given
 * DirectionResult.Data or fetches new directions from the order repository, sending each fetched
 * result to the order state interactor. calculateRoute then builds the route from the directions
 * polyline, or falls back by point count when no usable polyline exists.
 */
package unnamed

import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import kotlin.Pair
import kotlin.Triple

class RoutePricingUseCase(
    private val userManagementRepository: UserSessionManager,
    private val orderRepository: OrderRepository,
    private val gettFlow: GettFlow,
) {

    /**
     * Emits one route for each direction result. A DirectionResult.Error passed in, as
     * getRouteDirectionsByGeocodes always does, leads to a new directions request carrying the
     * stops and scheduleAt.
     */
    private fun getAlgoPricingRouteDirections(
        pickupEditGeocode: EditRouteGeocode,
        destinationEditGeocode: EditRouteGeocode,
        stopEditGeocodes: List<EditRouteGeocode>,
        scheduleAt: Long,
        userSettings: UserSettings,
        directionResponseData: DirectionResult,
        isBusinessFlow: Boolean,
    ): Observable<RouteLatLngListParams> {

        Logger.debug("getAlgoPricingRouteDirections  aggregatedData $directionResponseData")

        // A Data result passed in is reused as is, so no directions request is made and nothing
        // is emitted to the order state interactor.
        return (if (directionResponseData is DirectionResult.Data) {
            Observable.just(directionResponseData)

        } else {
            // Each response is sent to the order state interactor before it is mapped, so order
            // state observers get the raw result even when calculateRoute ignores its polyline.
            orderRepository.callDirections(
                DirectionsData(
                    pickupEditGeocode.gettAddress.geocode,
                    destinationEditGeocode.gettAddress.geocode,
                    stopEditGeocodes.map { editGeocode: EditRouteGeocode -> editGeocode.gettAddress.geocode },
                    userSettings.getUser(),
                    userSettings.getCountryCode(),
                    isBusinessFlow,
                    scheduleAt,
                ),
            ).doOnNext { responseData: DirectionResult ->
                gettFlow.orderStateInteractor.triggerDirectionsDataUpdated(
                    OrderDataInteractor.OrderTrigger.DirectionsUpdated(responseData)
                )
            }
        })
            .map { directionsDataRes ->
                calculateRoute(
                    pickupEditGeocode,
                    destinationEditGeocode,
                    stopEditGeocodes,
                    directionsDataRes,
                    userSettings,
                    isBusinessFlow,
                )
            }
    }

    /**
     * Picks the route shape: the decoded directions polyline when it is usable, otherwise a
     * request-based route for two points or a direct join of all points.
     */
    private fun calculateRoute(
        pickupEditGeocode: EditRouteGeocode,
        destinationEditGeocode: EditRouteGeocode,
        stopEditGeocodes: List<EditRouteGeocode>,
        directionsDataRes: DirectionResult,
        userSettings: UserSettings,
        isBusinessFlow: Boolean,
    ): RouteLatLngListParams {
        // Points go in travel order: pickup, each stop in list order, then destination. With one
        // stop, pointsList is [pickup, stop, destination] and has size 3.
        val originalPoints = mutableListOf<LatLng>()
        originalPoints.add(pickupEditGeocode.gettAddress.geocode.effectiveLatLng)
        if (stopEditGeocodes.isNotEmpty()) {
            originalPoints.addAll(stopEditGeocodes.map { it.gettAddress.geocode.effectiveLatLng })
        }
        originalPoints.add(destinationEditGeocode.gettAddress.geocode.effectiveLatLng)

        val pointsList = originalPoints.toList() // Make immutable

        return when (directionsDataRes) {
            is DirectionResult.Data -> {
                // A polyline with one point or none cannot draw a line, so anything below two
                // points falls through to the point-count cases.
                val decodedAlgoPolyline = MapHelper.decodePolyline(directionsDataRes.directionResponse.encodedPolyline)

                // Case 1: Algo success (>1 points)
                if (decodedAlgoPolyline.size > 1) {
                    RouteBuilder2.buildRoute(
                        decodedAlgoPolyline,
                        pickupEditGeocode,
                        destinationEditGeocode,
                    )
                }
                // Case 2: no usable algo polyline, route with 2 points
                else if (pointsList.size == 2) {
                    // Unlike the request in getAlgoPricingRouteDirections, this one carries no
                    // stops and no scheduleAt argument.
                    val osrmRequestParams = DirectionsData(
                        pickupEditGeocode.gettAddress.geocode,
                        destinationEditGeocode.gettAddress.geocode,
                        emptyList(),
                        userSettings.getUser(),
                        userSettings.getCountryCode(),
                        isBusinessFlow,
                    )
                    val optimalRouteResult = RouteBuilder2.buildRoute(
                        RouteBuilder2.createRequest(osrmRequestParams),
                        pickupEditGeocode,
                        destinationEditGeocode
                    )
                    optimalRouteResult
                }
                // Case 3: no usable algo polyline, route through all points
                else {
                    // Joins the original points in order, so a route with one stop becomes pickup,
                    // stop, destination.
                    RouteBuilder2.buildRoute(
                        pointsList,
                        pickupEditGeocode,
                        destinationEditGeocode
                    )
                }
            }

            is DirectionResult.Error -> {
                // The Error branch chooses by point count in the same way as the Data fallback,
                // without trying any polyline.
                when (pointsList.size) {
                    1 -> RouteBuilder2.buildRoute(pointsList, pickupEditGeocode)

                    2 -> {
                        // Same two-point request as the Data branch.
                        val osrmRequestParams = DirectionsData(
                            pickupEditGeocode.gettAddress.geocode,
                            destinationEditGeocode.gettAddress.geocode,
                            emptyList(),
                            userSettings.getUser(),
                            userSettings.getCountryCode(),
                            isBusinessFlow,
                        )
                        val optimalRouteResult = RouteBuilder2.buildRoute(
                            RouteBuilder2.createRequest(osrmRequestParams),
                            pickupEditGeocode,
                            destinationEditGeocode
                        )
                        optimalRouteResult
                    }

                    else -> RouteBuilder2.buildRoute(
                        pointsList,
                        pickupEditGeocode,
                        destinationEditGeocode
                    )
                }
            }
        }
    }

    /**
     * Retrieves route directions from a given pickup address to a destination address,
     * optionally through a list of intermediate stop addresses, scheduled at a specific time.
     *
     * This method handles cases based on whether route directions are enabled.
     *
     * @param pickupAddress The `GettAddressData` representing the starting point of the route.
     * @param destinationAddress The `GettAddressData` representing the end destination of the route.
     * @param stopsAddresses A list of `GettAddress` objects representing any intermediate stops along the route.
     * @param scheduleAt The scheduled time for the ride, represented as a Long (e.g., a timestamp).
     * @return An Observable emitting `RouteLatLngListParams` which contains the calculated route's points.
     */
    fun getRouteDirectionsByAddress(
        pickupAddress: GettAddressData,
        destinationAddress: GettAddressData,
        stopsAddresses: List<GettAddress>,
        scheduleAt: Long,
        directionResponseData: DirectionResult,
        isBusinessFlow: Boolean,
    ) = Observable.just(Triple(pickupAddress, destinationAddress, stopsAddresses))
        .filter { (fromAddress, toAddress, _) ->
            fromAddress is GettAddressData.Data && toAddress is GettAddressData.Data
        }
        .withLatestFrom(userManagementRepository.userSettingsSwitchStream())
        .map { Quadruple(it.first.first, it.first.second, it.first.third, it.second) }
        .switchMap { (fromAddress, toAddress, stops, userSettings) ->

            val pickupGettAddressData = (fromAddress as? GettAddressData.Data)
                ?.let { EditRouteGeocode(it.address, 0) }

            // The filter above lets only Data addresses through, so both ends are present here.
            // The pickup's EditRouteGeocode gets a second argument of 0, while the destination's
            // gets none.
            val finalAddressData = (toAddress as? GettAddressData.Data)
                ?.let { EditRouteGeocode(it.address) }

            val intermediaryStopEditGeocodes = stops.map { EditRouteGeocode(it) }

            // filterNotNull removes a missing end. Pickup plus two stops plus destination gives
            // four geocodes, so routeByGeocodes takes its stops path.
            val completeSequence = buildList {
                add(pickupGettAddressData)
                addAll(intermediaryStopEditGeocodes)
                add(finalAddressData)
            }.filterNotNull()

            routeByGeocodes(
                completeSequence,
                scheduleAt,
                userSettings.isRouteDirectionsEnabledForStopPoints,
                userSettings,
                directionResponseData,
                isBusinessFlow
            )
        }

    /**
     * The route through the edited stops (the route edit map): nothing while the destination is
     * still loading, else the directions of [geocodes] at [scheduleAt] for the account of the
     * selected class (business or private), as getRouteDirectionsByGeocodes gives them.
     */
    fun buildMultiPointRoute(
        geocodes: List<EditRouteGeocode>,
        scheduleAt: Long,
        isDestinationLoading: Boolean,
    ): Observable<RouteLatLngListParams> =
        if (isDestinationLoading) {
            // Completes at once without emitting, so no route is drawn or requested while the
            // destination loads.
            Observable.empty()
        } else {
            // take(1) reads only the class selected at call time. A later class change does not
            // re-route this call.
            gettFlow.actionProcessor.observeSelectedClassData()
                .take(1L)
                .switchMap { selectedClass ->
                    getRouteDirectionsByGeocodes(geocodes, scheduleAt, selectedClass.isBusiness)
                }
        }

    /**
     * The size filter guarantees the two ends that routeByGeocodes indexes. Passing
     * DirectionResult.Error forces a new directions request whenever the directions path is taken.
     * withLatestFrom lets the single item through only if userSettingsSwitchStream has already
     * emitted; otherwise the result completes empty.
     */
    fun getRouteDirectionsByGeocodes(
        geocodes: List<EditRouteGeocode>,
        scheduleAt: Long,
        isBusinessFlow: Boolean,
    ) = Observable.just(Pair(geocodes, scheduleAt))
        .filter { (geocodes, _) -> geocodes.size >= 2 }
        .withLatestFrom(userManagementRepository.userSettingsSwitchStream())
        .map { Triple(it.first.first, it.first.second, it.second) }
        .switchMap { (geocodes, scheduleAt, userSettings) ->
            routeByGeocodes(
                geocodes,
                scheduleAt,
                userSettings.isRouteDirectionsEnabledForStopPoints,
                userSettings,
                DirectionResult.Error,
                isBusinessFlow,
            )
        }

    /**
     * Requires at least two geocodes: the first is the pickup, the last is the destination, and
     * any in between are stops.
     */
    private fun routeByGeocodes(
        geocodes: List<EditRouteGeocode>,
        scheduleAt: Long,
        isRouteDirectionsEnabled: Boolean,
        userSettings: UserSettings,
        directionResponseData: DirectionResult,
        isBusinessFlow: Boolean,
    ): Observable<RouteLatLngListParams> {
        val firstAddress = geocodes[0]
        // For four geocodes, lastIndex is 3, so lastAddress is the fourth and the stops are
        // indices 1 and 2.
        val lastAddress = geocodes[geocodes.lastIndex]

        // Early exit for simple 2-point route
        if (geocodes.size == 2) {
            // A two-point route always goes through directions, whatever isRouteDirectionsEnabled
            // says.
            return getAlgoPricingRouteDirections(
                firstAddress,
                lastAddress,
                emptyList(),
                scheduleAt,
                userSettings,
                directionResponseData,
                isBusinessFlow
            )
        }

        // Handle routes with stops
        val stops = geocodes.subList(1, geocodes.lastIndex)

        // The user setting decides whether routes with stops get real directions or straight
        // segments.
        return if (isRouteDirectionsEnabled) {
            getAlgoPricingRouteDirections(
                firstAddress,
                lastAddress,
                stops,
                scheduleAt,
                userSettings,
                directionResponseData,
                isBusinessFlow
            )
        } else {
            // Joins all geocodes directly in order, with no directions request and no order state
            // update.
            Observable.just(
                RouteBuilder2.buildRoute(
                    geocodes.map { it.gettAddress.geocode.effectiveLatLng },
                    firstAddress,
                    lastAddress,
                ),
            )
        }
    }
}
