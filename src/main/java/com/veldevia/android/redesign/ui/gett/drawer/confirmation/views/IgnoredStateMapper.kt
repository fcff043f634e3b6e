package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.PricingDrawerViewModel.PricingViewState
import io.reactivex.rxjava3.core.ObservableSource as Ca2
import unnamed.Logger
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.Observable as W92
/**
 * Returns W92.never() when the flag is true; otherwise it logs and forwards the shared view-state
 * stream.
 */
class IgnoredStateMapper(
    private val stateObservable: W92<PricingViewState>,
) : Function<Boolean, Ca2<out PricingViewState>> {
    override fun apply(t: Boolean): Ca2<out PricingViewState> = when {
        t -> W92.never()
        else -> {
            Logger.debug("isOnViewState")
            stateObservable
        }
    }

}
