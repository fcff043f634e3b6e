package com.veldevia.android.redesign.ui.gett.viewmodels

import unnamed.OrderCoordinator.OrderStatus
import io.reactivex.rxjava3.functions.Predicate as ThrowingPredicate

/**
 * Passes only [OrderStatus.B2cOrderCreatedStatus].
 */
object AssignedStatusFilter : ThrowingPredicate<OrderStatus> {
    private fun isAssigned(orderCreationStatus: OrderStatus) =
        orderCreationStatus is OrderStatus.B2cOrderCreatedStatus

    /**
     * Gate for AssignedStatusRideMapper, which casts to exactly the type passed here.
     */
    override fun test(t: OrderStatus) = isAssigned(t)
}
