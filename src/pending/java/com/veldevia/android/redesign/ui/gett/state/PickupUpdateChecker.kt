package com.veldevia.android.redesign.ui.gett.state

import unnamed.ThrowingPredicate

object PickupUpdateChecker : ThrowingPredicate<List<OrderDataInteractor.OrderDataTrigger>> {

    @Throws(Exception::class)
    override fun test(t: List<OrderDataInteractor.OrderDataTrigger>): Boolean {
        // True if any trigger in the batch is PickupUpdated; false otherwise.
        return t.any { it is OrderDataInteractor.OrderDataTrigger.PickupUpdated }
    }
}
