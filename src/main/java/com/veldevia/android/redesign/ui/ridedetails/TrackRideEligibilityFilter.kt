/*
 * Passes a bottom-action click only when it is TRACK_RIDE and its ride is active; TRACK_RIDE
 * clicks on inactive rides are dropped.
 */
package com.veldevia.android.redesign.ui.ridedetails

import unnamed.BottomActionClick
import io.reactivex.rxjava3.functions.Predicate

object TrackRideEligibilityFilter : Predicate<BottomActionClick> {

    override fun test(t: BottomActionClick): Boolean = (t.clickType == BottomActionButtonClickType.TRACK_RIDE) && t.ride.isActive
}
