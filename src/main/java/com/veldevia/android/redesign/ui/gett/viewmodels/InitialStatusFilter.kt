/*
 * Filters order statuses down to LaunchGooglePayFlow; PaymentStatusMapper casts to that subtype,
 * so this filter belongs before it in the stream.
 */
package com.veldevia.android.redesign.ui.gett.viewmodels

import unnamed.OrderCreationCoordinator.OrderStatus
import io.reactivex.rxjava3.functions.Predicate

/**
 * Passes only [OrderStatus.LaunchGooglePayFlow].
 */
object InitialStatusFilter : Predicate<OrderStatus> {
    private fun isInitial(orderCreationStatus: OrderStatus) =
        orderCreationStatus is OrderStatus.LaunchGooglePayFlow

    override fun test(t: OrderStatus) = isInitial(t)
}
