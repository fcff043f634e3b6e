package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import io.reactivex.rxjava3.functions.Function as ThrowingFunction

/**
 * BooleanOrCombiner - Applies logical OR on two booleans from a pair.
 */
object BooleanOrCombiner : ThrowingFunction<Pair<Boolean, Boolean>, Boolean> {
    override fun apply(value: Pair<Boolean, Boolean>): Boolean {
        val (hasSpecialFlag, hasCategoryFlag) = value
        // True when either flag is set. For example, (false, true) gives true.
        return hasSpecialFlag || hasCategoryFlag
    }
}
