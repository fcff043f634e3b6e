package com.veldevia.android.redesign.ui.creditcard

import io.reactivex.rxjava3.functions.Predicate
import unnamed.TipOption

object PositiveCountPredicate : Predicate<TipOption> {
    /**
     * Zero and negative amounts fail, so only positive amounts pass.
     */
    override fun test(t: TipOption): Boolean = t.amount > 0
}
