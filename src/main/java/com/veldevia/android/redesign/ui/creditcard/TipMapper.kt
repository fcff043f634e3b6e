/*
 * Returns the TipOption from a Unit-and-tip pair, ignoring the Unit half entirely.
 */
package com.veldevia.android.redesign.ui.creditcard

import io.reactivex.rxjava3.functions.Function
import unnamed.TipOption

object TipMapper : Function<Pair<Unit, TipOption>, TipOption> {
    override fun apply(it: Pair<Unit, TipOption>): TipOption = it.second
}
