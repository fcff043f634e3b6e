package unnamed

/**
 * What VehicleTracker gives DriverMarkersController for one driver marker: where to draw it and
 * its heading. [forceNotify] is true once the marker has settled (VehicleTracker passes its
 * `settled` flag): the position is final, so the controller applies it at once and reports it
 * without the render throttle; an unsettled marker is moved by the next frames.
 */
data class MarkerState(
    val id: String,
    val point: GeoPoint,
    val bearingDeg: Float,
    val forceNotify: Boolean,
)
