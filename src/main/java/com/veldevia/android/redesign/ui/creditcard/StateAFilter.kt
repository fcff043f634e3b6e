package com.veldevia.android.redesign.ui.creditcard

import io.reactivex.rxjava3.functions.Predicate as ThrowingPredicate

/**
 * Passes only Failed results; every other result subtype is dropped.
 */
object StateAFilter : ThrowingPredicate<SaveCardResult2> {
    override fun test(it: SaveCardResult2): Boolean = it is SaveCardResult2.Failed
}
