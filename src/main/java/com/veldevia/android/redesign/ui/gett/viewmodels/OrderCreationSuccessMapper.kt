/*
 * Reduces any order status to the boolean from its isActive method, for an RxJava map step.
 */
package com.veldevia.android.redesign.ui.gett.viewmodels

import io.reactivex.rxjava3.functions.Function
import unnamed.OrderCreationCoordinator.OrderStatus

/**
 * Maps an [OrderStatus] to its active flag.
 */
object OrderCreationSuccessMapper : Function<OrderStatus, Boolean> {
    /**
     * Unlike the ride mappers, no cast is made here, so every OrderStatus subtype is accepted.
     */
    private fun extractSuccess(orderCreationStatus: OrderStatus) =
        orderCreationStatus.isActive()

    override fun apply(t: OrderStatus): Boolean = extractSuccess(t)

}
