package unnamed

import com.google.android.gms.maps.model.LatLng

/** Where order data is asked for: a point's coordinates. */
sealed class LocationParams {
    data class Coordinates(val latLng: LatLng) : LocationParams()
}
