package com.veldevia.android.redesign.ui.gett.map

import unnamed.ThrowingPredicate

object NotInMovePredicate : ThrowingPredicate<Boolean> {
    /**
     * Inverse of the in-move flag: holds only when inMove is false.
     */
    override fun test(inMove: Boolean) = !inMove
}
