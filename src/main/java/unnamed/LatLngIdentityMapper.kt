package unnamed

import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.functions.Function as QV0

/**
 * Returns the same LatLng instance, unchanged.
 */
object LatLngIdentityMapper : QV0<LatLng, LatLng> {
    override fun apply(t: LatLng) = identity(t)

    fun identity(latLng: LatLng) = latLng
}
