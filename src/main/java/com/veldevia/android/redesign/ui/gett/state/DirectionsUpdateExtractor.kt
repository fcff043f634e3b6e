/*
 * Returns the first DirectionsUpdated in a trigger list; with none present the cast of null
 * throws, so run this only after DirectionsUpdateChecker passes.
 */
package com.veldevia.android.redesign.ui.gett.state

import io.reactivex.rxjava3.functions.Function

object DirectionsUpdateExtractor : Function<List<OrderDataInteractor.OrderTrigger>, OrderDataInteractor.OrderTrigger.DirectionsUpdated> {

    @Throws(Exception::class)
    override fun apply(t: List<OrderDataInteractor.OrderTrigger>): OrderDataInteractor.OrderTrigger.DirectionsUpdated {
        return t.firstOrNull { it is OrderDataInteractor.OrderTrigger.DirectionsUpdated } as OrderDataInteractor.OrderTrigger.DirectionsUpdated
    }
}
