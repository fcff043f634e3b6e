/*
 * Chooses the route-button params stream for each home-screen mode. For modes other than
 * permission denied, marker-derived params start with (false, false), so a pair exists before any
 * marker event. These params are paired with the model's category flow, only pairs that
 * PairVisibilityFilter accepts are kept, and their params are emitted.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.HomeScreenUiMode
import unnamed.Flowable
import unnamed.FlowCombiner
import io.reactivex.rxjava3.functions.Function
import unnamed.RideLiveData

class HomeScreenModeMapper(private val model: FakeMapViewModel) :
    Function<HomeScreenUiMode, RideLiveData<BaseMapViewModel.RouteButtonParams>> {
    override fun apply(homeScreenUiMode: HomeScreenUiMode): RideLiveData<BaseMapViewModel.RouteButtonParams> {
        return when (homeScreenUiMode) {
            // When permission is denied, the marker streams are bypassed and the button params are
            // fixed at (false, false).
            HomeScreenUiMode.HOME_SCREEN_PERMISSION_DENIED ->
                Flowable.just(BaseMapViewModel.RouteButtonParams(false, false))
            // Marker states are combined with the second flag and passed on only when allowed
            else -> FlowCombiner.combine(
                model.markerStates
                    .map(MarkerStateMapper)
                    .startWithItem(BaseMapViewModel.RouteButtonParams(false, false)),
                model.categoryFlow.toFlowable()
            )
                .filter(PairVisibilityFilter)
                .map(PairFirstMapper)
        }
    }
}
