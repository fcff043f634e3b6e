package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import unnamed.PricingState
import io.reactivex.rxjava3.functions.Function

object ToPriceValueMapper : Function<PricingState, Int> {
    /**
     * Every state that is not Data maps to 0, which HasPricePredicate treats as no
     * price.
     */
    override fun apply(priceResponse: PricingState): Int =
        if (priceResponse is PricingState.Data)
            priceResponse.userPriceSelection
        else
            0
}
