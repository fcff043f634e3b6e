/*
 * Maps any ride-and-status pair to the single RefreshEvent value, ignoring the pair's contents
 * entirely.
 */
package com.veldevia.android.legacy.activities.orderflow.drawer

import com.veldevia.android.legacy.model.Ride
import unnamed.RefreshEvent
import unnamed.RideStatus

object ToRefreshEvent : (Pair<Pair<Int,Ride>,RideStatus>) -> RefreshEvent {
    override fun invoke(value:Pair<Pair<Int,Ride>,RideStatus>) = RefreshEvent
}
