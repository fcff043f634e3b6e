/*
 * Passes a flag only when false; InMoveDebounceMapper uses it to wait for the end of a move.
 */
package com.veldevia.android.redesign.ui.gett.map

import io.reactivex.rxjava3.functions.Predicate

object NotInMovePredicate : Predicate<Boolean> {
    override fun test(inMove: Boolean) = !inMove
}
