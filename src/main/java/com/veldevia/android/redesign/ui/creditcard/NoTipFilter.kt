package com.veldevia.android.redesign.ui.creditcard

import io.reactivex.rxjava3.functions.Predicate as ThrowingPredicate
import unnamed.TipOption

/**
 * Zero or negative counts as no tip: 0 passes, 1 does not.
 */
object NoTipFilter : ThrowingPredicate<TipOption> {
    override fun test(tip: TipOption): Boolean = tip.amount <= 0
}
