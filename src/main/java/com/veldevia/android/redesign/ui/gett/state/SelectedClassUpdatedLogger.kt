/*
 * Logs a fixed "SelectedClassUpdated" trace line for each update it receives, without reading the
 * update.
 */
package com.veldevia.android.redesign.ui.gett.state

import io.reactivex.rxjava3.functions.Consumer
import unnamed.Logger

object SelectedClassUpdatedLogger : Consumer<OrderDataInteractor.OrderTrigger.SelectedClassUpdated> {
    override fun accept(it: OrderDataInteractor.OrderTrigger.SelectedClassUpdated) {
        Logger.c("Aggregated Trigger - SelectedClassUpdated")
    }
}
