/*
 * Takes the stop list out of a stop-points trigger, returning the trigger's own list.
 */
package com.veldevia.android.redesign.ui.gett.state

import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import io.reactivex.rxjava3.functions.Function

object StopPointsAddressMapper : Function<OrderDataInteractor.StopPointsTrigger, List<GettAddress>> {
    override fun apply(t: OrderDataInteractor.StopPointsTrigger): List<GettAddress> {
        return t.stops
    }

    /**
     * Gives the same result as apply, but can be called directly without the Function interface.
     */
    fun extractAddresses(it: OrderDataInteractor.StopPointsTrigger): List<GettAddress> {
        return it.stops
    }
}
