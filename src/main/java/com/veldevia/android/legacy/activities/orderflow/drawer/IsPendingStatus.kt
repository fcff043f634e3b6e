package com.veldevia.android.legacy.activities.orderflow.drawer

import com.veldevia.android.legacy.model.Ride

import unnamed.RideStatus

object IsPendingStatus : (Pair<Pair<Int, Ride>, RideStatus?>?) -> Boolean {
    /**
     * A null pair or null status gives false, as null is never a pending (active, not yet finished) status.
     */
    override fun invoke(value:Pair<Pair<Int, Ride>, RideStatus?>?) = (value?.second is RideStatus.Active)
}
