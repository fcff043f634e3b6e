package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.PricingDrawerViewModel.PricingViewState
import io.reactivex.rxjava3.core.ObservableSource
import unnamed.Logger
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.Observable
/**
 * Returns Observable.never() when the flag is true; otherwise it logs and forwards the shared view-state
 * stream.
 */
class IgnoredStateMapper(
    private val stateObservable: Observable<PricingViewState>,
) : Function<Boolean, ObservableSource<out PricingViewState>> {
    override fun apply(t: Boolean): ObservableSource<out PricingViewState> = when {
        t -> Observable.never()
        else -> {
            Logger.debug("isOnViewState")
            stateObservable
        }
    }

}
