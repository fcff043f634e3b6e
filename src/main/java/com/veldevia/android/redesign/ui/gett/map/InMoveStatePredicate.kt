/*
 * Keeps only true flags; false values are dropped from the stream.
 */
package com.veldevia.android.redesign.ui.gett.map

import io.reactivex.rxjava3.functions.Predicate

object InMoveStatePredicate : Predicate<Boolean> {
    override fun test(inMove: Boolean) = inMove
}
