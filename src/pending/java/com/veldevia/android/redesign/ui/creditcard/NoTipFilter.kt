package com.veldevia.android.redesign.ui.creditcard

import unnamed.ThrowingPredicate
import unnamed.TipOption

/**
 * Zero or negative counts as no tip: 0 passes, 1 does not.
 */
object NoTipFilter : ThrowingPredicate<TipOption> {
    override fun test(tip: TipOption): Boolean = tip.value <= 0
}
