package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.PricingDrawerViewModel.PricingViewState
import unnamed.Logger
import io.reactivex.rxjava3.functions.Consumer as P70

object ViewStateLogger : P70<PricingViewState> {
    /**
     * Only logs the state's string form. The state is not changed.
     */
    override fun accept(t: PricingViewState) {
        Logger.debug("pricingViewState ${t}")
    }
}
