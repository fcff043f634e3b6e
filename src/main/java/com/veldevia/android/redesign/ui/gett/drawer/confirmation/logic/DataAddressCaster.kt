/*
 * Casts GettAddressData to its Data subtype without a check, so any other subtype throws
 * ClassCastException; pair it with DataAddressFilter.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import io.reactivex.rxjava3.functions.Function

object DataAddressCaster : Function<GettAddressData, GettAddressData.Data> {
    override fun apply(it: GettAddressData): GettAddressData.Data {
        return it as GettAddressData.Data
    }
}
