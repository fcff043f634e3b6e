/*
 * Turns MapViewController callbacks from the map into events on the view model's mapNotifier,
 * logging most of them first. The callback names do not match the events they send, for example
 * zoomIn sends onMapClicked and resetZoom sends onMapScaleStart, so this class alone defines that
 * mapping. applyCameraPosition is the only handler that does not forward to mapNotifier: it writes
 * the camera target into LocationOverrides as the mock location. showMarkers, zoomOut and
 * onCameraMove do nothing, and getZoomLevel returns null.
 */
package com.veldevia.android.redesign.ui.mockmap

import com.veldevia.android.redesign.ui.customviews.map.MarkerState
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import unnamed.LocationOverrides
import unnamed.Logger
import unnamed.MapViewController

class MockMapEventListener(
    private val model: MockMapActivityViewModel,
) : MapViewController {

    override fun onMarkerClicked(markerClickedParams: MarkerState) {
        Logger.debug("onMarkerClicked")
        model.mapNotifier.onMapMarkerClicked(markerClickedParams)
    }

    override fun stopCameraTracking() {
        Logger.debug("mapDragStart")
        model.mapNotifier.onMapDragStart()
    }

    override fun startCameraTracking() {
        Logger.debug("mapDoubleClicked")
        model.mapNotifier.onMapDoubleClicked()
    }

    override fun setMyLocationEnabled(value: Boolean) {
        Logger.debug("onMapReady value - $value")
        model.mapNotifier.onMapReady(value)
    }

    override fun animateCenter(center: LatLng?) {
        Logger.debug("mapDragEnd")
        // A null center returns before forwarding, though the log line has already been written.
        model.mapNotifier.onMapDragEnd(center ?: return)
    }

    override fun applyCameraPosition(cameraPosition: CameraPosition?) {
        // This is where panning the map sets the mock location; a null camera position returns
        // early and leaves the previous mock location in place.
        LocationOverrides.setMockLocation(cameraPosition?.target ?: return)
    }

    override fun resetZoom() {
        Logger.debug("mapScaleStart")
        model.mapNotifier.onMapScaleStart()
    }

    override fun showMarkers() = Unit

    override fun zoomIn() {
        Logger.debug("mapClicked")
        model.mapNotifier.onMapClicked()
    }

    override fun setFollowing(isOnUserLocation: Boolean, distance: Double) {
        model.mapNotifier.onMapUserLocation(isOnUserLocation, distance)
    }

    override fun zoomOut() = Unit

    override fun onCameraMove() = Unit

    override fun zoomTo(scaleTo: Float) {
        Logger.debug("mapScaleEnd")
        model.mapNotifier.onMapScaleEnd(scaleTo)
    }

    override fun moveTo(center: LatLng?) {
        Logger.debug("mapDragStartCancel")
        model.mapNotifier.onMapDragStartCancel(center ?: return)
    }

    override fun getZoomLevel(): Int? {
        return null
    }
}
