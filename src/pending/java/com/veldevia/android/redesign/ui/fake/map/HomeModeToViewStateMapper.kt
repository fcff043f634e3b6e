package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import com.veldevia.android.redesign.ui.composeables.SheetState
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import io.reactivex.rxjava3.functions.Function

/**
 * The sheet state is always Default here; only the validity flag depends on the mode.
 */
object HomeModeToViewStateMapper : Function<OrderEnums.HomeScreenUiMode, BaseMapViewModel.ViewState> {
    override fun apply(mode: OrderEnums.HomeScreenUiMode) =
        BaseMapViewModel.ViewState(mode.isHomeScreenValidMode(), SheetState.Default)
}
