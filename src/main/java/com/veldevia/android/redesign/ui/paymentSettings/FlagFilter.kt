/*
 * Predicate passing a pair exactly when its Boolean second element is true.
 */
package com.veldevia.android.redesign.ui.paymentSettings

import io.reactivex.rxjava3.functions.Predicate

object FlagFilter : Predicate<Pair<*, Boolean>> {
    fun isFlagOn(pair: Pair<*, Boolean>) = pair.second
    override fun test(t: Pair<*, Boolean>) = isFlagOn(t)
}
