package unnamed

import kotlin.math.PI
import kotlin.math.cos

class RoutePolyline(val points: List<GeoPoint>) {
    companion object

    // Distance in meters from the first point to each point of the route.
    private val cumulativeLengths: DoubleArray = DoubleArray(points.size).apply {
        for (i in 1 until size) {
            this[i] = this[i - 1] + GeoMath.distance(points[i - 1], points[i])
        }
    }

    /**
     * Index of [value] in the ascending [array], or `-(insertion point + 1)` when it is absent.
     */
    fun binarySearch(array: DoubleArray, value: Double): Int {
        var high = array.size - 1
        var low = 0
        while (low <= high) {
            // ushr keeps the midpoint correct even if low + high overflows Int.
            val mid = (low + high) ushr 1
            val midValue = array[mid]
            if (midValue < value) {
                low = mid + 1
            } else if (midValue > value) {
                high = mid - 1
            } else {
                return mid
            }
        }
        // Searching 150 in [0, 100, 200] gives -(2 + 1) = -3.
        return -(low + 1)
    }

    /**
     * Total length of the route in meters, or 0.0 when it has no points.
     */
    val totalLength: Double get() = if (points.isEmpty()) 0.0 else cumulativeLengths.last()

    val hasSegments: Boolean get() = points.size >= 2

    /**
     * @param alongM Distance from the start of the route in meters.
     *
     * @return The point on the route at that distance, clamped to the route.
     */
    fun pointAt(alongM: Double): GeoPoint {
        val target = alongM.coerceIn(0.0, totalLength)
        val idx = binarySearch(cumulativeLengths, target)
            // Not found: take the segment that starts before the insertion point.
            .let { if (it >= 0) it else -it - 2 }
            .coerceIn(0, points.size - 2)
        val segLen = cumulativeLengths[idx + 1] - cumulativeLengths[idx]
        // A zero-length segment yields its start point rather than dividing by zero. pointAt(150)
        // on [0, 100, 200] gives f = 0.5.
        val f = if (segLen <= 0.0) 0.0 else (target - cumulativeLengths[idx]) / segLen
        return GeoMath.interpolate(f, points[idx], points[idx + 1])
    }

    /**
     * @param alongM Distance from the start of the route in meters.
     *
     * @return Bearing of the route segment at that distance.
     */
    fun bearingAt(alongM: Double): Float {
        val target = alongM.coerceIn(0.0, totalLength)
        val idx = binarySearch(cumulativeLengths, target).let {
            if (it >= 0) it else -it - 2
        }.coerceIn(0, points.size - 2)
        return GeoMath.bearing(points[idx], points[idx + 1])
    }

    /**
     * @param p The location to project onto the route.
     *
     * @return [Projection] of [p] onto the segment of this route closest to it,
     * or `null` when the route has no segments.
     */
    fun project(p: GeoPoint): Projection? {
        if (!hasSegments) return null
        // Longitude deltas are scaled by cos(latitude) so degrees compare like flat distances.
        // This only picks the segment and t; perpM comes from GeoMath.distance.
        val cosLat = cos(p.latitude * (PI / 180.0))
        var bestDistSq = Double.MAX_VALUE
        var bestIdx = -1
        var bestT = 0.0
        for (i in 0 until points.size - 1) {
            val a = points[i]
            val b = points[i + 1]
            val dx = (b.longitude - a.longitude) * cosLat
            val dy = b.latitude - a.latitude
            val px = (p.longitude - a.longitude) * cosLat
            val py = p.latitude - a.latitude
            val lenSq = dx * dx + dy * dy
            // Clamping t keeps the foot on the segment. A zero-length segment uses its start
            // point.
            val t = if (lenSq <= 0.0) 0.0 else ((px * dx + py * dy) / lenSq).coerceIn(0.0, 1.0)
            val ex = px - dx * t
            val ey = py - dy * t
            val distSq = ex * ex + ey * ey
            // Strict < keeps the earliest segment on ties.
            if (distSq < bestDistSq) {
                bestDistSq = distSq; bestIdx = i; bestT = t
            }
        }
        // bestIdx stays -1 only if every distSq is NaN, for example with NaN coordinates.
        if (bestIdx < 0) return null
        val a = points[bestIdx]
        val b = points[bestIdx + 1]
        val onRoute = GeoMath.interpolate(bestT, a, b)
        val segLen = cumulativeLengths[bestIdx + 1] - cumulativeLengths[bestIdx]
        return Projection(
            alongM = cumulativeLengths[bestIdx] + bestT * segLen,
            perpM = GeoMath.distance(p, onRoute),
            point = onRoute,
        )
    }

    /**
     * Result of [project].
     *
     * @property alongM Distance from the start of the route to [point] in meters.
     * @property perpM Distance from the projected location to [point] in meters.
     * @property point The closest point on the route.
     */
    data class Projection(val alongM: Double, val perpM: Double, val point: GeoPoint)
}
