/*
 * Logs each view state it receives at debug level under the validPricingViewState label and passes
 * nothing on.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.PricingDrawerViewModel.PricingViewState
import unnamed.Logger
import io.reactivex.rxjava3.functions.Consumer

object ValidStateLogger : Consumer<PricingViewState> {
    override fun accept(t: PricingViewState) {
        Logger.debug("validPricingViewState ${t}")
    }
}
