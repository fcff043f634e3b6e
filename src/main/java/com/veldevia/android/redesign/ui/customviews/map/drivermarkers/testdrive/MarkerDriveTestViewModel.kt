/*
 * A test screen's view model that replays simulated vehicle location batches onto a Google map
 * through the driver-marker controller. Callbacks in the screen state pick a scenario, a playback
 * speed, trail dots and camera following, and each change either restarts or reconfigures the
 * nested replay session. The session exists only once the map is ready. It turns a scenario into a
 * sorted timeline and delivers entries on the main-thread handler, drawing the route and fix
 * circles alongside. Pausing drops every pending callback, and resuming delivers missed batches
 * merged per marker. A poller publishes a text readout every 300 ms.
 */
package com.veldevia.android.redesign.ui.customviews.map.drivermarkers.testdrive

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.collection.ArrayMap
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.customviews.map.drivermarkers.DriverMarkersController
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import java.util.ArrayDeque
import java.util.Locale
import java.util.TreeMap
import unnamed.DriveTestScreenState
import unnamed.DynamicMarkerSettings
import unnamed.LocationFix
import unnamed.LocationRepository
import unnamed.ParseState
import unnamed.PushRepository
import unnamed.RideSimulator
import unnamed.RideSimulator.Batch
import unnamed.RideSimulator.Scenario
import unnamed.UserRemoteDataSource
import unnamed.UserSessionManager
import unnamed.VehicleTracker

class MarkerDriveTestViewModel(
    application: Application,
    userManagementRepository: UserSessionManager,
    userRepository: UserRemoteDataSource,
    locationRepository: LocationRepository,
    pushRepository: PushRepository,
) : BaseViewModelActivities<DriveTestScreenState>(
    application,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository
) {

    /**
     * Until the map is ready, replaySession is null, so these callbacks only update state;
     * onMapReady later applies the stored values. The drop callback sets a one-shot flag that the
     * next delivery consumes.
     */
    override fun createState() = DriveTestScreenState(
        onScenarioSelected = { key -> selectScenario(key) },
        onRestartClicked = { applySelection() },
        onSpeedSelected = { speed -> setSpeedMultiplier(speed) },
        onDropNextBatchClicked = { replaySession?.setSkipNext(true) },
        onFixDotsToggled = { toggleFixDots() },
        onFollowCameraToggled = { toggleFollowCamera() },
    ).apply {
        appBarState.value = AppBarState(
            title = mutableStateOf(NativeText.Simple(SCREEN_TITLE)),
            onBackAction = mutableStateOf({ state.finishActivity() })
        )
        hardwareBackPress.value = AppBarAction.AppBarClone
    }

    fun selectScenario(key: String) {
        state.selectedScenarioKey.value = key
        applySelection()
    }

    private fun applySelection() {
        // An unknown key leaves the current replay running. Otherwise the scenario restarts from
        // time zero, even when the same scenario is chosen again.
        val scenario = RideSimulator.findScenario(state.selectedScenarioKey.value) ?: return
        replaySession?.start(
            scenario = scenario,
            speedMultiplier = state.speedMultiplier.value,
        )
    }

    /**
     * A speed change restarts the scenario instead of rescaling the running timeline, because due
     * times are fixed when the timeline is built.
     */
    fun setSpeedMultiplier(multiplier: Float) {
        state.speedMultiplier.value = multiplier
        applySelection()
    }

    fun toggleFixDots() {
        // State is written before the session is told, so a session created later in onMapReady
        // still picks up the value.
        val next = !state.showFixDots.value
        state.showFixDots.value = next
        replaySession?.setDrawTrail(next)
    }

    fun toggleFollowCamera() {
        val next = !state.followCamera.value
        state.followCamera.value = next
        replaySession?.setFollowCamera(next)
    }

    private var replaySession: ReplaySession? = null

    fun onMapReady(googleMap: GoogleMap) {
        // Stopping the previous session removes its handler callbacks, overlays and markers, so a
        // repeated map callback never leaves two sessions posting to the main looper.
        replaySession?.stop()
        replaySession = ReplaySession(getApplication(), googleMap, onReadout = { state.readout.value = it }).apply {
            setDrawTrail(state.showFixDots.value)
            setFollowCamera(state.followCamera.value)
        }
        applySelection()
    }

    override fun onDestroy() {
        replaySession?.stop()
        replaySession = null
        super.onDestroy()
    }

    override fun onPause() {
        replaySession?.pause()
        super.onPause()
    }

    /**
     * The session resumes after super.onResume, whereas onPause pauses it before super.onPause.
     */
    override fun onResume() {
        super.onResume()
        replaySession?.resume()
    }


    /**
     * All fields are touched only from the main thread, because every timed step runs through the
     * main-looper handler.
     */
    internal class ReplaySession(
        context: Context,
        private val map: GoogleMap,
        private val onReadout: (String) -> Unit,
    ) {
        /**
         * This tracker reads the same elapsedRealtime clock that startMs and the timeline use.
         */
        private val tracker = VehicleTracker(
            clock = { SystemClock.elapsedRealtime() },
        )

        private val markers = DriverMarkersController(
            context = context,
            displayMetrics = context.resources.displayMetrics,
            googleMap = map,
            engine = tracker,
            onRendered = { id, position -> followVehicle(id, position) },
        )
        private val handler = Handler(Looper.getMainLooper())
        private var polyline: Polyline? = null
        /**
         * Fix circles in insertion order, so the oldest can be removed first once the cap in
         * drawBatch is reached.
         */
        private val circles = ArrayDeque<Circle>()
        /**
         * buildReadout uses this to query ids sim-0 up to sim-(count-1).
         */
        private var simulatorCount = 0

        private var timeline: List<TimelineEntry> = emptyList()

        private var startMs = 0L
        /**
         * This is the index of the first timeline entry not yet delivered. Together with startMs
         * it is kept across pause so that resume can work out what fell due.
         */
        private var nextIndex = 0
        private var skipNext = false
        private var followCamera = false
        private var drawTrail = true

        fun setFollowCamera(value: Boolean) {
            followCamera = value
        }

        fun setDrawTrail(value: Boolean) {
            drawTrail = value
        }

        fun setSkipNext(value: Boolean) {
            skipNext = value
        }

        private fun followVehicle(vehicleId: String, position: LatLng) {
            // Only the first simulated vehicle is followed, with a 250 ms camera animation for
            // each rendered position.
            if (!followCamera || vehicleId != "sim-0") return
            map.animateCamera(CameraUpdateFactory.newLatLng(position), 250, null)
        }

        private data class TimelineEntry(
            val dueMs: Long,
            val entries: List<Pair<Int, Batch>>,
        )

        private val timelinePlayer = object : Runnable {
            override fun run() {
                val elapsedMs = SystemClock.elapsedRealtime() - startMs
                // Every overdue entry is delivered in order and separately, so a late handler run
                // catches up in one pass. Resume, by contrast, merges what it missed.
                while (nextIndex < timeline.size && timeline[nextIndex].dueMs <= elapsedMs) {
                    applyEntries(timeline[nextIndex].entries)
                    nextIndex++
                }
                scheduleNext()
            }
        }

        fun start(scenario: Scenario, speedMultiplier: Float) {
            // Pending callbacks are cancelled first so that no stale player or poller runs against
            // the new timeline.
            cancelPending()
            markers.clearMarkers()
            clearOverlays()

            simulatorCount = scenario.markers.size
            drawRoute(scenario)
            fitCamera(scenario)

            timeline = buildTimeline(scenario, speedMultiplier)
            startMs = SystemClock.elapsedRealtime()
            nextIndex = 0
            scheduleNext()
            handler.post(readoutPoller)
        }

        fun stop() {
            cancelPending()
            clearOverlays()
            markers.destroy()
        }

        fun pause() {
            markers.pause()
            // Pausing removes the player and the poller. startMs is not shifted, so paused time
            // still counts toward the due times.
            handler.removeCallbacksAndMessages(null)
        }

        fun resume() {
            markers.resume()
            // Removing the poller before posting it keeps a single poller chain if resume runs
            // twice.
            handler.removeCallbacks(readoutPoller)
            handler.post(readoutPoller)

            // Before any start, nothing is delivered and nothing is scheduled.
            if (timeline.isEmpty()) return
            val elapsedMs = SystemClock.elapsedRealtime() - startMs
            // Batches that fell due while paused are merged into one batch per marker.
            val missed = LinkedHashMap<Int, MutableList<Batch>>()
            while (nextIndex < timeline.size && timeline[nextIndex].dueMs <= elapsedMs) {
                for ((id, batch) in timeline[nextIndex].entries) {
                    missed.getOrPut(id) { mutableListOf() }.add(batch)
                }
                nextIndex++
            }
            if (missed.isNotEmpty()) {
                // Each merged batch takes the last atMs and the fixes of all its batches in order.
                // For example, batches for marker 0 at 1000 and 2000 become one batch at 2000
                // holding both sets of fixes.
                applyEntries(missed.map { (id, batches) ->
                    id to Batch(
                        atMs = batches.last().atMs,
                        fixes = batches.flatMap { it.fixes },
                    )
                })
            }

            scheduleNext()
        }

        private fun scheduleNext() {
            handler.removeCallbacks(timelinePlayer)
            if (nextIndex >= timeline.size) return
            // If dueMs is 3000 and 2200 ms have elapsed, the delay is 800 ms. An overdue entry
            // gets a delay of 0 and runs on the next loop pass.
            val delayMs = (timeline[nextIndex].dueMs - (SystemClock.elapsedRealtime() - startMs)).coerceAtLeast(0L)
            handler.postDelayed(timelinePlayer, delayMs)
        }

        private fun cancelPending() {
            handler.removeCallbacksAndMessages(null)
        }

        private fun clearOverlays() {
            circles.forEach { it.remove() }
            circles.clear()
            polyline?.remove()
            polyline = null
        }

        private fun applyEntries(entries: List<Pair<Int, Batch>>) {
            // A requested drop swallows exactly one delivery.
            if (skipNext) {
                skipNext = false
                return
            }
            val states = ArrayMap<String, ParseState>()
            for ((id, batch) in entries) {
                val parseState = ParseState()
                // These ids match those used by followVehicle and buildReadout.
                parseState.tagValue = "sim-$id"
                parseState.stack = ArrayDeque(batch.fixes.map {
                    LocationFix(
                        bearing = it.bearingDeg.toDouble(),
                        lat = it.point.lat,
                        lon = it.point.lng,
                        timeStamp = it.tsMillis,
                    )
                })
                states[parseState.tagValue] = parseState
                if (drawTrail) {
                    drawBatch(batch)
                }
            }
            // Markers missing from this delivery are kept, because an entry holds only the markers
            // due at that time.
            markers.update(
                settings = DynamicMarkerSettings(
                    newMarkers = states,
                    animateOnUpdate = true,
                    removeUnUpdatedMarkers = false,
                )
            )
        }

        private fun drawBatch(batch: Batch) {
            for (fix in batch.fixes) {
                circles.addLast(
                    map.addCircle(
                        CircleOptions()
                            .center(LatLng(fix.point.lat, fix.point.lng))
                            .radius(3.0)
                            .strokeColor(Color.RED)
                            .fillColor(Color.RED),
                    ),
                )
                // At most 400 circles stay on the map, and the oldest are removed from both the
                // map and the queue.
                while (circles.size > 400) {
                    circles.removeFirst().remove()
                }
            }
        }

        private fun drawRoute(scenario: Scenario) {
            // The polyline is kept so that clearOverlays can remove it. Without a route, the
            // controller receives an empty route.
            if (scenario.useRoute) {
                val points = scenario.route.map { LatLng(it.lat, it.lng) }
                markers.setRoute(points)
                polyline = map.addPolyline(
                    PolylineOptions()
                        .addAll(points)
                        .width(8f)
                        .color(Color.BLUE),
                )
            } else {
                markers.setRoute(emptyList())
            }
        }

        // Groups batches by their due time, scaled by the playback speed.
        private fun buildTimeline(scenario: Scenario, speedMultiplier: Float): List<TimelineEntry> {
            // The TreeMap sorts entries by atMs, and the player and resume both depend on that
            // order because they stop at the first entry that is not yet due. Batches from
            // different markers that share an atMs share one entry. At speed 2, an atMs of 3000
            // becomes a dueMs of 1500.
            val byTime = TreeMap<Long, MutableList<Pair<Int, Batch>>>()
            scenario.markers.forEachIndexed { index, batches ->
                for (batch in batches) byTime.getOrPut(batch.atMs) { mutableListOf() }.add(index to batch)
            }
            return byTime.map { (atMs, entries) -> TimelineEntry((atMs / speedMultiplier).toLong(), entries) }
        }

        private fun fitCamera(scenario: Scenario) {
            // The bounds cover the route points and the first batch of the first marker only.
            val bounds = LatLngBounds.builder()
            scenario.route.forEach { bounds.include(LatLng(it.lat, it.lng)) }
            scenario.markers.firstOrNull()?.firstOrNull()?.fixes?.forEach {
                bounds.include(LatLng(it.point.lat, it.point.lng))
            }
            // The padding is 80 pixels around the bounds.
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 80))
        }

        private val readoutPoller = object : Runnable {
            override fun run() {
                onReadout(buildReadout())
                // The poller reposts itself every 300 ms until pause, stop or start clears the
                // handler.
                handler.postDelayed(this, 300L)
            }
        }

        private fun buildReadout(): String {
            // Ids without a snapshot are skipped. A line reads, for example, "sim-0 buf=450ms
            // rate=1.05 lag=3m pts=12", with " settled" appended when the snapshot is settled.
            val lines = (0 until simulatorCount).mapNotNull { id ->
                val snapshot = tracker.getDebugSnapshot("sim-$id") ?: return@mapNotNull null
                "%s buf=%.0fms rate=%.2f lag=%.0fm pts=%d%s".format(
                    Locale.US,
                    snapshot.id,
                    snapshot.bufferedAheadMs,
                    snapshot.playbackRate,
                    snapshot.lagMeters,
                    snapshot.trackPoints,
                    if (snapshot.settled) " settled" else "",
                )
            }
            return if (lines.isEmpty()) "no markers yet" else lines.joinToString("\n")
        }
    }

    companion object {
        private const val SCREEN_TITLE = "Test Marker Drives"
    }
}
