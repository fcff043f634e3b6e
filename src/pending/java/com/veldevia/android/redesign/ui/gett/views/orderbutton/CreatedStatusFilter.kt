package com.veldevia.android.redesign.ui.gett.views.orderbutton

import com.veldevia.android.redesign.managers.ride.RideManagerStates.OrderCreationStatus
import unnamed.sc3

object CreatedStatusFilter : sc3<OrderCreationStatus> {
    /**
     * Passes only Created statuses.
     */
    override fun test(it: OrderCreationStatus) =
        it is OrderCreationStatus.Created
}
