package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import unnamed.PricingState
import io.reactivex.rxjava3.functions.Predicate

/**
 * Accepts only Data. Put it ahead of ToValidPriceResponseMapper so that the cast there
 * holds.
 */
object ValidPriceResponsePredicate : Predicate<PricingState> {
    override fun test(priceResponse: PricingState): Boolean =
        priceResponse is PricingState.Data
}
