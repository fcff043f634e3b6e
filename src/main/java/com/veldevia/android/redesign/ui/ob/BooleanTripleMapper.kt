/*
 * Drops the first element of a pair and passes its Boolean triple downstream unchanged, as an
 * RxJava mapping function.
 */
package com.veldevia.android.redesign.ui.ob

import io.reactivex.rxjava3.functions.Function

object BooleanTripleMapper : Function<Pair<Any, Triple<Boolean, Boolean, Boolean>>, Triple<Boolean, Boolean, Boolean>> {
    override fun apply(it: Pair<Any, Triple<Boolean, Boolean, Boolean>>): Triple<Boolean, Boolean, Boolean> = it.second
}
