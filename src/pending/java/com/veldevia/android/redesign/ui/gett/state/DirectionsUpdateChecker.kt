package com.veldevia.android.redesign.ui.gett.state

import unnamed.ThrowingPredicate

object DirectionsUpdateChecker : ThrowingPredicate<List<OrderDataInteractor.OrderDataTrigger>> {

    @Throws(Exception::class)
    override fun test(t: List<OrderDataInteractor.OrderDataTrigger>): Boolean {
        // True if any trigger in the batch is DirectionsUpdated; an empty list gives false.
        return t.any { it is OrderDataInteractor.OrderDataTrigger.DirectionsUpdated }
    }
}
