/*
 * Passes tip options whose amount is zero or negative: an amount of 0 passes, while 5 is dropped.
 */
package com.veldevia.android.redesign.ui.creditcard

import io.reactivex.rxjava3.functions.Predicate
import unnamed.TipOption

object NoTipFilter : Predicate<TipOption> {
    override fun test(tip: TipOption): Boolean = tip.amount <= 0
}
