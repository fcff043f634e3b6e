package unnamed

import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.sin
import kotlin.math.sqrt

/** Great-circle geometry on [GeoPoint]s: distances in meters, bearings in degrees clockwise from north. */
object GeoMath {

    private const val EARTH_RADIUS_M = 6_371_008.8

    private fun Double.toRad() = this * PI / 180.0

    /** Haversine distance between [a] and [b] in meters. */
    fun distance(a: GeoPoint, b: GeoPoint): Double {
        val dLat = (b.latitude - a.latitude).toRad()
        val dLng = (b.longitude - a.longitude).toRad()
        val h = sin(dLat / 2) * sin(dLat / 2) +
            cos(a.latitude.toRad()) * cos(b.latitude.toRad()) * sin(dLng / 2) * sin(dLng / 2)
        return 2 * EARTH_RADIUS_M * asin(sqrt(h.coerceIn(0.0, 1.0)))
    }

    /** Initial bearing from [a] to [b], in [0, 360). */
    fun bearing(a: GeoPoint, b: GeoPoint): Float {
        val lat1 = a.latitude.toRad()
        val lat2 = b.latitude.toRad()
        val dLng = (b.longitude - a.longitude).toRad()
        val y = sin(dLng) * cos(lat2)
        val x = cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(dLng)
        return normalizeBearing((atan2(y, x) * 180.0 / PI).toFloat())
    }

    /** The point at fraction [f] (0 = [a], 1 = [b]) of the straight line between them in degrees. */
    fun interpolate(f: Double, a: GeoPoint, b: GeoPoint): GeoPoint =
        GeoPoint(
            a.latitude + (b.latitude - a.latitude) * f,
            a.longitude + (b.longitude - a.longitude) * f,
        )

    /** [deg] brought into [0, 360). */
    fun normalizeBearing(deg: Float): Float {
        val r = deg % 360f
        return if (r < 0f) r + 360f else r
    }

    /**
     * Moves [current] towards [target] along the shorter way round, by an exponential smoothing
     * step of [dtMs] with time constant [tauMs] (a step of tauMs covers about 63% of the turn).
     */
    fun smoothBearing(current: Float, target: Float, dtMs: Double, tauMs: Double): Float {
        var delta = normalizeBearing(target) - normalizeBearing(current)
        if (delta > 180f) delta -= 360f
        if (delta < -180f) delta += 360f
        val alpha = if (tauMs <= 0.0) 1.0 else 1.0 - exp(-dtMs / tauMs)
        return normalizeBearing(current + (delta * alpha).toFloat())
    }
}
