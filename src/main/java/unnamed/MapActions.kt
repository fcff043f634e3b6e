/*
 * Holds the map commands a screen can issue as function-typed properties, each defaulting to a
 * private no-op in the companion object. A caller passes only the lambdas it wires to a real map,
 * and the others quietly drop their argument, so any property can be invoked without a null check.
 * Because this is a data class, copy() can replace single handlers while keeping the rest.
 */
package unnamed

import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.redesign.ui.customviews.map.CameraUpdate2
import com.veldevia.android.redesign.ui.customviews.map.LocationTrackingMode
import com.veldevia.android.redesign.ui.customviews.map.MapOverlayCommand
import com.veldevia.android.redesign.ui.customviews.map.MarkerCommand
import com.google.android.gms.maps.model.LatLng

/**
 * The properties typed (Unit) -> Unit, clearMap and disableMyLocation, still take one argument and
 * must be invoked with Unit, as in clearMap(Unit).
 */
data class MapActions(
    val mapPadding : (MapPadding) -> Unit = ::noOpMapPadding,
    val moveCameraParams: (CameraUpdate2) -> Unit = ::noOpMoveCameraParams,
    val allowMapGestures: (Boolean) -> Unit = ::noOpMapGestures,
    val allowMapScale: (Boolean) -> Unit = ::noOpMapScale,
    val clearMap: (Unit) -> Unit = ::noOpClearMap,
    val enableMyLocationDot: (LocationTrackingMode) -> Unit = ::noOpMyLocationDot,
    val centerMapTooltip: (TooltipModel) -> Unit = ::noOpCenterMapTooltip,
    val liveLocation: (UserLocation) -> Unit = ::noOpLiveLocation,
    val disableMyLocation: (Unit) -> Unit = ::noOpDisableMyLocation,
    val drawOnMap: (MapOverlayCommand) -> Unit = ::noOpDrawOnMap,
    val updateDynamicMarkers: (MarkerCommand) -> Unit = ::noOpDynamicMarkers,
    val mapManualMarkerClick: (LatLng) -> Unit = ::noOpManualMarkerClick,
    val updateMapSettings: (MapSettings) -> Unit = ::noOpMapSettings
) {
    /**
     * These private functions are referenced only from the class's own default arguments, which is
     * why private visibility is enough; each ignores its parameter and returns Unit.
     */
    companion object {
        private fun noOpMapPadding(mapPadding: MapPadding) {}
        private fun noOpMoveCameraParams(updateCameraCommand: CameraUpdate2) {}
        private fun noOpDynamicMarkers(marker : MarkerCommand){}
        private fun noOpManualMarkerClick(latLng: LatLng){}
        private fun noOpMapSettings(updateCameraCommand: MapSettings) {}
        private fun noOpMapGestures(areGesturesAllowed: Boolean) {}
        private fun noOpMapScale(isScaleAllowed: Boolean) {}
        private fun noOpClearMap(isScaleAllowed: Unit) {}
        private fun noOpMyLocationDot(locationTrackingMode: LocationTrackingMode) {}
        private fun noOpCenterMapTooltip(toolTipModel: TooltipModel) {}
        private fun noOpLiveLocation(userLocation: UserLocation) {}
        private fun noOpDisableMyLocation(unit: Unit) {}
        private fun noOpDrawOnMap(commands: MapOverlayCommand) {}
    }
}
