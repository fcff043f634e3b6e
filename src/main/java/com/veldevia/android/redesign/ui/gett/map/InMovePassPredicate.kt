/*
 * Lets a move flag through only when it is true.
 */
package com.veldevia.android.redesign.ui.gett.map

import io.reactivex.rxjava3.functions.Predicate

object InMovePassPredicate : Predicate<Boolean> {
    override fun test(inMove: Boolean): Boolean {
        return inMove
    }
}
