package unnamed

import com.google.android.gms.maps.model.LatLng

/**
 * A route to draw: its points from origin to destination, and the two ends.
 */
data class RouteData(
    val points: List<LatLng>,
    val origin: LatLng,
    val destination: LatLng,
)
