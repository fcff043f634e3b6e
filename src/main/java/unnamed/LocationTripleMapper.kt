/*
 * Flattens a nested pair ((address data, user location), location state) into a Triple in the same
 * order. That Triple is the input type LatLngResolver accepts.
 */
package unnamed

import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import io.reactivex.rxjava3.functions.Function

object LocationTripleMapper : Function<Pair<Pair<GettAddressData, UserLocation>, LocationState>, Triple<GettAddressData, UserLocation, LocationState>> {
    override fun apply(p: Pair<Pair<GettAddressData, UserLocation>, LocationState>): Triple<GettAddressData, UserLocation, LocationState> {
        return Triple(p.first.first, p.first.second, p.second)
    }
}
