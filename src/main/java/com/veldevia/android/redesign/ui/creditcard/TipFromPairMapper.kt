/*
 * Drops the Unit half of a pair and returns the paired TipOption unchanged.
 */
package com.veldevia.android.redesign.ui.creditcard

import io.reactivex.rxjava3.functions.Function
import unnamed.TipOption

object TipFromPairMapper : Function<Pair<Unit, TipOption>, TipOption> {
    override fun apply(it: Pair<Unit, TipOption>): TipOption = it.second
}
