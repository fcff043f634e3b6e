/*
 * Inverts a ride flag so that a filter keeps only the non-ride values.
 */
package com.veldevia.android.redesign.ui.gett.map

import io.reactivex.rxjava3.functions.Predicate

object NotRideFilter : Predicate<Boolean> {
    override fun test(isRide: Boolean): Boolean = isNotRide(isRide)
    private fun isNotRide(isRide: Boolean): Boolean = !isRide
}
