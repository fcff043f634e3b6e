package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import com.veldevia.android.redesign.ui.composeables.AnimationState
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import io.reactivex.rxjava3.functions.Function

/**
 * The animation is always Idle here; only the visibility flag depends on the mode.
 */
object HomeModeToViewStateMapper : Function<OrderEnums.HomeScreenUiMode, BaseMapViewModel.DudeIsVisibleParams> {
    override fun apply(mode: OrderEnums.HomeScreenUiMode) =
        BaseMapViewModel.DudeIsVisibleParams(mode.isHomeScreenValidMode(), AnimationState.Idle)
}
