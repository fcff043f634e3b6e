/*
 * Runs a Google Maps SDK map view and carries out the screen's map actions on it. Actions that
 * need the map go through whenReady. Before onMapReady they wait in waitingForMap, and afterwards
 * they run at once. Every marker, line, polygon and line animation this view adds is kept in a
 * list, so the clear methods remove exactly those. The camera listeners share gestureMove,
 * gestureScaled, gestureStartZoom and internalMove to tell the user's gestures apart from moves
 * the app starts. Driver markers are kept by a DriverMarkersController, which is created on the
 * first driver command and dropped in destroyMap.
 */
package com.veldevia.android.redesign.ui.customviews.map

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.location.Location
import android.os.Bundle
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.redesign.ui.customviews.map.drivermarkers.DriverMarkersController
import unnamed.Logger
import unnamed.MapActions
import unnamed.MapHelper
import unnamed.MapInternalUpdates
import unnamed.MapMarkerItem
import unnamed.MapOverlayRenderer
import unnamed.MapPadding
import unnamed.GoogleMapsProvider
import unnamed.MapSettings
import unnamed.MapViewController
import unnamed.PolylineHolder
import unnamed.TooltipModel

/**
 * The map of the redesign screens (GoogleMapCompose): hosts the Google Maps SDK's map view and runs
 * it with the screen's lifecycle (initMapView ... destroyMap), carries out the map actions the
 * screen's GettMapState sends (createMapActionsCallbacks: padding, camera, gestures, overlays, the
 * driver markers, the location dot) and reports the map's own events to the screen's map controller
 * ([controller], GettMapState.iMapInteraction, which BaseMapViewModel forwards to MapEvents).
 * Camera moves the app starts are reported to [internalUpdates] (false when one starts, true when
 * the camera is idle again); tooltips and tooltip markers go to [visibleMapArea], which draws them
 * over the map. Actions that arrive before the map is ready wait for it.
 */
class GoogleMapView(
    private val controller: MapViewController,
    private val internalUpdates: MapInternalUpdates,
    private val visibleMapArea: MapOverlayRenderer,
    private val provider: GoogleMapsProvider,
) : FrameLayout(provider.context) {

    /**
     * The lifecycle methods below forward to this view. initMapView, which calls onCreate, has to
     * run before the others.
     */
    private val mapView: MapView = provider.createMapView()
    /**
     * Null until onMapReady and again after destroyMap. whenReady reads it to decide whether to
     * run an action now or queue it.
     */
    private var googleMap: GoogleMap? = null
    /**
     * Actions queued in arrival order. onMapReady runs each of them once, and destroyMap drops
     * them.
     */
    private val waitingForMap = ArrayList<(GoogleMap) -> Unit>()

    private val drawnMarkers = ArrayList<MapMarkerItem>()
    private val drawnPolylines = ArrayList<PolylineHolder>()
    private val drawnPolygons = ArrayList<Polygon>()
    /**
     * Kept so clearPolylines and destroyMap can cancel running line animations.
     */
    private val polylineAnimators = ArrayList<ValueAnimator>()

    private var driverMarkers: DriverMarkersController? = null
    /**
     * Compared with the id of each rendered driver marker in driverMarkersFor.
     */
    private var followedMarkerId: String? = null

    /**
     * Both gesture flags are only stored while the map is missing. applyGestureSettings applies
     * them, either at once or in onMapReady.
     */
    private var gesturesAllowed = true
    private var scaleAllowed = true
    /**
     * Used by MoveWithDefaultZoom and by a Bound update that has one distinct point.
     * applyMapSettings replaces it.
     */
    private var defaultZoom = DEFAULT_ZOOM
    /**
     * While this is null, reportUserLocationDistance reports nothing.
     */
    private var lastLiveLocation: UserLocation? = null

    // The user's gesture that moves the camera now: its start zoom, and whether it changed the zoom.
    private var gestureMove = false
    /**
     * The zoom level at the start of a gesture. The move listener compares later zoom levels with
     * it to detect a pinch.
     */
    private var gestureStartZoom = 0f
    private var gestureScaled = false
    // Whether an app-started camera move was reported (false) and still waits for its idle report.
    private var internalMove = false

    init {
        addView(mapView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    // ------------------------------------------------------------------ lifecycle

    /**
     * Creates the map from [savedState] (what saveMapState stored) and asks the SDK for the map;
     * [onReady] gets it once the map is ready.
     */
    fun initMapView(savedState: Bundle?, activity: Activity, onReady: (GoogleMap) -> Unit) {
        Logger.log("GoogleMapView initMapView on ${activity.javaClass.simpleName}")
        // The SDK expects MapView.onCreate before getMapAsync and before the other lifecycle
        // calls.
        mapView.onCreate(savedState)
        mapView.getMapAsync { map ->
            onMapReady(map)
            // onMapReady runs first, so googleMap is set and queued actions have run before the
            // caller sees the map.
            onReady(map)
        }
    }

    /**
     * Each of these forwards the host's lifecycle event to the SDK view unchanged.
     */
    fun startMap() = mapView.onStart()

    fun resumeMap() = mapView.onResume()

    fun pauseMap() = mapView.onPause()

    fun stopMap() = mapView.onStop()

    fun saveMapState(outState: Bundle) = mapView.onSaveInstanceState(outState)

    fun handleLowMemory() = mapView.onLowMemory()

    fun destroyMap() {
        // Animations are cancelled before the map goes, so none keeps changing a line.
        polylineAnimators.forEach { it.cancel() }
        polylineAnimators.clear()
        driverMarkers?.destroy()
        driverMarkers = null
        // Queued actions are dropped, so they never run on a later map.
        waitingForMap.clear()
        if (googleMap != null) {
            // The map is gone: map ready goes back to false until a new map is ready.
            controller.setMyLocationEnabled(false)
        }
        // With the map null, later actions queue again until a new map is ready.
        googleMap = null
        mapView.onDestroy()
    }

    // ------------------------------------------------------------------ the map's events

    private fun onMapReady(map: GoogleMap) {
        googleMap = map
        map.uiSettings.isMyLocationButtonEnabled = false
        map.uiSettings.isCompassEnabled = false
        map.uiSettings.isMapToolbarEnabled = false
        // Applies gesture flags that were stored before the map existed.
        applyGestureSettings(map)

        // Only REASON_GESTURE counts as the user's move. Every other reason, including
        // animateCamera and moveCamera calls from this class, is reported as an app move.
        map.setOnCameraMoveStartedListener { reason ->
            if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                gestureMove = true
                gestureScaled = false
                gestureStartZoom = map.cameraPosition.zoom
                controller.stopCameraTracking()
            } else {
                // Remembers that a false was reported, so a true follows on idle.
                internalMove = true
                internalUpdates.onInternalUpdate(false)
            }
        }
        map.setOnCameraMoveListener {
            // A pinch shows as a zoom change during the user's gesture: the scale starts once.
            if (gestureMove && !gestureScaled && map.cameraPosition.zoom != gestureStartZoom) {
                gestureScaled = true
                controller.resetZoom()
            }
        }
        // For example, a pinch from zoom 15 to 16.2 sets gestureStartZoom to 15. The first move
        // event that sees 16.2 calls resetZoom, and idle then calls zoomTo(16.2) and
        // animateCenter. A plain drag only calls animateCenter.
        map.setOnCameraIdleListener {
            val position = map.cameraPosition
            if (gestureMove) {
                gestureMove = false
                if (gestureScaled) {
                    controller.zoomTo(position.zoom)
                }
                controller.animateCenter(position.target)
                // An app move interrupted by the user's gesture still gets its closing true here.
                if (internalMove) internalUpdates.onInternalUpdate(true)
            } else {
                internalUpdates.onInternalUpdate(true)
            }
            // Cleared on every idle, so one false is closed by at most one true.
            internalMove = false
            reportUserLocationDistance(position.target)
            // The camera moved, so shown tooltips are placed again by the new projection.
            updateTooltipMarkers(map)
        }
        map.setOnMapClickListener { controller.zoomIn() }
        // Returning true, as onMarkerClick always does, keeps the SDK from moving the camera or
        // opening its own info window.
        map.setOnMarkerClickListener { marker -> onMarkerClick(marker) }

        // The counterpart of setMyLocationEnabled(false) in destroyMap.
        controller.setMyLocationEnabled(true)

        // The queue is emptied before the actions run. They run in the order they arrived.
        val waiting = ArrayList(waitingForMap)
        waitingForMap.clear()
        waiting.forEach { it(map) }
    }

    private fun onMarkerClick(marker: Marker): Boolean {
        // Driver markers are found by comparing with the controller's markers. They report a
        // DynamicMarker and show no tooltip.
        val isDriverMarker = driverMarkers?.markers?.values?.any { it.marker == marker } == true
        if (isDriverMarker) {
            controller.onMarkerClicked(MarkerState.DynamicMarker(marker.position, false))
            return true
        }
        // drawMarker stores the MapMarkerItem as the tag. Only an item with a payload gets its
        // tooltip shown.
        val item = marker.tag as? MapMarkerItem
        val tooltip = item?.payload
        val map = googleMap
        if (item != null && tooltip != null && map != null) {
            item.infoShown = true
            visibleMapArea.onMarkerUpdate(false, item, map.projection)
        }
        controller.onMarkerClicked(MarkerState.GpsMarker(marker.position))
        return true
    }

    /**
     * Tells the controller whether the camera stands on the user's last live location: within the
     * location's accuracy from it.
     */
    private fun reportUserLocationDistance(target: LatLng) {
        val location = lastLiveLocation ?: return
        // distanceBetween writes the distance in metres into result[0].
        val result = FloatArray(1)
        Location.distanceBetween(target.latitude, target.longitude, location.latitude, location.longitude, result)
        val distance = result[0].toDouble()
        // The accuracy is floored at 1, so an accuracy of 0 still counts a distance of 0.5 as
        // following. With an accuracy of 20, a distance of 25 counts as not following.
        controller.setFollowing(distance <= location.accuracy.coerceAtLeast(1f), distance)
    }

    private fun updateTooltipMarkers(map: GoogleMap) {
        for (item in drawnMarkers) {
            if (item.infoShown && item.payload != null) {
                visibleMapArea.onMarkerUpdate(false, item, map.projection)
            }
        }
    }

    // ------------------------------------------------------------------ the screen's actions

    /**
     * The actions a screen's GettMapState sends to this map (GettMapState.setMapActions).
     */
    fun createMapActionsCallbacks(activity: Activity): MapActions {
        Logger.log("GoogleMapView createMapActionsCallbacks for ${activity.javaClass.simpleName}")
        // Map-dependent actions go through whenReady. liveLocation and centerMapTooltip act at
        // once; before the map is ready, liveLocation only stores the location, and
        // centerMapTooltip passes a null projection. mapManualMarkerClick is dropped while there
        // is no map.
        return MapActions(
            mapPadding = { padding -> whenReady { map -> applyPadding(map, padding) } },
            moveCameraParams = { update -> whenReady { map -> applyCameraUpdate(map, update) } },
            allowMapGestures = { allowed ->
                gesturesAllowed = allowed
                googleMap?.let { applyGestureSettings(it) }
            },
            allowMapScale = { allowed ->
                scaleAllowed = allowed
                googleMap?.let { applyGestureSettings(it) }
            },
            clearMap = { clearOverlays() },
            enableMyLocationDot = { mode -> whenReady { map -> setMyLocationDot(map, mode is LocationTrackingMode.Enable) } },
            centerMapTooltip = { tooltip -> visibleMapArea.onTooltipUpdate(false, tooltip, googleMap?.projection) },
            liveLocation = { location ->
                lastLiveLocation = location
                googleMap?.let { reportUserLocationDistance(it.cameraPosition.target) }
            },
            disableMyLocation = { whenReady { map -> setMyLocationDot(map, false) } },
            drawOnMap = { command -> whenReady { map -> draw(map, command) } },
            updateDynamicMarkers = { command -> whenReady { map -> updateDriverMarkers(map, command) } },
            mapManualMarkerClick = { latLng -> showTooltipOfMarkerAt(latLng) },
            updateMapSettings = { settings -> applyMapSettings(settings) },
        )
    }

    private fun whenReady(action: (GoogleMap) -> Unit) {
        val map = googleMap
        if (map != null) action(map) else waitingForMap.add(action)
    }

    private fun applyGestureSettings(map: GoogleMap) {
        map.uiSettings.setAllGesturesEnabled(gesturesAllowed)
        // For example, gestures allowed with scale off leaves pan, rotate and tilt on but zoom
        // off. With gestures off, everything stays off whatever the scale flag is.
        map.uiSettings.isZoomGesturesEnabled = gesturesAllowed && scaleAllowed
    }

    private fun applyPadding(map: GoogleMap, padding: MapPadding) {
        // Only the top and bottom padding are applied; left and right stay 0.
        map.setPadding(0, padding.top, 0, padding.bottom)
        // Without a centre, only the padding changes. With one, the camera recentres so the point
        // sits in the middle of the padded area.
        val center = padding.mapCenterOfNewPadding ?: return
        val update = CameraUpdateFactory.newLatLng(center)
        if (padding.isAnimated) map.animateCamera(update) else map.moveCamera(update)
    }

    @SuppressLint("MissingPermission")
    private fun setMyLocationDot(map: GoogleMap, enabled: Boolean) {
        try {
            map.isMyLocationEnabled = enabled
        } catch (e: SecurityException) {
            // Without the location permission the dot stays off.
            Logger.log("GoogleMapView my-location dot needs the location permission: ${e.message}")
        }
    }

    private fun applyMapSettings(settings: MapSettings) {
        // A null zoom keeps the current default.
        settings.zoom?.let { defaultZoom = it }
    }

    private fun showTooltipOfMarkerAt(latLng: LatLng) {
        val map = googleMap ?: return
        // Matches LatLng exactly. If no marker with a payload stands at that point, nothing
        // happens.
        val item = drawnMarkers.firstOrNull { it.position == latLng && it.payload != null } ?: return
        item.infoShown = true
        visibleMapArea.onMarkerUpdate(false, item, map.projection)
    }

    // ------------------------------------------------------------------ camera

    private fun applyCameraUpdate(map: GoogleMap, update: CameraUpdate2) {
        when (update) {
            is CameraUpdate2.Move ->
                runCamera(map, CameraUpdateFactory.newLatLng(update.latLng), update.isAnimation, update.callback)

            is CameraUpdate2.Zoom ->
                runCamera(map, CameraUpdateFactory.zoomTo(update.zoom), update.isAnimation, update.callback)

            is CameraUpdate2.MoveWithZoom ->
                runCamera(map, CameraUpdateFactory.newLatLngZoom(update.latLng, update.zoom), update.isAnimation, update.callback)

            is CameraUpdate2.MoveWithDefaultZoom ->
                runCamera(map, CameraUpdateFactory.newLatLngZoom(update.latLng, defaultZoom), update.isAnimation, update.callback)

            is CameraUpdate2.BoundCenter -> {
                // Each point is mirrored around the centre, so the centre stays in the middle.
                val center = update.centerLatLng
                // For example, centre (10, 20) and point (11, 22) add the mirror point (9, 18).
                // The bounds then span latitudes 9 to 11 and longitudes 18 to 22, centred on (10,
                // 20). The centre itself keeps the list non-empty.
                val points = update.latLngBoundList.flatMap { point ->
                    listOf(point, LatLng(2 * center.latitude - point.latitude, 2 * center.longitude - point.longitude))
                } + center
                runCamera(map, boundsUpdate(points, dpToPx(update.boundPadding)), update.isAnimation, update.callback)
            }

            is CameraUpdate2.Bound -> {
                val points = if (update.includePolylinePoints) {
                    // This uses each drawn holder's own points, not the arc points drawn for it.
                    update.latLngBoundList + drawnPolylines.flatMap { it.points }
                } else {
                    update.latLngBoundList
                }
                // LatLngBounds.Builder.build throws when no point is included, so an empty list
                // cancels the callback and moves nothing.
                if (points.isEmpty()) {
                    update.callback?.onCancel()
                    return
                }
                // A single distinct point, such as [A, A], gives bounds of zero size, so the
                // camera centres on it at defaultZoom instead.
                val cameraUpdate = if (points.distinct().size == 1) {
                    CameraUpdateFactory.newLatLngZoom(points.first(), defaultZoom)
                } else {
                    boundsUpdate(points, dpToPx(update.padding))
                }
                runCamera(map, cameraUpdate, update.isAnimation, update.callback)
            }

            is CameraUpdate2.DynamicZoom -> {
                val cameraUpdate = CameraUpdateFactory.zoomBy(update.addedZoom)
                // A positive time sets the animation's length in milliseconds. Otherwise the SDK's
                // default animation, or an instant move, is used.
                if (update.isAnimation && update.time > 0) {
                    map.animateCamera(cameraUpdate, update.time, update.callback)
                } else {
                    runCamera(map, cameraUpdate, update.isAnimation, update.callback)
                }
            }
        }
    }

    /**
     * Here CameraUpdate is the SDK type, because the explicit import takes priority over this
     * package's sealed class. An instant move calls onFinish itself, so callers get the same
     * completion signal either way.
     */
    private fun runCamera(map: GoogleMap, update: CameraUpdate, animate: Boolean, callback: GoogleMap.CancelableCallback?) {
        if (animate) {
            map.animateCamera(update, callback)
        } else {
            map.moveCamera(update)
            callback?.onFinish()
        }
    }

    private fun boundsUpdate(points: List<LatLng>, paddingPx: Int): CameraUpdate {
        val builder = LatLngBounds.builder()
        points.forEach { builder.include(it) }
        val bounds = builder.build()
        // Before the first layout the map has no size of its own; the screen's size stands in.
        return if (width > 0 && height > 0) {
            // The two-argument newLatLngBounds needs the map view to have been laid out.
            CameraUpdateFactory.newLatLngBounds(bounds, paddingPx)
        } else {
            val metrics = resources.displayMetrics
            CameraUpdateFactory.newLatLngBounds(bounds, metrics.widthPixels, metrics.heightPixels, paddingPx)
        }
    }

    /**
     * For example, 10 dp at a density of 2.625 is 26.25, which truncates to 26 px.
     */
    private fun dpToPx(dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()

    // ------------------------------------------------------------------ overlays

    private fun draw(map: GoogleMap, command: MapOverlayCommand) {
        when (command) {
            is MapOverlayCommand.Polyline -> {
                // Removes all lines drawn so far, together with their animations, before the new
                // line is added.
                if (command.clearPolylineBefore) clearPolylines()
                drawPolyline(map, command.polylineHolder, arc = false)
            }

            is MapOverlayCommand.Polylines -> {
                if (command.clearPolylineBefore) clearPolylines()
                command.polylineHolders.forEach { drawPolyline(map, it, arc = false) }
            }

            is MapOverlayCommand.ArcPolylineWithMarkers -> {
                // clearMapBefore removes only markers; polygons stay until clearOverlays.
                if (command.clearMapBefore) clearMarkers()
                if (command.clearPolylineBefore) clearPolylines()
                drawPolyline(map, command.polylineHolder, arc = true)
                command.markerHolders.forEach { drawMarker(map, it) }
            }

            is MapOverlayCommand.PolylineWithMarkers -> {
                if (command.clearMapBefore) clearMarkers()
                if (command.clearPolylineBefore) clearPolylines()
                drawPolyline(map, command.polylineHolder, arc = false)
                command.markerHolders.forEach { drawMarker(map, it) }
            }

            is MapOverlayCommand.DrawMarkers -> {
                if (command.clearMapBefore) clearMarkers()
                command.markerHolders.forEach { drawMarker(map, it) }
            }

            is MapOverlayCommand.Polygon -> {
                val holder = command.polygonHolder
                val options = holder.options ?: PolygonOptions()
                // Holder points are used only when the given options carry no points.
                if (options.points.isEmpty()) options.addAll(holder.points)
                drawnPolygons.add(map.addPolygon(options))
            }
        }
    }

    private fun drawMarker(map: GoogleMap, item: MapMarkerItem) {
        // The elvis operator binds after the chained calls, so item.markerOptions, when given, is
        // used as is, without this anchor or icon.
        val options = item.markerOptions ?: MarkerOptions()
            .position(item.position)
            .anchor(0.5f, 0.5f)
            .icon(MapHelper.getMarkerDescriptor(item.currentIconRes))
        // If the SDK returns no marker, the item is not tracked.
        val marker = map.addMarker(options) ?: return
        marker.tag = item
        item.zIndex?.let { marker.zIndex = it.toFloat() }
        item.marker = marker
        drawnMarkers.add(item)
        // An item drawn with its info already shown gets its tooltip straight away.
        if (item.infoShown && item.payload != null) {
            visibleMapArea.onMarkerUpdate(false, item, map.projection)
        }
    }

    /**
     * Draws [holder]'s line (an arc between its ends when [arc]), with a dot and a grey dashed
     * connector at its start and end points when it has them; an animated holder's line grows
     * from its start.
     */
    private fun drawPolyline(map: GoogleMap, holder: PolylineHolder, arc: Boolean) {
        // An arc needs at least two points and uses only the first and last, giving ARC_STEPS + 1
        // = 33 points. With fewer than two points, the points are drawn as given.
        val points = if (arc && holder.points.size >= 2) arcPoints(holder.points.first(), holder.points.last()) else holder.points
        if (points.isEmpty()) return
        val style = holder.polylineOptions ?: PolylineOptions()
        // Only the style is copied from the holder's options; the points come from this method.
        val options = PolylineOptions()
            .color(style.color)
            .width(style.width)
            .zIndex(style.zIndex)
            .pattern(style.pattern)
            .geodesic(style.isGeodesic)
        // The line starts with its first point and grows. A line with a single point is never
        // animated.
        val animated = holder.isWithPolylineAnimation && points.size > 1
        options.addAll(if (animated) listOf(points.first()) else points)
        val polyline = map.addPolyline(options)
        // The holder keeps its shapes, including the connectors and dots below, so it can be
        // removed in clearPolylines.
        holder.polyline = polyline
        if (animated) animatePolyline(polyline, points)

        holder.startLatLng?.let { start ->
            holder.startPolyline = map.addPolyline(connectorOptions(start, points.first(), style.width))
            holder.startMarker = map.addMarker(dotOptions(start, style.color))
        }
        holder.endLatLng?.let { end ->
            holder.endPolyline = map.addPolyline(connectorOptions(points.last(), end, style.width))
            holder.endMarker = map.addMarker(dotOptions(end, style.color))
        }
        drawnPolylines.add(holder)
    }

    private fun animatePolyline(polyline: Polyline, points: List<LatLng>) {
        // Runs the visible point count from 1 up to points.size. Each frame shows the first count
        // points, and coerceIn keeps the sublist in range.
        val animator = ValueAnimator.ofInt(1, points.size).setDuration(POLYLINE_ANIMATION_MS)
        animator.addUpdateListener { animation ->
            val count = animation.animatedValue as Int
            polyline.points = points.subList(0, count.coerceIn(1, points.size))
        }
        polylineAnimators.add(animator)
        animator.start()
    }

    private fun connectorOptions(from: LatLng, to: LatLng, width: Float): PolylineOptions =
        PolylineOptions()
            .add(from, to)
            .color(Color.GRAY)
            .width(width)
            .pattern(listOf(Dash(width * 2), Gap(width * 2)))

    private fun dotOptions(position: LatLng, color: Int): MarkerOptions {
        // For example, 8 dp at a density of 3 gives a 24 px bitmap with a circle of radius 12. The
        // size is never less than 2 px.
        val size = dpToPx(DOT_SIZE_DP).coerceAtLeast(2)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
        Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, paint)
        return MarkerOptions()
            .position(position)
            .anchor(0.5f, 0.5f)
            .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
    }

    /** A gentle curve from [from] to [to] (a quadratic Bezier bent to one side by a fifth of the span). */
    private fun arcPoints(from: LatLng, to: LatLng): List<LatLng> {
        val midLat = (from.latitude + to.latitude) / 2
        val midLng = (from.longitude + to.longitude) / 2
        // The control point is the midpoint shifted at right angles to the span by ARC_BEND of its
        // length. For example, from (0, 0) to (0, 10) the control point is (-2, 5), and the
        // curve's middle point at t = 0.5 is (-1, 5).
        val controlLat = midLat - (to.longitude - from.longitude) * ARC_BEND
        val controlLng = midLng + (to.latitude - from.latitude) * ARC_BEND
        // t runs 0, 1/32, ... 1, so the first and last points equal from and to exactly.
        return (0..ARC_STEPS).map { step ->
            val t = step.toDouble() / ARC_STEPS
            val a = (1 - t) * (1 - t)
            val b = 2 * (1 - t) * t
            val c = t * t
            LatLng(
                a * from.latitude + b * controlLat + c * to.latitude,
                a * from.longitude + b * controlLng + c * to.longitude,
            )
        }
    }

    private fun clearMarkers() {
        for (item in drawnMarkers) {
            item.marker?.remove()
            item.marker = null
            // Also takes the item's tooltip off the overlay.
            visibleMapArea.removeMarker(item)
        }
        drawnMarkers.clear()
    }

    private fun clearPolylines() {
        // Animations are cancelled first, so none keeps updating a line that is being removed.
        polylineAnimators.forEach { it.cancel() }
        polylineAnimators.clear()
        drawnPolylines.forEach { it.remove() }
        drawnPolylines.clear()
    }

    /** Takes this map's own overlays off (markers, lines, areas, tooltips); the driver markers stay. */
    private fun clearOverlays() {
        clearMarkers()
        clearPolylines()
        drawnPolygons.forEach { it.remove() }
        drawnPolygons.clear()
        visibleMapArea.clear()
    }

    // ------------------------------------------------------------------ driver markers

    private fun updateDriverMarkers(map: GoogleMap, command: MarkerCommand) {
        // Clear acts only on an existing controller and never creates one. FollowMarker only
        // stores the id, and the camera follows from that driver's next render.
        when (command) {
            is MarkerCommand.Update -> driverMarkersFor(map).update(command.dynamicMarkerSettings)
            is MarkerCommand.FollowMarker -> followedMarkerId = command.markerId
            is MarkerCommand.ChangeIcon -> driverMarkersFor(map).updateIconUrl(command.iconUrl)
            is MarkerCommand.Clear -> driverMarkers?.clearMarkers()
            is MarkerCommand.SetRoute -> driverMarkersFor(map).setRoute(command.points)
        }
    }

    /**
     * Created for the first map it is given and reused until destroyMap.
     */
    private fun driverMarkersFor(map: GoogleMap): DriverMarkersController =
        driverMarkers ?: DriverMarkersController(
            context = context,
            displayMetrics = resources.displayMetrics,
            googleMap = map,
            onRendered = { id, position ->
                // The followed driver keeps the camera on it.
                if (id == followedMarkerId) {
                    // This move starts with a non-gesture reason, so it is reported to
                    // internalUpdates as an app move.
                    map.animateCamera(CameraUpdateFactory.newLatLng(position))
                }
            },
        ).also { driverMarkers = it }

    private companion object {
        /** The zoom a "default zoom" move uses until the map settings give one (the old map view's). */
        const val DEFAULT_ZOOM = 16.5f
        /**
         * The time, in milliseconds, a line takes to grow from its first point to its full length.
         */
        const val POLYLINE_ANIMATION_MS = 600L
        const val DOT_SIZE_DP = 8
        /**
         * The number of curve segments, giving 33 points per arc.
         */
        const val ARC_STEPS = 32
        const val ARC_BEND = 0.2
    }
}
