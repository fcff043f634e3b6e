/*
 * Lets a SaveCardParams pair through only when its Boolean second element is true.
 */
package com.veldevia.android.redesign.ui.creditcard

import unnamed.SaveCardParams
import io.reactivex.rxjava3.functions.Predicate

object BooleanPairFilter : Predicate<Pair<SaveCardParams, Boolean>> {
    override fun test(it: Pair<SaveCardParams, Boolean>): Boolean = it.second
}
