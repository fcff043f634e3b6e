/*
 * True when the state is completed, or is a RideState whose inRideState is anything other than
 * InTaxi.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Function
import unnamed.RideState

val TaxiStateMapper = Function<GettStates, Boolean> {
    it.isCompleted || (it is GettStates.RideState && it.inRideState !is RideState.InTaxi)
}
