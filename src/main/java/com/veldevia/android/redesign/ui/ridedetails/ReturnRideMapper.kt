/*
 * Maps a bottom-action click to its ride, paired with true for a RETURN_RIDE click and false for
 * any other type.
 */
package com.veldevia.android.redesign.ui.ridedetails

import com.veldevia.android.legacy.model.Ride
import unnamed.BottomActionClick
import io.reactivex.rxjava3.functions.Function as ThrowingFunction

object ReturnRideMapper : ThrowingFunction<BottomActionClick, Pair<Ride, Boolean>> {

    override fun apply(t: BottomActionClick): Pair<Ride, Boolean> = t.ride to (t.clickType == BottomActionButtonClickType.RETURN_RIDE)
}
