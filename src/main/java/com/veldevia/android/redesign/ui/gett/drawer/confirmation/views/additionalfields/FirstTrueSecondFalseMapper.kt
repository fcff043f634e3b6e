/*
 * Yields true only when the pair's first Boolean is true and its second is false. (true, false)
 * gives true, and the other three combinations give false.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.additionalfields

import io.reactivex.rxjava3.functions.Function

object FirstTrueSecondFalseMapper: Function<Pair<Boolean, Boolean>, Boolean> {
    fun isFirstAndNotSecond(pair: Pair<Boolean, Boolean>) = pair.let { (first, second) -> first && !second }

    override fun apply(pair: Pair<Boolean, Boolean>): Boolean = isFirstAndNotSecond(pair)
}
