/*
 * Unwraps an OrderCreationStatusEffect into the OrderStatus it carries, for an RxJava map step.
 */
package com.veldevia.android.redesign.ui.gett.viewmodels

import io.reactivex.rxjava3.functions.Function
import unnamed.OrderCreationCoordinator.OrderStatus
import unnamed.RideStateManager

/**
 * Maps each order-creation status effect down to its [OrderStatus].
 */
object InnerFlowStatusMapper : Function<RideStateManager.UiEffect, OrderStatus> {

    /**
     * Any other UiEffect subtype makes this cast throw ClassCastException and errors the stream;
     * InnerFlowFilter passes only the subtype it accepts.
     */
    private fun toStatus(it: RideStateManager.UiEffect) =
        (it as RideStateManager.UiEffect.OrderCreationStatusEffect).status

    override fun apply(t: RideStateManager.UiEffect): OrderStatus = toStatus(t)

}
