/*
 * Keeps only FutureOrderCreated statuses, the subtype OrderCreatedRideMapper casts to, so placing
 * this filter first keeps that cast from throwing.
 */
package com.veldevia.android.redesign.ui.gett.viewmodels

import unnamed.OrderCreationCoordinator.OrderStatus
import io.reactivex.rxjava3.functions.Predicate

/**
 * Passes only [OrderStatus.FutureOrderCreated].
 */
object OrderCreatedFilter : Predicate<OrderStatus> {
    private fun isCreated(orderCreationStatus: OrderStatus) =
        orderCreationStatus is OrderStatus.FutureOrderCreated

    override fun test(t: OrderStatus) = isCreated(t)
}
