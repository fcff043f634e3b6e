/*
 * Tells whether a batch of order triggers holds at least one DirectionsUpdated; an empty list
 * gives false.
 */
package com.veldevia.android.redesign.ui.gett.state

import io.reactivex.rxjava3.functions.Predicate

object DirectionsUpdateChecker : Predicate<List<OrderDataInteractor.OrderTrigger>> {

    @Throws(Exception::class)
    override fun test(t: List<OrderDataInteractor.OrderTrigger>): Boolean {
        return t.any { it is OrderDataInteractor.OrderTrigger.DirectionsUpdated }
    }
}
