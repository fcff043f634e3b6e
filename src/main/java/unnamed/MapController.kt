package unnamed

import com.google.android.gms.maps.model.LatLng
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.redesign.ui.customviews.map.LocationTrackingMode
import com.veldevia.android.redesign.ui.customviews.map.MapOverlayCommand
import com.veldevia.android.redesign.ui.customviews.map.MarkerCommand
import com.veldevia.android.redesign.ui.map.GettMapState
import com.veldevia.android.redesign.ui.map.MapAction

/**
 * The map of a BaseMapFragment (MapDudeView.getMap()): carries out the fragment's map requests on
 * the map state of the fragment's view model, which the Compose map (GoogleMapCompose) draws.
 */
class MapController(private val mapState: GettMapState) {

    // While set, a centre tooltip waits (the last one) until it is cleared again.
    private var ignoreTooltipAnimation = false
    private var waitingTooltip: TooltipModel? = null

    fun setAllowGestures(allow: Boolean) = mapState.onAllowMapGestures(allow)

    fun setAllowScale(allow: Boolean) = mapState.onAllowMapScale(allow)

    fun clearMap() = mapState.onClearMap()

    fun showTooltip(tooltip: TooltipModel) {
        if (ignoreTooltipAnimation) {
            waitingTooltip = tooltip
        } else {
            mapState.onCenterMapTooltip(tooltip)
        }
    }

    fun setIgnoreTooltipAnimation(ignore: Boolean) {
        ignoreTooltipAnimation = ignore
        if (!ignore) {
            waitingTooltip?.let {
                waitingTooltip = null
                mapState.onCenterMapTooltip(it)
            }
        }
    }

    fun applyMapCommand(command: MapAction) {
        when (command) {
            is MapAction.GameAccess -> mapState.onGameAccessStateChanged(command.gameAccessState)
            MapAction.LookingForTaxiFinishZoomAnimation -> mapState.onLookingForTaxiFinish()
            is MapAction.LookingForTaxiUiMode -> mapState.onLookingForTaxiMode(command.mode)
        }
    }

    fun updateUserLocation(location: UserLocation) = mapState.onLiveLocation(location)

    /** Tracking is the map's my-location mode. */
    fun setTrackingEnabled(enabled: Boolean) =
        mapState.onEnableMyLocationDot(if (enabled) LocationTrackingMode.Enable() else LocationTrackingMode.Disable)

    /** Adds [polyline] to the polylines on the map; [animated] makes its line grow from its start. */
    fun drawPolyline(polyline: PolylineHolder, animated: Boolean) {
        polyline.isWithPolylineAnimation = animated
        mapState.onDrawOnMap(MapOverlayCommand.Polyline(polyline, false))
    }

    /** As drawPolyline, with the line drawn as an arc between its ends. */
    fun drawPolylineAlt(polyline: PolylineHolder, animated: Boolean) {
        polyline.isWithPolylineAnimation = animated
        mapState.onDrawOnMap(MapOverlayCommand.ArcPolylineWithMarkers(polyline, emptyList(), false, false))
    }

    fun clearPolylines() = mapState.onDrawOnMap(MapOverlayCommand.Polylines(emptyList(), true))

    fun drawMarkers(markers: List<MapMarkerItem>) = mapState.onDrawOnMap(MapOverlayCommand.DrawMarkers(markers, false))

    /** The markers on the map are removed (not the polylines), then [markers] drawn. */
    fun replaceMarkers(markers: List<MapMarkerItem>) = mapState.onDrawOnMap(MapOverlayCommand.DrawMarkers(markers, true))

    fun drawPolygon(polygon: PolygonHolder) = mapState.onDrawOnMap(MapOverlayCommand.Polygon(polygon))

    fun replaceDynamicMarkers(markers: DynamicMarkerSettings) {
        mapState.onUpdateDynamicMarkers(MarkerCommand.Clear)
        mapState.onUpdateDynamicMarkers(MarkerCommand.Update(markers))
    }

    fun updateDynamicMarkers(markers: DynamicMarkerSettings) = mapState.onUpdateDynamicMarkers(MarkerCommand.Update(markers))

    fun clearDynamicMarkers() = mapState.onUpdateDynamicMarkers(MarkerCommand.Clear)

    /** Moves the map's centre to [location] at the current zoom. */
    fun moveCameraTo(location: LatLng) = mapState.updateCenter(location)

    fun applyMapSettings(settings: MapSettings) = mapState.onUpdateMapSettings(settings)
}
