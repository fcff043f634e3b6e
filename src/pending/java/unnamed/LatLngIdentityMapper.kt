package unnamed

import com.google.android.gms.maps.model.LatLng

/**
 * Returns the same LatLng instance, unchanged.
 */
object LatLngIdentityMapper : QV0<LatLng, LatLng> {
    override fun apply(t: LatLng) = identity(t)

    fun identity(latLng: LatLng) = latLng
}
