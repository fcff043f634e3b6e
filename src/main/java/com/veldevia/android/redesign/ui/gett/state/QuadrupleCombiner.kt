/*
 * Packs the pickup address, dropoff data, server time and stop list into one Quadruple, in
 * argument order. It serves as the combiner of a four-source combine step, and
 * AggregatedTriggerMergedLogger consumes exactly this tuple type.
 */
package com.veldevia.android.redesign.ui.gett.state

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import io.reactivex.rxjava3.functions.Function4

object QuadrupleCombiner : Function4<GettAddress, GettAddressData, Long, List<GettAddress>, Quadruple<GettAddress, GettAddressData, Long, List<GettAddress>>> {
    override fun apply(t1: GettAddress, t2: GettAddressData, t3: Long, t4: List<GettAddress>): Quadruple<GettAddress, GettAddressData, Long, List<GettAddress>> {
        return Quadruple(t1, t2, t3, t4)
    }
}
