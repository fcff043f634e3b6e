/*
 * Extracts the Google Pay flow parameters from a LaunchGooglePayFlow status; the coordinator's
 * parameter type is imported under an alias and used by that name throughout.
 */
package com.veldevia.android.redesign.ui.gett.viewmodels

import io.reactivex.rxjava3.functions.Function
import unnamed.OrderCreationCoordinator.GooglePayFlowParams as OrderCoordinatorGooglePayParams
import unnamed.OrderCreationCoordinator.OrderStatus

/**
 * Maps [OrderStatus.LaunchGooglePayFlow] to its [OrderCoordinatorGooglePayParams].
 */
object PaymentStatusMapper : Function<OrderStatus, OrderCoordinatorGooglePayParams> {
    /**
     * Casting any other status throws ClassCastException; InitialStatusFilter passes only
     * LaunchGooglePayFlow, so it belongs ahead of this mapper.
     */
    private fun toPaymentStatus(orderCreationStatus: OrderStatus) =
        (orderCreationStatus as OrderStatus.LaunchGooglePayFlow).params

    override fun apply(t: OrderStatus): OrderCoordinatorGooglePayParams = toPaymentStatus(t)

}
