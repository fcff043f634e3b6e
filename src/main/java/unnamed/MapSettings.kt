package unnamed

import android.app.Activity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import unnamed.JourneyScreens as CategorySettings

/**
 * What the map shows for the current screen: the category's map settings with the app state they
 * apply to, the colour of the pickup marker, and the zoom to use.
 */
data class MapSettings(
    val categorySettings: CategorySettings? = null,
    val state: GettStates? = null,
    val pickUpLocationColor: String? = null,
    val zoom: Float? = null,
) {
    constructor(zoom: Float) : this(categorySettings = null, state = null, pickUpLocationColor = null, zoom = zoom)

    /** The pickup settings of the category; only settings made from a category have them. */
    val pickup
        get() = checkNotNull(categorySettings) { "Map settings without category settings" }.pickup

    companion object {
        /** The map views' default zoom (TouchableMapView.getDefaultZoom, GoogleMapView.DEFAULT_ZOOM). */
        private const val CENTER_ZOOM = 16.5f

        /**
         * The legacy screens' basic map settings (as BaseMapActivity.setBasicMapSettings): no rotate or tilt
         * gestures, no map toolbar, buildings or my-location button. With [center] the camera is put on the
         * user's last known location (the country's location without one) at the default zoom.
         */
        @JvmStatic
        fun apply(map: GoogleMap, center: Boolean, @Suppress("UNUSED_PARAMETER") activity: Activity) {
            map.uiSettings.isRotateGesturesEnabled = false
            map.uiSettings.isTiltGesturesEnabled = false
            map.uiSettings.isMapToolbarEnabled = false
            map.uiSettings.isMyLocationButtonEnabled = false
            map.isBuildingsEnabled = false
            if (center) {
                val location = AppProfile.getInstance().lastKnownUserLocationOrDefault.toLatLng()
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, CENTER_ZOOM))
            }
        }
    }
}
