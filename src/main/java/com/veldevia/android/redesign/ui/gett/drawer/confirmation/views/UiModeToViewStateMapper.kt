/*
 * Chooses the view-state source for a confirmation mode: a fixed one-item source for shimmer and
 * error, and the shared state stream otherwise.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.PricingDrawerViewModel.PricingViewState
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.ConfirmationUiMode
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.Observable
class UiModeToViewStateMapper(
    private val stateObservable: Observable<PricingViewState>,
) : Function<ConfirmationUiMode, ObservableSource<out PricingViewState>> {
    override fun apply(t: ConfirmationUiMode): ObservableSource<out PricingViewState> = when (t) {
        // Each fixed source emits a single state and then completes.
        ConfirmationUiMode.SHIMMER -> Observable.just(PricingViewState.Loading)
        // Any mode other than SHIMMER and ERROR falls through to the next branch and forwards
        // stateObservable.
        ConfirmationUiMode.ERROR -> Observable.just(PricingViewState.Gone)
        else -> stateObservable
    }

}
