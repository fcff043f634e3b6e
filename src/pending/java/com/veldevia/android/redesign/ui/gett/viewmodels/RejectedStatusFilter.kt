package com.veldevia.android.redesign.ui.gett.viewmodels

import unnamed.OrderCoordinator.OrderStatus
import io.reactivex.rxjava3.functions.Predicate as ThrowingPredicate

/**
 * Passes only [OrderStatus.OrderForSomeoneElseCreatedStatus].
 */
object RejectedStatusFilter : ThrowingPredicate<OrderStatus> {
    private fun isRejected(orderCreationStatus: OrderStatus) =
        orderCreationStatus is OrderStatus.OrderForSomeoneElseCreatedStatus

    /**
     * Matches only OrderForSomeoneElseCreatedStatus, the type RejectedStatusRideMapper casts to.
     * Keep both in step.
     */
    override fun test(t: OrderStatus) = isRejected(t)
}
