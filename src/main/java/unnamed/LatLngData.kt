package unnamed

import com.google.android.gms.maps.model.LatLng

/**
 * A point that may not be known yet: [Data] holds it, [Empty] stands for "no point so far".
 */
sealed class LatLngData {
    data class Data(val latLng: LatLng) : LatLngData()

    data object Empty : LatLngData()
}
