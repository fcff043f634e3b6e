package unnamed

import io.reactivex.rxjava3.functions.Function

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData

/**
 * Casts a [GettAddressData] known to be [GettAddressData.Data].
 */
object AddressDataCast : Function<GettAddressData, GettAddressData.Data> {

    /**
     * Throws ClassCastException unless a Data-only filter has run before it.
     */
    override fun apply(it: GettAddressData) = it as GettAddressData.Data
}
