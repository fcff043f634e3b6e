package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.PricingDrawerViewModel.PricingViewState
import unnamed.Pq

object ViewStateComparator : Pq<PricingViewState, PricingViewState> {
    /**
     * Equality is whatever matchesStateType decides, not equals. The old state is the receiver.
     */
    override fun a(old: PricingViewState, newState: PricingViewState): Boolean =
        old.matchesStateType(newState)
}
