/*
 * Animates vehicle markers from timestamped fixes by playing each vehicle's fixes back a little
 * behind the newest one. submitFixes puts fixes into a per-id TrackedVehicle in one of three ways:
 * it snaps, starts a new timeline, or appends to the RouteTracker cursor. advance, called once per
 * frame with the clock time, then moves each unsettled vehicle, following the shared route
 * polyline where it can. Playback speed changes to keep a target buffer of time, and a fading
 * offset hides sudden target jumps.
 */
package unnamed

import com.veldevia.android.redesign.ui.customviews.map.drivermarkers.motion.UpdateMode
import kotlin.math.exp

internal class VehicleTracker(
    private val clock: () -> Long,
    private val config: MotionConfig = MotionConfig(),
) {
    /**
     * routeDistance is a position on the cursor's millisecond timeline: it is compared with timeMs
     * and advanced by rate times frame milliseconds.
     */
    private class TrackedVehicle(
        val id: String,
        private val config: MotionConfig,
    ) {
        var displayPoint: GeoPoint = GeoPoint(0.0, 0.0)
        var bearing: Float = 0f
        var settled: Boolean = true
        /**
         * Stays false only until the first resetWithFixes or snapToFix. submitFixes uses it to
         * choose the first-time path and to skip the teleport check against the starting 0,0
         * point.
         */
        var pendingFix: Boolean = false

        val cursor = RouteTracker(config)
        var playbackRate: Double = 1.0
        var routeDistance: Double = 0.0

        /**
         * Smoothed buffer, elapsedMs minus routeDistance, in milliseconds.
         */
        private var lagMeters: Double = 0.0

        private var lastTarget: GeoPoint? = null
        private var lastTargetDistance: Double = 0.0
        /**
         * Latitude and longitude differences added to the target. They shrink every frame, so a
         * jump fades out.
         */
        private var offsetX: Double = 0.0
        private var offsetY: Double = 0.0
        private var lastPoint: GeoPoint? = null

        /**
         * Needs a non-empty list, because first() throws on an empty one. If the cursor accepts no
         * fixes, the vehicle snaps to the last fix and is settled.
         */
        fun resetWithFixes(fixes: List<MotionFix>, arrivalMs: Long, route: RoutePolyline?) {
            val first = fixes.first()
            cursor.resetAt(first.point, first.tsMillis, 0.0)
            routeDistance = 0.0
            if (cursor.addFixes(fixes, arrivalMs, route) == 0) {
                snapToFix(fixes.last())
                return
            }
            // Start playback behind the newest fix by the target buffer.
            routeDistance = (cursor.elapsedMs - config.targetBufferMs).coerceAtLeast(0.0)
            val range = cursor.findRange(routeDistance)
            if (range != null) {
                val gap = range.to.timeMs - range.from.timeMs
                val ratio = if (gap <= 0.0) 1.0 else (routeDistance - range.from.timeMs) / gap
                displayPoint = GeoMath.interpolate(ratio, range.from.point, range.to.point)
                bearing = GeoMath.bearing(range.from.point, range.to.point)
            } else {
                displayPoint = fixes.last().point
                bearing = GeoMath.normalizeBearing(first.bearingDeg)
            }
            lagMeters = cursor.elapsedMs - routeDistance
            lastPoint = null
            lastTarget = null
            lastTargetDistance = 0.0
            offsetX = 0.0
            offsetY = 0.0
            pendingFix = true
            settled = false
        }

        fun advance(dtMs: Double, route: RoutePolyline?) {
            val elapsed = cursor.elapsedMs
            val buffer = (elapsed - routeDistance).coerceAtLeast(0.0)
            // Weight of an exponential moving average: a 16 ms frame with a 1000 ms time constant
            // moves lagMeters about 1.6 % toward the buffer.
            val bufferBlend = 1.0 - exp(-dtMs / config.bufferEmaTauMs)
            lagMeters += (buffer - lagMeters) * bufferBlend

            // Speed playback up or down to keep the smoothed buffer near its target.
            val error = lagMeters - config.targetBufferMs
            // For example, a smoothed buffer 400 ms over target with a gain of 0.5 gives rate 1.2,
            // then the clamp is applied.
            var rate = (1.0 + config.rateGainPerSec * error / 1000.0).coerceIn(config.rateMin, config.rateMax)
            // A thin buffer also caps the rate: 250 ms buffered against a 500 ms low-water mark
            // allows at most 0.5, and never less than rateMin.
            if (buffer < config.lowWaterMs) {
                rate = minOf(rate, (buffer / config.lowWaterMs).coerceAtLeast(config.rateMin))
            }
            playbackRate = rate

            routeDistance = (routeDistance + rate * dtMs).coerceAtMost(elapsed)

            val range = cursor.findRange(routeDistance)
            if (range == null) {
                coast(dtMs)
                return
            }
            lastPoint = null
            interpolateSegment(range.from, range.to, dtMs, route)
        }

        private fun coast(dtMs: Double) {
            // Uses the cursor's pollLast point first, then the previous coast target, then the
            // shown point, so coasting always has a target.
            val target = cursor.pollLast()?.point ?: lastPoint ?: displayPoint
            lastPoint = target
            routeDistance = cursor.elapsedMs
            smoothTo(target, dtMs)
            // Once within settleEpsM the marker is placed exactly and settled.
            // VehicleTracker.advance then skips it until submitFixes appends fixes.
            if (GeoMath.distance(displayPoint, target) <= config.settleEpsM) {
                displayPoint = target
                lastPoint = null
                offsetX = 0.0
                offsetY = 0.0
                settled = true
            }
        }

        fun resetCursor() {
            cursor.reset(displayPoint, routeDistance)
            lastPoint = null
        }

        fun snapToFix(fix: MotionFix) {
            // Keeps routeDistance and clears all smoothing state. Because settled is true, no
            // frames move this vehicle until fixes are appended.
            cursor.resetAt(fix.point, fix.tsMillis, routeDistance)
            displayPoint = fix.point
            bearing = GeoMath.normalizeBearing(fix.bearingDeg)
            lagMeters = 0.0
            lastPoint = null
            lastTarget = null
            lastTargetDistance = 0.0
            offsetX = 0.0
            offsetY = 0.0
            pendingFix = true
            settled = true
        }

        private fun interpolateSegment(
            fromFix: RouteTracker.TrackPoint,
            toFix: RouteTracker.TrackPoint,
            dtMs: Double,
            route: RoutePolyline?,
        ) {
            val rawGap = toFix.timeMs - fromFix.timeMs
            val ratio = if (rawGap <= 0.0) 1.0 else (routeDistance - fromFix.timeMs) / rawGap
            val posixFrom = fromFix.routeAlongM
            val posixTo = toFix.routeAlongM

            val smoothed: GeoPoint
            val smoothBear: Float

            // The route is followed only when both points lie on it (route positions exist) and
            // the later one is further along; otherwise the marker moves in a straight line.
            if (route != null && posixFrom != null && posixTo != null && posixTo > posixFrom) {
                // The route position follows the time ratio: going from 100 m to 300 m along the
                // route at ratio 0.25 gives 150 m.
                val clock = posixFrom + (posixTo - posixFrom) * ratio
                smoothed = route.pointAt(clock)
                smoothBear = route.bearingAt(clock)
            } else {
                smoothed = GeoMath.interpolate(ratio, fromFix.point, toFix.point)
                smoothBear = GeoMath.bearing(fromFix.point, toFix.point)
            }

            smoothTo(smoothed, dtMs)

            // Bearing is only updated while moving fast enough.
            val speedMps = GeoMath.distance(fromFix.point, toFix.point) / (rawGap / 1000.0)
            if (speedMps >= config.bearingFreezeSpeedMps) {
                bearing = GeoMath.smoothBearing(bearing, smoothBear, dtMs, config.bearingTauMs)
            }
        }

        private fun smoothTo(target: GeoPoint, dtMs: Double) {
            // On a sudden target jump keep the current position as an offset that decays over time.
            lastTarget?.let { prev ->
                val jump = GeoMath.distance(prev, target)
                // A jump counts only above both limits: with a 10 m previous step and a
                // targetJumpM of 30 m, the threshold is 40 m.
                val trend = maxOf(config.targetJumpM, lastTargetDistance * 4.0)
                if (jump > trend) {
                    offsetX = displayPoint.lat - target.lat
                    offsetY = displayPoint.lng - target.lng
                    // A far target gets no offset, so the marker jumps straight to it.
                    if (GeoMath.distance(target, displayPoint) > config.offsetMaxM) {
                        offsetX = 0.0
                        offsetY = 0.0
                    }
                }
                lastTargetDistance = jump
            }

            // A 16 ms frame with a 160 ms time constant keeps about 90 % of the offset.
            val decay = exp(-dtMs / config.positionTauMs)
            offsetX *= decay
            offsetY *= decay
            displayPoint = GeoPoint(target.lat + offsetX, target.lng + offsetY)
            lastTarget = target
        }

        fun toState(): MarkerState = MarkerState(id, displayPoint, bearing, settled)
    }

    companion object {}

    private val entries = LinkedHashMap<String, TrackedVehicle>()
    /**
     * advance returns this same list and clears and refills it on its next call, so callers must
     * copy it to keep it.
     */
    private val results = ArrayList<MarkerState>()

    private var routeRef: RoutePolyline? = null
    private var lastNowMs: Long = 0L

    data class DebugSnapshot(
        val id: String,
        val bufferedAheadMs: Double,
        val playbackRate: Double,
        val trackPoints: Int,
        val settled: Boolean,
        val lagMeters: Double,
    )

    fun reset() {
        entries.clear()
        routeRef = null
        lastNowMs = 0L
    }

    fun remove(id: String) {
        entries.remove(id)
    }

    fun getState(id: String): MarkerState? = entries[id]?.toState()

    fun getDebugSnapshot(id: String): DebugSnapshot? {
        val e = entries[id] ?: return null
        // Here lagMeters is the distance from the shown point to the cursor's anchor point, or 0
        // when there is no anchor point.
        val head = e.cursor.anchorPoint ?: e.displayPoint
        return DebugSnapshot(
            id = id,
            bufferedAheadMs = (e.cursor.elapsedMs - e.routeDistance).coerceAtLeast(0.0),
            playbackRate = e.playbackRate,
            trackPoints = e.cursor.pendingCount(),
            settled = e.settled,
            lagMeters = GeoMath.distance(e.displayPoint, head),
        )
    }

    fun setRoute(points: List<GeoPoint>) {
        val built = RoutePolyline(points)
        // A polyline without segments is stored as null, so the vehicles then move in straight
        // lines.
        val normalized = if (built.hasSegments) built else null
        routeRef = normalized
        entries.values.forEach { it.cursor.updateRouteAlong(normalized) }
    }

    fun submitFixes(id: String, fixes: List<MotionFix>, mode: UpdateMode): MarkerState? {
        // An empty list creates no entry and returns null for an unknown id.
        if (fixes.isEmpty()) return getState(id)

        val entry = entries.getOrPut(id) { TrackedVehicle(id, config) }
        val latestWanted = fixes.last()
        // A fix too far from the shown position is snapped to instead of animated.
        val distErr = entry.pendingFix &&
            GeoMath.distance(entry.displayPoint, latestWanted.point) > config.teleportM

        when {
            // INSTANT mode or a teleport-sized gap snaps to the latest fix. A new vehicle starts a
            // timeline at the current clock, and any other vehicle gets the fixes appended.
            mode == UpdateMode.INSTANT || distErr -> entry.snapToFix(latestWanted)
            !entry.pendingFix -> entry.resetWithFixes(fixes, clock(), routeRef)
            else -> {
                val nowMs = clock()
                val wanted = filterStaleFixes(fixes)
                // After a gap longer than feedOutageMs with usable recent fixes, only those fixes
                // are appended, after the cursor restarts at the shown point. Otherwise the full
                // list is appended.
                val usable = if (entry.cursor.timeSinceLastFix(nowMs) > config.feedOutageMs &&
                    entry.cursor.hasUsableFixes(wanted)
                ) {
                    entry.resetCursor()
                    wanted
                } else {
                    fixes
                }
                val appended = entry.cursor.addFixes(usable, nowMs, routeRef)

                if (appended > 0) entry.settled = false
            }
        }

        return entry.toState()
    }

    fun advance(nowMs: Long): List<MarkerState> {
        val frameDtMs = computeDtMs(nowMs)
        results.clear()

        for (entry in entries.values) {
            if (entry.settled) continue

            entry.advance(frameDtMs, routeRef)
            results.add(entry.toState())
        }
        return results
    }

    fun hasUnsettled(): Boolean = entries.values.any { !it.settled }

    private fun filterStaleFixes(fixes: List<MotionFix>): List<MotionFix> {
        val latest = fixes.last().tsMillis
        // Timestamps below tsEpochMinMillis are left unfiltered. Otherwise, with outageTailMs
        // 3000, fixes 5000, 2000 and 0 ms older than the newest keep only the last two.
        if (latest < config.tsEpochMinMillis) return fixes
        return fixes.filter { latest - it.tsMillis <= config.outageTailMs }
    }

    private fun computeDtMs(nowMs: Long): Double {
        // The first frame counts as 16 ms. The clamp turns a repeated or backward clock into 1 ms
        // and caps long pauses at maxFrameDtMs.
        val elapsed = if (lastNowMs == 0L) 16L else nowMs - lastNowMs
        lastNowMs = nowMs
        return elapsed.coerceIn(1L, config.maxFrameDtMs).toDouble()
    }
}
