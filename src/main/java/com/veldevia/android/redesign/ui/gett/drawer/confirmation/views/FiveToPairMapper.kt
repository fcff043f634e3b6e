/*
 * Cuts the five-value tuple built by FiveTupleCombiner down to the selected class and the pickup
 * address data.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import kotlin.Pair
import unnamed.CarClassSelection
import io.reactivex.rxjava3.functions.Function

object FiveToPairMapper :
        Function<HiFive<CarClassSelection, out GettAddressData, out List<GettAddress>, Long, Int>,
                Pair<CarClassSelection, GettAddressData>> {
    /**
     * The merged address list, timestamp and settings integer are dropped here. In
     * PricingDataStreamMapper they only cause a fresh emission and never reach later steps.
     */
    override fun apply(
        it: HiFive<CarClassSelection, out GettAddressData, out List<GettAddress>, Long, Int>,
    ): Pair<CarClassSelection, GettAddressData> = it.first to it.second
}
