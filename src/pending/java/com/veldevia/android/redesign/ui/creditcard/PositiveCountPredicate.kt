package com.veldevia.android.redesign.ui.creditcard

import unnamed.ThrowingPredicate
import unnamed.TipOption

object PositiveCountPredicate : ThrowingPredicate<TipOption> {
    /**
     * Zero and negative counts fail, so only positive counts pass.
     */
    override fun test(t: TipOption): Boolean = t.count > 0
}
