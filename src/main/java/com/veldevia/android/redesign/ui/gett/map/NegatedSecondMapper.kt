/*
 * Ignores the pair's first element and returns its second, negated.
 */
package com.veldevia.android.redesign.ui.gett.map

import io.reactivex.rxjava3.functions.Function

object NegatedSecondMapper : Function<Pair<*, Boolean>, Boolean> {
    override fun apply(pair: Pair<*, Boolean>) = !pair.second
}
