package com.veldevia.android.redesign.ui.creditcard

import io.reactivex.rxjava3.functions.Predicate as ThrowingPredicate

object SkipPredicate : ThrowingPredicate<Boolean> {
    /**
     * Identity test: an emission passes only when the flag is true.
     */
    override fun test(t: Boolean): Boolean = t
}
