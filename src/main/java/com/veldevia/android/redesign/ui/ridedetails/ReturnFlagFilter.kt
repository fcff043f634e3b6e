/*
 * Passes a pair only when its Boolean is true, ignoring the Unit.
 */
package com.veldevia.android.redesign.ui.ridedetails

import io.reactivex.rxjava3.functions.Predicate

object ReturnFlagFilter : Predicate<Pair<Unit, Boolean>> {

    override fun test(t: Pair<Unit, Boolean>): Boolean = t.second
}
