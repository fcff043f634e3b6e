package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import io.reactivex.rxjava3.functions.BiPredicate

// Address-change comparator delegating to the check inside the view model
class AddressChangeComparator(
    private val model: PricingDrawerViewModel,
) : BiPredicate<GettAddressData, GettAddressData> {
    /**
     * The new data is passed first and the old second. The result is negated, so true means the
     * address did not change.
     */
    override fun test(old: GettAddressData, data: GettAddressData): Boolean =
        !model.isAddressChanged(data, old)
}
