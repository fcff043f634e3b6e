package com.veldevia.android.legacy.activities.orderflow.drawer

import com.veldevia.android.legacy.model.Ride
import unnamed.PendingStatus
import unnamed.RideStatus

object IsPendingStatus : (Pair<Pair<Int, Ride>, RideStatus?>?) -> Boolean {
    /**
     * A null pair or null status gives false, as null is never a PendingStatus.
     */
    override fun invoke(value:Pair<Pair<Int, Ride>, RideStatus?>?) = (value?.second is PendingStatus)
}
