/*
 * Casts any GettAddressData to its Data case; other cases throw ClassCastException.
 */
package unnamed

import io.reactivex.rxjava3.functions.Function

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData

object AddressDataUnwrap : Function<GettAddressData, GettAddressData.Data> {

    override fun apply(it: GettAddressData) = it as GettAddressData.Data
}
