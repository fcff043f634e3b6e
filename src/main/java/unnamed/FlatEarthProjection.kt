package unnamed

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sqrt

/**
 * Short-range distances on a flat (equirectangular) projection around the two points: cheaper than
 * GeoMath.distance and close to it over the few hundred meters between route fixes (RouteTracker).
 */
object FlatEarthProjection {

    private const val METERS_PER_DEGREE = 6_371_008.8 * PI / 180.0

    /** Distance between [a] and [b] in meters. */
    fun distance(a: GeoPoint, b: GeoPoint): Double {
        val cosLat = cos((a.latitude + b.latitude) / 2 * PI / 180.0)
        val dx = (b.longitude - a.longitude) * cosLat * METERS_PER_DEGREE
        val dy = (b.latitude - a.latitude) * METERS_PER_DEGREE
        return sqrt(dx * dx + dy * dy)
    }
}
