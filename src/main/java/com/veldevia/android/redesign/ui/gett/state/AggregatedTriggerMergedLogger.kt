/*
 * Writes a fixed trace line for each merged tuple of pickup address, dropoff data, server time and
 * stop list. It is the tuple type that QuadrupleCombiner builds, and its contents are not read.
 */
package com.veldevia.android.redesign.ui.gett.state

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import io.reactivex.rxjava3.functions.Consumer
import unnamed.Logger

object AggregatedTriggerMergedLogger : Consumer<Quadruple<GettAddress, GettAddressData, Long, List<GettAddress>>> {
    override fun accept(it: Quadruple<GettAddress, GettAddressData, Long, List<GettAddress>>) {
        Logger.c("Aggregated Trigger - onAggregatedTriggerMerged")
    }
}
