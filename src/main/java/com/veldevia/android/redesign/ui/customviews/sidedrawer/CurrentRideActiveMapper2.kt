/*
 * Reduces a CurrentRide to its isActive flag as an RxJava Function, keeping nothing else.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import unnamed.CurrentRide
import io.reactivex.rxjava3.functions.Function
object CurrentRideActiveMapper2 : Function<CurrentRide, Boolean> {
    override fun apply(t: CurrentRide): Boolean {
        return t.isActive
    }
}
