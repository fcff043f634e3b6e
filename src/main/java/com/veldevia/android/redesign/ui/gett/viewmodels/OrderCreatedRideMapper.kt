/*
 * Extracts the ride from a FutureOrderCreated status for an RxJava map step.
 */
package com.veldevia.android.redesign.ui.gett.viewmodels

import com.veldevia.android.legacy.model.Ride
import io.reactivex.rxjava3.functions.Function
import unnamed.OrderCreationCoordinator.OrderStatus

/**
 * Maps [OrderStatus.FutureOrderCreated] to its `Ride`.
 */
object OrderCreatedRideMapper : Function<OrderStatus, Ride> {
    /**
     * Throws ClassCastException on any other OrderStatus, so input must already have passed
     * OrderCreatedFilter.
     */
    private fun toRide(orderCreationStatus: OrderStatus) =
        (orderCreationStatus as OrderStatus.FutureOrderCreated).ride

    override fun apply(t: OrderStatus): Ride = toRide(t)

}
