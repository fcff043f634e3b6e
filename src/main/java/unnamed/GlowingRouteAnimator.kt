/*
 * Draws a brand-colored gradient stroke that slides repeatedly along a route on a GoogleMap. start
 * measures the route once into cumulative spherical distances, adds a polyline and runs an endless
 * ValueAnimator. Each throttled frame turns the animated value into tail and head distances, and
 * updateSegment has extractSegment rebuild the shared routePoints buffer before assigning it to
 * the polyline. start is ignored while an animation runs, so stop must be called before a new
 * start.
 */
package unnamed

import android.animation.ValueAnimator
import android.content.Context
import android.os.SystemClock
import android.util.TypedValue
import android.view.animation.LinearInterpolator
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.util.gettColor
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.StrokeStyle
import com.google.android.gms.maps.model.StyleSpan
import com.google.maps.android.SphericalUtil

class GlowingRouteAnimator {

    private var animator: ValueAnimator? = null
    /**
     * Set only after the animator is built; start refuses to run while it is true and stop does
     * nothing while it is false.
     */
    private var running = false
    private var glowPolyline: Polyline? = null

    private var totalLength = 0.0
    /**
     * Entry i holds meters from the first point to point i and never decreases, which the binary
     * search in indexAtDistance relies on.
     */
    private lateinit var cumulativeDistances: DoubleArray
    private val routePoints = mutableListOf<LatLng>()

    /**
     * Needs at least one point, because entry 0 is always written; points 100 m then 50 m apart
     * give 0, 100, 150 and totalLength 150.
     */
    private fun computeCumulativeDistances(points: List<LatLng>) {
        cumulativeDistances = DoubleArray(points.size)
        cumulativeDistances[0] = 0.0
        for (i in 1 until points.size) {
            val dist = SphericalUtil.computeDistanceBetween(points[i - 1], points[i])
            cumulativeDistances[i] = cumulativeDistances[i - 1] + dist
        }
        totalLength = cumulativeDistances.last()
    }

    // Index of the segment start at or before the given distance
    private fun indexAtDistance(targetDistance: Double): Int {
        val index = cumulativeDistances.binarySearch(targetDistance)
        // A miss returns minus the insertion point minus one, so this yields the last entry below
        // the target: with 0, 100, 150 and target 120 the search returns -3 and this returns 1; a
        // target below 0 gives -1, which callers clamp.
        return if (index >= 0) index else -index - 2
    }

    /**
     * index + 1 must stay in range; with d1 at 100, d2 at 150 and a target of 120 the fraction is
     * 0.4.
     */
    private fun pointAtDistance(path: List<LatLng>, targetMeters: Double, index: Int): LatLng {
        if (targetMeters >= totalLength) return path.last()
        val segmentStart = path[index]
        val segmentEnd = path[index + 1]
        val d1 = cumulativeDistances[index]
        val d2 = cumulativeDistances[index + 1]
        val segmentLength = d2 - d1
        // Duplicate consecutive points make a zero-length segment, and returning its start avoids
        // dividing by zero.
        if (segmentLength == 0.0) return segmentStart
        val fraction = (targetMeters - cumulativeDistances[index]) / segmentLength
        return SphericalUtil.interpolate(segmentStart, segmentEnd, fraction)
    }

    private fun extractSegment(
        sourcePath: List<LatLng>,
        startMeters: Double,
        endMeters: Double,
        out: MutableList<LatLng>
    ) {
        if (sourcePath.size < 2) return

        // Clamping keeps index + 1 inside the path and turns the -1 for distances before the start
        // into 0.
        val startIndex = indexAtDistance(startMeters).coerceIn(0, sourcePath.lastIndex - 1)
        val endIndex = indexAtDistance(endMeters).coerceIn(0, sourcePath.lastIndex - 1)

        // Output is the interpolated start, each vertex after startIndex up to endIndex, then the
        // interpolated end: start 20 and end 120 on 0, 100, 150 give the point at 20, path[1] and
        // the point at 120.
        out.add(pointAtDistance(sourcePath, startMeters, startIndex))
        for (i in startIndex + 1..endIndex) out.add(sourcePath[i])
        out.add(pointAtDistance(sourcePath, endMeters, endIndex))
    }

    fun start(
        context: Context,
        googleMap: GoogleMap?,
        polylinePoints: List<LatLng>,
    ) {
        try {
            if (running || ScreenHelper.isHeapLow()) {
                Logger.log("MapAnimator: Animation already running. Ignoring request.")
                return
            }

            if (googleMap == null || polylinePoints.size < 2) {
                Logger.log("MapAnimator: Cannot start glowing segment animation. Map not ready or not enough points.")
                return
            }

            val path = polylinePoints
            computeCumulativeDistances(path)

            if (totalLength == 0.0) {
                Logger.log("MapAnimator: Total path length is zero. Aborting.")
                return
            }

            routePoints.clear()

            val widthPx =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    4f,
                    context.resources.displayMetrics
                ) // 4dp


            if (path.isNotEmpty()) {
                // Two copies of the first point give the new polyline a zero-length shape until
                // the first frame replaces it.
                routePoints.add(path.first())
                routePoints.add(path.first())

                val color = context.gettColor(R.attr.iconBrand)
                // Start keeps the brand RGB with alpha cleared and end forces alpha to 0xFF, so
                // the stroke fades from transparent at the tail to opaque at the head.
                val startColor = color and 0x00FFFFFF
                val endColor = color and 0x00FFFFFF or 0xFF000000.toInt()

                val gradientStyle = StrokeStyle.gradientBuilder(
                    startColor, endColor,

                    ).build()
                val gradientSpan = StyleSpan(gradientStyle)

                val po = PolylineOptions()
                    .zIndex(5f)
                    .width(widthPx)
                    .addSpan(gradientSpan)
                    .addAll(routePoints)

                glowPolyline = googleMap.addPolyline(po)

                // With totalLength 1000, value 0.5 gives head 500 and tail 200; value 1.2 gives
                // head 1200, pinned to the route end, and tail 900, so the extra 0.3 lets the tail
                // catch up to the end.
                animator = ValueAnimator.ofFloat(0f, 1.3f).apply {
                    duration = 3500
                    interpolator = LinearInterpolator()
                    repeatMode = ValueAnimator.RESTART
                    repeatCount = ValueAnimator.INFINITE
                    startDelay = 1000


                    var lastUpdateTime = 0L
                    addUpdateListener {
                        // Throttle updates to roughly 30 per second
                        val currentTime = SystemClock.elapsedRealtime()
                        if (currentTime - lastUpdateTime < 33) return@addUpdateListener
                        lastUpdateTime = currentTime

                        val fraction = it.animatedValue as Float
                        val headPosition = totalLength * fraction
                        // Until the head passes 30 percent of the route the tail stays at the
                        // start, so the segment first grows and then slides at that length.
                        val tailPosition =
                            if (headPosition < 0.3f * totalLength)
                                0.0
                            else
                                totalLength * (fraction - 0.3f)


                        // Checked on every processed frame, so low memory ends the animation
                        // mid-run.
                        if (ScreenHelper.isHeapLow()) {
                            stop()
                            return@addUpdateListener
                        }
                        updateSegment(path, tailPosition, headPosition)
                    }
                }
                running = true
                animator?.start()
                Logger.log("PolylineRouteAnimationManager: Glowing gradient animation started.")
            }
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    private fun updateSegment(
        polylinePoints: List<LatLng>,
        startDistance: Double,
        endDistance: Double,
    ) {
        routePoints.clear()
        extractSegment(polylinePoints, startDistance, endDistance, routePoints)

        if (routePoints.size >= 2) {
            try {
                glowPolyline?.points = routePoints
            } catch (e: Exception) {
                Logger.logException(Exception("MapAnimator: Failed to update polyline points: $e"))
            }
        }
    }

    /**
     * Cancels and drops the animator, removes the polyline and clears running so start can run
     * again.
     */
    fun stop() {
        try {
            if (!running) return
            animator?.cancel()
            animator = null
            glowPolyline?.remove()
            glowPolyline = null
            running = false
            Logger.log("MapAnimator: Animation stopped and resources cleaned up.")
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    companion object
}
