package com.veldevia.android.redesign.ui.favourites

import io.reactivex.rxjava3.functions.Consumer as b80
import unnamed.Logger

internal object FinishFlowLogger : b80<Any> {
    /**
     * The received value is ignored, and only the finish of the flow is logged.
     */
    override fun accept(value: Any) {
        Logger.log("onFinishFavouriteFlow finished")
    }
}
