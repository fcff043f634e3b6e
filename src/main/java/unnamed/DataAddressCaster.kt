/*
 * Casts address data to its Data subtype; any other subtype throws ClassCastException.
 */
package unnamed

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import io.reactivex.rxjava3.functions.Function

object DataAddressCaster : Function<GettAddressData, GettAddressData.Data> {
    override fun apply(it: GettAddressData): GettAddressData.Data {
        return it as GettAddressData.Data
    }
}
