package unnamed

import com.google.android.gms.maps.model.LatLng

/**
 * Builds the route the map draws: the points of the line with the pickup and destination they
 * belong to (RouteLatLngListParams), and the points of a route request when no calculated
 * polyline can be used.
 */
object RouteBuilder2 {

    /** The route through [points], marked with its [pickup] and [destination] when known. */
    @JvmStatic
    fun buildRoute(
        points: List<LatLng>,
        pickup: EditRouteGeocode? = null,
        destination: EditRouteGeocode? = null,
    ): RouteLatLngListParams = RouteLatLngListParams(points, pickup, destination)

    /**
     * The points of a route request in driving order: the origin, the stops and the destination,
     * each at its effective position.
     */
    @JvmStatic
    fun createRequest(data: DirectionsData): List<LatLng> {
        val points = ArrayList<LatLng>(data.stops.size + 2)
        points.add(data.origin().effectiveLatLng)
        data.stops.forEach { points.add(it.effectiveLatLng) }
        points.add(data.destination().effectiveLatLng)
        return points
    }
}
