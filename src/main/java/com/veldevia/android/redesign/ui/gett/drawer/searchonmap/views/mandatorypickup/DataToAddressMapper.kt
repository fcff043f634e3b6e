/*
 * Unwraps the address from a GettAddressData.Data element. It expects Data input, such as the
 * output of AddressDataCaster.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData

import io.reactivex.rxjava3.functions.Function

internal object DataToAddressMapper : Function<GettAddressData.Data, GettAddress> {
    override fun apply(data: GettAddressData.Data): GettAddress {
        return data.address
    }
}
