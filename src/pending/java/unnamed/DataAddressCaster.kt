package unnamed

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData

object DataAddressCaster : QV0<GettAddressData, GettAddressData.Data> {
    override fun apply(it: GettAddressData): GettAddressData.Data {
        // Throws ClassCastException for non-Data values, such as those DataAddressFilter rejects.
        return it as GettAddressData.Data
    }
}
