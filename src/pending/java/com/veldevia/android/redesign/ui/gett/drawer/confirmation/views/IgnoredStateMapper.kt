package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.PricingDrawerViewModel.PricingViewState
import unnamed.Ca2
import unnamed.Logger
import unnamed.QV0
import unnamed.W92

/**
 * Returns W92.B0() when the flag is true; otherwise it logs and forwards the shared view-state
 * stream.
 */
class IgnoredStateMapper(
    private val stateObservable: W92<PricingViewState>,
) : QV0<Boolean, Ca2<out PricingViewState>> {
    override fun apply(t: Boolean): Ca2<out PricingViewState> = when {
        t -> W92.B0()
        else -> {
            Logger.debug("isOnViewState")
            stateObservable
        }
    }

}
