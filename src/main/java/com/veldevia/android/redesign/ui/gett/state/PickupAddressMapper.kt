/*
 * Pulls the address out of pickup data.
 */
package com.veldevia.android.redesign.ui.gett.state

import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import io.reactivex.rxjava3.functions.Function

object PickupAddressMapper : Function<GettAddressData, GettAddress> {
    override fun apply(t: GettAddressData): GettAddress {
        // The input must already be GettAddressData.Data, as PickupDataPresentFilter checks. Any
        // other value makes this cast throw.
        return (t as GettAddressData.Data).address
    }
}
