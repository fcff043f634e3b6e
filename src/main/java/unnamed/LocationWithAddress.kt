/*
 * Maps a pair of base location and address state to a single UserLocation for a map step.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData

// Uses the address's location unless it is unknown; otherwise keeps the base location.

object LocationWithAddress : Function<Pair<UserLocation, GettAddressData>, UserLocation> {

    override fun apply(pair: Pair<UserLocation, GettAddressData>): UserLocation {
        val (baseLocation, gettAddressData) = pair
        // A Data address with a known geocode gives a new UserLocation built from its latLng and
        // 0f. Non-Data states and unknown geocodes return baseLocation.
        return when (gettAddressData) {
            is GettAddressData.Data -> when (gettAddressData.address.geocode.isLocationUnknown) {
                true -> baseLocation
                else -> UserLocation(gettAddressData.address.geocode.latLng, 0f)
            }

            else -> baseLocation
        }
    }


}
