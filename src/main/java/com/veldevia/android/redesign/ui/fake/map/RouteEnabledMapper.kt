package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function
import unnamed.RideState

object RouteEnabledMapper : Function<GettStates, Boolean> {
    /**
     * False only for an active ride (GettStates.RideState) whose ride state is InTaxi.
     */
    override fun apply(t: GettStates) = t !is GettStates.RideState || t.inRideState !is RideState.InTaxi
}
