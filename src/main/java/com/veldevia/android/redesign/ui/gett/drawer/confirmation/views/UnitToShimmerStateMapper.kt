/*
 * Turns each Unit signal into the Loading view state, so every incoming signal yields one Loading
 * emission.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.PricingDrawerViewModel.PricingViewState
import io.reactivex.rxjava3.functions.Function

object UnitToShimmerStateMapper : Function<Unit, PricingViewState.Loading> {
    override fun apply(it: Unit): PricingViewState.Loading =
        PricingViewState.Loading
}
