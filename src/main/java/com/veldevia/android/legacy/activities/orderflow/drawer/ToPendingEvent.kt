/*
 * Maps any ride-and-status pair to the single PendingEvent value, ignoring the pair's contents
 * entirely.
 */
package com.veldevia.android.legacy.activities.orderflow.drawer

import com.veldevia.android.legacy.model.Ride
import unnamed.PendingEvent
import unnamed.RideStatus

object ToPendingEvent : (Pair<Pair<Int,Ride>,RideStatus>) -> PendingEvent {
    override fun invoke(value:Pair<Pair<Int,Ride>,RideStatus>) = PendingEvent
}
