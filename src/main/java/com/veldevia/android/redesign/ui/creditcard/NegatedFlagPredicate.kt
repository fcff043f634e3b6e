/*
 * An RxJava filter that passes a save-params pair only when its Boolean flag is false.
 */
package com.veldevia.android.redesign.ui.creditcard

import unnamed.SaveCardParams
import io.reactivex.rxjava3.functions.Predicate

object NegatedFlagPredicate : Predicate<Pair<SaveCardParams, Boolean>> {
    override fun test(t: Pair<SaveCardParams, Boolean>): Boolean = t.second.not()
}
