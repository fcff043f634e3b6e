/*
 * Joins four stream values through RxJava's Function4 into one Quadruple of ride state, ride, flag
 * and destination ETA params, in argument order.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.extentions.Quadruple
import io.reactivex.rxjava3.functions.Function4
import unnamed.RideState

class QuadrupleCombiner<T1 : Any, T2 : Any, T3 : Any, T4 : Any, R : Any> : Function4<T1, T2, T3, T4, R> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(t1: T1, t2: T2, t3: T3, t4: T4): R {
        // The third value is cast as a nullable Boolean, so a null passes into the Quadruple
        // instead of failing the cast.
        return createQuadruple(t1 as RideState, t2 as Ride, t3 as Boolean?, t4 as RouteInfoDrawerViewModel.DestinationEtaParams) as R
    }

    fun createQuadruple(
            t1: RideState,
            t2: Ride,
            t3: Boolean?,
            t4: RouteInfoDrawerViewModel.DestinationEtaParams
    ): Quadruple<RideState, Ride, Boolean?, RouteInfoDrawerViewModel.DestinationEtaParams> {
        return Quadruple(t1, t2, t3, t4)
    }

    companion object {
        val instance = QuadrupleCombiner<Any, Any, Any, Any, Any>()
    }
}
