package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.PricingDrawerViewModel.PricingViewState
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.ConfirmationUiMode
import io.reactivex.rxjava3.core.ObservableSource as Ca2
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.Observable as W92
class UiModeToViewStateMapper(
    private val stateObservable: W92<PricingViewState>,
) : Function<ConfirmationUiMode, Ca2<out PricingViewState>> {
    /**
     * SHIMMER emits the loading state, ERROR emits the gone state, and every other mode forwards
     * the shared state stream.
     */
    override fun apply(t: ConfirmationUiMode): Ca2<out PricingViewState> = when (t) {
        ConfirmationUiMode.SHIMMER -> W92.just(PricingViewState.Loading)
        ConfirmationUiMode.ERROR -> W92.just(PricingViewState.Gone)
        else -> stateObservable
    }

}
