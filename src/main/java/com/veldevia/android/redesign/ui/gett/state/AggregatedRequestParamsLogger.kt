/*
 * Logs a fixed trace line for each AggregatedRequestParams it receives and never reads the params
 * themselves.
 */
package com.veldevia.android.redesign.ui.gett.state

import io.reactivex.rxjava3.functions.Consumer
import unnamed.AggregatedRequestParams
import unnamed.Logger

object AggregatedRequestParamsLogger : Consumer<AggregatedRequestParams> {

    override fun accept(it: AggregatedRequestParams) {
        Logger.c("Aggregated Trigger - aggregatedRequestParams")
    }
}
