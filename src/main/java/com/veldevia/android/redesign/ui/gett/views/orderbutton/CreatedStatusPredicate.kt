/*
 * RxJava filter passing only ride-created order-creation statuses.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.redesign.managers.ride.RideManagerStates.OrderCreationStatus
import io.reactivex.rxjava3.functions.Predicate
object CreatedStatusPredicate : Predicate<OrderCreationStatus> {
    override fun test(t: OrderCreationStatus): Boolean {
        // Run this before RideFromCreatedStatusMapper, whose cast fails on any other status.
        return t is OrderCreationStatus.RideCreatedStatus
    }
}
