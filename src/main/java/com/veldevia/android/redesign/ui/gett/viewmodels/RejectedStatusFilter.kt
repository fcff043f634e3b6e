/*
 * Keeps only OrderForSomeoneElseCreated statuses, a subtype apart from the B2c variant, so
 * RejectedStatusRideMapper's cast cannot fail on what passes.
 */
package com.veldevia.android.redesign.ui.gett.viewmodels

import unnamed.OrderCreationCoordinator.OrderStatus
import io.reactivex.rxjava3.functions.Predicate

/**
 * Passes only [OrderStatus.OrderForSomeoneElseCreated].
 */
object RejectedStatusFilter : Predicate<OrderStatus> {
    private fun isRejected(orderCreationStatus: OrderStatus) =
        orderCreationStatus is OrderStatus.OrderForSomeoneElseCreated

    override fun test(t: OrderStatus) = isRejected(t)
}
