/*
 * Treats two Data prices as the same when their user price selection is equal. Only that field is
 * compared.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import unnamed.PricingState
import io.reactivex.rxjava3.functions.BiPredicate

// Compare by price using structural equality
object SamePriceComparator : BiPredicate<PricingState.Data, PricingState.Data> {
    override fun test(oldSelection: PricingState.Data, newSelection: PricingState.Data): Boolean =
        (oldSelection.userPriceSelection == newSelection.userPriceSelection)
}
