package unnamed

import kotlin.math.min

/**
 * Buffers fixes as a playback timeline. Points before index are consumed; points from index on are
 * pending.
 */
class RouteTracker(private val config: MotionConfig) {

    /**
     * findRange reuses one instance, so the next call overwrites from and to. Copy them if they
     * must be kept.
     */
    class SegmentRange {
        lateinit var from: TrackPoint
        lateinit var to: TrackPoint
    }

    /** One buffered sample: its timeline position, optional route progress, and geometry. */
    data class TrackPoint(
        val point: GeoPoint,
        val timeMs: Double,
        /** Arc-length along the matched route polyline, or `null` when unmatched/far off-route. */
        val routeAlongM: Double?,
    )

    val points: MutableList<TrackPoint> = ArrayList()
    var index: Int = 0
        private set

    private var lastPoint: GeoPoint? = null
    private var lastTsMillis: Long = 0
    private var lastArrivalMs: Long = 0
    var elapsedMs: Double = 0.0
        private set

    private val range = SegmentRange()

    /**
     * Ingest a parsed batch and extend the buffered timeline. [route] (when present) projects each new
     * point onto the matched road polyline.
     * Returns the number of points appended.
     */
    fun addFixes(fixes: List<MotionFix>, arrivalMs: Long, route: RoutePolyline?): Int {
        val accepted = filterFixes(fixes)
        if (accepted.isEmpty()) {
            // Even an empty batch records its arrival, so the next interval is measured from this
            // batch.
            lastArrivalMs = arrivalMs
            return 0
        }

        // The first batch uses nominalPollMs. Otherwise the raw gap is clamped: with nominal 5000,
        // a 40 s gap becomes 15000 ms and a 300 ms gap becomes 1000 ms.
        val pollIntervalMs = clampedInterval(arrivalMs)
        val anchor = lastPoint ?: accepted.first().point
        var prevPoint = anchor
        var prevTs = lastTsMillis

        // Path length from the anchor through every fix, divided by the batch interval. For
        // example, 50 m over 5000 ms gives 10 m/s, then clamped to the min/max speed.
        val fallbackSpeed = averageSpeed(accepted, anchor, pollIntervalMs)

        var deferredSeparatorMs: Double? = null

        if (isAtEnd()) {
            // Timeline fully played: drop consumed points and restart it from the last anchor.
            dropConsumed()
            lastPoint?.let {
                points += TrackPoint(it, elapsedMs, routeAlongMeters(it, route))
                // Only the first new segment after a restart is capped, so the re-added anchor
                // plays back for at most gapSegmentMaxMs.
                deferredSeparatorMs = config.gapSegmentMaxMs.toDouble()
            }
        }

        for (fix in accepted) {
            val seg = FlatEarthProjection.distance(prevPoint, fix.point)
            var segMs = estimateDurationMs(seg, fix.tsMillis, prevTs, fallbackSpeed)
            deferredSeparatorMs?.let { segMs = min(segMs, it); deferredSeparatorMs = null }
            elapsedMs += segMs
            points += TrackPoint(fix.point, elapsedMs, routeAlongMeters(fix.point, route))
            prevPoint = fix.point
            prevTs = fix.tsMillis
        }

        enforceWindow()
        lastPoint = prevPoint
        lastTsMillis = prevTs
        lastArrivalMs = arrivalMs
        return accepted.size
    }

    fun timeSinceLastFix(arrivalMs: Long): Long =
        if (lastArrivalMs == 0L) 0L else arrivalMs - lastArrivalMs

    private fun averageSpeed(
        accepted: List<MotionFix>,
        startPoint: GeoPoint,
        batchIntervalMs: Long,
    ): Double {
        var dist = 0.0
        var cursor = startPoint
        for (fix in accepted) {
            dist += FlatEarthProjection.distance(cursor, fix.point)
            cursor = fix.point
        }
        // batchIntervalMs comes from clampedInterval and is at least 1000, so this never divides
        // by zero.
        val elapsedSec = batchIntervalMs / 1000.0
        return (dist / elapsedSec).coerceIn(config.minSpeedMps, config.maxSpeedMps)
    }

    fun findRange(timeMs: Double): SegmentRange? {
        // index only moves forward. A timeMs before the current segment's start returns null
        // instead of seeking back.
        while (points.size - index >= 2 && points[index + 1].timeMs <= timeMs) index++
        if (points.size - index < 2) return null
        val from = points[index]
        val to = points[index + 1]
        if (from.timeMs > timeMs) return null
        range.from = from
        range.to = to
        return range
    }

    /** Drops points before the playback index. */
    fun dropConsumed() {
        if (index > 0) {
            points.subList(0, index).clear()
            index = 0
        }
    }

    /** Drops the unplayed buffer and returns the freshest buffered point. */
    fun pollLast(): TrackPoint? {
        // Returns null when nothing is pending, even if consumed points remain.
        val last = if (isAtEnd()) null else points[points.size - 1]
        points.clear()
        index = 0
        return last
    }

    /**
     * Keep fixes stamped after our cursor; if none are newer but some stamps are epoch-invalid, keep the
     * whole batch. Without usable stamps, trim to the point nearest the anchor, then drop near-duplicates.
     */
    private fun filterFixes(fixes: List<MotionFix>): List<MotionFix> {
        var source = fixes
        var avlTimestamped = false

        // Stamps below tsEpochMinMillis count as invalid. Filtering by time applies only once the
        // cursor holds a valid stamp.
        if (lastTsMillis >= config.tsEpochMinMillis) {
            source = fixes.filter { it.tsMillis > lastTsMillis }
            // If every fix is stale but some stamps are invalid, the whole batch is kept and falls
            // back to distance trimming.
            if (source.isEmpty() && fixes.any { it.tsMillis < config.tsEpochMinMillis }) {
                source = fixes
            } else {
                avlTimestamped = source.isNotEmpty()
            }
        }

        if (!avlTimestamped) {
            source = trimToNearest(source)
        }

        val appended = ArrayList<MotionFix>(source.size)
        var prev = lastPoint
        // A fix closer than appendEpsilonM to the last kept point is dropped. Without a lastPoint,
        // the first fix is always kept.
        for (fix in source) {
            if (prev == null ||
                FlatEarthProjection.distance(prev, fix.point) >= config.appendEpsilonM
            ) {
                appended += fix
                prev = fix.point
            }
        }
        return appended
    }

    /**
     * Whether [fixes] can advance the timeline: when our cursor is already timestamped, the batch needs a
     * strictly newer timestamp or an epoch-invalid one.
     */
    fun hasUsableFixes(fixes: List<MotionFix>): Boolean {
        if (lastTsMillis >= config.tsEpochMinMillis) {
            val hasMonotonicAvl = fixes.any { it.tsMillis > lastTsMillis }
            val hasEpochInvalid = fixes.any { it.tsMillis < config.tsEpochMinMillis }
            if (!hasMonotonicAvl && !hasEpochInvalid) return false
        }
        // An empty batch is never usable.
        return fixes.isNotEmpty()
    }

    fun isAtEnd(): Boolean = index >= points.size

    /** The point from which the next batch extends: last pending point, else last consumed anchor. */
    val anchorPoint: GeoPoint?
        get() = if (isAtEnd()) lastPoint else points[points.size - 1].point

    /**
     * Interval since the previous batch arrival, clamped to between one second and three nominal
     * poll intervals.
     */
    private fun clampedInterval(arrivalMs: Long): Long {
        val raw = if (lastArrivalMs == 0L) config.nominalPollMs else arrivalMs - lastArrivalMs
        return raw.coerceIn(1000L, config.nominalPollMs * 3)
    }

    private fun estimateDurationMs(
        distM: Double,
        tsMillis: Long,
        previousTsMillis: Long,
        fallbackSpeedMps: Double,
    ): Double {
        val serverMs = tsMillis - previousTsMillis
        // Server spacing is used only when both stamps are valid and the gap is in (0, 60000] ms.
        // Otherwise the fallback speed sets the duration.
        val fromTs = if (
            tsMillis >= config.tsEpochMinMillis &&
            previousTsMillis >= config.tsEpochMinMillis &&
            serverMs > 0 &&
            serverMs <= 60_000L
        ) {
            serverMs.toDouble()
        } else {
            distM / fallbackSpeedMps * 1000.0
        }

        // Example with 100 m, min 1 m/s and max 50 m/s: the duration is clamped to [2000, 100000]
        // ms. A zero distance gives bounds of 0, so minPointMs applies.
        val minPlausibleMs = distM / config.maxSpeedMps * 1000.0
        val maxPlausibleMs = distM / config.minSpeedMps * 1000.0
        return fromTs.coerceIn(minPlausibleMs, maxPlausibleMs).coerceAtLeast(config.minPointMs.toDouble())
    }

    /** Starts a fresh timeline at [point]/[timeMs]. */
    fun reset(point: GeoPoint, timeMs: Double) {
        points.clear()
        index = 0
        lastPoint = point
        elapsedMs = timeMs
    }

    /** Like [reset], but also sets the timestamp cursor used by [filterFixes]. */
    fun resetAt(point: GeoPoint, tsMillis: Long, timeMs: Double) {
        points.clear()
        index = 0
        lastPoint = point
        lastTsMillis = tsMillis
        elapsedMs = timeMs
    }

    /** Reprojects buffered (not yet consumed) points onto the now-current [route]. */
    fun updateRouteAlong(route: RoutePolyline?) {
        if (isAtEnd()) return
        for (i in index until points.size) {
            val old = points[i]
            points[i] = TrackPoint(old.point, old.timeMs, routeAlongMeters(old.point, route))
        }
    }

    private fun routeAlongMeters(point: GeoPoint, route: RoutePolyline?): Double? {
        if (route == null) return null
        val snap = route.project(point) ?: return null
        // Null when the projection fails or the point lies farther than offRouteM from the route.
        return snap.alongM.takeIf { snap.perpM <= config.offRouteM }
    }

    fun pendingCount(): Int = points.size - index

    /**
     * Looks for the fix nearest lastPoint within 30 m. Earlier fixes are dropped, and the nearest
     * one is dropped too if it is within appendEpsilonM. If no fix is that close, the batch is
     * unchanged.
     */
    private fun trimToNearest(fixes: List<MotionFix>): List<MotionFix> {
        val anchor = lastPoint ?: return fixes
        var bestIdx = -1
        var bestDist = NEAREST_SEARCH_M
        for (i in fixes.indices) {
            val d = FlatEarthProjection.distance(anchor, fixes[i].point)
            if (d < bestDist) { bestDist = d; bestIdx = i }
        }
        if (bestIdx < 0) return fixes
        val cut = if (bestDist < config.appendEpsilonM) bestIdx + 1 else bestIdx
        return fixes.drop(cut)
    }

    private fun enforceWindow() {
        // The oldest pending points are skipped to keep at most maxBufferPoints. Consumed points
        // are removed only past 64, so the list is not shifted on every batch.
        while (pendingCount() > config.maxBufferPoints) index++
        if (index > COMPACT_THRESHOLD) dropConsumed()
    }

    companion object {
        private const val NEAREST_SEARCH_M = 30.0
        private const val COMPACT_THRESHOLD = 64
    }
}
