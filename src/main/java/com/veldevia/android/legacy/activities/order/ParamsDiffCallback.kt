/*
 * Comparer for RideStateParams that treats two values as equal when both the user's state and the
 * ride state match, ignoring every other field.
 */
package com.veldevia.android.legacy.activities.order

import com.veldevia.android.redesign.managers.ride.RideEvents
import io.reactivex.rxjava3.functions.BiPredicate as ItemComparator

object ParamsDiffCallback :
    ItemComparator<RideEvents.RideManagerState.RideStateParams, RideEvents.RideManagerState.RideStateParams> {

    override fun test(
        old: RideEvents.RideManagerState.RideStateParams,
        new: RideEvents.RideManagerState.RideStateParams
    ): Boolean {
        return areParamsSame(old, new)
    }

    private fun areParamsSame(
        oldParams: RideEvents.RideManagerState.RideStateParams,
        newParams: RideEvents.RideManagerState.RideStateParams
    ): Boolean {
        val oldUserState = oldParams.user.state
        val newUserState = newParams.user.state

        val oldRideState = oldParams.rideState
        val newRideState = newParams.rideState

        // Returns true only when both states are equal; an RxJava distinctUntilChanged given this
        // comparer drops the new item on true.
        return (oldUserState == newUserState)
                && (oldRideState == newRideState)
    }
}
