/*
 * Returns the same LatLng instance it receives, with no conversion or copy.
 */
package unnamed

import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.functions.Function

object LatLngIdentityMapper : Function<LatLng, LatLng> {
    override fun apply(t: LatLng) = identity(t)

    fun identity(latLng: LatLng) = latLng
}
