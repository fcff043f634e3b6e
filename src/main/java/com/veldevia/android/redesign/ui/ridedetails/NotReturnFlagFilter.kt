/*
 * Passes a pair only when its Boolean is false, ignoring the Unit.
 */
package com.veldevia.android.redesign.ui.ridedetails

import io.reactivex.rxjava3.functions.Predicate

object NotReturnFlagFilter : Predicate<Pair<Unit, Boolean>> {

    override fun test(t: Pair<Unit, Boolean>): Boolean = !t.second
}
