/*
 * Passes every bottom-action click whose type is anything other than TRACK_RIDE.
 */
package com.veldevia.android.redesign.ui.ridedetails

import unnamed.BottomActionClick
import io.reactivex.rxjava3.functions.Predicate

object NonTrackRideFilter : Predicate<BottomActionClick> {

    override fun test(t: BottomActionClick): Boolean = t.clickType != BottomActionButtonClickType.TRACK_RIDE
}
