/*
 * Keeps Google Map markers, keyed by string id, in step with batches of driver fixes. update feeds
 * each id's fixes to the tracker, creates or refreshes markers and icons, and starts fade-outs for
 * ids missing from the batch. The frame listener registered by scheduleFrame calls onFrame, which
 * moves markers to the tracker's advanced states, steps the alpha animations and stops the ticker
 * once nothing is unsettled or animating. The markers map is the state shared by update, animate
 * and clearMarkers. pause blocks frame scheduling until resume.
 */
package com.veldevia.android.redesign.ui.customviews.map.drivermarkers

import android.content.Context
import android.os.SystemClock
import android.util.DisplayMetrics
import com.veldevia.android.redesign.ui.customviews.map.drivermarkers.motion.UpdateMode
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import unnamed.DefaultTicker
import unnamed.DynamicMarkerSettings
import unnamed.FrameTicker
import unnamed.GeoPoint
import unnamed.Logger
import unnamed.MarkerState
import unnamed.MotionFix
import unnamed.ParseState
import unnamed.VehicleTracker

/**
 * Drives driver markers on a Google Map.
 *
 * Handles marker creation, position updates delegated to [VehicleTracker],
 * and fade in/out. Icon loading is delegated to [DriverMarkerIconLoader].
 *
 * The ticker, clock, tracker and icon loader have defaults and can be
 * replaced through the constructor.
 */
internal class DriverMarkersController(
    context: Context,
    displayMetrics: DisplayMetrics,
    val googleMap: GoogleMap,
    private val ticker: FrameTicker = DefaultTicker(),
    private val clock: () -> Long = { now() },
    val engine: VehicleTracker = VehicleTracker(clock),
    val icons: DriverMarkerIconLoader = DriverMarkerIconLoader(context, displayMetrics),
    private val onRendered: ((String, LatLng) -> Unit)? = null,
) {

    companion object {
        /**
         * Elapsed realtime is monotonic and counts time spent in deep sleep, so animation
         * durations are unaffected by wall-clock changes.
         */
        fun now(): Long = SystemClock.elapsedRealtime()
    }

    // Equality and hash use only the wrapped marker, so two wrappers around the same marker are
    // equal whatever their phase or timing fields hold.
    class MarkerVisual(val marker: Marker) {
        var iconUrl: String? = null
        /**
         * updateMarker compares incoming tag names against this value to decide whether the icon
         * must be reloaded.
         */
        var pendingIconUrl: String? = null
        /**
         * startMs and startAlpha mark where the current pop-in or fade-out began, and are reset at
         * every phase change into either.
         */
        var startMs: Long = 0
        var startAlpha: Float = 0f
        /**
         * Time of the last onRendered call for this marker, used to throttle it.
         */
        var lastUpdateMs: Long = 0
        var phase: Phase = Phase.POPPING_IN

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is MarkerVisual) {
                return false
            }

            if (marker != other.marker) {
                return false
            }

            return true
        }

        override fun hashCode(): Int {
            return marker.hashCode()
        }

        override fun toString(): String {
            return "MarkerVisual(marker=$marker)"
        }
    }

    // Insertion order is kept, so animate and updateIconUrl walk markers in creation order.
    val markers = LinkedHashMap<String, MarkerVisual>()
    // Set by pause; while true, scheduleFrame never registers a frame listener.
    var stopped: Boolean = false

    enum class Phase { POPPING_IN, SHOWN, FADING_OUT }

    fun update(settings: DynamicMarkerSettings) {
        val mode =
            if (settings.animateOnUpdate) UpdateMode.ANIMATED
            else UpdateMode.INSTANT

        val updated = HashSet<String>()

        for (i in 0 until settings.newMarkers.size) {
            // Null entries and entries without a tag are skipped, so they cannot keep any marker
            // alive.
            val markerData = settings.newMarkers.valueAt(i) ?: continue
            val id = markerData.tagValue ?: continue

            updated.add(id)
            // A marker that reappears while fading reverses into pop-in, even when the entry below
            // has no stack.
            markers[id]?.let { cancelFadeOut(it) }

            // Without a stack the id still counts as updated: the marker is kept but neither moved
            // nor created.
            if (markerData.hasStack()) {
                updateMarker(id, markerData, mode)
            }
        }

        if (settings.removeUnUpdatedMarkers) {
            // startFadeOut changes only the visual, not the map, so iterating the entries here is
            // safe; markers already fading keep their original start time.
            for ((id, visual) in markers.entries) {
                if (id !in updated && visual.phase != Phase.FADING_OUT) {
                    startFadeOut(visual)
                }
            }
        }

        Logger.log("DriverMarkersController update: ${markers.size} markers, ${updated.size} updated")
        scheduleFrame()
    }

    /**
     * Passes route points to the tracker.
     */
    fun setRoute(points: List<LatLng>) {
        engine.setRoute(points.map { GeoPoint(it.latitude, it.longitude) })
    }

    /**
     * Updates a marker with new frame data.
     * Creates a new marker if none exists for the id.
     *
     * @param id Marker identifier.
     * @param holder New frame data.
     * @param mode Movement animation mode for this update.
     */
    fun updateMarker(id: String, holder: ParseState, mode: UpdateMode) {
        // A null state from the tracker ends the update, so no marker is created or changed.
        val state = engine.submitFixes(
            id,
            toMotionFixes(holder),
            mode
        ) ?: return

        val visual = markers[id]
        if (visual == null) {
            createMarker(id, state, holder.tagName)
            return
        }

        if (holder.tagName != visual.pendingIconUrl) {
            visual.pendingIconUrl = holder.tagName
            visual.iconUrl = holder.tagName
            icons.loadIcon(id, visual.marker, holder.tagName)
        }

        // The new state is pushed right away only when forceNotify is set; otherwise the marker
        // moves on the next frame through engine.advance.
        maybeApplyState(visual, state)
    }

    /**
     * Turns a fading-out marker back into a popping-in one, starting from its current alpha.
     */
    private fun cancelFadeOut(visual: MarkerVisual) {
        if (visual.phase != Phase.FADING_OUT) {
            return
        }

        visual.phase = Phase.POPPING_IN
        visual.startMs = clock()
        // Starting from the current alpha avoids a jump: a marker faded to 0.4 pops back from 0.4
        // to 1 over 180 ms.
        visual.startAlpha = visual.marker.alpha
    }

    private fun maybeApplyState(visual: MarkerVisual, state: MarkerState) {
        if (state.forceNotify) {
            applyState(visual, state)
        }
    }

    // The marker starts invisible with the loader's default icon until loadIcon replaces it. It is
    // drawn flat on the map with a centred anchor, so rotation pivots at its centre.
    private fun createMarker(id: String, state: MarkerState, iconUrl: String?) {
        val marker = googleMap.addMarker(
            MarkerOptions()
                .position(LatLng(state.point.lat, state.point.lng))
                .zIndex(6f)
                .flat(true)
                .anchor(0.5f, 0.5f)
                .rotation(state.bearingDeg)
                .alpha(0f)
                .icon(icons.createIcon())
        )

        if (marker == null) {
            // Without a map marker, the tracker's entry for the id is dropped so it does not
            // linger unseen.
            engine.remove(id)
            return
        }

        // startAlpha stays at its default of 0, so the first pop-in runs from 0 to 1.
        val visual = MarkerVisual(marker).apply {
            this.iconUrl = iconUrl
            this.pendingIconUrl = iconUrl
            this.phase = Phase.POPPING_IN
            this.startMs = clock()
        }

        markers[id] = visual

        icons.loadIcon(id, marker, iconUrl)
    }

    // Each stack entry becomes one fix, and the stack's order is kept.
    private fun toMotionFixes(holder: ParseState): List<MotionFix> = holder.stack.map { dp ->
        MotionFix(
            point = GeoPoint(dp.lat, dp.lon),
            bearingDeg = dp.getBearingAsFloat(),
            tsMillis = dp.timeStamp
        )
    }

    /**
     * Advances pop-in and fade-out alpha animations and removes markers
     * whose fade-out has finished.
     */
    fun animate(nowMs: Long) {
        // Ids are collected and removed after the loop, because removing from the map while
        // iterating its entries would throw ConcurrentModificationException.
        var toRemove: MutableList<String>? = null

        for ((id, visual) in markers.entries) {
            when (visual.phase) {
                Phase.POPPING_IN -> {
                    val elapsed = nowMs - visual.startMs
                    // Pop-in is linear over 180 ms: from alpha 0, 90 ms elapsed gives t = 0.5 and
                    // alpha 0.5.
                    val t = elapsed / 180f
                    if (t >= 1f) {
                        visual.marker.alpha = 1f
                        visual.phase = Phase.SHOWN
                    } else {
                        visual.marker.alpha = (visual.startAlpha + (1f - visual.startAlpha) * t).coerceIn(0f, 1f)
                    }
                }

                Phase.SHOWN -> Unit
                Phase.FADING_OUT -> {
                    val elapsed = nowMs - visual.startMs
                    // Fade-out is linear over 150 ms: from alpha 1, 75 ms gives alpha 0.5. At t ≥
                    // 1 the marker leaves the map.
                    val t = elapsed / 150f
                    if (t >= 1f) {
                        visual.marker.remove()
                        if (toRemove == null) {
                            toRemove = mutableListOf()
                        }
                        toRemove.add(id)
                    } else {
                        visual.marker.alpha = (visual.startAlpha * (1f - t)).coerceIn(0f, 1f)
                    }
                }
            }
        }

        if (toRemove != null) {
            for (id in toRemove) {
                // A finished fade-out also drops the id from the tracker and the icon loader.
                markers.remove(id)
                engine.remove(id)
                icons.removeIcon(id)
            }
        }
    }

    /**
     * Applies a movement state from [VehicleTracker] to the Google Map marker.
     *
     * @param visual Hydrated marker wrapper.
     * @param state Renderable state for the marker.
     */
    private fun applyState(visual: MarkerVisual, state: MarkerState) {
        // Position and rotation come straight from the tracker state.
        val pos = LatLng(state.point.lat, state.point.lng)
        visual.marker.position = pos
        visual.marker.rotation = state.bearingDeg
        maybeNotifyRendered(visual, state, pos)
    }

    // Reloads the given icon for every marker. pendingIconUrl is left unchanged.
    fun updateIconUrl(iconUrl: String) {
        for ((id, visual) in markers) {
            visual.iconUrl = iconUrl
            icons.loadIcon(id, visual.marker, iconUrl)
        }
    }

    /**
     * Removes all markers and clears cached state.
     */
    fun clearMarkers() {
        // Markers are removed at once, without fading, and the ticker is stopped. The stopped flag
        // is left as it was.
        for (visual in markers.values) {
            visual.marker.remove()
        }

        markers.clear()
        engine.reset()
        icons.clear()
        ticker.stop()
    }

    /**
     * Stops frame processing and releases marker icon resources.
     */
    fun destroy() {
        // Clears everything first, then releases the icon loader's resources.
        clearMarkers()
        icons.release()
    }

    /**
     * Pauses frame processing while keeping markers on the map.
     */
    fun pause() {
        // Markers stay on the map at their last position and alpha.
        stopped = true
        ticker.stop()
    }

    /**
     * Resumes frame processing after a [pause], only scheduling frames
     * if markers need movement or appearance/disappearance handling.
     */
    fun resume() {
        stopped = false
        // scheduleFrame decides whether a frame listener is needed.
        scheduleFrame()
    }

    private fun maybeNotifyRendered(visual: MarkerVisual, state: MarkerState, position: LatLng) {
        // Without a callback the method returns before reading the clock.
        val handler = onRendered ?: return
        val now = clock()

        // Calls are throttled to one per 200 ms unless forceNotify is set: with the last call at
        // 1000, a frame at 1150 is skipped and one at 1200 notifies.
        if (state.forceNotify || now - visual.lastUpdateMs >= 200L) {
            visual.lastUpdateMs = now
            handler(state.id, position)
        }
    }

    private fun scheduleFrame() {
        // The isRunning check keeps a second frame listener from being added.
        if (stopped || ticker.isRunning) {
            return
        }

        if (!engine.hasUnsettled() && !hasAnimating()) {
            return
        }

        ticker.addFrameListener { onFrame() }
    }

    private fun hasAnimating(): Boolean {
        for (v in markers.values) {
            // Any marker still popping in or fading out counts as animating.
            if (v.phase != Phase.SHOWN) {
                return true
            }
        }

        return false
    }

    private fun onFrame() {
        val now = clock()

        val states = engine.advance(now)
        for (state in states) {
            // States for ids without a marker are ignored.
            val visual = markers[state.id] ?: continue
            applyState(visual, state)
        }

        animate(now)

        // With no movement or animation left the ticker stops; a later update or resume restarts
        // it through scheduleFrame.
        if (!engine.hasUnsettled() && !hasAnimating()) {
            ticker.stop()
        }
    }

    // Fading starts from the current alpha: a marker caught at 0.6 mid pop-in fades from 0.6 to 0.
    private fun startFadeOut(visual: MarkerVisual) {
        visual.phase = Phase.FADING_OUT
        visual.startMs = clock()
        visual.startAlpha = visual.marker.alpha
    }
}
