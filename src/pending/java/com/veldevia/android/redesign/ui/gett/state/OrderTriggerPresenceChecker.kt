package com.veldevia.android.redesign.ui.gett.state

import unnamed.ThrowingPredicate

object OrderTriggerPresenceChecker : ThrowingPredicate<List<OrderDataInteractor.OrderDataTrigger>> {

    @Throws(Exception::class)
    override fun test(t: List<OrderDataInteractor.OrderDataTrigger>): Boolean {
        // True when the batch holds a ResetOrderData trigger anywhere; an empty list gives false.
        return t.any { it is OrderDataInteractor.OrderDataTrigger.ResetOrderData }
    }
}
