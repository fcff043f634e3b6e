/*
 * Returns the first DestinationUpdated in a trigger list; with none present the cast of null
 * throws, so run this only after DestinationUpdateChecker passes.
 */
package com.veldevia.android.redesign.ui.gett.state

import io.reactivex.rxjava3.functions.Function

object DestinationUpdateExtractor : Function<List<OrderDataInteractor.OrderTrigger>,
        OrderDataInteractor.OrderTrigger.DestinationUpdated> {

    @Throws(Exception::class)
    override fun apply(t: List<OrderDataInteractor.OrderTrigger>): OrderDataInteractor.OrderTrigger.DestinationUpdated {
        return t.firstOrNull { it is OrderDataInteractor.OrderTrigger.DestinationUpdated } as OrderDataInteractor.OrderTrigger.DestinationUpdated
    }
}
