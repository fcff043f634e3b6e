package com.veldevia.android.redesign.ui.gett.map

import io.reactivex.rxjava3.functions.Predicate as ThrowingPredicate

object NotInMovePredicate : ThrowingPredicate<Boolean> {
    /**
     * Inverse of the in-move flag: holds only when inMove is false.
     */
    override fun test(inMove: Boolean) = !inMove
}
