/*
 * Packs the latest values of the five streams combined in PricingDataStreamMapper into one HiFive.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import unnamed.CarClassSelection
import io.reactivex.rxjava3.functions.Function5

object FiveTupleCombiner :
    Function5<CarClassSelection, GettAddressData, List<GettAddress>, Long, Int,
            HiFive<CarClassSelection, GettAddressData, List<GettAddress>, Long, Int>> {
    /**
     * t1 to t5 go to first through fifth in order, which FiveToPairMapper relies on when it reads
     * first and second.
     */
    override fun apply(
        t1: CarClassSelection,
        t2: GettAddressData,
        t3: List<GettAddress>,
        t4: Long,
        t5: Int,
    ): HiFive<CarClassSelection, GettAddressData, List<GettAddress>, Long, Int> =
        HiFive(t1, t2, t3, t4, t5)
}
