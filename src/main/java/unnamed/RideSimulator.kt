/*
 * Builds synthetic motion-fix batches along a fixed route so ride tracking can be exercised under
 * named scenarios. simulate advances a distance one simulated second at a time using a speed
 * function. It maps that distance to a point and bearing on a RoutePolyline and groups the fixes
 * into batches stamped with the poll time at which they would arrive. The helpers reshape those
 * batches by merging pairs, rewriting timestamps, shifting latitudes or adding a detour bulge.
 * scenarios pairs each result with a key and title, and findScenario looks one up by key.
 */
package unnamed

import kotlin.math.sin

object RideSimulator {

    /**
     * atMs is the end of the poll window the fixes belong to, counted from zero rather than from
     * the fixes' own epoch timestamps.
     */
    data class Batch(val atMs: Long, val fixes: List<MotionFix>)

    /**
     * markers holds one batch list per simulated vehicle.
     */
    data class Scenario(
        val key: String,
        val title: String,
        val route: List<GeoPoint>,
        val useRoute: Boolean,
        val markers: List<List<Batch>>,
    )

    private const val POLL_MS = 5_000L
    private const val DURATION_SEC = 120

    val ROUTE = listOf(
        GeoPoint(32.06305, 34.77425), GeoPoint(32.06430, 34.77510),
        GeoPoint(32.06557, 34.77596), GeoPoint(32.06684, 34.77681),
        GeoPoint(32.06811, 34.77767), GeoPoint(32.06938, 34.77852),
        GeoPoint(32.07000, 34.77990), GeoPoint(32.07062, 34.78128),
        GeoPoint(32.07124, 34.78266), GeoPoint(32.07186, 34.78404),
        GeoPoint(32.07310, 34.78330), GeoPoint(32.07434, 34.78256),
        GeoPoint(32.07558, 34.78182), GeoPoint(32.07682, 34.78108),
    )

    private fun steadySpeed(_sec: Double) = 12.0
    private fun crawlSpeed(_sec: Double) = 3.0
    private fun highwaySpeed(_sec: Double) = 25.0
    /**
     * Alternates 10-second phases: seconds 0 to 9 move at 10, seconds 10 to 19 stand still, and
     * the pattern repeats.
     */
    private fun stopGoSpeed(sec: Double): Double = if ((sec.toInt() / 10) % 2 == 0) 10.0 else 0.0
    private fun burstySpeed(_sec: Double) = 12.0
    private fun trickleSpeed(_sec: Double) = 12.0
    private fun garbageSpeed(_sec: Double) = 12.0
    private fun offRouteSpeed(_sec: Double) = 12.0
    private fun teleportSpeed(_sec: Double) = 12.0
    /**
     * Marker 0 gets 6 and marker 9 gets 24, so the cars spread apart along the route.
     */
    private fun multiMarkerSpeed(index: Int, _sec: Double) = 6.0 + index * 2.0

    fun simulate(
        durationSec: Int = DURATION_SEC,
        pollMs: Long = POLL_MS,
        speedMps: (Double) -> Double,
    ): List<Batch> {
        val route = RoutePolyline(ROUTE)
        val batches = mutableListOf<Batch>()
        var distance = 0.0
        var windowStartMs = 0L
        var fixes = mutableListOf<MotionFix>()
        // A fixed base makes the fix timestamps identical on every run.
        val baseMs = 1_750_000_000_000L
        for (i in 0 until durationSec) {
            val t = i * 1_000L
            // Each loop step is one simulated second, so speed times one second is the distance
            // gained per step.
            distance += speedMps(t / 1_000.0) * 1.0
            // Wrap around the route without resetting the travelled distance
            val routeDistance = distance % route.totalLength
            val pt = route.pointAt(routeDistance)
            fixes.add(MotionFix(pt, route.bearingAt(routeDistance), baseMs + t))
            // With the default 5000 ms poll, the first window holds fixes at t=0 through 4000 and
            // is stamped atMs 5000, and the next window starts at 5000. That gives 24 batches of 5
            // fixes over 120 seconds. With a 1000 ms poll the condition is always true, so each
            // fix forms its own batch.
            if (t - windowStartMs >= pollMs - 1_000) {
                batches += Batch(windowStartMs + pollMs, fixes)
                fixes = mutableListOf()
                windowStartMs = t + 1_000
            }
        }
        // Flushes a partial final window; with the defaults, 120 seconds divide evenly and nothing
        // is left over.
        if (fixes.isNotEmpty()) batches += Batch(windowStartMs + pollMs, fixes)
        return batches
    }

    private fun steadyBatches(): List<Batch> = simulate(speedMps = ::steadySpeed)

    private fun crawlBatches(): List<Batch> = simulate(speedMps = ::crawlSpeed)

    private fun highwayBatches(): List<Batch> = simulate(speedMps = ::highwaySpeed)

    private fun stopGoBatches(): List<Batch> = simulate(speedMps = ::stopGoSpeed)

    private fun burstyBatches(): List<Batch> {
        // Same total distance as steady, delays the batch delivery
        val simulated = simulate(speedMps = ::burstySpeed)
        // The default 24 batches become 12, each carrying ten fixes and the later batch's atMs.
        return mergeBatchPairs(simulated)
    }

    private fun trickleBatches(): List<Batch> =
        simulate(pollMs = 1_000L, speedMps = ::trickleSpeed)

    private fun garbageTimestampBatches(): List<Batch> =
        withSecondTimestamps(simulate(speedMps = ::garbageSpeed))

    private fun teleportBatches(): List<Batch> =
        shiftLatitudeSecondHalf(simulate(speedMps = ::teleportSpeed))

    // ── Helpers ──────────────────────────────────────────────────────

    fun addDetourBulge(batches: List<Batch>): List<Batch> {
        // With 24 batches the bulge spans indices 8 through 16. Its sine offset is zero at both
        // ends and peaks at 0.0009 latitude at index 12.
        val startIdx = batches.size / 3
        val endIdx = startIdx * 2
        return batches.mapIndexed { i, batch ->
            if (i !in startIdx..endIdx) return@mapIndexed batch
            val frac = (i - startIdx).toDouble() / (endIdx - startIdx)
            val off = 0.0009 * sin(frac * Math.PI)
            batch.copy(
                fixes = batch.fixes.map { f ->
                    f.copy(point = f.point.copy(latitude = f.point.latitude + off))
                }
            )
        }
    }

    /**
     * Replaces every fix timestamp with the batch's atMs divided by 1000, so all fixes in a batch
     * share one value in seconds; for example, atMs 5000 gives 5.
     */
    fun withSecondTimestamps(batches: List<Batch>): List<Batch> = batches.map { b ->
        val epochSec = b.atMs / 1000L
        b.copy(fixes = b.fixes.map { it.copy(tsMillis = epochSec) })
    }

    private fun shiftLatitude(batches: List<Batch>, latOffset: Double): List<Batch> =
        batches.map { b ->
            b.copy(
                fixes = b.fixes.map { f ->
                    f.copy(point = f.point.copy(latitude = f.point.latitude + latOffset))
                }
            )
        }

    /**
     * Each even-indexed batch is held and prepended to the following odd one, which keeps the odd
     * batch's atMs. A trailing unpaired batch is not included in the result.
     */
    fun mergeBatchPairs(batches: List<Batch>): List<Batch> {
        val result = mutableListOf<Batch>()
        var pendingFixes = emptyList<MotionFix>()
        for ((i, batch) in batches.withIndex()) {
            if (i % 2 == 0) { pendingFixes = batch.fixes; continue }
            result += Batch(atMs = batch.atMs, fixes = pendingFixes + batch.fixes)
            pendingFixes = emptyList()
        }
        return result
    }

    fun shiftLatitudeSecondHalf(batches: List<Batch>): List<Batch> {
        // With 24 batches, indices 12 and above have their latitude raised by 1.35 and the first
        // half is left untouched.
        val splitIdx = batches.size / 2
        return batches.mapIndexed { i, batch ->
            if (i < splitIdx) return@mapIndexed batch
            batch.copy(
                fixes = batch.fixes.map { f ->
                    f.copy(point = f.point.copy(latitude = f.point.latitude + 1.35))
                }
            )
        }
    }

    private fun multiMarkerBatches(numMarkers: Int): List<List<Batch>> {
        // Marker i is offset by i times 0.0012 latitude; for example, marker 3 is offset by
        // 0.0036.
        return (0 until numMarkers).map { i ->
            shiftLatitude(simulate(speedMps = { sec -> multiMarkerSpeed(i, sec) }), i * 0.0012)
        }
    }

    /**
     * Wraps a single batch list as a one-marker scenario on ROUTE with useRoute set to true.
     */
    private fun createScenario(
        key: String,
        title: String,
        factory: () -> List<Batch>,
    ): Scenario = Scenario(
        key = key,
        title = title,
        route = ROUTE,
        useRoute = true,
        markers = listOf(factory()),
    )

    // ── Exported data holders ────────────────────────────────────────

    fun scenarios(): List<Scenario> = listOf(
        createScenario("steady", "Steady drive (12 m/s)", ::steadyBatches),
        createScenario("crawl", "Slow crawl (3 m/s)", ::crawlBatches),
        createScenario("highway", "Fast (25 m/s)", ::highwayBatches),
        createScenario("stop_go", "Stop & go (red lights)", ::stopGoBatches),
        createScenario("bursty", "Bursty (skipped poll, double batch)", ::burstyBatches),
        createScenario("trickle", "Trickle (1 fix / 1 s polls)", ::trickleBatches),
        createScenario("garbage_ts", "Garbage timestamps", ::garbageTimestampBatches),
        Scenario(
            key = "off_route", title = "Off-route detour", route = ROUTE, useRoute = true,
            markers = listOf(addDetourBulge(
                simulate(speedMps = ::offRouteSpeed)
            )),
        ),
        createScenario("teleport", "Teleport (150 km jump)", ::teleportBatches),
        Scenario(
            key = "multi", title = "Multi-marker (10 cars)", route = ROUTE,
            useRoute = false, markers = multiMarkerBatches(10),
        ),
    )

    /**
     * Calls scenarios(), so every scenario's batches are recomputed on each lookup; an unknown key
     * yields null.
     */
    fun findScenario(key: String): Scenario? = scenarios().firstOrNull { it.key == key }
}
