/*
 * An RxJava filter that passes only false values, the inverse of SkipPredicate.
 */
package com.veldevia.android.redesign.ui.creditcard

import io.reactivex.rxjava3.functions.Predicate

object NotSkippedPredicate : Predicate<Boolean> {
    override fun test(t: Boolean): Boolean = !t
}
