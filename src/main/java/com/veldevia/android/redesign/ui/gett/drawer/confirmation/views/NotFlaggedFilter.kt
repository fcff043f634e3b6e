package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.functions.Predicate

/**
 * Predicate that passes only when the pair's boolean flag is `false`.
 */
object NotFlaggedFilter : Predicate<Pair<GettStates, Boolean>> {
    /**
     * Only the Boolean is checked. The GettStates value never affects the result.
     */
    override fun test(it: Pair<GettStates, Boolean>): Boolean = !it.second
}
