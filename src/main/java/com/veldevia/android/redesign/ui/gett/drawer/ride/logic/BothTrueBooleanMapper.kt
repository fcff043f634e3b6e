/*
 * Reduces a pair of flags to one value, true only when both hold.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.logic

import io.reactivex.rxjava3.functions.Function

object BothTrueBooleanMapper : Function<Pair<Boolean, Boolean>, Boolean> {
    override fun apply(it: Pair<Boolean, Boolean>) = it.first && it.second
}
