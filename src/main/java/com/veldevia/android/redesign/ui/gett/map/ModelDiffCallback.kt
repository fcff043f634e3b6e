/*
 * Decides whether two consecutive locate-and-route button states are the same, leaving the rule to
 * the params' own isSameAs. A true result marks the pair as unchanged, as distinctUntilChanged
 * expects.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import io.reactivex.rxjava3.functions.BiPredicate

internal object ModelDiffCallback : BiPredicate<BaseMapViewModel.LocateAndRouteButtonParams, BaseMapViewModel.LocateAndRouteButtonParams> {
    override fun test(
        old: BaseMapViewModel.LocateAndRouteButtonParams,
        new: BaseMapViewModel.LocateAndRouteButtonParams
    ): Boolean = isSameViewState(old, new)

    private fun isSameViewState(
        old: BaseMapViewModel.LocateAndRouteButtonParams,
        new: BaseMapViewModel.LocateAndRouteButtonParams
    ): Boolean = old.isSameAs(new)
}
