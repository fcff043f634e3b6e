/*
 * Declares the camera, zoom, marker and location operations that a map view offers its callers,
 * using Google Maps LatLng and CameraPosition values.
 */
package unnamed

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.veldevia.android.redesign.ui.customviews.map.MarkerState

interface MapViewController {

    /**
     * animateCenter and moveTo both accept a null center, and the implementation decides how to
     * handle it.
     */
    fun animateCenter(center: LatLng?)

    fun zoomTo(scaleTo: Float)

    fun zoomIn()

    fun zoomOut()

    fun setMyLocationEnabled(value: Boolean)

    fun getZoomLevel(): Int?

    fun resetZoom()

    fun showMarkers()

    fun startCameraTracking()

    fun stopCameraTracking()

    fun onMarkerClicked(markerClickedParams: MarkerState)

    fun moveTo(center: LatLng?)

    fun setFollowing(isOnUserLocation: Boolean, distance: Double)

    fun applyCameraPosition(cameraPosition: CameraPosition?)

    fun onCameraMove()
}
