/*
 * Passes only pickup data of the Data case, the only case PickupAddressMapper can cast.
 */
package com.veldevia.android.redesign.ui.gett.state

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import io.reactivex.rxjava3.functions.Predicate

object PickupDataPresentFilter : Predicate<GettAddressData> {
    override fun test(t: GettAddressData): Boolean {
        return t is GettAddressData.Data
    }
}
