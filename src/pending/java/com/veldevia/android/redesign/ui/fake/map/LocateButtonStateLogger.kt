package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import unnamed.Consumer
import unnamed.Logger

object LocateButtonStateLogger : Consumer<BaseMapViewModel.ButtonParams> {
    override fun accept(t: BaseMapViewModel.ButtonParams) {
        // Side effect only: logs each params value and passes nothing on.
        Logger.info("locateAndRouteButtonState locateAndRouteButtonParams - $t")
    }
}
