package unnamed

import com.veldevia.android.redesign.ui.customviews.map.CameraUpdate2
import com.veldevia.android.redesign.ui.customviews.map.MapOverlayCommand
import com.google.android.gms.maps.GoogleMap.CancelableCallback
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.core.Observable

/**
 * MapNotifier is the map event bus under the name the home, search and choose-on-map screens
 * give it: it is MapEvents (the DI module builds one per screen scope and binds it under both
 * names), with the views on its streams and the camera commands those screens use.
 */
open class MapNotifier : MapEvents() {

    /**
     * Draws a route with its markers in one overlay command: the polyline through the route's
     * points (repeated points dropped) when the route asks for a line and has two points or
     * more, otherwise the markers alone. The markers' clearMapBefore and the route's
     * clearPolyline decide what is removed first.
     */
    fun drawRoute(routeParams: RouteLatLngListParams, markers: MapOverlayCommand.DrawMarkers) {
        val points = routeParams.getFullRoute().distinct()
        if (routeParams.drawPolyline && points.size > 1) {
            onMapDraw(
                MapOverlayCommand.PolylineWithMarkers(
                    MapHelper.createAnimatedPolyline(points),
                    markers.markerHolders,
                    markers.clearMapBefore,
                    routeParams.clearPolyline,
                )
            )
        } else {
            onMapDraw(markers)
        }
    }

    /** Each drag start of the map. */
    fun dragStarts(): Observable<Any> = getDragStart()

    fun dragStartUpdates(): Observable<Any> = getDragStart()

    /** Each scale (pinch) gesture start, the other way a user moves the map. */
    fun gestureStartUpdates(): Observable<Any> = getScaleStart()

    /** The camera centre at the end of each drag. */
    fun dragEnds(): Observable<LatLng> = getDragEnd()

    /** The camera centre after each drag, ended or cancelled. */
    fun observeMapMoves(): Observable<LatLng> = getDragEvents()

    /** The map's gestures that name a point: the centre where a drag came to rest. */
    fun observeMapGestures(): Observable<Event> = getDragEvents().map { Event.Location(it) }

    fun locateClicks(): Observable<Any> = getLocateClicked()

    /** Clicks on the map's "locate me" button. */
    val mapLocateClickFlow: Observable<Any>
        get() = getLocateClicked()

    /** The map's events: the location it settled on after each drag. */
    val mapEventFlow: Observable<MapEvent>
        get() = getDragEvents().map { MapEvent.LocationChanged(it) }

    fun moveCamera(update: CameraUpdate2) = onMapMoveCamera(update)

    /** Moves the camera as [update] says. */
    fun emit(update: Update) {
        when (update) {
            is Update.Move -> onMapMoveCamera(CameraUpdate2.Move(update.latLng, update.isAnimation, update.callback))
        }
    }

    /** Moves the camera to the point [params] names. */
    fun setPadding(params: PaddingUpdate) {
        when (params) {
            is PaddingUpdate.Padding ->
                onMapMoveCamera(CameraUpdate2.Move(params.latLng, params.isAnimation, params.callback))
        }
    }

    /**
     * A drawer's padding of the map (the orderflow map view model's drawers): its size and peek offset.
     * This tree's MapPadding has no offset, so only the size pads the map.
     */
    sealed class DrawerPadding {
        data class Size(val size: Int, val offset: Int = 0) : DrawerPadding()
    }

    /** Map gestures that carry a point. */
    sealed class Event {
        data class Location(val latLng: LatLng) : Event()
    }

    sealed class MapEvent {
        data class LocationChanged(val latLng: LatLng) : MapEvent()

        /** A camera nudge by [shift] of the view height over [duration] ms (the categories selector's switch). */
        data class AnimateCamera(val isAnimated: Boolean, val shift: Float, val duration: Int, val callback: CancelableCallback?) : MapEvent()
    }

    /**
     * A map event a screen sends. This tree's map view models set their padding from the drawers
     * and take no shift request (the gett twin only logs the switch), so the camera stays and an
     * AnimateCamera's callback finishes at once.
     */
    fun sendEvent(event: MapEvent) {
        Logger.log("sendEvent $event")
        if (event is MapEvent.AnimateCamera) event.callback?.onFinish()
    }

    /** Camera commands a screen sends to the map. */
    sealed class Update {
        data class Move(val latLng: LatLng, val isAnimation: Boolean, val callback: CancelableCallback?) : Update()
    }

    sealed class PaddingUpdate {
        data class Padding(val latLng: LatLng, val isAnimation: Boolean, val callback: CancelableCallback?) :
            PaddingUpdate()
    }
}
