package com.veldevia.android.redesign.ui.gett.map

import io.reactivex.rxjava3.functions.Predicate as rp2

/**
 * Passes only false inputs, so ride updates are dropped and non-ride ones go through.
 */
object NotRideFilter : rp2<Boolean> {
    override fun test(isRide: Boolean): Boolean = isNotRide(isRide)
    private fun isNotRide(isRide: Boolean): Boolean = !isRide
}
