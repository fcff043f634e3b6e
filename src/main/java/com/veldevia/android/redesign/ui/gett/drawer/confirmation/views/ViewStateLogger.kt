/*
 * Logs each received view state at debug level with the pricingViewState prefix, using the state's
 * string form.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.PricingDrawerViewModel.PricingViewState
import unnamed.Logger
import io.reactivex.rxjava3.functions.Consumer

object ViewStateLogger : Consumer<PricingViewState> {
    override fun accept(t: PricingViewState) {
        Logger.debug("pricingViewState ${t}")
    }
}
