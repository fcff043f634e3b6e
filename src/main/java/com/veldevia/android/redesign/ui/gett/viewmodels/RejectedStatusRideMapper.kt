/*
 * Extracts the ride from an OrderForSomeoneElseCreated status for an RxJava map step.
 */
package com.veldevia.android.redesign.ui.gett.viewmodels

import com.veldevia.android.legacy.model.Ride
import io.reactivex.rxjava3.functions.Function
import unnamed.OrderCreationCoordinator.OrderStatus

/**
 * Maps [OrderStatus.OrderForSomeoneElseCreated] to its `Ride`.
 */
object RejectedStatusRideMapper : Function<OrderStatus, Ride> {
    /**
     * Any other subtype, B2cOrderForSomeoneElseCreated included, makes this cast throw, so
     * RejectedStatusFilter has to run first.
     */
    private fun toRide(orderCreationStatus: OrderStatus) =
        (orderCreationStatus as OrderStatus.OrderForSomeoneElseCreated).ride

    override fun apply(t: OrderStatus): Ride = toRide(t)

}
