/*
 * Logs a fixed completion message for each value it receives, and ignores the value itself.
 */
package com.veldevia.android.redesign.ui.favourites

import io.reactivex.rxjava3.functions.Consumer
import unnamed.Logger

internal object FinishFlowLogger : Consumer<Any> {
    override fun accept(value: Any) {
        Logger.log("onFinishFavouriteFlow finished")
    }
}
