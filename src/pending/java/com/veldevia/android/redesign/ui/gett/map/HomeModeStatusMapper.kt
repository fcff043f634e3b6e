/*
 * Chooses the locate-button visibility stream for each home-screen mode. With permission denied,
 * it emits one hidden, non-animated state and completes. In every other mode, it pairs a
 * location-driven button state with the taxi flow's pending flag through CombineHelper. It then
 * keeps the pairs PendingStatusFilter accepts and unwraps the button state with
 * StatusFirstExtractor.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.HomeScreenUiMode
import unnamed.CombineHelper
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
internal class HomeModeStatusMapper(private val model: GettMapViewModel) :
    Function<HomeScreenUiMode, ObservableSource<out BaseMapViewModel.LocateButtonVisibility>> {

    override fun apply(
        homeScreenUiMode: HomeScreenUiMode
    ): ObservableSource<out BaseMapViewModel.LocateButtonVisibility> {
        // In the non-denied branch, the start item gives the location side a value before the
        // first location event. A shown state paired with a false pending flag is dropped, so a
        // shown state gets through only while pending is true, and hidden states always get
        // through.
        return when (homeScreenUiMode) {
            HomeScreenUiMode.HOME_SCREEN_PERMISSION_DENIED -> Observable.just(
                BaseMapViewModel.LocateButtonVisibility(
                    show = false,
                    isAnimation = false
                )
            )

            else -> CombineHelper
                .combine(
                    model.mapNotifier.getUserLocation()
                        .map(SwitchNegatedStatusMapper)
                        .startWithItem(
                            BaseMapViewModel.LocateButtonVisibility(
                                show = false,
                                isAnimation = false
                            )
                        ),
                    model.taxiFlow.observePending()
                )
                .filter(PendingStatusFilter)
                .map(StatusFirstExtractor)
        }
    }
}
