/*
 * Passes only three status kinds: Terminated, RideAssignedStatus and RideCreatedStatus; Created,
 * Idle and every other kind fail the test.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.redesign.managers.ride.RideManagerStates.OrderCreationStatus
import io.reactivex.rxjava3.functions.Predicate
object TerminalStatusFilter : Predicate<OrderCreationStatus> {
    override fun test(it: OrderCreationStatus) =
        it is OrderCreationStatus.Terminated ||
            it is OrderCreationStatus.RideAssignedStatus ||
            it is OrderCreationStatus.RideCreatedStatus
}
