package com.veldevia.android.redesign.ui.ridedetails

import io.reactivex.rxjava3.functions.Predicate as ThrowingPredicate

object NotReturnFlagFilter : ThrowingPredicate<Pair<Unit, Boolean>> {

    /**
     * Opposite of ReturnFlagFilter; passes only pairs whose flag is false.
     */
    override fun test(t: Pair<Unit, Boolean>): Boolean = !t.second
}
