package com.veldevia.android.redesign.ui.gett.viewmodels

import unnamed.OrderCreationCoordinator.OrderStatus
import io.reactivex.rxjava3.functions.Predicate as ThrowingPredicate

/**
 * Passes only [OrderStatus.FutureOrderCreated].
 */
object OrderCreatedFilter : ThrowingPredicate<OrderStatus> {
    private fun isCreated(orderCreationStatus: OrderStatus) =
        orderCreationStatus is OrderStatus.FutureOrderCreated

    /**
     * Gate for OrderCreatedRideMapper, whose cast accepts exactly what passes here.
     */
    override fun test(t: OrderStatus) = isCreated(t)
}
