/*
 * Lets a view state through only when it is the Visible variant; Loading, Gone and any other
 * variant are filtered out.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.PricingDrawerViewModel.PricingViewState
import io.reactivex.rxjava3.functions.Predicate

object PricingStatePredicate : Predicate<PricingViewState> {
    override fun test(state: PricingViewState): Boolean =
        state is PricingViewState.Visible
}
