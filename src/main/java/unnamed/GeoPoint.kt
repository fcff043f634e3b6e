package unnamed

/**
 * A point on the earth in degrees (RoutePolyline, RouteTracker, VehicleTracker, RideSimulator,
 * DriverMarkersController); [lat] / [lng] are the short names some callers use.
 */
data class GeoPoint(
    val latitude: Double,
    val longitude: Double,
) {
    val lat: Double get() = latitude
    val lng: Double get() = longitude
}
