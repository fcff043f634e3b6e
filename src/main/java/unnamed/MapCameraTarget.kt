package unnamed

import com.google.android.gms.maps.model.LatLng

/**
 * Where the map camera should move to.
 */
sealed class MapCameraTarget {
    data class LatLngTarget(val latLng: LatLng) : MapCameraTarget()
}
