/*
 * Chooses which tab to select from the airport flag and the current service bar item.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.ui.servicebar.ServiceBarItem2
import unnamed.SelectTabParams
import io.reactivex.rxjava3.functions.Function as ThrowingFunction

/**
 * ServiceBarStateMapper - Maps the airport flag and service bar item to tab params.
 */
object ServiceBarStateMapper : ThrowingFunction<Pair<Boolean, ServiceBarItem2>, SelectTabParams> {
    override fun apply(value: Pair<Boolean, ServiceBarItem2>): SelectTabParams {
        val (isAirport, serviceBarItemData) = value
        // Tab 2 needs both the airport flag and a RideToAirport item; for example, (true, any
        // other item) and (false, RideToAirport) both give tab 0.
        return if (isAirport && serviceBarItemData is ServiceBarItem2.RideToAirport) {
            SelectTabParams(2, false)
        } else {
            SelectTabParams(0, false)
        }
    }
}
