/*
 * Puts cars, markers and polylines on a Google Map and holds the map arithmetic around them. An
 * instance built with a map keeps the division cars in two forms under the same ids: their states
 * in markers and the live map markers in carMarkers. It also keeps one preview polyline, guarded
 * by the last accepted result id. selectDivision empties the cars so that the next
 * showDivisionMarkers adds them afresh, and reset returns every field to its starting value. Built
 * with no arguments, googleMap stays null and the drawing calls return at once. The companion
 * builds marker items and polyline holders, turns drawables into bitmap descriptors, decodes
 * encoded polylines, measures distances and fits camera padding to the map view.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.location.Location
import android.util.TypedValue
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.application.GettApplication
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.util.gettColor
import com.veldevia.gettdesign.util.gettDrawable
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.SphericalUtil

class MapHelper {

    /*
     * The instance side: the old pickup screen's division cars and line preview on one map
     * (PickupAddressActivity makes one per GoogleMap). With the preview disabled (Settings) no line
     * preview is drawn.
     */
    private var mapView: com.veldevia.android.controls.map.TouchableMapView? = null
    private var googleMap: com.google.android.gms.maps.GoogleMap? = null
    private var previewDisabled = false
    private var markers = AnimatorMap<String, MarkerState>()
    private val carMarkers = HashMap<String, com.google.android.gms.maps.model.Marker>()
    private var linePolyline: com.google.android.gms.maps.model.Polyline? = null
    /**
     * Starting at Int.MIN_VALUE lets the first showLine through whatever its resultId. After that,
     * a call is dropped only when its id is strictly lower, so an equal id redraws the line.
     */
    private var lastLineResultId = Int.MIN_VALUE
    /**
     * -1 means no division has been selected yet; showDivisionMarkers reads this to keep the
     * camera still while preselect is set.
     */
    private var selectedDivisionIndex = -1

    constructor()

    constructor(mapView: com.veldevia.android.controls.map.TouchableMapView, googleMap: com.google.android.gms.maps.GoogleMap,
                previewDisabled: Boolean) {
        this.mapView = mapView
        this.googleMap = googleMap
        this.previewDisabled = previewDisabled
    }

    /** The division cars now shown, by id. */
    fun getMarkers(): AnimatorMap<String, MarkerState> = markers

    /**
     * Shows the cars of the selected division: each car's marker is placed (or moved) at its point,
     * turned to its heading; cars no longer in [cars] leave the map. With [select] the camera fits
     * the cars, [margin] pixels from the map's edges (none when null); [preselect] keeps the camera
     * where it is until a division is selected.
     */
    fun showDivisionMarkers(cars: AnimatorMap<String, MarkerState>, select: Boolean, preselect: Boolean, margin: Int?) {
        val map = googleMap ?: return
        markers = cars
        // The ids of departed cars are copied into a list first, so removing them does not change
        // carMarkers while its keys are being walked.
        val gone = carMarkers.keys.filter { !cars.containsKey(it) }
        gone.forEach { carMarkers.remove(it)?.remove() }
        // Every car's point goes into these bounds. build() throws when nothing was included,
        // which is why the camera step also requires a non-empty cars map.
        val bounds = LatLngBounds.builder()
        for ((id, state) in cars) {
            val position = LatLng(state.point.latitude, state.point.longitude)
            bounds.include(position)
            val marker = carMarkers[id]
            if (marker != null) {
                marker.position = position
                marker.rotation = state.bearingDeg
            } else {
                // Flat and anchored at its centre, the icon lies on the map and turns around the
                // car's point by its bearing. If addMarker returns null, the id stays untracked
                // and the next call tries to add it again.
                map.addMarker(MarkerOptions().position(position).rotation(state.bearingDeg).flat(true)
                    .anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(getTaxiIconResId())))
                    ?.let { carMarkers[id] = it }
            }
        }
        // With select and preselect both true and selectedDivisionIndex still -1, the camera stays
        // put. After selectDivision(2), the same call fits the cars. A null margin counts as 0
        // pixels.
        if (select && cars.isNotEmpty() && !(preselect && selectedDivisionIndex < 0)) {
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), margin ?: 0))
        }
    }

    /** Another division is selected: its cars replace those shown (the next showDivisionMarkers). */
    fun selectDivision(index: Int) {
        // Selecting the current index again leaves its cars on the map.
        if (index != selectedDivisionIndex) {
            selectedDivisionIndex = index
            // Passing false also replaces markers with an empty AnimatorMap, so getMarkers returns
            // no cars until the next showDivisionMarkers.
            clearMarkers(false)
        }
    }

    /**
     * Previews a line on the map (its way points as a polyline, coloured as createAnimatedPolyline's
     * default); a preview of an older request ([resultId] below the last shown) is dropped.
     */
    fun showLine(resultId: Int, line: com.veldevia.android.model.lines.Line?) {
        val map = googleMap ?: return
        if (previewDisabled || line == null || resultId < lastLineResultId) {
            return
        }
        lastLineResultId = resultId
        linePolyline?.remove()
        // Each call removes the previous polyline before adding the new one. The colour comes from
        // the map view's context and falls back to black when there is no view or no context.
        linePolyline = map.addPolyline(PolylineOptions().addAll(line.wayPointLatLngs)
            .color(mapView?.context?.gettColor(R.attr.iconPrimary) ?: Color.BLACK))
    }

    /** Takes the cars off the map; without [keep] their states are forgotten too. */
    fun clearMarkers(keep: Boolean) {
        // The map markers are always removed; keep only decides whether the car states in markers
        // stay available to getMarkers.
        carMarkers.values.forEach { it.remove() }
        carMarkers.clear()
        if (!keep) {
            markers = AnimatorMap()
        }
    }

    /** Takes everything this helper drew off the map. */
    fun reset() {
        clearMarkers(false)
        linePolyline?.remove()
        linePolyline = null
        // Back at Int.MIN_VALUE, the next showLine is accepted whatever its resultId.
        lastLineResultId = Int.MIN_VALUE
        selectedDivisionIndex = -1
    }

    companion object {

        /**
         * Wraps a ready bitmap in a marker item centred on latLng at z-index 8, which places it
         * above the polylines built below at z-index 4.
         */
        fun createBitmapMarker(
            latLng: LatLng,
            bitmap: Bitmap,
            tooltipHolder: TooltipModel?,
        ): MapMarkerItem {

            val mapMarkerHolder =
                MapMarkerItem(latLng, bitmap).apply {

                    // Only an empty title drops the tooltip. A tooltip whose title is "" becomes a
                    // null payload, while a null tooltip or a null title keeps tooltipHolder as it
                    // is, because null compared with 0 is false.
                    val payload =
                        if (tooltipHolder?.title?.length == 0)
                            null
                        else
                            tooltipHolder

                    // Any exception while building the options leaves markerOptions null on the
                    // returned item instead of propagating.
                    val markerOptions = try {
                        MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .position(latLng)
                            .zIndex(8f)
                            .icon(bitmap.let { BitmapDescriptorFactory.fromBitmap(it) })
                    } catch (e: Exception) {
                        null
                    }
                    this.markerOptions = markerOptions
                    this.payload = payload
                }
            return mapMarkerHolder
        }

        /**
         * Passes markerUnSelectedResourceID as both the selected and the unselected resource, so
         * the two slots hold the same id.
         */
        fun createTooltipMarker(
            latLng: LatLng,
            markerUnSelectedResourceID: Int,
            tooltipHolder: TooltipModel?,
            isSelected: Boolean,
            ): MapMarkerItem =
            createMarkerWithTooltip(
                latLng,
                markerUnSelectedResourceID,
                markerUnSelectedResourceID,
                tooltipHolder,
                isSelected
            )


        /**
         * Works like createTooltipMarker without a tooltip, so the item's payload ends up null.
         */
        fun createMarker(
            latLng: LatLng,
            markerUnSelectedResourceID: Int,
            isSelected: Boolean = false
        ): MapMarkerItem =
            createMarkerWithTooltip(
                latLng,
                markerUnSelectedResourceID,
                markerUnSelectedResourceID,
                null,
                isSelected
            )


        private fun createMarkerWithTooltip(
            latLng: LatLng,
            markerSelectedResourceID: Int,
            markerUnSelectedResourceID: Int,
            tooltipHolder: TooltipModel?,
            isSelected: Boolean
        ): MapMarkerItem {
            val mapMarkerHolder =
                MapMarkerItem(latLng, markerSelectedResourceID, markerUnSelectedResourceID, isSelected).apply {
                    val payload =
                        if (tooltipHolder?.title?.length == 0)
                            null
                        else
                            tooltipHolder

                    // The icon is the item's currentIconRes resolved through getMarkerDescriptor,
                    // which gives null for resource 0.
                    val markerOptions = try {
                        MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .position(latLng)
                            .zIndex(8f)
                            .icon(getMarkerDescriptor(currentIconRes))
                    } catch (e: Exception) {
                        null
                    }
                    this.markerOptions = markerOptions
                    this.payload = payload
                }
            return mapMarkerHolder
        }

        fun createAnimatedPolyline(
            latLngList: List<LatLng>,
            startPolylineLatLng: LatLng? = null,
            endPolylineLatLng: LatLng? = null,
            colorRes: Int = R.attr.iconPrimary,
            width: Float = 4f,
            withPolylineAnimation: Boolean = false,
            category: String? = null
        ): PolylineHolder {
            // The !! throws a NullPointerException when no localized context is available.
            val context = GettApplication.getLocalizedContext()!!
            return PolylineHolder(latLngList,category).apply {
                // The width is given in dp and converted to pixels by screen density: the default
                // of 4 at density 2.75 becomes 11 pixels.
                setPolylineOptions(
                    PolylineOptions()
                        .color(context.gettColor(colorRes))
                        .zIndex(4f)
                        .width(
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                width,
                                context.resources.displayMetrics
                            )
                        )
                )
                setStartPolylineLatLng(startPolylineLatLng)
                setEndPolylineLatLng(endPolylineLatLng)
                setWithPolylineAnimation(withPolylineAnimation)
            }
        }

        /**
         * Builds a dotted circular arc from startPolylineLatLng to endPolylineLatLng, bowed to one
         * side. latLngList goes to the holder unchanged, while the drawn points are the 100 arc
         * points computed here.
         */
        fun createDottedArcPolyline(
            latLngList: List<LatLng>,
            startPolylineLatLng: LatLng,
            endPolylineLatLng: LatLng,
            colorRes: Int = R.attr.iconInteractive,
            width: Float = 4f
        ): PolylineHolder {
            val distance = SphericalUtil.computeDistanceBetween(startPolylineLatLng, endPolylineLatLng)
            val heading = SphericalUtil.computeHeading(startPolylineLatLng, endPolylineLatLng)

            val midPoint = distance * 0.5
            val center = SphericalUtil.computeOffset(startPolylineLatLng, midPoint, heading)

            // For an end-to-end distance d, the radius is 1.0625 d and the centre is offset by
            // 0.9375 d. For d = 1000 m these are 1062.5 m and 937.5 m. Because 500 squared plus
            // 937.5 squared equals 1062.5 squared, both end points lie on the circle when the area
            // is treated as flat.
            val radius = distance * 0.5 * (1.0 + 0.0625) / (2 * (0.5 - 0.25))

            val smallHalfSegmentLength = distance * 0.5 * (1.0 - 0.0625) / (2 * (0.5 - 0.25))

            // Headings above 40 degrees turn the offset clockwise and all others
            // counter-clockwise. Due east (90) puts the centre towards 180, and due north (0) puts
            // it towards -90.
            val perpendicularHeading =
                if (heading > 40.0) heading + 90.0 else heading - 90.0
            val actualCenter = SphericalUtil.computeOffset(center, smallHalfSegmentLength, perpendicularHeading)

            val startHeading = SphericalUtil.computeHeading(actualCenter, startPolylineLatLng)
            val endHeading = SphericalUtil.computeHeading(actualCenter, endPolylineLatLng)
            val segmentCount = 100
            // The sweep is the plain difference of the two headings, cut into 100 equal steps.
            // Points are added for i from 0 to 99, beginning at startPolylineLatLng.
            val headingStep = (endHeading - startHeading) / segmentCount

            val context = GettApplication.getLocalizedContext()!!
            val polyline = PolylineOptions().apply {
                color(context.gettColor(colorRes))
                zIndex(4f)
                width(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        width,
                        context.resources.displayMetrics
                    )
                )
                val dash = Dot()
                // The pattern repeats one dot and a 15-pixel gap along the line.
                pattern(listOf(dash, Gap(15f)))

                // With geodesic off, the computed arc points are joined by straight segments on
                // the map projection.
                geodesic(false)
                for (i in 0 until segmentCount) {
                    val segmentHeading = startHeading + i * headingStep
                    val segmentPoint = SphericalUtil.computeOffset(actualCenter, radius, segmentHeading)
                    add(segmentPoint)
                }
            }
            return PolylineHolder(latLngList).apply {
                setPolylineOptions(polyline)
            }
        }

        /**
         * The ApplicationSettings flag isOutsideIsrael picks between the two default taxi
         * drawables; showDivisionMarkers uses the result for every new car marker.
         */
        fun getTaxiIconResId(): Int =
            if (ApplicationSettings.getInstance().isOutsideIsrael)
                com.veldevia.android.R.drawable.uk_taxi_icon_default
            else
                com.veldevia.android.R.drawable.il_taxi_icon_default

        /**
         * Distances are in metres. With the default of 10.0, two points count as the same place
         * when they are at most 10 m apart. A null point gives 1.0E7 m, so the answer is false for
         * any threshold below that.
         */
        fun isWithinDistance(
            latLng1: LatLng?,
            latLng2: LatLng?,
            sameValue: Double = 10.0
        ): Boolean = distanceBetween(latLng1, latLng2) <= sameValue

        fun isWithinDistanceInMeters(
            latLng1: LatLng?, latLng2: LatLng?, maxDistanceInMeters: Int): Boolean
        =
            distanceBetween(latLng1, latLng2) <= maxDistanceInMeters

        /**
         * Both points become Location objects so that distanceTo can give metres as a Float,
         * widened here to Double. If either point is null, the result is 1.0E7.
         */
        fun distanceBetween(latLng1: LatLng?, latLng2: LatLng?): Double =
            if (latLng1 != null && latLng2 != null) {
                val latLongA = Location("").apply {
                    latitude = latLng1.latitude
                    longitude = latLng1.longitude
                }
                val latLongB = Location("").apply {
                    latitude = latLng2.latitude
                    longitude = latLng2.longitude
                }
                latLongA.distanceTo(latLongB).toDouble()
            } else 1.0E7

        /**
         * Resource 0 gives null. Non-vector drawables go straight to fromResource. Vector
         * drawables, recognised as VectorDrawableCompat or by the platform VectorDrawable class
         * name, are first drawn into bitmaps.
         */
        fun getMarkerDescriptor(resId:Int): BitmapDescriptor? {
            if (resId == 0) {
                return null
            }

            val context = GettApplication.getLocalizedContext()!!

            val drawable = context.gettDrawable(resId)

            val isVectorDrawable = drawable is VectorDrawableCompat ||
                drawable.javaClass.name == "android.graphics.drawable.VectorDrawable"

            if (!isVectorDrawable) {
                return BitmapDescriptorFactory.fromResource(resId)
            }

            return try {
                when (
                    resId
                ) {
                    // The four pickup and dropoff pins get the blurred circular shadow, and every
                    // other vector is drawn plain. An exception on either path retries the plain
                    // drawing.
                    R.drawable.ic_map_markers_pickup,
                    R.drawable.ic_map_markers_pickup_gps,
                    R.drawable.ic_map_markers_pickup_suggested,
                    R.drawable.ic_map_markers_dropoff -> {
                        createShadowedMarkerIcon(context, resId)
                    }

                    else -> {
                        vectorDrawableToDescriptor(context, resId)
                    }
                }
            } catch (e: Exception) {
                vectorDrawableToDescriptor(context, resId)
            }
        }

        /**
         * Draws the vector at its intrinsic pixel size, which must be positive or
         * Bitmap.createBitmap throws.
         */
        fun vectorDrawableToDescriptor(
            context: Context,
            vectorResId: Int
        ): BitmapDescriptor {
            // Obtain the drawable from resources.
            val drawable = context.gettDrawable(vectorResId)
            // Let the drawable know its intrinsic bounds based on its dimensions.
            drawable.setBounds(
                0,
                0,
                drawable.getIntrinsicWidth(),
                drawable.intrinsicHeight
            )
            // Create a blank bitmap matching the drawable's intrinsic width and height.
            val bitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
            // Create a Canvas to draw the drawable into the bitmap.
            val canvas = Canvas(bitmap)

            // Draw the drawable onto the bitmap canvas.
            drawable.draw(canvas)
            // Convert the drawn bitmap into a BitmapDescriptor and return it.
            return BitmapDescriptorFactory.fromBitmap(bitmap)
        }

        fun createShadowedMarkerIcon(context: Context, vectorResId: Int): BitmapDescriptor {
            val dp = context.resources.displayMetrics.density
            // The shadow radius is 4 dp in pixels. At density 3 that is 12 pixels, so padding is
            // 13 and a 48 by 48 drawable sits at 13..61 inside a 74 by 74 bitmap.
            val shadowRadius = 4f * dp
            // Add extra padding to prevent the blur from being cut off
            val padding = shadowRadius.toInt() + 1
            
            val drawable = context.gettDrawable(vectorResId)
            
            val width = drawable.intrinsicWidth + padding * 2
            val height = drawable.intrinsicHeight + padding * 2
            
            // Move drawable bounds to create space for the shadow outside the drawable
            drawable.setBounds(
                padding, 
                padding, 
                drawable.intrinsicWidth + padding, 
                drawable.intrinsicHeight + padding
            )
            
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.argb(30, 38, 50, 56) // Light shadow (Blue Grey)
                maskFilter = BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.NORMAL)
            }
            
            // Draw a circular blurred shadow centered on the bitmap
            val radius = minOf(drawable.intrinsicWidth, drawable.intrinsicHeight) / 2f
            // The circle's radius is half the smaller intrinsic side: 24 pixels in that example,
            // centred at 37, 37. Its edge reaches 61, and the 12-pixel blur ends at 73, still
            // inside the bitmap.
            canvas.drawCircle(width / 2f, height / 2f, radius, paint)
            
            // Draw the original marker over the shadow
            drawable.draw(canvas)
            
            return BitmapDescriptorFactory.fromBitmap(bitmap)
        }

        // Method to decode polyline points
        fun decodePolyline(encodedPath: String): List<LatLng> {
            val poly = ArrayList<LatLng>()
            var index = 0
            val len = encodedPath.length
            var lat = 0
            var lng = 0

            // Reads the encoded polyline format. Each value is a run of characters; each character
            // minus 63 gives 5 data bits plus a continuation bit 0x20, and the bits are collected
            // least significant first.
            while (index < len) {
                var b: Int
                var shift = 0
                var result = 0
                do {
                    b = encodedPath[index++].code - 63
                    result = result or ((b and 0x1f) shl shift)
                    shift += 5
                } while (b >= 0x20)

                // The lowest bit carries the sign. 'A' is 65, so b is 2, result is 2 and the delta
                // is +1. 'B' gives 3, which is odd, so (1).inv() makes the delta -2.
                val dlat = if ((result and 1) != 0) (result shr 1).inv() else result shr 1
                // Latitude and longitude are running sums of deltas, so each point depends on
                // every point decoded before it.
                lat += dlat

                shift = 0
                result = 0
                do {
                    b = encodedPath[index++].code - 63
                    result = result or ((b and 0x1f) shl shift)
                    shift += 5
                } while (b >= 0x20)

                val dlng = if ((result and 1) != 0) (result shr 1).inv() else result shr 1
                lng += dlng

                // Totals are in units of 1e-5 degrees, so a running total of 1 becomes 0.00001
                // degrees.
                val p = LatLng((lat * 1E-5), (lng * 1E-5))
                p.let {
                    poly.add(it)
                }
            }
            return poly
        }

        fun buildCameraUpdate(
            builder: LatLngBounds.Builder,
            padding: Int,
            mapView: MapView?,
            customHeight: Int?,
            isSmallMapProcess: Boolean
        ): CameraUpdate {
            // For a small map, the sized form of newLatLngBounds is used, with the screen width
            // and the custom or screen height in pixels rather than the map view's own measured
            // size. Otherwise only padding is passed. In both branches, build() throws on an empty
            // builder.
            return if (mapView != null && mapView.context != null && isSmallMapProcess ) {
                val w = mapView.context.resources.displayMetrics.widthPixels
                val h = customHeight ?: mapView.context.resources.displayMetrics.heightPixels
                val calculatedPadding = calculatePadding(padding, mapView)
                CameraUpdateFactory.newLatLngBounds(builder.build(), w, h, calculatedPadding)
            } else {
                CameraUpdateFactory.newLatLngBounds(
                    builder.build(),
                    calculatePadding(padding, mapView)
                )
            }
        }

        fun calculatePadding(padding: Int, mapView: MapView?): Int {
            // A missing or unmeasured view gives 0. Otherwise, twice the padding must stay under
            // half of each side minus 1. If it does not, the padding drops to a quarter of the
            // deciding side minus 1, and never below 0.
            return if (mapView != null && mapView.width != 0 && mapView.height != 0) {
                Logger.log("setMapPaddingProcess padding - $padding mapView.width - ${mapView.width} mapView.height - ${mapView.height}")
                var mapHeightHalf = mapView.height / 2 - 1
                mapHeightHalf = if (mapHeightHalf < 0) 0 else mapHeightHalf
                var mapWidthHalf = mapView.width / 2 - 1
                mapWidthHalf = if (mapWidthHalf < 0) 0 else mapWidthHalf

                val calculatedPadding = padding *2

                // For a 1080 by 600 view with padding 100, the halves are 539 and 299, and 200
                // fits under both, so 100 is returned. With padding 200, 400 is too large, and
                // since 299 is less than 539 the result is 299 / 2 - 1 = 148.
                if (calculatedPadding < mapHeightHalf && calculatedPadding < mapWidthHalf){
                    Logger.log("setMapPaddingProcess case 2 - return calculatedPadding ${calculatedPadding} newPadding $padding")
                    padding
                } else if (mapHeightHalf < mapWidthHalf) {
                    val newPadding: Int = (mapHeightHalf/2 -1).let { if (it >= 0) it else 0 }

                    Logger.log("setMapPaddingProcess case 3 - return newPadding $newPadding")
                    newPadding
                } else {
                    // When the view is at least as tall as it is wide, the half-width decides
                    // instead.
                    val newPadding: Int = (mapWidthHalf/2 -1).let { if (it >= 0) it else 0 }

                    Logger.log("setMapPaddingProcess case 3 - return mapWidthHalf $newPadding")
                    newPadding
                }
            } else {
                Logger.log("setMapPaddingProcess case 1 - return 0")
                0
            }
        }

        /**
         * The result is the middle of the bounding box, not the average of the points; an empty
         * list makes build() throw.
         */
        fun getBoundsCenter(latLngList: List<LatLng>): LatLng {
            val bounds = LatLngBounds.Builder().apply {
                latLngList.forEach{
                    include(it)
                }
            }.build()
            return  bounds.center
        }
    }
}
