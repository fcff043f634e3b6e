package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import unnamed.PricingState
import io.reactivex.rxjava3.functions.Function

object ToValidPriceResponseMapper : Function<PricingState, PricingState.Data> {
    /**
     * Unchecked cast: any state other than Data throws ClassCastException.
     */
    override fun apply(priceResponse: PricingState): PricingState.Data =
        priceResponse as PricingState.Data
}
