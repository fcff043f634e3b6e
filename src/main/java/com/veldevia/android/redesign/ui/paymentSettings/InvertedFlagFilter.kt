/*
 * Predicate passing a pair exactly when its Boolean second element is false, mirroring FlagFilter.
 */
package com.veldevia.android.redesign.ui.paymentSettings

import io.reactivex.rxjava3.functions.Predicate

object InvertedFlagFilter : Predicate<Pair<*, Boolean>> {
    fun isFlagOff(pair: Pair<*, Boolean>) = !pair.second
    override fun test(t: Pair<*, Boolean>) = isFlagOff(t)
}
