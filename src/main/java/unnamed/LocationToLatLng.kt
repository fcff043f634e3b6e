package unnamed

import io.reactivex.rxjava3.functions.Function

import com.veldevia.android.legacy.model.UserLocation
import com.google.android.gms.maps.model.LatLng

/**
 * Maps a [UserLocation] to its [LatLng] equivalent.
 */
object LocationToLatLng : Function<UserLocation, LatLng> {

    /**
     * Each emission converts on its own through toLatLng, with no state kept here.
     */
    override fun apply(it: UserLocation): LatLng = it.toLatLng()
}
