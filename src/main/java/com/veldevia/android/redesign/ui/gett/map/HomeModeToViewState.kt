/*
 * Builds visibility params from each home-screen UI mode. Visibility comes from the mode's
 * isHomeScreenValidMode check, and the animation state is always Idle, whatever the mode.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import com.veldevia.android.redesign.ui.composeables.AnimationState
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.HomeScreenUiMode
import io.reactivex.rxjava3.functions.Function

internal object HomeModeToViewState : Function<HomeScreenUiMode, BaseMapViewModel.DudeIsVisibleParams> {
    override fun apply(mode: HomeScreenUiMode): BaseMapViewModel.DudeIsVisibleParams {
        return BaseMapViewModel.DudeIsVisibleParams(
            mode.isHomeScreenValidMode(),
            AnimationState.Idle,
        )
    }
}
