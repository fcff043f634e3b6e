/*
 * An RxJava filter that passes only true values. NotSkippedPredicate is its inverse.
 */
package com.veldevia.android.redesign.ui.creditcard

import io.reactivex.rxjava3.functions.Predicate

object SkipPredicate : Predicate<Boolean> {
    override fun test(t: Boolean): Boolean = t
}
