/*
 * A two-argument predicate over PricingViewState that treats two states as alike when
 * matchesStateType says so.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.PricingDrawerViewModel.PricingViewState
import io.reactivex.rxjava3.functions.BiPredicate

internal object ViewStateComparator : BiPredicate<PricingViewState, PricingViewState> {

    private fun hasSameState(old: ClassSelectorDrawerViewModel.UiMode, new: ClassSelectorDrawerViewModel.UiMode): Boolean = old.isSameKind(new)

    /**
     * This UiMode overload is not the BiPredicate override. It compares by isSameKind and runs
     * only on a direct call with UiMode arguments.
     */
    fun test(old: ClassSelectorDrawerViewModel.UiMode, new: ClassSelectorDrawerViewModel.UiMode): Boolean = hasSameState(old, new)

    override fun test(old: PricingViewState, newState: PricingViewState): Boolean =
        old.matchesStateType(newState)
}
