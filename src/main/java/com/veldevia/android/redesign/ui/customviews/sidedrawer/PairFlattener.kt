/*
 * Flattens a flag and a nested flag-and-string pair into one Triple, keeping the outer flag first
 * and the inner order.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import io.reactivex.rxjava3.functions.Function

object PairFlattener : Function<Pair<Boolean, Pair<Boolean, String>>, Triple<Boolean, Boolean, String>> {
    override fun apply(it: Pair<Boolean, Pair<Boolean, String>>): Triple<Boolean, Boolean, String> {
        return Triple(it.first, it.second.first, it.second.second)
    }
}
