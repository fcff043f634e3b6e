/*
 * Keeps only order statuses of the B2cOrderForSomeoneElseCreated subtype when used in an RxJava
 * filter step.
 */
package com.veldevia.android.redesign.ui.gett.viewmodels

import unnamed.OrderCreationCoordinator.OrderStatus
import io.reactivex.rxjava3.functions.Predicate

/**
 * Passes only [OrderStatus.B2cOrderForSomeoneElseCreated].
 */
object AssignedStatusFilter : Predicate<OrderStatus> {
    /**
     * AssignedStatusRideMapper casts to this same subtype, so a stream filtered here first can be
     * mapped by it without a cast failure.
     */
    private fun isAssigned(orderCreationStatus: OrderStatus) =
        orderCreationStatus is OrderStatus.B2cOrderForSomeoneElseCreated

    override fun test(t: OrderStatus) = isAssigned(t)
}
