/*
 * Extracts the ride from a B2cOrderForSomeoneElseCreated status for an RxJava map step.
 */
package com.veldevia.android.redesign.ui.gett.viewmodels

import com.veldevia.android.legacy.model.Ride
import io.reactivex.rxjava3.functions.Function
import unnamed.OrderCreationCoordinator.OrderStatus

/**
 * Maps [OrderStatus.B2cOrderForSomeoneElseCreated] to its `Ride`.
 */
object AssignedStatusRideMapper : Function<OrderStatus, Ride> {
    /**
     * The unchecked cast throws ClassCastException for any other OrderStatus subtype, so input
     * must already have passed a filter such as AssignedStatusFilter.
     */
    private fun toRide(orderCreationStatus: OrderStatus) =
        (orderCreationStatus as OrderStatus.B2cOrderForSomeoneElseCreated).ride

    override fun apply(t: OrderStatus): Ride = toRide(t)

}
