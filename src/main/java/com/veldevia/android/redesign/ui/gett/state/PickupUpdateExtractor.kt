/*
 * Returns the first PickupUpdated in a trigger list; with none present the cast of null throws, so
 * run this only after PickupUpdateChecker passes.
 */
package com.veldevia.android.redesign.ui.gett.state

import io.reactivex.rxjava3.functions.Function

object PickupUpdateExtractor : Function<List<OrderDataInteractor.OrderTrigger>, OrderDataInteractor.OrderTrigger.PickupUpdated> {

    @Throws(Exception::class)
    override fun apply(t: List<OrderDataInteractor.OrderTrigger>): OrderDataInteractor.OrderTrigger.PickupUpdated {
        return t.firstOrNull { it is OrderDataInteractor.OrderTrigger.PickupUpdated } as OrderDataInteractor.OrderTrigger.PickupUpdated
    }
}
