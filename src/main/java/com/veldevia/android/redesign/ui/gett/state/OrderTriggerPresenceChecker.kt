/*
 * Tells whether a batch of order triggers contains a ResetOrderData trigger; it checks for that
 * one type only.
 */
package com.veldevia.android.redesign.ui.gett.state

import io.reactivex.rxjava3.functions.Predicate

object OrderTriggerPresenceChecker : Predicate<List<OrderDataInteractor.OrderTrigger>> {

    @Throws(Exception::class)
    override fun test(t: List<OrderDataInteractor.OrderTrigger>): Boolean {
        return t.any { it is OrderDataInteractor.OrderTrigger.ResetOrderData }
    }
}
