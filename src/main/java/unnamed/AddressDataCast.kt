package unnamed

import io.reactivex.rxjava3.functions.Function as StrongFunction1

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData

/**
 * Casts a [GettAddressData] known to be [GettAddressData.Data].
 */
object AddressDataCast : StrongFunction1<GettAddressData, GettAddressData.Data> {

    /**
     * Throws ClassCastException unless a Data-only filter has run before it.
     */
    override fun apply(it: GettAddressData) = it as GettAddressData.Data
}
