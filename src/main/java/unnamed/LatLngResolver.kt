/*
 * Resolves one map coordinate from address data, the user's location and a location state.
 * userLocation.toLatLng() is the fallback, used only when neither of the other two inputs is a
 * Data subtype.
 */
package unnamed

import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.functions.Function

object LatLngResolver : Function<Triple<GettAddressData, UserLocation, LocationState>, LatLng> {
    override fun apply(triple: Triple<GettAddressData, UserLocation, LocationState>): LatLng {
        val (addresses, userLocation, state) = triple
        // Prefer the location state's address, then the selected address, then the user's location
        return when {
            state is LocationState.Data -> {
                state.geocode.latLng
            }
            addresses is GettAddressData.Data -> {
                addresses.address.geocode.latLng
            }
            else -> {
                userLocation.toLatLng()
            }
        }
    }
}
