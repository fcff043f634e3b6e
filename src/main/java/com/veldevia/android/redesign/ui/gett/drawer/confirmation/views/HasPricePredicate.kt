/*
 * Lets a Data state through only when its user price selection is nonzero.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import unnamed.PricingState
import io.reactivex.rxjava3.functions.Predicate

object HasPricePredicate : Predicate<PricingState.Data> {
    override fun test(priceResponse: PricingState.Data): Boolean =
        priceResponse.userPriceSelection != 0
}
